/*
 * Builds a dialog with no title bar from a layout and routes its two buttons to one listener set
 * by the caller. The title and message go into the layout's own text views.
 */
package com.quavoria.common;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.quavoria.bzhouse.R;

/**
 * Dialog with a title, a message and OK / cancel buttons. The buttons only call the listener; the
 * caller dismisses the dialog.
 */
public class ConfirmDialog extends Dialog {

    private TextView txtTitle;
    private TextView txtMsg;
    private OnDialogClickListener onDialogClickListener;

    public interface OnDialogClickListener {
        void onOKClick();

        void onCancelClick();
    }

    public ConfirmDialog(Context context) {
        super(context);
        // Must come before setContentView; the views below are looked up only after the layout is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_confirm);
        txtTitle = (TextView) findViewById(R.id.txt_confirm_title);
        txtMsg = (TextView) findViewById(R.id.txt_confirm_msg);

        findViewById(R.id.btn_confirm_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a tap does nothing and the dialog stays open.
                if (onDialogClickListener != null) {
                    onDialogClickListener.onOKClick();
                }
            }
        });
        findViewById(R.id.btn_confirm_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDialogClickListener != null) {
                    onDialogClickListener.onCancelClick();
                }
            }
        });
    }

    @Override
    public void setTitle(CharSequence title) {
        // Overridden so the title goes to the layout's text view, since the window title bar was
        // removed.
        txtTitle.setText(title);
    }

    public void setMsg(String msg) {
        txtMsg.setText(msg);
    }

    /**
     * Replaces any earlier listener; null makes both buttons do nothing.
     */
    public void setOnDialogClickListener(OnDialogClickListener onDialogClickListener) {
        this.onDialogClickListener = onDialogClickListener;
    }
}
