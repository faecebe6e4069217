/*
 * Binds the three option rows of the add-device screen: bind finds each required view by id and
 * assigns it to llVifi, llBluetooth and llScan in turn. unbind sets all three fields back to null
 * so the activity no longer holds the views.
 */
package com.quavoria.activity;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.quavoria.bzhouse.R;

public class AddDeviceActivity$$ViewBinder<T extends AddDeviceActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ll_wifi, "field 'llVifi'");
    target.llVifi = finder.castView(view, R.id.ll_wifi, "field 'llVifi'");
    view = finder.findRequiredView(source, R.id.ll_bluetooth, "field 'llBluetooth'");
    target.llBluetooth = finder.castView(view, R.id.ll_bluetooth, "field 'llBluetooth'");
    view = finder.findRequiredView(source, R.id.ll_scan, "field 'llScan'");
    target.llScan = finder.castView(view, R.id.ll_scan, "field 'llScan'");
  }

  @Override public void unbind(T target) {
    target.llVifi = null;
    target.llBluetooth = null;
    target.llScan = null;
  }
}
