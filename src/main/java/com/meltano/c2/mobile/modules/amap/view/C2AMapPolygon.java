/*
 * Keeps a polygon's corner list and mirrors it onto an AMap Polygon while one exists.
 * setCoordinates converts the JS array and pushes it to the live polygon only if there is one.
 * addToMap draws from the stored list, so coordinates set before the polygon is on a map still
 * apply.
 */
package com.meltano.c2.mobile.modules.amap.view;

import android.content.Context;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Polygon;
import com.amap.api.maps2d.model.PolygonOptions;
import com.facebook.react.bridge.ReadableArray;

import java.util.ArrayList;
import java.util.List;

/**
 * A closed area with its coordinates as corners, drawn in AMap's default style.
 */
public class C2AMapPolygon extends C2AMapFeature {

    private List<LatLng> points = new ArrayList<>();
    private Polygon polygon;

    public C2AMapPolygon(Context context) {
        super(context);
    }

    public void setCoordinates(ReadableArray coordinates) {
        // A null array gives an empty list, not null.
        points = toLatLngs(coordinates);
        if (polygon != null) {
            polygon.setPoints(points);
        }
    }

    @Override
    public void addToMap(AMap map) {
        polygon = map.addPolygon(new PolygonOptions().addAll(points));
    }

    @Override
    public void removeFromMap() {
        polygon.remove();
        polygon = null;
    }

    @Override
    public Object getFeature() {
        return polygon;
    }
}
