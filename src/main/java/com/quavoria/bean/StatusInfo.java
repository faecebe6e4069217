package com.quavoria.bean;

/**
 * A device's reported state: status 1 is on, wifilight 0 is the Wi-Fi light off.
 */
public class StatusInfo {
    private String deviceId;
    private int status;
    private String version;
    private int wifilight;

    public String getDeviceId() {
        return deviceId;
    }

    public int getStatus() {
        return status;
    }

    public String getVersion() {
        return version;
    }

    public int getWifilight() {
        return wifilight;
    }
}
