package com.meltano.c2.mobile.example;

import android.os.Looper;

import com.facebook.react.ReactPackage;
import com.meltano.c2.mobile.C2MainPackage;
import com.meltano.c2.mobile.modules.amap.module.C2AmapPackage;
import com.meltano.c2.mobile.stubs.C2MediaStoreProvider;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: a React Native host under Robolectric. It registers C2MainPackage's packages and
 * C2AmapPackage, then calls -Dcall=Module.method with -Dargs='[json]' and prints each callback,
 * event and started activity; without -Dcall it prints the modules and view managers. Several
 * calls, separated by commas, take a JSON array of argument arrays.
 */
@RunWith(RobolectricTestRunner.class)
public class C2HostExample {

    /** What a host registers after MainReactPackage. */
    public static C2Host start() {
        List<ReactPackage> packages = new ArrayList<>(C2MainPackage.getMainPackage(RuntimeEnvironment.getApplication(), false));
        packages.add(new C2AmapPackage());
        return new C2Host(packages);
    }

    @Test
    public void run() throws Exception {
        C2Host host = start();
        // The device's media store: two photos in its Camera album, one in another album.
        C2MediaStoreProvider store = C2MediaStoreProvider.install();
        store.addImage("Camera", "IMG_0001.png", 1000);
        store.addImage("Camera", "IMG_0002.png", 2000);
        store.addImage("Download", "map.png", 3000);
        String call = System.getProperty("call", "");
        if (call.isEmpty()) {
            System.out.println("modules: " + host.modules.keySet());
            System.out.println("view managers: " + host.viewManagers.keySet());
        } else if (!call.contains(",")) {
            callAndWait(host, call, System.getProperty("args", "[]"));
        } else {
            // Several calls: one argument array each.
            String[] calls = call.split(",");
            JSONArray args = new JSONArray(System.getProperty("args", "[]"));
            for (int i = 0; i < calls.length; i++) {
                callAndWait(host, calls[i], args.optJSONArray(i) == null ? "[]" : args.getJSONArray(i).toString());
            }
        }
    }

    /** Calls, then lets the clock run for up to ten seconds until an answer comes or a screen starts. */
    private static void callAndWait(C2Host host, String call, String args) throws Exception {
        int before = host.callbacks.size() + host.startedActivities.size();
        host.call(call, args);
        for (int i = 0; i < 100 && host.callbacks.size() + host.startedActivities.size() == before; i++) {
            Thread.sleep(100);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            host.idle();
        }
    }
}
