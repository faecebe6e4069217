/*
 * Runs a runtime permission request for one Activity, using the permissions and request code that
 * a PermissionInterface supplies, and reports the outcome back through it. requestPermissions asks
 * only for the permissions not yet granted, or reports success at once if none are missing. The
 * Activity must forward onRequestPermissionsResult to requestPermissionsResult, which matches the
 * request code and decides between success and failure.
 */
package com.quavoria.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;

public class PermissionHelper {
    //获取权限的Activity
    private Activity mActivity;
    private PermissionInterface mPermissionInterface;

    public PermissionHelper(@NonNull Activity activity,@NonNull PermissionInterface permissionInterface) {
        this.mActivity = activity;
        this.mPermissionInterface = permissionInterface;
    }

    /**
     * 申请所需权限
     */
    public void requestPermissions() {
        // getDeniedPermissions returns null below API 23 or when everything is already granted, so
        // both cases take the success branch without a system prompt.
        String[] deniedPermissions = PermissionUtil.getDeniedPermissions(mActivity, mPermissionInterface.getPermissions());
        if (deniedPermissions != null && deniedPermissions.length > 0) {
            PermissionUtil.requestPermissions(mActivity, deniedPermissions, mPermissionInterface.getPermissionsRequestCode());
        } else {
            mPermissionInterface.requestPermissionsSuccess();
        }
    }

    /**
     * 申请结果处理
     * @param requestCode 使用者实现传入
     * @param permissions 请求的权限
     * @param grantResults 结果
     * @return 结果是否已经被处理
     */
    public boolean requestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Any other request code returns false, so the Activity can pass the result on to its
        // other handlers.
        if (requestCode == mPermissionInterface.getPermissionsRequestCode()) {
            // An empty grantResults array (an interrupted request) counts as denied.
            boolean hasPermissionDenied = grantResults.length == 0;
            // A single denial makes the whole request fail; for example, {GRANTED, DENIED} calls
            // requestPermissionsFail.
            for (int granResult : grantResults) {
                if (granResult == PackageManager.PERMISSION_DENIED) {
                    hasPermissionDenied = true;
                    break;
                }
            }
            if (hasPermissionDenied) {
                mPermissionInterface.requestPermissionsFail();
            } else {
                mPermissionInterface.requestPermissionsSuccess();
            }
            // true tells the caller this result has been handled.
            return true;
        }
        return false;
    }
}
