/*
 * Binds the login screen's views to the fields of a LoginActivity (or subclass) and releases them
 * again. bind() first looks up each view by its layout id from the given source, then casts it to
 * the field's declared type and assigns it. The quoted field names become part of the library's
 * error message if a view is missing or has the wrong type. unbind() nulls the same ten fields, so
 * the activity no longer holds the views after it is unbound.
 */
package com.quavoria.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quavoria.bzhouse.R;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Runs once per ButterKnife.bind(activity) call, which must come after the layout is set.
   * Otherwise findRequiredView finds nothing and fails on the first required id.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The finder and cast pair repeats for each field. A failure on any one view stops binding,
    // leaving the fields after it unset.
    view = finder.findRequiredView(source, R.id.iv_np_close, "field 'ivNpClose'");
    target.ivNpClose = finder.castView(view, R.id.iv_np_close, "field 'ivNpClose'");
    view = finder.findRequiredView(source, R.id.iv_np_open, "field 'ivNpOpen'");
    target.ivNpOpen = finder.castView(view, R.id.iv_np_open, "field 'ivNpOpen'");
    view = finder.findRequiredView(source, R.id.iv_delete, "field 'etDelete'");
    target.etDelete = finder.castView(view, R.id.iv_delete, "field 'etDelete'");
    view = finder.findRequiredView(source, R.id.et_phone, "field 'etPhone'");
    target.etPhone = finder.castView(view, R.id.et_phone, "field 'etPhone'");
    view = finder.findRequiredView(source, R.id.et_password, "field 'etPassword'");
    target.etPassword = finder.castView(view, R.id.et_password, "field 'etPassword'");
    view = finder.findRequiredView(source, R.id.btn_login, "field 'btnLogin'");
    target.btnLogin = finder.castView(view, R.id.btn_login, "field 'btnLogin'");
    view = finder.findRequiredView(source, R.id.txt_register, "field 'txtRegister'");
    target.txtRegister = finder.castView(view, R.id.txt_register, "field 'txtRegister'");
    view = finder.findRequiredView(source, R.id.txt_forget_password, "field 'txtForgetPassword'");
    target.txtForgetPassword = finder.castView(view, R.id.txt_forget_password, "field 'txtForgetPassword'");
    view = finder.findRequiredView(source, R.id.tv_service_agreemeent, "field 'tvServiceAgreement'");
    target.tvServiceAgreement = finder.castView(view, R.id.tv_service_agreemeent, "field 'tvServiceAgreement'");
    view = finder.findRequiredView(source, R.id.tv_privacy_policy, "field 'tvPrivacyPolicy'");
    target.tvPrivacyPolicy = finder.castView(view, R.id.tv_privacy_policy, "field 'tvPrivacyPolicy'");
  }

  /**
   * Clears exactly the fields set in bind(). A field added there needs a matching null here.
   */
  @Override public void unbind(T target) {
    target.ivNpClose = null;
    target.ivNpOpen = null;
    target.etDelete = null;
    target.etPhone = null;
    target.etPassword = null;
    target.btnLogin = null;
    target.txtRegister = null;
    target.txtForgetPassword = null;
    target.tvServiceAgreement = null;
    target.tvPrivacyPolicy = null;
  }
}
