/*
 * Hosts a React Native screen in a plain Activity. onCreate builds a ReactInstanceManager from the
 * core React package, the C2 packages and any extension packages held by C2RegisterManager, then
 * starts the module name and initial properties that the manager supplies. Lifecycle events, the
 * back and menu keys, activity results and permission results are all forwarded to React so that
 * its modules can respond to them. The activity registers itself as the manager's event callback,
 * so the manager can end it through C2ContainerEnd, which calls finish.
 */
package com.meltano.c2.mobile.base.register;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.meltano.c2.mobile.C2MainPackage;
import com.meltano.c2.mobile.register.C2RegisterManager;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactInstanceManagerBuilder;
import com.facebook.react.ReactPackage;
import com.facebook.react.ReactRootView;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.PermissionAwareActivity;
import com.facebook.react.modules.core.PermissionListener;
import com.facebook.react.shell.MainReactPackage;

import java.util.List;

public class C2RegisterActivity extends Activity implements DefaultHardwareBackBtnHandler, C2RegisterManager.C2RegisterEventCallBack, PermissionAwareActivity {
    private ReactInstanceManager mReactInstanceManager;
    private ReactRootView mReactRootView;
    private PermissionListener mPermissionListener;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        C2RegisterManager defaultManager = C2RegisterManager.defaultManager();
        // Registering here, before the React app starts, means the callback is already set when
        // any script code runs.
        defaultManager.setEventCallBack(this);
        // This call also stores this activity and a debug flag of false in C2MainPackage's static
        // fields.
        List<ReactPackage> mainPackage = C2MainPackage.getMainPackage(this, false);
        this.mReactRootView = new ReactRootView(this);
        ReactInstanceManagerBuilder builder = ReactInstanceManager.builder().setApplication(getApplication()).setCurrentActivity(this).setBundleAssetName(defaultManager.getAssetName());
        // Packages are added in a fixed order: core React first, then the C2 packages, then the
        // extension library.
        builder.addPackage(new MainReactPackage());
        int i = 0;
        while (i < mainPackage.size()) {
            builder.addPackage(mainPackage.get(i));
            i++;
        }
        List<ReactPackage> extensionLibrary = defaultManager.getExtensionLibrary();
        for (int j = 0; j < extensionLibrary.size(); j++) {
            builder.addPackage(extensionLibrary.get(j));
        }
        // Developer support is off, and the instance starts in the RESUMED state to match an
        // activity that is about to be shown.
        this.mReactInstanceManager = builder.setUseDeveloperSupport(false).setInitialLifecycleState(LifecycleState.RESUMED).build();
        this.mReactRootView.startReactApplication(this.mReactInstanceManager, defaultManager.getModuleName(), defaultManager.getInitialProperties());
        setContentView(this.mReactRootView);
    }

    @Override
    public void invokeDefaultOnBackPressed() {
        // React calls this when the script leaves the back press to the Activity.
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        ReactInstanceManager reactInstanceManager = this.mReactInstanceManager;
        if (reactInstanceManager != null) {
            // React is paused before the Activity itself, and in onResume it is resumed before the
            // Activity as well.
            reactInstanceManager.onHostPause(this);
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        ReactInstanceManager reactInstanceManager = this.mReactInstanceManager;
        if (reactInstanceManager != null) {
            // Passing this as the back-button handler lets React hand unhandled back presses to
            // invokeDefaultOnBackPressed.
            reactInstanceManager.onHostResume(this, this);
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        ReactInstanceManager reactInstanceManager = this.mReactInstanceManager;
        if (reactInstanceManager != null) {
            reactInstanceManager.onHostDestroy(this);
            reactInstanceManager.destroy();
        }
        // The callback is cleared only while it still points at this activity, so a newer activity
        // that has registered itself since is left in place.
        if (C2RegisterManager.defaultManager().getEventCallBack() == this) {
            C2RegisterManager.defaultManager().setEventCallBack(null);
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        ReactInstanceManager reactInstanceManager = this.mReactInstanceManager;
        if (reactInstanceManager != null) {
            reactInstanceManager.onBackPressed();
        } else {
            // Without an instance, the press goes straight to the Activity, which may close it.
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent keyEvent) {
        // The menu key opens the React developer menu
        if (keyCode != KeyEvent.KEYCODE_MENU) {
            return super.onKeyUp(keyCode, keyEvent);
        }
        ReactInstanceManager reactInstanceManager = this.mReactInstanceManager;
        if (reactInstanceManager == null) {
            return super.onKeyUp(keyCode, keyEvent);
        }
        reactInstanceManager.showDevOptionsDialog();
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Screens that a module starts for a result (camera, image picker) answer through React.
        super.onActivityResult(requestCode, resultCode, data);
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    public void C2ContainerEnd() {
        finish();
    }

    @Override
    public void requestPermissions(String[] permissions, int requestCode, PermissionListener listener) {
        // Only one listener is kept. A second request made before the first result arrives
        // replaces it, and the first listener is never called.
        mPermissionListener = listener;
        // Calls the Activity's own requestPermissions, which exists from API 23; the system
        // answers in onRequestPermissionsResult below.
        requestPermissions(permissions, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The listener answers true once it has taken its result.
        if (mPermissionListener != null && mPermissionListener.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
            mPermissionListener = null;
        }
    }
}
