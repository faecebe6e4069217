package com.quavoria.bean;

/**
 * One device of the user. isShare is null for the user's own devices; for a shared device it holds
 * the sharer's id.
 */
public class DeviceInfo {
    private String deviceId;
    private String deviceName;
    private String zone;
    private String productName;
    private String isShare;
    private String remark;

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getZone() {
        return zone;
    }

    public String getProductName() {
        return productName;
    }

    public String getIsShare() {
        return isShare;
    }

    public String getRemark() {
        return remark;
    }
}
