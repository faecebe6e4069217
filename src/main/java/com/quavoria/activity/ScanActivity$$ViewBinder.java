/*
 * Connects the seven view fields of ScanActivity to their views in the inflated layout and
 * releases them again. ButterKnife calls bind once the content view exists, and unbind clears the
 * same fields so the activity stops holding the views.
 */
package com.quavoria.activity;

import butterknife.ButterKnife;

import com.quavoria.bzhouse.R;

public class ScanActivity$$ViewBinder<T extends ScanActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // Each lookup is required: the quoted field text is what ButterKnife reports if the id is
    // absent from the layout, and castView then converts the found view to the field's declared
    // type.
    target.imgScan = finder.castView(finder.findRequiredView(source, R.id.img_scan, "field 'imgScan'"), R.id.img_scan, "field 'imgScan'");
    target.etDeviceId = finder.castView(finder.findRequiredView(source, R.id.et_device_id, "field 'etDeviceId'"), R.id.et_device_id, "field 'etDeviceId'");
    target.etDeviceName = finder.castView(finder.findRequiredView(source, R.id.et_device_name, "field 'etDeviceName'"), R.id.et_device_name, "field 'etDeviceName'");
    target.etDeviceType = finder.castView(finder.findRequiredView(source, R.id.et_device_type, "field 'etDeviceType'"), R.id.et_device_type, "field 'etDeviceType'");
    target.etDeviceZone = finder.castView(finder.findRequiredView(source, R.id.et_device_zone, "field 'etDeviceZone'"), R.id.et_device_zone, "field 'etDeviceZone'");
    target.ivDeviceZone = finder.castView(finder.findRequiredView(source, R.id.iv_device_zone, "field 'ivDeviceZone'"), R.id.iv_device_zone, "field 'ivDeviceZone'");
    target.btnAdd = finder.castView(finder.findRequiredView(source, R.id.btn_add, "field 'btnAdd'"), R.id.btn_add, "field 'btnAdd'");
  }

  @Override
  public void unbind(T target) {
    // Every field bound above is reset to null, so the views must not be used after unbind.
    target.imgScan = null;
    target.etDeviceId = null;
    target.etDeviceName = null;
    target.etDeviceType = null;
    target.etDeviceZone = null;
    target.ivDeviceZone = null;
    target.btnAdd = null;
  }
}
