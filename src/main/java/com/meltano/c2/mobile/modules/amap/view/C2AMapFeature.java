package com.meltano.c2.mobile.modules.amap.view;

import android.content.Context;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.LatLng;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.views.view.ReactViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A child of the map view that stands for one thing drawn on the AMap: a marker or a shape.
 */
public abstract class C2AMapFeature extends ReactViewGroup {

    public C2AMapFeature(Context context) {
        super(context);
    }

    /**
     * Puts the feature on the map; it stays there until removeFromMap.
     */
    public abstract void addToMap(AMap map);

    public abstract void removeFromMap();

    /**
     * The AMap object (Marker, Polyline, Polygon or Circle) once it is on a map, else null.
     */
    public abstract Object getFeature();

    /**
     * {latitude, longitude} as an AMap coordinate.
     */
    static LatLng toLatLng(ReadableMap coordinate) {
        return new LatLng(coordinate.getDouble("latitude"), coordinate.getDouble("longitude"));
    }

    static List<LatLng> toLatLngs(ReadableArray coordinates) {
        List<LatLng> points = new ArrayList<>();
        for (int i = 0; coordinates != null && i < coordinates.size(); i++) {
            points.add(toLatLng(coordinates.getMap(i)));
        }
        return points;
    }
}
