// Stand-in for the Android-PickerView library: a dialog with a wheel for each column setType
// shows (year, month, day, hour, minute, second), starting at now; confirming hands the chosen
// date to the listener. Columns not shown keep today's values (seconds 0). The choice is held
// inside the range given to setRangDate.
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.builder.TimePickerBuilder;

import java.util.Calendar;

public class TimePickerView extends PickerDialog {

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final TimePickerBuilder builder;
    private final Calendar initial = Calendar.getInstance();
    private final NumberPicker[] pickers = new NumberPicker[6];

    public TimePickerView(TimePickerBuilder builder) {
        super(builder.context, builder.cancelText, 0, builder.submitText, 0,
                builder.contentTextSize, builder.outSideCancelable);
        this.builder = builder;
        initial.set(Calendar.MILLISECOND, 0);
        clamp(initial);
        int year = initial.get(Calendar.YEAR);
        // Only the years of startDate and endDate bound the wheels, and the month and day wheels
        // always span their full ranges; the library's wheels stop at the range's months and days,
        // while here an out-of-range choice is pulled back only on submit.
        int[] min = {builder.startDate != null ? builder.startDate.get(Calendar.YEAR) : year - 10,
                1, 1, 0, 0, 0};
        int[] max = {builder.endDate != null ? builder.endDate.get(Calendar.YEAR) : year + 10,
                12, initial.getActualMaximum(Calendar.DAY_OF_MONTH), 23, 59, 59};
        for (int i = 0; i < FIELDS.length; i++) {
            if (!builder.type[i]) {
                continue;
            }
            NumberPicker picker = addColumn(builder.labels[i]);
            picker.setMinValue(min[i]);
            picker.setMaxValue(max[i]);
            picker.setValue(initial.get(FIELDS[i]) + (FIELDS[i] == Calendar.MONTH ? 1 : 0));
            picker.setWrapSelectorWheel(builder.cyclic);
            pickers[i] = picker;
        }
        NumberPicker.OnValueChangeListener monthChange = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (pickers[2] != null) {
                    Calendar month = chosen(false);
                    pickers[2].setMaxValue(month.getActualMaximum(Calendar.DAY_OF_MONTH));
                }
            }
        };
        if (pickers[0] != null) {
            pickers[0].setOnValueChangedListener(monthChange);
        }
        if (pickers[1] != null) {
            pickers[1].setOnValueChangedListener(monthChange);
        }
    }

    /** The date the wheels show; withDay false stops at the first day of the chosen month. */
    private Calendar chosen(boolean withDay) {
        Calendar c = (Calendar) initial.clone();
        if (!builder.type[5]) {
            c.set(Calendar.SECOND, 0);
        }
        int day = c.get(Calendar.DAY_OF_MONTH);
        c.set(Calendar.DAY_OF_MONTH, 1);
        for (int i = 0; i < FIELDS.length; i++) {
            if (pickers[i] != null && i != 2) {
                c.set(FIELDS[i], pickers[i].getValue() - (FIELDS[i] == Calendar.MONTH ? 1 : 0));
            }
        }
        if (withDay) {
            if (pickers[2] != null) {
                day = pickers[2].getValue();
            }
            c.set(Calendar.DAY_OF_MONTH, Math.min(day, c.getActualMaximum(Calendar.DAY_OF_MONTH)));
        }
        return c;
    }

    private void clamp(Calendar c) {
        if (builder.startDate != null && c.before(builder.startDate)) {
            c.setTimeInMillis(builder.startDate.getTimeInMillis());
        }
        if (builder.endDate != null && c.after(builder.endDate)) {
            c.setTimeInMillis(builder.endDate.getTimeInMillis());
        }
    }

    @Override
    protected void onSubmit(View v) {
        Calendar c = chosen(true);
        // A choice outside the range is replaced whole by startDate or endDate, so the listener
        // gets exactly that bound.
        clamp(c);
        builder.listener.onTimeSelect(c.getTime(), v);
    }
}
