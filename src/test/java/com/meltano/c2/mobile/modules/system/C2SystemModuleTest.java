/*
 * Checks that the system and version modules report the same device name and version as the system
 * module's constants, and that both read an application meta-data value. Every reply checked here
 * carries code "104201" in its first argument and the payload in its second.
 */
package com.meltano.c2.mobile.modules.system;

import android.os.Bundle;

import com.facebook.react.bridge.ReadableMap;
import com.meltano.c2.mobile.example.C2Host;
import com.meltano.c2.mobile.modules.version.C2VersionPackage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class C2SystemModuleTest {

    @Test
    public void systemInfoAndMetaData() throws Exception {
        C2Host host = new C2Host(Arrays.asList(new C2SystemPackage(), new C2VersionPackage()));
        Map<String, Object> constants = ((C2SystemModule) host.modules.get("C2SystemModule")).getConstants();
        assertEquals("phone", constants.get("device_type"));
        // getSystemInfo answers under both module names, and each reply must match the constants,
        // with version read as an int.
        for (String module : new String[]{"C2SystemModule", "C2Version"}) {
            host.call(module + ".getSystemInfo", "[]");
            assertEquals("104201", ((ReadableMap) host.last()[0]).getString("code"));
            ReadableMap info = (ReadableMap) host.last()[1];
            assertEquals(constants.get("name"), info.getString("name"));
            assertEquals(constants.get("version"), info.getInt("version"));
        }
        // The host app's <meta-data android:name="C2_CHANNEL" android:value="1001"/>: Android reads a number.
        Bundle metaData = new Bundle();
        // The value is stored as a number, the way Android parses a numeric android:value, yet
        // both calls below must return the string "1001".
        metaData.putInt("C2_CHANNEL", 1001);
        // The package manager shadow's package info is edited in place, so the host context's
        // application info now carries this bundle.
        shadowOf(host.context.getPackageManager()).getInternalMutablePackageInfo(host.context.getPackageName()).applicationInfo.metaData = metaData;
        host.call("C2SystemModule.getMetaData", "[\"C2_CHANNEL\"]");
        assertEquals("1001", host.last()[1]);
        host.call("C2Version.getMetaKey", "[\"C2_CHANNEL\"]");
        assertEquals("104201", ((ReadableMap) host.last()[0]).getString("code"));
        assertEquals("1001", host.last()[1]);
    }
}
