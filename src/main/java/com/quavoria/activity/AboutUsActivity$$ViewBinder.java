/*
 * Binds the about screen's copy button: bind looks up the required view by id and assigns it to
 * btnCopy, and unbind sets that field back to null.
 */
package com.quavoria.activity;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import com.quavoria.bzhouse.R;

public class AboutUsActivity$$ViewBinder<T extends AboutUsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_copy, "field 'btnCopy'");
    target.btnCopy = finder.castView(view, R.id.btn_copy, "field 'btnCopy'");
  }

  @Override public void unbind(T target) {
    target.btnCopy = null;
  }
}
