package com.quavoria.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that holds the device screen's banner, tabs and pager.
 */
public class HoldTabScrollView extends ScrollView {

    public HoldTabScrollView(Context context) {
        super(context);
    }

    public HoldTabScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
