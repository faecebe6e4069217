package com.quavoria.bean;

/**
 * A friend the user shares devices with: id is the friend's user id.
 */
public class ShareListInfo {
    private String id;
    private String phoneNo;

    public String getId() {
        return id;
    }

    public String getPhoneNo() {
        return phoneNo;
    }
}
