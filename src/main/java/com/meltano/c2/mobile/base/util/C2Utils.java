package com.meltano.c2.mobile.base.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

import java.util.Map;

public class C2Utils {

    /**
     * One entry a key, typed by its value: strings, booleans, whole numbers as int, other numbers
     * as double, nested maps as maps, null as null and anything else as its text.
     */
    public static WritableMap getWritableMapFromMap(Map<String, Object> map) {
        WritableMap writableMap = Arguments.createMap();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            Object value = entry.getValue();
            if (value == null) {
                writableMap.putNull(entry.getKey());
            } else if (value instanceof Boolean) {
                writableMap.putBoolean(entry.getKey(), (Boolean) value);
            } else if (value instanceof Integer) {
                writableMap.putInt(entry.getKey(), (Integer) value);
            } else if (value instanceof Number) {
                writableMap.putDouble(entry.getKey(), ((Number) value).doubleValue());
            } else if (value instanceof Map) {
                writableMap.putMap(entry.getKey(), getWritableMapFromMap((Map<String, Object>) value));
            } else {
                writableMap.putString(entry.getKey(), value.toString());
            }
        }
        return writableMap;
    }

    /**
     * The text of the app's application meta-data under key, or null. Android reads a number or
     * boolean value as such, so it is turned back into its text.
     */
    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = info.metaData == null ? null : info.metaData.get(key);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
