/*
 * Binds the ten view fields of EditPasswordActivity to the views in its layout, and clears them
 * again on unbind. Each field is filled by a lookup followed by a cast, reusing one local variable
 * for the view found.
 */
package com.quavoria.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quavoria.bzhouse.R;

public class EditPasswordActivity$$ViewBinder<T extends EditPasswordActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * For each id, findRequiredView looks the view up in source and castView casts it to the field's
   * declared type. The quoted field name is text the library puts in its error when the id is
   * absent or has the wrong type. The ids must therefore exist in the layout that is set before
   * this runs.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_phone, "field 'etPhone'");
    target.etPhone = finder.castView(view, R.id.et_phone, "field 'etPhone'");
    view = finder.findRequiredView(source, R.id.et_vcode, "field 'etVcode'");
    target.etVcode = finder.castView(view, R.id.et_vcode, "field 'etVcode'");
    view = finder.findRequiredView(source, R.id.et_new_password, "field 'etNewPassword'");
    target.etNewPassword = finder.castView(view, R.id.et_new_password, "field 'etNewPassword'");
    view = finder.findRequiredView(source, R.id.et_confirm_password, "field 'etConfirmPassword'");
    target.etConfirmPassword = finder.castView(view, R.id.et_confirm_password, "field 'etConfirmPassword'");
    view = finder.findRequiredView(source, R.id.txt_vcode, "field 'txtVcode'");
    target.txtVcode = finder.castView(view, R.id.txt_vcode, "field 'txtVcode'");
    view = finder.findRequiredView(source, R.id.btn_ok, "field 'btnOk'");
    target.btnOk = finder.castView(view, R.id.btn_ok, "field 'btnOk'");
    view = finder.findRequiredView(source, R.id.iv_np_close, "field 'ivNpClose'");
    target.ivNpClose = finder.castView(view, R.id.iv_np_close, "field 'ivNpClose'");
    view = finder.findRequiredView(source, R.id.iv_np_open, "field 'ivNpOpen'");
    target.ivNpOpen = finder.castView(view, R.id.iv_np_open, "field 'ivNpOpen'");
    view = finder.findRequiredView(source, R.id.iv_cp_close, "field 'ivCpClose'");
    target.ivCpClose = finder.castView(view, R.id.iv_cp_close, "field 'ivCpClose'");
    view = finder.findRequiredView(source, R.id.iv_cp_open, "field 'ivCpOpen'");
    target.ivCpOpen = finder.castView(view, R.id.iv_cp_open, "field 'ivCpOpen'");
  }

  /**
   * Sets every bound field back to null, so the target keeps no reference to the views after
   * unbinding.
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
