/*
 * Keeps a map from page position to view. onMeasure fixes the pager height to the view of the
 * current page. Page changes and new registrations call requestLayout to trigger that measure.
 */
package com.quavoria.common;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * ViewPager that takes the height of the current page's view, so it can sit inside a ScrollView.
 * Each page registers its view with setObjectForPosition.
 */
public class CustomScrollViewPager extends ViewPager {

    private Map<Integer, View> objects = new HashMap<>();

    public CustomScrollViewPager(Context context) {
        this(context, null);
    }

    public CustomScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                requestLayout();
            }
        });
    }

    public void setObjectForPosition(View view, int position) {
        // A second registration for the same position replaces the first.
        objects.put(position, view);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View view = objects.get(getCurrentItem());
        // With no registered view, the pager measures with the spec it was given.
        if (view != null) {
            // UNSPECIFIED lets the view report its full content height, for example 1200 px on an
            // 800 px screen, which then becomes an EXACTLY spec.
            view.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(view.getMeasuredHeight(), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
