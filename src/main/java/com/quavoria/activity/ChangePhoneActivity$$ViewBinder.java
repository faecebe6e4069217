/*
 * Looks up five required views in the source by resource id and stores each, cast to its widget
 * type, in the matching field of a ChangePhoneActivity; unbind clears those same fields so the
 * activity stops holding the views.
 */
package com.quavoria.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quavoria.bzhouse.R;

public class ChangePhoneActivity$$ViewBinder<T extends com.quavoria.activity.ChangePhoneActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The text passed with each lookup names the target field, so the finder can report which
    // field is affected when an id is missing from the layout or the view has the wrong type.
    view = (View) finder.findRequiredView(source, R.id.et_old_phone, "field 'etOldPhone'");
    target.etOldPhone = (EditText) finder.castView(view, R.id.et_old_phone, "field 'etOldPhone'");
    view = (View) finder.findRequiredView(source, R.id.et_phone, "field 'etPhone'");
    target.etPhone = (EditText) finder.castView(view, R.id.et_phone, "field 'etPhone'");
    view = (View) finder.findRequiredView(source, R.id.et_vcode, "field 'etVcode'");
    target.etVcode = (EditText) finder.castView(view, R.id.et_vcode, "field 'etVcode'");
    view = (View) finder.findRequiredView(source, R.id.txt_vcode, "field 'txtVcode'");
    target.txtVcode = (TextView) finder.castView(view, R.id.txt_vcode, "field 'txtVcode'");
    view = (View) finder.findRequiredView(source, R.id.btn_ok, "field 'btnOk'");
    target.btnOk = (Button) finder.castView(view, R.id.btn_ok, "field 'btnOk'");
  }

  @Override
  public void unbind(T target) {
    // Sets to null exactly the five fields that bind fills, so after this call any use of them
    // fails with a NullPointerException.
    target.etOldPhone = null;
    target.etPhone = null;
    target.etVcode = null;
    target.txtVcode = null;
    target.btnOk = null;
  }
}
