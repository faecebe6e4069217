/*
 * Handles a click on the camera menu row: it calls openCamera to swap the status area for live
 * video, then closes the menu dialog.
 */
package com.quavoria.activity;

import android.app.Dialog;
import android.view.View;

/**
 * Opens the camera view and closes the dialog.
 */
class OpenCameraClickListener implements View.OnClickListener {
    final DeviceDetailActivity activity;
    final Dialog dialog;

    OpenCameraClickListener(DeviceDetailActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View source) {
        activity.openCamera();
        dialog.dismiss();
    }
}
