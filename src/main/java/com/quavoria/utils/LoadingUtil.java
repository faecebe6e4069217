package com.quavoria.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载进度对话框。The dialog without a message and the one with a message are held apart, so closing
 * one never closes the other. Call from the main thread.
 */
public class LoadingUtil {
    private static ProgressDialog progressDialogNoMessage;
    private static ProgressDialog progressDialogYesMessage;

    public static void showProgressDialogNoMessage(Context context) {
        dismissProgressDialogNoMessage();
        progressDialogNoMessage = new ProgressDialog(context);
        progressDialogNoMessage.setCanceledOnTouchOutside(false);
        progressDialogNoMessage.show();
    }

    public static void dismissProgressDialogNoMessage() {
        if (progressDialogNoMessage != null && progressDialogNoMessage.isShowing()) {
            progressDialogNoMessage.dismiss();
        }
        progressDialogNoMessage = null;
    }

    public static void showProgressDialogYesMessage(Context context, String message) {
        dismissProgressDialogYesMessage();
        progressDialogYesMessage = new ProgressDialog(context);
        progressDialogYesMessage.setMessage(message);
        progressDialogYesMessage.setCanceledOnTouchOutside(false);
        progressDialogYesMessage.show();
    }

    public static void dismissProgressDialogYesMessage() {
        if (progressDialogYesMessage != null && progressDialogYesMessage.isShowing()) {
            progressDialogYesMessage.dismiss();
        }
        progressDialogYesMessage = null;
    }
}
