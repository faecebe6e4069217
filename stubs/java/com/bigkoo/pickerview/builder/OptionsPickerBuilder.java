// Stand-in for the Android-PickerView library: collects the options picker's settings.
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;

public class OptionsPickerBuilder {

    // Read by OptionsPickerView when it is built.
    public final Context context;
    public final OnOptionsSelectListener listener;
    /**
     * Left at 0, these colours keep the dialog's default text colour, while the library starts
     * them at its own button colours.
     */
    public int submitColor;
    public int cancelColor;
    public int contentTextSize = 18;
    public String[] labels = new String[3];

    public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public OptionsPickerBuilder setSubmitColor(int submitColor) {
        this.submitColor = submitColor;
        return this;
    }

    public OptionsPickerBuilder setCancelColor(int cancelColor) {
        this.cancelColor = cancelColor;
        return this;
    }

    public OptionsPickerBuilder setContentTextSize(int contentTextSize) {
        this.contentTextSize = contentTextSize;
        return this;
    }

    public OptionsPickerBuilder setLabels(String label1, String label2, String label3) {
        this.labels = new String[]{label1, label2, label3};
        return this;
    }

    /** Kept for the caller; the stand-in's number pickers space their own rows. */
    public OptionsPickerBuilder setLineSpacingMultiplier(float lineSpacingMultiplier) {
        return this;
    }

    public OptionsPickerView build() {
        return new OptionsPickerView(this);
    }
}
