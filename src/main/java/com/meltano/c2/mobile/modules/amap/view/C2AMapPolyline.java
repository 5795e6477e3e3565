/*
 * Keeps a line's point list and mirrors it onto an AMap Polyline while one exists. setCoordinates
 * converts the JS array and pushes it to the live line only if there is one. addToMap draws from
 * the stored list, so coordinates set before the line is on a map still apply.
 */
package com.meltano.c2.mobile.modules.amap.view;

import android.content.Context;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Polyline;
import com.amap.api.maps2d.model.PolylineOptions;
import com.facebook.react.bridge.ReadableArray;

import java.util.ArrayList;
import java.util.List;

/**
 * A line through its coordinates, drawn in AMap's default style.
 */
public class C2AMapPolyline extends C2AMapFeature {

    private List<LatLng> points = new ArrayList<>();
    private Polyline polyline;

    public C2AMapPolyline(Context context) {
        super(context);
    }

    public void setCoordinates(ReadableArray coordinates) {
        // A null array gives an empty list, not null.
        points = toLatLngs(coordinates);
        if (polyline != null) {
            polyline.setPoints(points);
        }
    }

    @Override
    public void addToMap(AMap map) {
        polyline = map.addPolyline(new PolylineOptions().addAll(points));
    }

    @Override
    public void removeFromMap() {
        polyline.remove();
        polyline = null;
    }

    @Override
    public Object getFeature() {
        return polyline;
    }
}
