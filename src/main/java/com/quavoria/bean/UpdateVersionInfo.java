/*
 * Read-only holder of a version code string and a message, with getters only.
 */
package com.quavoria.bean;

/**
 * 固件最新版本
 */
public class UpdateVersionInfo {
    private String versionCode;
    private String message;

    public String getVersionCode() {
        return versionCode;
    }

    public String getMessage() {
        return message;
    }
}
