package com.quavoria.common;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;

import com.quavoria.bzhouse.R;

/**
 * Runs the given refresh on a pull of the layout or on startRefresh; the caller ends the spinner
 * with stopRefresh once its data has arrived.
 */
public class SwipeRefreshHandler {

    private SwipeRefreshLayout layout;
    private Runnable refresh;

    public SwipeRefreshHandler(SwipeRefreshLayout layout, Context context, Runnable refresh) {
        this.layout = layout;
        this.refresh = refresh;
        layout.setColorSchemeColors(ContextCompat.getColor(context, R.color.colorBlue));
        layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                SwipeRefreshHandler.this.refresh.run();
            }
        });
    }

    public void startRefresh() {
        layout.setRefreshing(true);
        refresh.run();
    }

    public void stopRefresh() {
        layout.setRefreshing(false);
    }
}
