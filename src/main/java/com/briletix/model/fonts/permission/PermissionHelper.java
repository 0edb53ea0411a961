/*
 * Checks and requests Android runtime permissions. It holds the application context rather than
 * the one passed in. lacksPermission is true if any listed permission is denied and false for an
 * empty list. Requests always use request code 0. isAllGranted reads the grant results that come
 * back and is true for an empty array.
 */
package com.briletix.model.fonts.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionHelper {
    private final Context context;

    public PermissionHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public boolean lacksPermission(String... permissions) {
        for (String permission : permissions) {
            if (isPermissionDenied(permission)) return true;
        }
        return false;
    }

    private boolean isPermissionDenied(String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED;
    }

    public void requestPermissions(Activity activity, String... permissions) {
        ActivityCompat.requestPermissions(activity, permissions, 0);
    }

    public boolean isAllGranted(@NonNull int[] grantResults) {
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_DENIED) return false;
        }
        return true;
    }
}
