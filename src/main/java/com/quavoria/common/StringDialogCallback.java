package com.quavoria.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.base.Request;

/**
 * StringCallback that shows a progress dialog with msg while the request runs, when showDialog is
 * true. Callbacks come on the main thread; the constructor touches no UI, so it may be built on any
 * thread.
 */
public abstract class StringDialogCallback extends StringCallback {

    private Context context;
    private boolean showDialog;
    private String msg;
    private ProgressDialog dialog;

    public StringDialogCallback(Context context, boolean showDialog, String msg) {
        this.context = context;
        this.showDialog = showDialog;
        this.msg = msg;
    }

    @Override
    public void onStart(Request<String, ? extends Request> request) {
        super.onStart(request);
        if (!showDialog || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        dialog = new ProgressDialog(context);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage(msg);
        dialog.show();
    }

    @Override
    public void onFinish() {
        super.onFinish();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
