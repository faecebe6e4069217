/*
 * Read-only holder of a user id and a phone number string.
 */
package com.quavoria.bean;

/**
 * 登录返回的用户信息
 */
public class UserInfo {
    private String id;
    private String phoneNo;

    public String getId() {
        return id;
    }

    public String getPhoneNo() {
        return phoneNo;
    }
}
