package com.meltano.c2.mobile.modules.amap.view;

import android.content.Context;

import com.facebook.react.views.view.ReactViewGroup;

/**
 * The callout of a marker: its React children are shown as the marker's info window, at the size
 * its layout reports (see C2AMapCalloutManager).
 */
public class C2AMapCallout extends ReactViewGroup {

    public C2AMapCallout(Context context) {
        super(context);
    }
}
