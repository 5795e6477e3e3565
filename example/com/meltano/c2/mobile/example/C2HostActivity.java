package com.meltano.c2.mobile.example;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.PermissionAwareActivity;
import com.facebook.react.modules.core.PermissionListener;

import org.robolectric.Shadows;

/**
 * The host app's activity: React modules find it as their current activity. It answers each
 * permission prompt at once, granting when {@link #grant} is set (the default), and hands
 * activity results on to the React context, as a React Native host activity does.
 */
public class C2HostActivity extends Activity implements PermissionAwareActivity {
    public static boolean grant = true;
    ReactContext reactContext;

    @Override
    public void requestPermissions(String[] permissions, int requestCode, PermissionListener listener) {
        System.out.println("permission prompt " + String.join(",", permissions) + (grant ? " granted" : " denied"));
        int[] results = new int[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            results[i] = grant ? 0 : -1;
        }
        if (grant) {
            Shadows.shadowOf(getApplication()).grantPermissions(permissions);
        }
        listener.onRequestPermissionsResult(requestCode, permissions, results);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        reactContext.onActivityResult(this, requestCode, resultCode, data);
    }
}
