/*
 * Binds six view fields of EditDeviceActivity to views looked up by resource id, and later clears
 * them. bind finds each required view in source through the finder and casts it to the field's
 * type. unbind sets the same six fields back to null so the target drops its view references.
 */
package com.quavoria.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.quavoria.bzhouse.R;

public class EditDeviceActivity$$ViewBinder<T extends com.quavoria.activity.EditDeviceActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each pair of lines finds one required view and casts it; the quoted text names the field in
    // the finder's error if the view is missing or of the wrong type.
    view = finder.findRequiredView(source, R.id.et_device_id, "field 'etDeviceId'");
    target.etDeviceId = finder.castView(view, R.id.et_device_id, "field 'etDeviceId'");
    view = finder.findRequiredView(source, R.id.et_device_name, "field 'etDeviceName'");
    target.etDeviceName = finder.castView(view, R.id.et_device_name, "field 'etDeviceName'");
    view = finder.findRequiredView(source, R.id.et_device_type, "field 'etDeviceType'");
    target.etDeviceType = finder.castView(view, R.id.et_device_type, "field 'etDeviceType'");
    view = finder.findRequiredView(source, R.id.et_device_zone, "field 'etDeviceZone'");
    target.etDeviceZone = finder.castView(view, R.id.et_device_zone, "field 'etDeviceZone'");
    view = finder.findRequiredView(source, R.id.iv_device_zone, "field 'ivDeviceZone'");
    target.ivDeviceZone = finder.castView(view, R.id.iv_device_zone, "field 'ivDeviceZone'");
    view = finder.findRequiredView(source, R.id.btn_add, "field 'btnAdd'");
    target.btnAdd = finder.castView(view, R.id.btn_add, "field 'btnAdd'");
  }

  @Override
  public void unbind(T target) {
    target.etDeviceId = null;
    target.etDeviceName = null;
    target.etDeviceType = null;
    target.etDeviceZone = null;
    target.ivDeviceZone = null;
    target.btnAdd = null;
  }
}
