// Stand-in for the Tencent live video SDK: player settings.
package com.tencent.rtmp;

public class TXLiveConstants {

    public static final int RENDER_ROTATION_PORTRAIT = 0;
}
