/*
 * Connects the seven view fields of a TimerTaskActivity to the views under its layout ids, and
 * clears them again. bind looks up each id through the Finder with findRequiredView and casts the
 * result to the field's type. unbind sets the same seven fields back to null so the target no
 * longer holds those views.
 */
package com.quavoria.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.quavoria.bzhouse.R;

public class TimerTaskActivity$$ViewBinder<T extends com.quavoria.activity.TimerTaskActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup passes a quoted field description, which ButterKnife uses in the error it raises
   * when a required id is absent from source. Each view is fetched and cast under the same id
   * before it is assigned.
   */
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.task_repeat_area, "field 'repeatAreaLayout'");
    target.repeatAreaLayout = finder.castView(view, R.id.task_repeat_area, "field 'repeatAreaLayout'");
    view = finder.findRequiredView(source, R.id.task_repeat_content, "field 'repeatContentView'");
    target.repeatContentView = finder.castView(view, R.id.task_repeat_content, "field 'repeatContentView'");
    view = finder.findRequiredView(source, R.id.task_begin_area, "field 'beginAreaLayout'");
    target.beginAreaLayout = finder.castView(view, R.id.task_begin_area, "field 'beginAreaLayout'");
    view = finder.findRequiredView(source, R.id.task_begin_content, "field 'beginContentView'");
    target.beginContentView = finder.castView(view, R.id.task_begin_content, "field 'beginContentView'");
    view = finder.findRequiredView(source, R.id.task_end_area, "field 'endAreaLayout'");
    target.endAreaLayout = finder.castView(view, R.id.task_end_area, "field 'endAreaLayout'");
    view = finder.findRequiredView(source, R.id.task_end_content, "field 'endContentView'");
    target.endContentView = finder.castView(view, R.id.task_end_content, "field 'endContentView'");
    view = finder.findRequiredView(source, R.id.task_save, "field 'saveButton'");
    target.saveButton = finder.castView(view, R.id.task_save, "field 'saveButton'");
  }

  /**
   * Must clear every field that bind assigns; a field left out here would keep a reference to its
   * view after unbinding.
   */
  @Override
  public void unbind(T target) {
    target.repeatAreaLayout = null;
    target.repeatContentView = null;
    target.beginAreaLayout = null;
    target.beginContentView = null;
    target.endAreaLayout = null;
    target.endContentView = null;
    target.saveButton = null;
  }
}
