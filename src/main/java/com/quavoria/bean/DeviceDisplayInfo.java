/*
 * Plain mutable holder with a getter and setter per field and no logic. The device's strings and
 * online flag sit next to the card's status text, area layouts, and switch and type icons. It
 * keeps references to views, so an instance holds on to the page's views while it is referenced.
 * Any use of the returned views belongs on the main thread.
 */
package com.quavoria.bean;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One device card on the device page: the device's data plus the card's views, so that status
 * replies can redraw the card in place.
 */
public class DeviceDisplayInfo {
    /**
     * All string fields start null, and no setter checks its argument.
     */
    private String deviceId;
    private String deviceName;
    private String productName;
    private String zoneName;
    private String shareId;
    /**
     * Null until setTxtStatus is called; every view getter returns null for a view that was never
     * set.
     */
    private TextView txtStatus;
    private FrameLayout flArea;
    private LinearLayout llArea;
    private ImageView ivSwitch;
    private ImageView ivType;
    /**
     * False until set.
     */
    private boolean online;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public String getShareId() {
        return shareId;
    }

    public void setShareId(String shareId) {
        this.shareId = shareId;
    }

    public TextView getTxtStatus() {
        return txtStatus;
    }

    public void setTxtStatus(TextView txtStatus) {
        this.txtStatus = txtStatus;
    }

    public FrameLayout getFlArea() {
        return flArea;
    }

    public void setFlArea(FrameLayout flArea) {
        this.flArea = flArea;
    }

    public LinearLayout getLlArea() {
        return llArea;
    }

    public void setLlArea(LinearLayout llArea) {
        this.llArea = llArea;
    }

    public ImageView getIvSwitch() {
        return ivSwitch;
    }

    public void setIvSwitch(ImageView ivSwitch) {
        this.ivSwitch = ivSwitch;
    }

    public ImageView getIvType() {
        return ivType;
    }

    public void setIvType(ImageView ivType) {
        this.ivType = ivType;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }
}
