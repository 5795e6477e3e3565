package com.meltano.c2.mobile.base.util;

import android.content.Context;

public class C2UIUtils {

    /** The title bar's height in dp. */
    private static final int NAVIGATION_BAR_HEIGHT = 56;

    /** The C2NavigationBar title bar's height in px. */
    public static int getNavigationBarHeight(Context context) {
        return (int) (NAVIGATION_BAR_HEIGHT * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** The system status bar's height in px, 0 when the system has none. */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
