package com.quavoria.utils;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Gives every tab of a TabLayout the same width. Call it after the tabs have been added.
 */
public class FixWidthUtil {

    /**
     * width is in dp. The tab strip is the TabLayout's first child; if it is not there, nothing
     * changes.
     */
    public static void setTabWidth(TabLayout tabLayout, int width) {
        View child = tabLayout.getChildAt(0);
        if (!(child instanceof LinearLayout)) {
            return;
        }
        LinearLayout tabStrip = (LinearLayout) child;
        int widthPx = DensityUtil.dp2px(tabLayout.getContext(), width);
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            View tabView = tabStrip.getChildAt(i);
            ViewGroup.LayoutParams lp = tabView.getLayoutParams();
            if (lp instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) lp;
                params.width = widthPx;
                tabView.setLayoutParams(params);
            }
        }
    }
}
