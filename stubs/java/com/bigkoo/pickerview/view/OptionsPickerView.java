// Stand-in for the Android-PickerView library: a dialog with up to three independent wheels of
// items; confirming hands the chosen index of each wheel to the listener.
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;

import java.util.List;

public class OptionsPickerView extends PickerDialog {

    private final OptionsPickerBuilder builder;
    private final NumberPicker[] pickers = new NumberPicker[3];

    public OptionsPickerView(OptionsPickerBuilder builder) {
        super(builder.context, "取消", builder.cancelColor, "确定", builder.submitColor,
                builder.contentTextSize, true);
        this.builder = builder;
    }

    /** One wheel per list; a null or empty list shows no wheel and reports index 0. */
    public void setNPicker(List<?> options1, List<?> options2, List<?> options3) {
        clearColumns();
        List<?>[] lists = new List<?>[]{options1, options2, options3};
        for (int i = 0; i < lists.length; i++) {
            pickers[i] = null;
            if (lists[i] == null || lists[i].isEmpty()) {
                continue;
            }
            String[] items = new String[lists[i].size()];
            for (int j = 0; j < items.length; j++) {
                items[j] = String.valueOf(lists[i].get(j));
            }
            NumberPicker picker = addColumn(builder.labels[i]);
            picker.setMinValue(0);
            picker.setMaxValue(items.length - 1);
            picker.setDisplayedValues(items);
            picker.setWrapSelectorWheel(false);
            pickers[i] = picker;
        }
    }

    @Override
    protected void onSubmit(View v) {
        builder.listener.onOptionsSelect(index(0), index(1), index(2), v);
    }

    private int index(int column) {
        return pickers[column] == null ? 0 : pickers[column].getValue();
    }
}
