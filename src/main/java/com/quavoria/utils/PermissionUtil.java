/*
 * Wraps runtime permission checks and requests in an API-level guard. Below API 23, permissions
 * are granted at install, so hasPermission reports true, requestPermissions does nothing and
 * getDeniedPermissions returns null.
 */
package com.quavoria.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;

public class PermissionUtil {

    public static boolean hasPermission(Context context, String permission) {
        boolean result = true;

        // Context.checkSelfPermission exists only from API 23, which is why the call sits inside
        // the version check.
        if (Build.VERSION.SDK_INT >= 23) {
            result = context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        }

        return result;
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        if (Build.VERSION.SDK_INT >= 23) {
            activity.requestPermissions(permissions, requestCode);
        }
    }

    /**
     * 获取未授予的权限
     * @param context
     * @param permissions 需要判断的权限
     * @return 返回已经被拒绝的权限
     */
    public static String[] getDeniedPermissions(Context context, String[] permissions) {
        if (Build.VERSION.SDK_INT >= 23) {
            ArrayList<String> deniedPermissionList = new ArrayList<>();
            // permissions must not be null, since iterating a null array throws
            // NullPointerException.
            for (String permission: permissions) {
                if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    deniedPermissionList.add(permission);
                }
            }
            // An empty list gives null rather than an empty array, so callers must test for null;
            // PermissionHelper tests both null and length.
            if (deniedPermissionList.size() > 0) {
                return deniedPermissionList.toArray(new String[deniedPermissionList.size()]);
            }
        }
        return null;
    }
}
