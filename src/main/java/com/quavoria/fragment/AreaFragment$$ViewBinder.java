/*
 * Binds eight views of an AreaFragment layout. bind finds each required view by id in the source,
 * casts it to the field's type and stores it in the target's field. unbind sets the same eight
 * fields back to null. bind must run on an inflated view before the fragment touches these fields.
 * A missing id makes findRequiredView fail, and the quoted field name in the message shows which
 * field it was.
 */
package com.quavoria.fragment;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quavoria.bzhouse.R;
import com.quavoria.common.CustomScrollViewPager;
import com.quavoria.common.HoldTabScrollView;
import com.quavoria.common.VerticalSwipeRefreshLayout;

/**
 * Generic over AreaFragment and its subclasses, so the package-visible fields of the target can be
 * written directly.
 */
public class AreaFragment$$ViewBinder<T extends com.quavoria.fragment.AreaFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local holds each looked-up view in turn before it is cast into its field.
    View view;
    // The third argument only labels the field in a failure message; the id alone decides which
    // view is found.
    view = finder.findRequiredView(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = finder.castView(view, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.tl_prowled_record, "field 'tlProwledRecord'");
    target.tlProwledRecord = finder.castView(view, R.id.tl_prowled_record, "field 'tlProwledRecord'");
    view = finder.findRequiredView(source, R.id.vp_prowled_record, "field 'vpProwledRecord'");
    target.vpProwledRecord = finder.castView(view, R.id.vp_prowled_record, "field 'vpProwledRecord'");
    view = finder.findRequiredView(source, R.id.myHoldTabScrollView, "field 'holdTabScrollView'");
    target.holdTabScrollView = finder.castView(view, R.id.myHoldTabScrollView, "field 'holdTabScrollView'");
    view = finder.findRequiredView(source, R.id.topLinearLayout, "field 'linearLayout'");
    target.linearLayout = finder.castView(view, R.id.topLinearLayout, "field 'linearLayout'");
    view = finder.findRequiredView(source, R.id.logoLayout, "field 'frameLayout'");
    target.frameLayout = finder.castView(view, R.id.logoLayout, "field 'frameLayout'");
    view = finder.findRequiredView(source, R.id.txt_add, "field 'txtAdd'");
    target.txtAdd = finder.castView(view, R.id.txt_add, "field 'txtAdd'");
    view = finder.findRequiredView(source, R.id.img_add, "field 'imgAdd'");
    target.imgAdd = finder.castView(view, R.id.img_add, "field 'imgAdd'");
  }

  /**
   * Drops every view reference set by bind, so AreaFragment must not use these fields after unbind
   * until bind runs again.
   */
  @Override
  public void unbind(T target) {
    target.swipeRefreshLayout = null;
    target.tlProwledRecord = null;
    target.vpProwledRecord = null;
    target.holdTabScrollView = null;
    target.linearLayout = null;
    target.frameLayout = null;
    target.txtAdd = null;
    target.imgAdd = null;
  }
}
