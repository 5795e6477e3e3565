/*
 * Exposes a native map marker view to React Native under the name C2AMapMarker. Each prop setter
 * forwards a JavaScript value to the C2AMapMarker view and fills in defaults where a value is
 * absent. A callout child is handed to setCalloutView, while any other child is added to the view
 * group and triggers an update. A size-reporting shadow node measures the rendered content and
 * passes width and height back through updateExtraData. Two commands show or hide the marker's
 * info window.
 */
package com.meltano.c2.mobile.modules.amap.module;

import android.graphics.Color;
import android.view.View;

import com.amap.api.maps2d.model.Marker;
import com.meltano.c2.mobile.modules.amap.view.C2AMapCallout;
import com.meltano.c2.mobile.modules.amap.view.C2AMapMarker;
import com.meltano.c2.mobile.modules.amap.view.C2SizeReportingShadowNode;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.LayoutShadowNode;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

public class C2AMapMarkerManager extends ViewGroupManager<C2AMapMarker> {

    /**
     * These are the command ids that getCommandsMap exposes to JavaScript as showCallout and
     * hideCallout, and that receiveCommand switches on.
     */
    public static final int SHOW_INFO_WINDOW = 1;
    public static final int HIDE_INFO_WINDOW = 2;
    public static final String REACT_CLASS = "C2AMapMarker";

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    public C2AMapMarker createViewInstance(ThemedReactContext context) {
        return new C2AMapMarker(context);
    }

    @ReactProp(name = "coordinate")
    public void setCoordinate(C2AMapMarker view, ReadableMap coordinate) {
        view.setCoordinate(coordinate);
    }

    @ReactProp(name = "title")
    public void setTitle(C2AMapMarker view, String title) {
        view.setTitle(title);
    }

    @ReactProp(name = "description")
    public void setDescription(C2AMapMarker view, String description) {
        view.setSnippet(description);
    }

    @ReactProp(name = "anchor")
    public void setAnchor(C2AMapMarker view, ReadableMap map) {
        // The defaults put the anchor at bottom centre, so the coordinate sits under the pin tip.
        // A map holding only x, say {x: 0.2}, gives (0.2, 1.0).
        double x = 0.5, y = 1.0;
        if (map != null && map.hasKey("x")) {
            x = map.getDouble("x");
        }
        if (map != null && map.hasKey("y")) {
            y = map.getDouble("y");
        }
        view.setAnchor(x, y);
    }

    @ReactProp(name = "calloutAnchor")
    public void setCalloutAnchor(C2AMapMarker view, ReadableMap map) {
        // The callout defaults to top centre (0.5, 0). A null map keeps both defaults.
        double x = 0.5, y = 0;
        if (map != null && map.hasKey("x")) {
            x = map.getDouble("x");
        }
        if (map != null && map.hasKey("y")) {
            y = map.getDouble("y");
        }
        view.setCalloutAnchor(x, y);
    }


    @ReactProp(name = "image")
    public void setImage(C2AMapMarker view, @Nullable String source) {
        view.setImage(source);
    }

    @ReactProp(name = "pinColor", defaultInt = Color.BLUE, customType = "Color")
    public void setPinColor(C2AMapMarker view, int color) {
        // Only the hue survives: the colour is split into hue, saturation and value, and the last
        // two are dropped. The default blue gives hue 240, and pure red gives 0.
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        view.setMarkerHue(hsv[0]);
    }

    @ReactProp(name = "rotation", defaultFloat = 0.0f)
    public void setMarkerRotation(C2AMapMarker view, float rotation) {
        view.setRotation(rotation);
    }

    @ReactProp(name = "draggable", defaultBoolean = false)
    public void setDraggable(C2AMapMarker view, boolean draggable) {
        view.setDraggable(draggable);
    }

    @Override
    public void addView(C2AMapMarker parent, View child, int index) {
        // A callout child is not added to the view group. It is stored on the marker, and no
        // update runs.
        if (child instanceof C2AMapCallout) {
            parent.setCalloutView((C2AMapCallout) child);
        } else {
            super.addView(parent, child, index);
            // Any other child changes the marker's content, so the marker is refreshed after the
            // child is attached. removeViewAt does the same after a removal.
            parent.update();
        }
    }

    @Override
    public void removeViewAt(C2AMapMarker parent, int index) {
        super.removeViewAt(parent, index);
        parent.update();
    }

    @Override
    @Nullable
    public Map<String, Integer> getCommandsMap() {
        return MapBuilder.of("showCallout", SHOW_INFO_WINDOW,
                "hideCallout", HIDE_INFO_WINDOW);
    }

    @Override
    public void receiveCommand(C2AMapMarker view, int commandId, @Nullable ReadableArray args) {
        switch (commandId) {
            // Both commands treat the view's feature as a Marker and call its info-window methods.
            case SHOW_INFO_WINDOW:
                ((Marker) view.getFeature()).showInfoWindow();
                break;
            case HIDE_INFO_WINDOW:
                ((Marker) view.getFeature()).hideInfoWindow();
                break;
            // Unknown command ids are ignored.
            default:
        }
    }

    @Override
    @Nullable
    public Map getExportedCustomDirectEventTypeConstants() {
        // Each event is registered as a direct event whose JavaScript prop name equals the event
        // name.
        return MapBuilder.of(
                "onPress", MapBuilder.of("registrationName", "onPress"),
                "onCalloutPress", MapBuilder.of("registrationName", "onCalloutPress"),
                "onDragStart", MapBuilder.of("registrationName", "onDragStart"),
                "onDrag", MapBuilder.of("registrationName", "onDrag"),
                "onDragEnd", MapBuilder.of("registrationName", "onDragEnd")
        );
    }

    @Override
    public LayoutShadowNode createShadowNodeInstance() {
        // 在这里使用自定义的 ShadowNode，渲染后可以得到 Marker 的内容尺寸
        return new C2SizeReportingShadowNode();
    }

    @Override
    public void updateExtraData(C2AMapMarker view, Object extraData) {
        // 在这里刷新 Marker 的尺寸
        HashMap<String, Float> sizeData = (HashMap<String, Float>) extraData;
        // extraData is expected to be the shadow node's map holding both width and height, because
        // each value is unboxed to a float.
        float width = sizeData.get("width");
        float height = sizeData.get("height");
        // Sizes are truncated, not rounded: 120.9 by 40.5 becomes 120 by 40.
        view.update((int) width, (int) height);
    }
}
