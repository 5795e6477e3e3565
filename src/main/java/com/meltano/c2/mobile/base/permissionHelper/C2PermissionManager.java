/*
 * Requests Android runtime permissions through a host Activity that implements React Native's
 * PermissionAwareActivity, and reports the outcome through C2PermissionCallback. Both request
 * methods first check which permissions are already held. When nothing is missing, they call
 * requestSuccess at once. Otherwise they hand a PermissionListener to the host, which calls it
 * back with the system's result. The listener acts only when the result's request code matches its
 * own, and then calls exactly one callback method.
 */
package com.meltano.c2.mobile.base.permissionHelper;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.PermissionChecker;

import com.facebook.react.modules.core.PermissionAwareActivity;
import com.facebook.react.modules.core.PermissionListener;

import java.util.ArrayList;
import java.util.List;

public class C2PermissionManager {
    public static final String[] CameraGroup = new String[0];

    /**
     * requestError receives only the permissions that are still denied, never those that were
     * already held before the request.
     */
    public interface C2PermissionCallback {
        void requestError(String[] deniedPermissions);

        void requestSuccess();
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static void requestMultiPermission(Activity activity, String[] permissions, final int requestCode, final C2PermissionCallback callback) {
        final List<String> needGrantPermission = new ArrayList<>();
        for (int index = 0; index < permissions.length; index++) {
            if (!checkPermissionIsAllowed(activity, permissions[index])) {
                needGrantPermission.add(permissions[index]);
            }
        }
        if (needGrantPermission.size() > 0) {
            getPermissionAwareActivity(activity).requestPermissions(needGrantPermission.toArray(new String[needGrantPermission.size()]), requestCode, new PermissionListener() {
                @Override
                public boolean onRequestPermissionsResult(int code, String[] requestedPermissions, int[] grantResults) {
                    if (code == requestCode) {
                        List<String> deniedPermissions = new ArrayList<>();
                        for (int index = 0; index < needGrantPermission.size(); index++) {
                            // Any result but PERMISSION_GRANTED counts as denied.
                            // The index lines up with needGrantPermission because the requested
                            // array was built from that list in the same order. Empty result
                            // arrays, as from an interrupted request, deny every permission.
                            if (index >= grantResults.length || grantResults[index] != PackageManager.PERMISSION_GRANTED) {
                                deniedPermissions.add(needGrantPermission.get(index));
                            }
                        }
                        if (deniedPermissions.size() == 0) {
                            callback.requestSuccess();
                        } else {
                            callback.requestError(deniedPermissions.toArray(new String[0]));
                        }
                    }
                    // The listener returns true even for a different request code, which tells the
                    // host it may drop this listener, as C2RegisterActivity does.
                    return true;
                }
            });
            return;
        }
        callback.requestSuccess();
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static void requestPermission(Activity activity, final String permission, final int requestCode, final C2PermissionCallback callback) {
        if (checkPermissionIsAllowed(activity, permission)) {
            callback.requestSuccess();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getPermissionAwareActivity(activity).requestPermissions(new String[]{permission}, requestCode, new PermissionListener() {
                @Override
                public boolean onRequestPermissionsResult(int code, String[] requestedPermissions, int[] grantResults) {
                    if (code == requestCode) {
                        // Empty result arrays, as from an interrupted request, are a denial.
                        boolean granted = grantResults.length > 0;
                        for (int index = 0; index < requestedPermissions.length; index++) {
                            if (grantResults[index] != PackageManager.PERMISSION_GRANTED) {
                                granted = false;
                                break;
                            }
                        }
                        if (granted) {
                            callback.requestSuccess();
                        } else {
                            callback.requestError(new String[]{permission});
                        }
                    }
                    return true;
                }
            });
        } else {
            callback.requestError(new String[]{permission});
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private static boolean checkPermissionIsAllowed(Activity activity, String permission) {
        // PermissionChecker is used before API 23, where
        // Activity.checkSelfPermission is unavailable.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED : PermissionChecker.checkSelfPermission(activity, permission) == PermissionChecker.PERMISSION_GRANTED;
    }

    /**
     * Throws IllegalStateException rather than returning null, so a caller without a suitable host
     * Activity fails before any callback runs.
     */
    private static PermissionAwareActivity getPermissionAwareActivity(Activity activity) {
        if (activity == null) {
            throw new IllegalStateException("Tried to use permissions API while not attached to an Activity.");
        } else if (activity instanceof PermissionAwareActivity) {
            return (PermissionAwareActivity) activity;
        } else {
            throw new IllegalStateException("Tried to use permissions API but the host Activity doesn't implement PermissionAwareActivity.");
        }
    }
}
