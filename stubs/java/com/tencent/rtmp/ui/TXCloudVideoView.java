// Stand-in for the Tencent live video SDK: the view a player renders into. The stand-in renders
// no video; the view stays a plain black frame.
package com.tencent.rtmp.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    /** Releases what the view shows. */
    public void onDestroy() {
        removeAllViews();
    }
}
