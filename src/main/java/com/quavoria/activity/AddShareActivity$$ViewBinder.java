/*
 * Binds the four views of the share screen: bind finds each required view by id and assigns the
 * phone input, clear icon, device-list container and confirm button to their fields. unbind nulls
 * the same four fields. onCreate relies on these fields being set before it attaches listeners and
 * fills the device list.
 */
package com.quavoria.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.quavoria.bzhouse.R;

public class AddShareActivity$$ViewBinder<T extends AddShareActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_phone_no, "field 'etPhoneNo'");
    target.etPhoneNo = finder.castView(view, R.id.et_phone_no, "field 'etPhoneNo'");
    view = finder.findRequiredView(source, R.id.iv_delete, "field 'ivDelete'");
    target.ivDelete = finder.castView(view, R.id.iv_delete, "field 'ivDelete'");
    view = finder.findRequiredView(source, R.id.ll_device_area, "field 'llDeviceArea'");
    target.llDeviceArea = finder.castView(view, R.id.ll_device_area, "field 'llDeviceArea'");
    view = finder.findRequiredView(source, R.id.btn_ok, "field 'btnOk'");
    target.btnOk = finder.castView(view, R.id.btn_ok, "field 'btnOk'");
  }

  @Override public void unbind(T target) {
    target.etPhoneNo = null;
    target.ivDelete = null;
    target.llDeviceArea = null;
    target.btnOk = null;
  }
}
