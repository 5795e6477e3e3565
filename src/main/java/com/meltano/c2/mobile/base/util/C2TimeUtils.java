package com.meltano.c2.mobile.base.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class C2TimeUtils {

    /** The current time to the millisecond, digits only, so that it can name a file. */
    public static String getCurrentTime() {
        return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date());
    }
}
