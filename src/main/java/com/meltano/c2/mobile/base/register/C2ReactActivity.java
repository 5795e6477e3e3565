/*
 * Hosts a React Native screen in a plain Activity by forwarding its lifecycle, key, back,
 * new-intent, focus, configuration and permission calls to a ReactActivityDelegate subclass. The
 * delegate is built in onCreate with the component name, so every later callback relies on
 * onCreate having run. Launch options are read from C2RegisterManager's default manager whenever
 * the delegate asks for them.
 */
package com.meltano.c2.mobile.base.register;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.meltano.c2.mobile.register.C2RegisterManager;
import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.PermissionAwareActivity;
import com.facebook.react.modules.core.PermissionListener;

/**
 * A plain Activity that shows getMainComponentName() from the host app's ReactNativeHost through
 * React Native's ReactActivityDelegate. The manager's initial properties are the launch options.
 */
public class C2ReactActivity extends Activity implements DefaultHardwareBackBtnHandler, PermissionAwareActivity {
    /**
     * Null until onCreate; every other override dereferences it.
     */
    private Delegate mDelegate;

    /** The JS component to show; none when null. */
    protected String getMainComponentName() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The component name is read once here; subclasses choose it by overriding
        // getMainComponentName.
        mDelegate = new Delegate(this, getMainComponentName());
        mDelegate.onCreate(savedInstanceState);
    }

    @Override
    protected void onPause() {
        // The Activity's own handling runs first, then the delegate's.
        super.onPause();
        mDelegate.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mDelegate.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mDelegate.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mDelegate.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The delegate goes first; when it consumes the key, the Activity's default handling is
        // skipped.
        return mDelegate.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return mDelegate.onKeyUp(keyCode, event) || super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        return mDelegate.onKeyLongPress(keyCode, event) || super.onKeyLongPress(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // The default back action runs only when the delegate does not handle the press.
        if (!mDelegate.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void invokeDefaultOnBackPressed() {
        // React Native calls this when JS leaves the back press unhandled; it goes straight to
        // super so it does not reach the delegate a second time.
        super.onBackPressed();
    }

    @Override
    public void onNewIntent(Intent intent) {
        // The Activity's own handling runs only when the delegate does not take the intent.
        if (!mDelegate.onNewIntent(intent)) {
            super.onNewIntent(intent);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mDelegate.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mDelegate.onConfigurationChanged(newConfig);
    }

    @Override
    public void requestPermissions(String[] permissions, int requestCode, PermissionListener listener) {
        // The delegate makes the request and later hands the result to the listener.
        mDelegate.requestPermissions(permissions, requestCode, listener);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mDelegate.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * React Native's delegate, with the manager's initial properties as launch options. Its
     * lifecycle methods are protected; overriding them here opens them to this activity.
     */
    private static class Delegate extends ReactActivityDelegate {
        Delegate(Activity activity, String mainComponentName) {
            super(activity, mainComponentName);
        }

        @Override
        protected Bundle getLaunchOptions() {
            // Read on each request, so the manager's current initial properties are used rather
            // than a copy kept here.
            return C2RegisterManager.defaultManager().getInitialProperties();
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        }

        @Override
        protected void onPause() {
            super.onPause();
        }

        @Override
        protected void onResume() {
            super.onResume();
        }

        @Override
        protected void onDestroy() {
            super.onDestroy();
        }
    }
}
