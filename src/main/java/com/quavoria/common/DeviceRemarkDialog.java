/*
 * Shows a dialog with no title bar, one text field and two buttons that call one listener set by
 * the caller. When handling OK, the caller reads the typed text with getRemarkMsg.
 */
package com.quavoria.common;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.quavoria.bzhouse.R;

/**
 * Dialog that asks for a device remark. The buttons only call the listener; the caller reads
 * getRemarkMsg and dismisses the dialog.
 */
public class DeviceRemarkDialog extends Dialog {

    private EditText etRemark;
    private OnDialogClickListener onDialogClickListener;

    public interface OnDialogClickListener {
        void onOKClick();

        void onCancelClick();
    }

    public DeviceRemarkDialog(Context context) {
        super(context);
        // Must come before setContentView; etRemark is found only after the layout is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_device_remark);
        etRemark = (EditText) findViewById(R.id.et_remark);

        findViewById(R.id.btn_remark_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, taps do nothing and the dialog stays open.
                if (onDialogClickListener != null) {
                    onDialogClickListener.onOKClick();
                }
            }
        });
        findViewById(R.id.btn_remark_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDialogClickListener != null) {
                    onDialogClickListener.onCancelClick();
                }
            }
        });
    }

    public String getRemarkMsg() {
        // Returns the text as typed, with no trimming; it is empty when nothing was entered.
        return etRemark.getText().toString();
    }

    public void setOnDialogClickListener(OnDialogClickListener onDialogClickListener) {
        // Replaces any earlier listener.
        this.onDialogClickListener = onDialogClickListener;
    }
}
