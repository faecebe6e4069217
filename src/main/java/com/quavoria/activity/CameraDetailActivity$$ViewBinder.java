/*
 * Connects CameraDetailActivity's layout views to its fields for ButterKnife. bind looks up each
 * of the sixteen ids in the source, casts each result to the field's declared type and assigns it
 * straight into the activity's package-visible fields. unbind sets the same sixteen fields back to
 * null. bind must run after the layout is inflated, because every view here is required.
 */
package com.quavoria.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quavoria.bzhouse.R;

/**
 * The type bound lets T be CameraDetailActivity or any subclass of it, so one binder serves both.
 */
public class CameraDetailActivity$$ViewBinder<T extends CameraDetailActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup. Each pair of calls first finds the view by id and
        // then casts it to the field's type.
        View view;
        // findRequiredView throws if the id is absent from the source, and castView throws if the
        // view has another type. The quoted field name appears in those error messages.
        view = finder.findRequiredView(source, R.id.ll_all_area, "field 'llAllArea'");
        target.llAllArea = finder.castView(view, R.id.ll_all_area, "field 'llAllArea'");
        view = finder.findRequiredView(source, R.id.ll_area_video, "field 'llAreaVideo'");
        target.llAreaVideo = finder.castView(view, R.id.ll_area_video, "field 'llAreaVideo'");
        view = finder.findRequiredView(source, R.id.ll_area_op, "field 'llAreaOp'");
        target.llAreaOp = finder.castView(view, R.id.ll_area_op, "field 'llAreaOp'");
        view = finder.findRequiredView(source, R.id.ll_area_control, "field 'llAreaControl'");
        target.llAreaControl = finder.castView(view, R.id.ll_area_control, "field 'llAreaControl'");
        view = finder.findRequiredView(source, R.id.iv_play, "field 'ivPlay'");
        target.ivPlay = finder.castView(view, R.id.iv_play, "field 'ivPlay'");
        view = finder.findRequiredView(source, R.id.iv_record_start, "field 'ivRecordStart'");
        target.ivRecordStart = finder.castView(view, R.id.iv_record_start, "field 'ivRecordStart'");
        view = finder.findRequiredView(source, R.id.iv_record_stop, "field 'ivRecordStop'");
        target.ivRecordStop = finder.castView(view, R.id.iv_record_stop, "field 'ivRecordStop'");
        view = finder.findRequiredView(source, R.id.txt_record_msg, "field 'txtRecordMsg'");
        target.txtRecordMsg = finder.castView(view, R.id.txt_record_msg, "field 'txtRecordMsg'");
        view = finder.findRequiredView(source, R.id.iv_pic, "field 'ivPic'");
        target.ivPic = finder.castView(view, R.id.iv_pic, "field 'ivPic'");
        view = finder.findRequiredView(source, R.id.iv_h_type, "field 'ivHtype'");
        target.ivHtype = finder.castView(view, R.id.iv_h_type, "field 'ivHtype'");
        view = finder.findRequiredView(source, R.id.iv_l_type, "field 'ivLtype'");
        target.ivLtype = finder.castView(view, R.id.iv_l_type, "field 'ivLtype'");
        view = finder.findRequiredView(source, R.id.txt_type_msg, "field 'txtTypeMsg'");
        target.txtTypeMsg = finder.castView(view, R.id.txt_type_msg, "field 'txtTypeMsg'");
        view = finder.findRequiredView(source, R.id.iv_full, "field 'ivFull'");
        target.ivFull = finder.castView(view, R.id.iv_full, "field 'ivFull'");
        view = finder.findRequiredView(source, R.id.fl_exit_full, "field 'flExitFull'");
        target.flExitFull = finder.castView(view, R.id.fl_exit_full, "field 'flExitFull'");
        view = finder.findRequiredView(source, R.id.iv_setting, "field 'ivSetting'");
        target.ivSetting = finder.castView(view, R.id.iv_setting, "field 'ivSetting'");
        view = finder.findRequiredView(source, R.id.iv_sound, "field 'ivSound'");
        target.ivSound = finder.castView(view, R.id.iv_sound, "field 'ivSound'");
    }

    @Override
    public void unbind(T target) {
        // Clearing the fields drops the activity's references to its views, so they are not kept
        // reachable through these fields. After this, reading any of them gives null.
        target.llAllArea = null;
        target.llAreaVideo = null;
        target.llAreaOp = null;
        target.llAreaControl = null;
        target.ivPlay = null;
        target.ivRecordStart = null;
        target.ivRecordStop = null;
        target.txtRecordMsg = null;
        target.ivPic = null;
        target.ivHtype = null;
        target.ivLtype = null;
        target.txtTypeMsg = null;
        target.ivFull = null;
        target.flExitFull = null;
        target.ivSetting = null;
        target.ivSound = null;
    }
}
