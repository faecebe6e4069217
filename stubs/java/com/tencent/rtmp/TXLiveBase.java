// Stand-in for the Tencent live video SDK: SDK-wide information.
package com.tencent.rtmp;

public class TXLiveBase {

    public static String getSDKVersionStr() {
        return "stand-in";
    }
}
