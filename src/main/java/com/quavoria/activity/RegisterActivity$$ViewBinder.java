/*
 * Wires a RegisterActivity to ten views of its layout. bind finds each required view by resource
 * id in the source, casts it to the field's type and stores it; unbind sets the same ten fields
 * back to null. The fields are the phone, code and two password inputs, the code-request text, the
 * confirm button, and the open and closed eye icons for each password field.
 */
package com.quavoria.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quavoria.bzhouse.R;

public class RegisterActivity$$ViewBinder<T extends RegisterActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Lookups run in order, and each view is required. A missing or wrongly typed view makes the
   * Finder fail with the field named in its description string, and fields bound before that point
   * stay set.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_phone, "field 'etPhone'");
    target.etPhone = (EditText) finder.castView(view, R.id.et_phone, "field 'etPhone'");
    view = finder.findRequiredView(source, R.id.et_vcode, "field 'etVcode'");
    target.etVcode = (EditText) finder.castView(view, R.id.et_vcode, "field 'etVcode'");
    view = finder.findRequiredView(source, R.id.et_new_password, "field 'etNewPassword'");
    target.etNewPassword = (EditText) finder.castView(view, R.id.et_new_password, "field 'etNewPassword'");
    view = finder.findRequiredView(source, R.id.et_confirm_password, "field 'etConfirmPassword'");
    target.etConfirmPassword = (EditText) finder.castView(view, R.id.et_confirm_password, "field 'etConfirmPassword'");
    view = finder.findRequiredView(source, R.id.txt_vcode, "field 'txtVcode'");
    target.txtVcode = (TextView) finder.castView(view, R.id.txt_vcode, "field 'txtVcode'");
    view = finder.findRequiredView(source, R.id.btn_ok, "field 'btnOk'");
    target.btnOk = (Button) finder.castView(view, R.id.btn_ok, "field 'btnOk'");
    view = finder.findRequiredView(source, R.id.iv_np_close, "field 'ivNpClose'");
    target.ivNpClose = (ImageView) finder.castView(view, R.id.iv_np_close, "field 'ivNpClose'");
    view = finder.findRequiredView(source, R.id.iv_np_open, "field 'ivNpOpen'");
    target.ivNpOpen = (ImageView) finder.castView(view, R.id.iv_np_open, "field 'ivNpOpen'");
    view = finder.findRequiredView(source, R.id.iv_cp_close, "field 'ivCpClose'");
    target.ivCpClose = (ImageView) finder.castView(view, R.id.iv_cp_close, "field 'ivCpClose'");
    view = finder.findRequiredView(source, R.id.iv_cp_open, "field 'ivCpOpen'");
    target.ivCpOpen = (ImageView) finder.castView(view, R.id.iv_cp_open, "field 'ivCpOpen'");
  }

  /**
   * Clearing every field drops the activity's references to the views once it is unbound.
   */
  @Override public void unbind(T target) {
    target.etPhone = null;
    target.etVcode = null;
    target.etNewPassword = null;
    target.etConfirmPassword = null;
    target.txtVcode = null;
    target.btnOk = null;
    target.ivNpClose = null;
    target.ivNpOpen = null;
    target.ivCpClose = null;
    target.ivCpOpen = null;
  }
}
