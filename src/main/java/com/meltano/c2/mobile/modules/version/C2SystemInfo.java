/*
 * Static helpers that read the app's label, version name and version code and the screen's size
 * class. getSystemInfo merges these with the SDK level and the device brand into one React
 * WritableMap. Both version lookups go through getPackageInfo, which turns a failed lookup into
 * null; the callers then fall back to "" and 0.
 */
package com.meltano.c2.mobile.modules.version;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

/**
 * The app's and device's facts that C2SystemModule exports as constants and both system modules
 * answer in getSystemInfo.
 */
public class C2SystemInfo {

    public static String getAppName(Context context) {
        return context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    /** A large or extra-large screen counts as a pad. */
    public static boolean isPad(Context context) {
        // Masks off the size bits first, so other screenLayout bits, such as the long or direction
        // flags, do not affect the comparison.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static WritableMap getSystemInfo(Context context) {
        WritableMap info = Arguments.createMap();
        info.putString("name", getAppName(context));
        info.putString("buildVersion", getVersionName(context));
        info.putInt("buildCode", getVersionCode(context));
        // version is the platform's SDK level, not the app's version, which goes into buildVersion
        // and buildCode.
        info.putInt("version", Build.VERSION.SDK_INT);
        info.putString("brand", Build.BRAND);
        // Fixed at false; this code does not check the display in any way.
        info.putBoolean("fringe", false);
        info.putString("device_type", isPad(context) ? "pad" : "phone");
        return info;
    }

    /**
     * Flags of 0 ask for no extra package sections.
     */
    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
