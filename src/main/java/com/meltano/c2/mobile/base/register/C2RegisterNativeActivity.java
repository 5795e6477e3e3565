/*
 * Runs the React component named by C2RegisterManager inside C2ReactActivity, and registers itself
 * as the manager's event callback so that C2ContainerEnd closes it.
 */
package com.meltano.c2.mobile.base.register;

import android.os.Bundle;

import com.meltano.c2.mobile.register.C2RegisterManager;

public class C2RegisterNativeActivity extends C2ReactActivity implements C2RegisterManager.C2RegisterEventCallBack {
    @Override
    protected String getMainComponentName() {
        return C2RegisterManager.defaultManager().getModuleName();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        C2RegisterManager.defaultManager().setEventCallBack(this);
    }

    @Override
    protected void onDestroy() {
        // Cleared only while it still points here, so an activity that registered later keeps its
        // place.
        if (C2RegisterManager.defaultManager().getEventCallBack() == this) {
            C2RegisterManager.defaultManager().setEventCallBack(null);
        }
        super.onDestroy();
    }

    @Override
    public void C2ContainerEnd() {
        finish();
    }
}
