package com.meltano.c2.mobile.modules.amap.module;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.SystemClock;

import com.facebook.react.bridge.ReadableMap;
import com.meltano.c2.mobile.example.C2Host;
import com.meltano.c2.mobile.example.C2HostActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class C2AmapModuleTest {

    private static final String CALL = "[{\"timeout\":2000,\"sensorEnable\":false}]";

    /**
     * Runs the clock as fast as real time, the device's GPS giving fix (if any) each tenth of a
     * second, until three seconds past the given number of answers.
     */
    private static void run(C2Host host, Location fix, int answers) throws InterruptedException {
        LocationManager manager = (LocationManager) host.activity.getSystemService(Context.LOCATION_SERVICE);
        for (int i = 0, after = 0; i < 600 && after < 30; i++) {
            if (fix != null) {
                fix.setTime(System.currentTimeMillis());
                fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
                shadowOf(manager).simulateLocation(fix);
            }
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
            after += host.callbacks.size() >= answers ? 1 : 0;
        }
    }

    @Test
    public void gpsCoordinateThenErrorWithoutFix() throws Exception {
        C2Host host = new C2Host(Collections.singletonList(new C2AmapPackage()));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9);
        fix.setLongitude(116.4);
        fix.setAccuracy(5);
        fix.setAltitude(50);
        fix.setSpeed(1);
        Bundle extras = new Bundle();
        extras.putInt("satellites", 8);
        fix.setExtras(extras);
        host.call("C2AmapModule.getCurrentLocation", CALL);
        run(host, fix, 1);
        assertEquals("113201", ((ReadableMap) host.last()[0]).getString("code"));
        // AMap answers GCJ-02, a few hundred metres off the device's WGS-84 fix.
        ReadableMap coordinate = ((ReadableMap) host.last()[1]).getMap("coordinate");
        assertEquals(39.9, coordinate.getDouble("latitude"), 0.01);
        assertEquals(116.4, coordinate.getDouble("longitude"), 0.01);

        // A minute on, no GPS fix, and no cell or Wi-Fi for AMap's network location: an error.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        host.call("C2AmapModule.getCurrentLocation", CALL);
        run(host, null, 2);
        assertEquals(1, host.last().length);
        assertEquals("113101", ((ReadableMap) host.last()[0]).getString("code"));
        // Its client stops with its answer: a GPS fix now brings no second one.
        run(host, fix, 2);
        assertEquals(2, host.callbacks.size());
    }

    @Test
    public void deniedPermissionAnswersAnError() throws Exception {
        C2Host host = new C2Host(Collections.singletonList(new C2AmapPackage()));
        C2HostActivity.grant = false;
        try {
            host.call("C2AmapModule.getCurrentLocation", CALL);
        } finally {
            C2HostActivity.grant = true;
        }
        assertEquals("113101", ((ReadableMap) host.last()[0]).getString("code"));
    }
}
