/*
 * Copies the two views that NoticeActivity needs from the bound layout into its fields, with the
 * finder reporting an error if either id is absent or of the wrong type. On unbind it sets both
 * fields back to null so the activity no longer holds the views.
 */
package com.quavoria.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.quavoria.bzhouse.R;

public class NoticeActivity$$ViewBinder<T extends NoticeActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = finder.castView(view, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.ll_notice_list, "field 'llNoticeList'");
    target.llNoticeList = finder.castView(view, R.id.ll_notice_list, "field 'llNoticeList'");
  }

  @Override
  public void unbind(T target) {
    target.swipeRefreshLayout = null;
    target.llNoticeList = null;
  }
}
