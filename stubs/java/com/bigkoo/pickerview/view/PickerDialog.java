// Stand-in for the Android-PickerView library: the dialog both pickers share, a bar with cancel
// and submit above a row of number wheels, each followed by its label.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

abstract class PickerDialog {

    protected final Context context;
    private final Dialog dialog;
    private final LinearLayout columns;
    private final int textSize;

    PickerDialog(Context context, String cancelText, int cancelColor, String submitText,
                 int submitColor, int textSize, boolean outSideCancelable) {
        this.context = context;
        this.textSize = textSize;
        // A platform Dialog holds the picker here, while the library by default lays its picker
        // over the activity's decor view.
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout bar = new LinearLayout(context);
        TextView cancel = barButton(cancelText, cancelColor);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView submit = barButton(submitText, submitColor);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSubmit(v);
                dialog.dismiss();
            }
        });
        bar.addView(cancel);
        bar.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 1f));
        bar.addView(submit);

        columns = new LinearLayout(context);
        columns.setGravity(Gravity.CENTER);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(columns, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(outSideCancelable);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private TextView barButton(String text, int color) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        button.setPadding(padding, padding, padding, padding);
        // Colour 0 keeps the theme's text colour here, while the library applies whatever colour
        // it is given.
        if (color != 0) {
            button.setTextColor(color);
        }
        return button;
    }

    /** Removes every wheel, for pickers whose columns are set again. */
    protected void clearColumns() {
        columns.removeAllViews();
    }

    /** Adds a wheel, followed by its label when there is one. */
    protected NumberPicker addColumn(String label) {
        NumberPicker picker = new NumberPicker(context);
        // NumberPicker only gains setTextSize at API 29, so older devices show wheels at the
        // platform size, unlike the library's own wheels.
        if (Build.VERSION.SDK_INT >= 29) {
            picker.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize,
                    context.getResources().getDisplayMetrics()));
        }
        columns.addView(picker);
        if (label != null) {
            TextView text = new TextView(context);
            text.setText(label);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            columns.addView(text);
        }
        return picker;
    }

    public void show() {
        dialog.show();
    }

    /** The submit button was pressed; v is that button. */
    protected abstract void onSubmit(View v);
}
