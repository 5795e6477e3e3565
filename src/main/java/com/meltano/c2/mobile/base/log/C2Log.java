/*
 * Wraps android.util.Log so that every level, from verbose to error, passes through one switch.
 * When the switch is off, a call writes nothing and returns 0 instead of the value Log would
 * return.
 */
package com.meltano.c2.mobile.base.log;

import android.util.Log;

public class C2Log {
    /**
     * No member of this class changes the switch, so as written every call goes through to Log.
     */
    private static boolean printSwitch = true;

    public static int v(String tag, String msg) {
        return printSwitch ? Log.v(tag, msg) : 0;
    }

    public static int v(String tag, String msg, Throwable tr) {
        return printSwitch ? Log.v(tag, msg, tr) : 0;
    }

    public static int d(String tag, String msg) {
        return printSwitch ? Log.d(tag, msg) : 0;
    }

    public static int d(String tag, String msg, Throwable tr) {
        return printSwitch ? Log.d(tag, msg, tr) : 0;
    }

    public static int i(String tag, String msg) {
        return printSwitch ? Log.i(tag, msg) : 0;
    }

    public static int i(String tag, String msg, Throwable tr) {
        return printSwitch ? Log.i(tag, msg, tr) : 0;
    }

    public static int w(String tag, String msg) {
        return printSwitch ? Log.w(tag, msg) : 0;
    }

    public static int w(String tag, String msg, Throwable tr) {
        return printSwitch ? Log.w(tag, msg, tr) : 0;
    }

    /**
     * The only overload that logs a throwable with no message, at warning level.
     */
    public static int w(String tag, Throwable tr) {
        return printSwitch ? Log.w(tag, tr) : 0;
    }

    public static int e(String tag, String msg) {
        return printSwitch ? Log.e(tag, msg) : 0;
    }

    public static int e(String tag, String msg, Throwable tr) {
        return printSwitch ? Log.e(tag, msg, tr) : 0;
    }
}
