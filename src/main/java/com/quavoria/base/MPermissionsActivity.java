/*
 * Lets subclasses request run-time permissions through a PermissionHelper made on first use, with
 * this activity acting as its PermissionInterface. requestPermission stores the array and request
 * code, which the interface getters hand back, then asks the helper to request. Result callbacks
 * go to the helper first and reach the superclass only when there is no helper or it declines
 * them. A refusal shows a dialog that can open the app's system settings page.
 */
package com.quavoria.base;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;

import com.quavoria.utils.PermissionHelper;
import com.quavoria.utils.PermissionInterface;
import com.quavoria.utils.PermissionUtil;

/**
 * BaseActivity that asks for run-time permissions through PermissionHelper; a refusal shows the
 * tips dialog.
 */
public class MPermissionsActivity extends BaseActivity implements PermissionInterface {

    private PermissionHelper permissionHelper;
    /**
     * Before any request, the permissions are an empty array and the code is -1.
     */
    private String[] permissions = new String[0];
    private int requestCode = -1;

    /**
     * Asks for the permissions that are not granted yet.
     */
    public void requestPermission(String[] permissions, int requestCode) {
        this.permissions = permissions;
        this.requestCode = requestCode;
        // The helper is created once and reused by later calls.
        if (permissionHelper == null) {
            permissionHelper = new PermissionHelper(this, this);
        }
        permissionHelper.requestPermissions();
    }

    /**
     * True when every permission is granted.
     */
    public boolean checkPermissions(String[] permissions) {
        // Stops at the first missing permission; an empty array returns true.
        for (String permission : permissions) {
            if (!PermissionUtil.hasPermission(this, permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Tells the user that a permission is missing and offers the app's settings page.
     */
    public void showTipsDialog() {
        new AlertDialog.Builder(this)
                .setTitle("提示信息")
                .setMessage("当前应用缺少必要权限，该功能暂时无法使用。如若需要，请单击【确定】按钮前往设置中心进行权限授权。")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // The package: URI picks this app's own details page in system settings.
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        startActivity(intent);
                    }
                })
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The result goes to super when no request was made from here, or when the helper returns
        // false for it.
        if (permissionHelper == null || !permissionHelper.requestPermissionsResult(requestCode, permissions, grantResults)) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public int getPermissionsRequestCode() {
        return requestCode;
    }

    @Override
    public String[] getPermissions() {
        return permissions;
    }

    @Override
    public void requestPermissionsSuccess() {
    }

    /**
     * At least one requested permission was refused.
     */
    @Override
    public void requestPermissionsFail() {
        showTipsDialog();
    }
}
