// Stand-in for the Banner carousel library: indicator styles and positions.
package com.youth.banner;

import android.view.Gravity;

public class BannerConfig {

    /** A row of dots, the current image's dot solid. */
    public static final int CIRCLE_INDICATOR = 1;

    /** Indicator centred along the bottom edge. */
    public static final int CENTER = Gravity.CENTER_HORIZONTAL;
}
