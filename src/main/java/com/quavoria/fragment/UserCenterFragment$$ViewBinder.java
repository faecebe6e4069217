/*
 * Finds nine views in the inflated fragment layout and stores each one in the matching field of
 * UserCenterFragment, then sets those same fields back to null on unbind. bind has to run before
 * the fragment reads any of these fields. The string passed with each id describes the field and
 * is used in ButterKnife's error message.
 */
package com.quavoria.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.quavoria.bzhouse.R;

public class UserCenterFragment$$ViewBinder<T extends com.quavoria.fragment.UserCenterFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the field when source has no view with this id,
    // so a layout missing any of these ids stops binding instead of leaving a null field.
    view = finder.findRequiredView(source, R.id.ll_my_share, "field 'llMyShare'");
    // castView converts the view to the field's declared type; a layout view of another type fails
    // here at bind time rather than later at first use.
    target.llMyShare = finder.castView(view, R.id.ll_my_share, "field 'llMyShare'");
    view = finder.findRequiredView(source, R.id.ll_edit_password, "field 'llEditPassword'");
    target.llEditPassword = finder.castView(view, R.id.ll_edit_password, "field 'llEditPassword'");
    view = finder.findRequiredView(source, R.id.ll_change_phone, "field 'llChanePhone'");
    target.llChanePhone = finder.castView(view, R.id.ll_change_phone, "field 'llChanePhone'");
    view = finder.findRequiredView(source, R.id.ll_my_notice, "field 'llMyNotice'");
    target.llMyNotice = finder.castView(view, R.id.ll_my_notice, "field 'llMyNotice'");
    view = finder.findRequiredView(source, R.id.ll_version, "field 'llVersion'");
    target.llVersion = finder.castView(view, R.id.ll_version, "field 'llVersion'");
    view = finder.findRequiredView(source, R.id.btn_exit, "field 'btnExit'");
    target.btnExit = finder.castView(view, R.id.btn_exit, "field 'btnExit'");
    view = finder.findRequiredView(source, R.id.txt_my_phone_no, "field 'txtMyPhoneNo'");
    target.txtMyPhoneNo = finder.castView(view, R.id.txt_my_phone_no, "field 'txtMyPhoneNo'");
    view = finder.findRequiredView(source, R.id.sc_vibrate, "field 'scVibrate'");
    target.scVibrate = finder.castView(view, R.id.sc_vibrate, "field 'scVibrate'");
    view = finder.findRequiredView(source, R.id.ll_about, "field 'llAbout'");
    target.llAbout = finder.castView(view, R.id.ll_about, "field 'llAbout'");
  }

  @Override
  public void unbind(T target) {
    target.llMyShare = null;
    target.llEditPassword = null;
    target.llChanePhone = null;
    target.llMyNotice = null;
    target.llVersion = null;
    target.btnExit = null;
    target.txtMyPhoneNo = null;
    target.scVibrate = null;
    target.llAbout = null;
  }
}
