package com.quavoria.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * 加载进度对话框。The dialog without a message and the one with a message are held apart, so closing
 * one never closes the other. A show called off the main thread (a status poll's timer) is posted
 * to it.
 */
public class LoadingUtil {
    private static ProgressDialog progressDialogNoMessage;
    private static ProgressDialog progressDialogYesMessage;

    public static void showProgressDialogNoMessage(final Context context) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showProgressDialogNoMessage(context);
                }
            });
            return;
        }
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
