package com.quavoria.bean;

/**
 * One of the user's devices on the share screen. isShare is non-null when it is already shared with
 * the friend; check is the box state on the screen.
 */
public class AddShareInfo {
    private String deviceId;
    private String deviceName;
    private String zone;
    private String isShare;
    private boolean check;

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getZone() {
        return zone;
    }

    public String getIsShare() {
        return isShare;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
