/*
 * Looks up the five views of a TimerListActivity by id from the given source, stores them in the
 * activity's fields and wires the two buttons' clicks to addCountDown and addTask. unbind clears
 * the same fields afterwards.
 */
package com.quavoria.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quavoria.bzhouse.R;

public class TimerListActivity$$ViewBinder<T extends com.quavoria.activity.TimerListActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup; each view is cast and assigned before the next lookup
    // overwrites it.
    View view;
    // findRequiredView fails with the quoted description if the id is absent, so the layout must
    // contain every one of these ids.
    view = finder.findRequiredView(source, R.id.item_list_view, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.item_list_view, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.timer_bt_count, "field 'btnCountDown' and method 'addCountDown'");
    target.btnCountDown = finder.castView(view, R.id.timer_bt_count, "field 'btnCountDown'");
    // A debouncing listener drops a rapid second click, so one tap starts one screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.addCountDown();
      }
    });
    view = finder.findRequiredView(source, R.id.timer_bt_task, "field 'btnTask' and method 'addTask'");
    target.btnTask = finder.castView(view, R.id.timer_bt_task, "field 'btnTask'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.addTask();
      }
    });
    view = finder.findRequiredView(source, R.id.timer_notice, "field 'noticeView'");
    target.noticeView = finder.castView(view, R.id.timer_notice, "field 'noticeView'");
    view = finder.findRequiredView(source, R.id.item_refreshLayout, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = finder.castView(view, R.id.item_refreshLayout, "field 'swipeRefreshLayout'");
  }

  @Override
  public void unbind(T target) {
    // Nulling each bound field lets the activity stop holding its views once it is unbound.
    target.recyclerView = null;
    target.btnCountDown = null;
    target.btnTask = null;
    target.noticeView = null;
    target.swipeRefreshLayout = null;
  }
}
