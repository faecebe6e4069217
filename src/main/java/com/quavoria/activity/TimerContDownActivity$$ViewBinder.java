/*
 * Connects TimerContDownActivity's fields to views from its layout and sends clicks on the six
 * preset-duration radio buttons to selectedEvent. bind looks up each required view by id, casts it
 * and stores it on the target, and unbind sets the same eleven fields back to null.
 */
package com.quavoria.activity;

import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quavoria.bzhouse.R;

public class TimerContDownActivity$$ViewBinder<T extends TimerContDownActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error that names the quoted field if the id is missing, so
    // the layout must hold every view listed here.
    view = finder.findRequiredView(source, R.id.cd_radio_group, "field 'radioGroup'");
    target.radioGroup = finder.castView(view, R.id.cd_radio_group, "field 'radioGroup'");
    view = finder.findRequiredView(source, R.id.cd_radio1, "field 'radioButton1'");
    target.radioButton1 = finder.castView(view, R.id.cd_radio1, "field 'radioButton1'");
    view = finder.findRequiredView(source, R.id.cd_radio2, "field 'radioButton2'");
    target.radioButton2 = finder.castView(view, R.id.cd_radio2, "field 'radioButton2'");
    // The description names both the field and the handler method, so an error for a missing view
    // reports both of its uses.
    view = finder.findRequiredView(source, R.id.cd_radio_5, "field 'radioButton5' and method 'selectedEvent'");
    target.radioButton5 = finder.castView(view, R.id.cd_radio_5, "field 'radioButton5'");
    // DebouncingOnClickListener ignores further clicks until the main thread re-enables it, so a
    // quick double tap runs selectedEvent once; all six presets share that method, which tells
    // them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectedEvent(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.cd_radio_10, "field 'radioButton10' and method 'selectedEvent'");
    target.radioButton10 = finder.castView(view, R.id.cd_radio_10, "field 'radioButton10'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectedEvent(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.cd_radio_20, "field 'radioButton20' and method 'selectedEvent'");
    target.radioButton20 = finder.castView(view, R.id.cd_radio_20, "field 'radioButton20'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectedEvent(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.cd_radio_30, "field 'radioButton30' and method 'selectedEvent'");
    target.radioButton30 = finder.castView(view, R.id.cd_radio_30, "field 'radioButton30'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectedEvent(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.cd_radio_40, "field 'radioButton40' and method 'selectedEvent'");
    target.radioButton40 = finder.castView(view, R.id.cd_radio_40, "field 'radioButton40'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectedEvent(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.cd_radio_50, "field 'radioButton50' and method 'selectedEvent'");
    target.radioButton50 = finder.castView(view, R.id.cd_radio_50, "field 'radioButton50'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectedEvent(p0);
      }
    });
    // timeView and saveButton are only bound here; their click listeners are attached in the
    // activity's onCreate.
    view = finder.findRequiredView(source, R.id.cd_settime, "field 'timeView'");
    target.timeView = finder.castView(view, R.id.cd_settime, "field 'timeView'");
    view = finder.findRequiredView(source, R.id.cd_save, "field 'saveButton'");
    target.saveButton = finder.castView(view, R.id.cd_save, "field 'saveButton'");
  }

  /**
   * Only the fields are cleared here; the click listeners set in bind stay attached to the views.
   */
  @Override
  public void unbind(T target) {
    target.radioGroup = null;
    target.radioButton1 = null;
    target.radioButton2 = null;
    target.radioButton5 = null;
    target.radioButton10 = null;
    target.radioButton20 = null;
    target.radioButton30 = null;
    target.radioButton40 = null;
    target.radioButton50 = null;
    target.timeView = null;
    target.saveButton = null;
  }
}
