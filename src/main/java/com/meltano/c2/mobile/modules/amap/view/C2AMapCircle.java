/*
 * Holds a circle's center and radius as props and mirrors them onto an AMap Circle while one
 * exists. Each setter stores its value and pushes it to the live circle only when there is one.
 * addToMap builds a new circle from the stored values, so props set before the view joins a map
 * still apply.
 */
package com.meltano.c2.mobile.modules.amap.view;

import android.content.Context;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.Circle;
import com.amap.api.maps2d.model.CircleOptions;
import com.amap.api.maps2d.model.LatLng;
import com.facebook.react.bridge.ReadableMap;

/**
 * A circle of radius metres round its center, drawn in AMap's default style.
 */
public class C2AMapCircle extends C2AMapFeature {

    private LatLng center;
    private double radius;
    private Circle circle;

    public C2AMapCircle(Context context) {
        super(context);
    }

    public void setCenter(ReadableMap center) {
        this.center = toLatLng(center);
        if (circle != null) {
            circle.setCenter(this.center);
        }
    }

    public void setRadius(double radius) {
        this.radius = radius;
        if (circle != null) {
            circle.setRadius(radius);
        }
    }

    @Override
    public void addToMap(AMap map) {
        // Uses the last center and radius that were set; the radius is 0 if none was set.
        circle = map.addCircle(new CircleOptions().center(center).radius(radius));
    }

    @Override
    public void removeFromMap() {
        circle.remove();
        circle = null;
    }

    @Override
    public Object getFeature() {
        return circle;
    }
}
