package com.meltano.c2.mobile.modules.amap.module;

import android.view.ViewGroup;

import com.meltano.c2.mobile.modules.amap.view.C2AMapCallout;
import com.meltano.c2.mobile.modules.amap.view.C2SizeReportingShadowNode;
import com.facebook.react.uimanager.LayoutShadowNode;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;

import java.util.HashMap;

/**
 * React Native view manager behind the JS component named C2AMapCallout.
 */
public class C2AMapCalloutManager extends ViewGroupManager<C2AMapCallout> {

    public static final String REACT_CLASS = "C2AMapCallout";

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    public C2AMapCallout createViewInstance(ThemedReactContext context) {
        return new C2AMapCallout(context);
    }

    @Override
    public LayoutShadowNode createShadowNodeInstance() {
        // Like the marker, the callout learns its laid-out size from its shadow node.
        return new C2SizeReportingShadowNode();
    }

    @Override
    public void updateExtraData(C2AMapCallout view, Object extraData) {
        // AMap gives the info window the size of its layout params.
        HashMap<String, Float> sizeData = (HashMap<String, Float>) extraData;
        float width = sizeData.get("width");
        float height = sizeData.get("height");
        view.setLayoutParams(new ViewGroup.LayoutParams((int) width, (int) height));
    }
}
