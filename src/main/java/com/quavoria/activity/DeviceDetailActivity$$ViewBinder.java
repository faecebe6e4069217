/*
 * Connects DeviceDetailActivity's annotated view fields to views in its content layout. bind looks
 * up each id in source through the ButterKnife finder, casts the view to the field's type and
 * stores it on target. unbind clears the same fourteen fields. ButterKnife.bind(this) in the
 * activity's onCreate reaches this class, and it runs after setContentView so that every id can be
 * found.
 */
package com.quavoria.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quavoria.bzhouse.R;

/**
 * The type bound keeps T to DeviceDetailActivity or a subclass, so every field written here exists
 * on target.
 */
public class DeviceDetailActivity$$ViewBinder<T extends DeviceDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the object searched for views; when the activity binds itself it is the activity.
   * view is reused as a scratch holder for each lookup before the typed assignment.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the id is absent, so a layout
    // without any of these ids stops binding at that field rather than leaving it null.
    view = finder.findRequiredView(source, R.id.txt_title, "field 'txtTitle'");
    target.txtTitle = finder.castView(view, R.id.txt_title, "field 'txtTitle'");
    view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack'");
    target.ivBack = finder.castView(view, R.id.iv_back, "field 'ivBack'");
    view = finder.findRequiredView(source, R.id.iv_camera, "field 'ivCamera'");
    target.ivCamera = finder.castView(view, R.id.iv_camera, "field 'ivCamera'");
    view = finder.findRequiredView(source, R.id.iv_camera_switch, "field 'ivCameraSwitch'");
    target.ivCameraSwitch = finder.castView(view, R.id.iv_camera_switch, "field 'ivCameraSwitch'");
    view = finder.findRequiredView(source, R.id.iv_status, "field 'ivStatus'");
    target.ivStatus = finder.castView(view, R.id.iv_status, "field 'ivStatus'");
    view = finder.findRequiredView(source, R.id.iv_setting, "field 'ivSetting'");
    target.ivSetting = finder.castView(view, R.id.iv_setting, "field 'ivSetting'");
    view = finder.findRequiredView(source, R.id.ll_setting, "field 'llSetting'");
    target.llSetting = finder.castView(view, R.id.ll_setting, "field 'llSetting'");
    view = finder.findRequiredView(source, R.id.iv_switch, "field 'ivSwitch'");
    target.ivSwitch = finder.castView(view, R.id.iv_switch, "field 'ivSwitch'");
    view = finder.findRequiredView(source, R.id.ll_stop, "field 'llStop'");
    target.llStop = finder.castView(view, R.id.ll_stop, "field 'llStop'");
    view = finder.findRequiredView(source, R.id.iv_remark, "field 'ivRemark'");
    target.ivRemark = finder.castView(view, R.id.iv_remark, "field 'ivRemark'");
    view = finder.findRequiredView(source, R.id.ll_remark, "field 'llRemark'");
    target.llRemark = finder.castView(view, R.id.ll_remark, "field 'llRemark'");
    view = finder.findRequiredView(source, R.id.txt_status, "field 'txtStatus'");
    target.txtStatus = finder.castView(view, R.id.txt_status, "field 'txtStatus'");
    view = finder.findRequiredView(source, R.id.ll_area_status, "field 'llAreaStatus'");
    target.llAreaStatus = finder.castView(view, R.id.ll_area_status, "field 'llAreaStatus'");
    view = finder.findRequiredView(source, R.id.ll_area_video, "field 'llAreaVideo'");
    target.llAreaVideo = finder.castView(view, R.id.ll_area_video, "field 'llAreaVideo'");
  }

  /**
   * After this, any listener or callback that still touches these fields would see null, so it
   * should be called only once the views are no longer used.
   */
  @Override public void unbind(T target) {
    target.txtTitle = null;
    target.ivBack = null;
    target.ivCamera = null;
    target.ivCameraSwitch = null;
    target.ivStatus = null;
    target.ivSetting = null;
    target.llSetting = null;
    target.ivSwitch = null;
    target.llStop = null;
    target.ivRemark = null;
    target.llRemark = null;
    target.txtStatus = null;
    target.llAreaStatus = null;
    target.llAreaVideo = null;
  }
}
