/*
 * Binds the ten view fields of DeviceSettingActivity from its layout and later clears them. bind
 * looks up each required view by its resource id and casts it to the declared field type, while
 * unbind sets those same fields to null so the activity no longer holds its views.
 */
package com.quavoria.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quavoria.bzhouse.R;

/**
 * Typed on the activity so bind and unbind can assign its non-private view fields directly,
 * without reflection.
 */
public class DeviceSettingActivity$$ViewBinder<T extends com.quavoria.activity.DeviceSettingActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One scratch variable is reused for every lookup. Each findRequiredView call also gets a text
    // naming the field, which ButterKnife puts in its error when the view is missing from the
    // layout.
    View view;
    view = finder.findRequiredView(source, R.id.iv_type, "field 'ivType'");
    target.ivType = finder.castView(view, R.id.iv_type, "field 'ivType'");
    view = finder.findRequiredView(source, R.id.txt_device_name, "field 'txtDeviceName'");
    target.txtDeviceName = finder.castView(view, R.id.txt_device_name, "field 'txtDeviceName'");
    view = finder.findRequiredView(source, R.id.txt_zone_name, "field 'txtZoneName'");
    target.txtZoneName = finder.castView(view, R.id.txt_zone_name, "field 'txtZoneName'");
    view = finder.findRequiredView(source, R.id.ll_timer, "field 'llTimer'");
    target.llTimer = finder.castView(view, R.id.ll_timer, "field 'llTimer'");
    view = finder.findRequiredView(source, R.id.ll_property, "field 'llProperty'");
    target.llProperty = finder.castView(view, R.id.ll_property, "field 'llProperty'");
    view = finder.findRequiredView(source, R.id.ll_delete, "field 'llDelete'");
    target.llDelete = finder.castView(view, R.id.ll_delete, "field 'llDelete'");
    view = finder.findRequiredView(source, R.id.ll_cancel_share, "field 'llCancelShare'");
    target.llCancelShare = finder.castView(view, R.id.ll_cancel_share, "field 'llCancelShare'");
    view = finder.findRequiredView(source, R.id.ll_update, "field 'llUpdate'");
    target.llUpdate = finder.castView(view, R.id.ll_update, "field 'llUpdate'");
    view = finder.findRequiredView(source, R.id.txt_version, "field 'txtVersion'");
    target.txtVersion = finder.castView(view, R.id.txt_version, "field 'txtVersion'");
    view = finder.findRequiredView(source, R.id.sc_wifilight, "field 'scWifiLight'");
    target.scWifiLight = finder.castView(view, R.id.sc_wifilight, "field 'scWifiLight'");
  }

  /**
   * Nulls exactly the ten fields that bind set, in the same order. After this call those view
   * fields must not be read.
   */
  @Override
  public void unbind(T target) {
    target.ivType = null;
    target.txtDeviceName = null;
    target.txtZoneName = null;
    target.llTimer = null;
    target.llProperty = null;
    target.llDelete = null;
    target.llCancelShare = null;
    target.llUpdate = null;
    target.txtVersion = null;
    target.scWifiLight = null;
  }
}
