/*
 * Wires a PhotoVideoActivity to its layout. bind looks up each required view by resource id in the
 * source, casts it to the field's type and stores it in swipeRefreshLayout and llShareList. The
 * quoted description names the field if that lookup or cast fails. unbind sets both fields back to
 * null.
 */
package com.quavoria.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.quavoria.bzhouse.R;

public class PhotoVideoActivity$$ViewBinder<T extends PhotoVideoActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = (SwipeRefreshLayout) finder.castView(view, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.ll_share_list, "field 'llShareList'");
    target.llShareList = (LinearLayout) finder.castView(view, R.id.ll_share_list, "field 'llShareList'");
  }

  @Override public void unbind(T target) {
    target.swipeRefreshLayout = null;
    target.llShareList = null;
  }
}
