/*
 * Looks up the swipe-refresh container, the list container and the add button in the source by
 * resource id, casts each one to its field type and stores it on the target activity; unbind
 * clears the same three fields.
 */
package com.quavoria.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.quavoria.bzhouse.R;

public class ShareListActivity$$ViewBinder<T extends ShareListActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup fails with an error naming the quoted field if the id is absent, so the layout
    // must contain all three views.
    view = finder.findRequiredView(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = finder.castView(view, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.ll_share_list, "field 'llShareList'");
    target.llShareList = finder.castView(view, R.id.ll_share_list, "field 'llShareList'");
    view = finder.findRequiredView(source, R.id.btn_add, "field 'btnAdd'");
    target.btnAdd = finder.castView(view, R.id.btn_add, "field 'btnAdd'");
  }

  @Override
  public void unbind(T target) {
    target.swipeRefreshLayout = null;
    target.llShareList = null;
    target.btnAdd = null;
  }
}
