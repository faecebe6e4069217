package com.quavoria.utils;

/**
 * Implemented by the PermissionHelper caller. The request code must differ from the activity's
 * other request codes.
 */
public interface PermissionInterface {
    /**
     * 获取请求权限的 CODE
     * @return
     */
    int getPermissionsRequestCode();

    /**
     * 定义需要请求的权限，并实现
     * @return
     */
    String[] getPermissions();

    /**
     * 请求权限成功后的操作
     */
    void requestPermissionsSuccess();

    /**
     * 请求权限失败后的操作
     */
    void requestPermissionsFail();
}
