/*
 * Copies views from an inflated layout into the fields of a CameraSettingActivity and clears them
 * again later. bind looks up fourteen views by resource id. It casts ten of them to their field
 * types and stores the four divider views as plain Views. unbind sets the same fourteen fields
 * back to null. The activity calls ButterKnife.bind right after setContentView, so the lookups
 * find the inflated views.
 */
package com.quavoria.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quavoria.bzhouse.R;

public class CameraSettingActivity$$ViewBinder<T extends CameraSettingActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each field takes two calls. findRequiredView looks the id up in source and fails with the
   * quoted field description if the layout lacks that view. castView then converts the View to the
   * field's declared type, such as ImageView for ivType or TextView for txtVersion.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_type, "field 'ivType'");
    target.ivType = finder.castView(view, R.id.iv_type, "field 'ivType'");
    view = finder.findRequiredView(source, R.id.txt_device_name, "field 'txtDeviceName'");
    target.txtDeviceName = finder.castView(view, R.id.txt_device_name, "field 'txtDeviceName'");
    view = finder.findRequiredView(source, R.id.txt_zone_name, "field 'txtZoneName'");
    target.txtZoneName = finder.castView(view, R.id.txt_zone_name, "field 'txtZoneName'");
    view = finder.findRequiredView(source, R.id.ll_video, "field 'llVideo'");
    target.llVideo = finder.castView(view, R.id.ll_video, "field 'llVideo'");
    view = finder.findRequiredView(source, R.id.ll_album, "field 'llAlbum'");
    target.llAlbum = finder.castView(view, R.id.ll_album, "field 'llAlbum'");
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
    // The four line_ fields are declared as plain View, so the found view is stored without a
    // cast.
    view = finder.findRequiredView(source, R.id.line_property, "field 'lineProperty'");
    target.lineProperty = view;
    view = finder.findRequiredView(source, R.id.line_delete, "field 'lineDelete'");
    target.lineDelete = view;
    view = finder.findRequiredView(source, R.id.line_cancel_share, "field 'lineCancelShare'");
    target.lineCancelShare = view;
    view = finder.findRequiredView(source, R.id.line_update, "field 'lineUpdate'");
    target.lineUpdate = view;
  }

  /**
   * Drops every reference that bind set, so the target no longer holds the view tree. Any use of
   * these fields after this call sees null.
   */
  @Override public void unbind(T target) {
    target.ivType = null;
    target.txtDeviceName = null;
    target.txtZoneName = null;
    target.llVideo = null;
    target.llAlbum = null;
    target.llProperty = null;
    target.llDelete = null;
    target.llCancelShare = null;
    target.llUpdate = null;
    target.txtVersion = null;
    target.lineProperty = null;
    target.lineDelete = null;
    target.lineCancelShare = null;
    target.lineUpdate = null;
  }
}
