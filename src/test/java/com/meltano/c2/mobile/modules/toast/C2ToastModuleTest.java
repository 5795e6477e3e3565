/*
 * Shows a toast through the module with a 1500 ms duration and mask set. It then checks that the
 * toast is a showing dialog whose window lets touches pass through. Advancing the main looper by
 * that duration must close it, and a dismiss call made after it has closed answers 106102.
 */
package com.meltano.c2.mobile.modules.toast;

import android.app.Dialog;
import android.view.WindowManager;

import com.facebook.react.bridge.ReadableMap;
import com.meltano.c2.mobile.example.C2Host;
import com.meltano.c2.mobile.modules.toast.module.C2ToastPackage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class C2ToastModuleTest {

    @Test
    public void showsThenDismissesItself() throws Exception {
        C2Host host = new C2Host(Collections.singletonList(new C2ToastPackage()));
        host.call("C2Toast.show", "[{\"type\":0,\"title\":\"Saved\",\"icon\":\"A\",\"color\":\"#ffffff\","
                + "\"iconColor\":\"#ffffff\",\"duration\":1500,\"mask\":true}]");
        Dialog hud = ShadowDialog.getLatestDialog();
        assertTrue(hud.isShowing());
        assertEquals("106201", ((ReadableMap) host.last()[0]).getString("code"));
        // With mask set to true in the request, the dialog's window is expected to carry
        // FLAG_NOT_TOUCHABLE.
        assertTrue((hud.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0);
        // Advancing the main looper by exactly the 1500 ms duration runs the toast's delayed
        // dismissal.
        ShadowLooper.idleMainLooper(1500, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertFalse(hud.isShowing());
        host.call("C2Toast.dismiss", "[]");
        assertEquals("106102", ((ReadableMap) host.last()[0]).getString("code"));
    }
}
