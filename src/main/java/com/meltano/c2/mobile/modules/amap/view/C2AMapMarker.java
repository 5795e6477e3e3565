package com.meltano.c2.mobile.modules.amap.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.UiThreadUtil;
import com.meltano.c2.mobile.base.log.C2Log;

import java.io.InputStream;
import java.net.URL;

import javax.annotation.Nullable;

/**
 * The marker that C2AMapMarkerManager drives. Its icon is, in this order: its React children drawn
 * at the size their layout reports, the image, or AMap's default pin in the marker hue. A
 * C2AMapCallout child is kept aside and shown as the marker's info window.
 */
public class C2AMapMarker extends C2AMapFeature {

    private Marker marker;
    private LatLng position;
    private String title;
    private String snippet;
    private float anchorX = 0.5f;
    private float anchorY = 1.0f;
    private float calloutAnchorX = 0.5f;
    private float calloutAnchorY = 0;
    private BitmapDescriptor image;
    private Float markerHue;
    private float rotation;
    private boolean draggable;
    private C2AMapCallout calloutView;
    private BitmapDescriptor icon;
    private int width;
    private int height;

    public C2AMapMarker(Context context) {
        super(context);
    }

    public void setCoordinate(ReadableMap coordinate) {
        position = toLatLng(coordinate);
        if (marker != null) {
            marker.setPosition(position);
        }
    }

    public void setTitle(String title) {
        this.title = title;
        if (marker != null) {
            marker.setTitle(title);
        }
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
        if (marker != null) {
            marker.setSnippet(snippet);
        }
    }

    /**
     * The point of the icon, as fractions of its width and height, that sits on the coordinate.
     */
    public void setAnchor(double x, double y) {
        anchorX = (float) x;
        anchorY = (float) y;
        if (marker != null) {
            marker.setAnchor(anchorX, anchorY);
        }
    }

    /**
     * The point of the icon, as fractions of its width and height, where the callout's bottom
     * centre is shown. AMap puts it at the icon's top centre, (0.5, 0).
     */
    public void setCalloutAnchor(double x, double y) {
        calloutAnchorX = (float) x;
        calloutAnchorY = (float) y;
    }

    /**
     * An http(s) or file URI, or the name of a drawable resource; null goes back to the pin.
     */
    public void setImage(@Nullable String source) {
        image = null;
        if (source != null && (source.startsWith("http://") || source.startsWith("https://"))) {
            new Thread(() -> {
                try (InputStream in = new URL(source).openStream()) {
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    // The marker view is never attached to a window, so its own post would wait forever.
                    UiThreadUtil.runOnUiThread(() -> {
                        image = BitmapDescriptorFactory.fromBitmap(bitmap);
                        update();
                    });
                } catch (Exception e) {
                    C2Log.e("C2Amap[高德地图]", "标注图片加载失败: " + source);
                }
            }).start();
        } else if (source != null && source.startsWith("file://")) {
            image = BitmapDescriptorFactory.fromPath(Uri.parse(source).getPath());
        } else if (source != null) {
            int id = getResources().getIdentifier(source, "drawable", getContext().getPackageName());
            image = id == 0 ? null : BitmapDescriptorFactory.fromResource(id);
        }
        update();
    }

    public void setMarkerHue(float hue) {
        markerHue = hue;
        update();
    }

    /**
     * Turns the marker on the map; the view itself is never shown.
     */
    @Override
    public void setRotation(float rotation) {
        this.rotation = rotation;
        if (marker != null) {
            marker.setRotateAngle(rotation);
        }
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
        if (marker != null) {
            marker.setDraggable(draggable);
        }
    }

    public void setCalloutView(C2AMapCallout calloutView) {
        this.calloutView = calloutView;
    }

    /**
     * The callout for the info window, moved from the icon's top centre to the callout anchor;
     * null when the marker has none, so AMap shows the title and description.
     */
    public C2AMapCallout getCalloutView() {
        if (calloutView != null && icon != null) {
            calloutView.setTranslationX((calloutAnchorX - 0.5f) * icon.getWidth());
            calloutView.setTranslationY(calloutAnchorY * icon.getHeight());
        }
        return calloutView;
    }

    /**
     * Draws the icon again, e.g. after a child came or went.
     */
    public void update() {
        if (getChildCount() > 0 && width > 0 && height > 0) {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            draw(new Canvas(bitmap));
            icon = BitmapDescriptorFactory.fromBitmap(bitmap);
        } else {
            icon = image != null ? image : markerHue == null ? BitmapDescriptorFactory.defaultMarker()
                    : BitmapDescriptorFactory.defaultMarker(markerHue);
        }
        if (marker != null) {
            marker.setIcon(icon);
        }
    }

    /**
     * The laid-out size of the marker's children, in pixels.
     */
    public void update(int width, int height) {
        this.width = width;
        this.height = height;
        update();
    }

    @Override
    public void addToMap(AMap map) {
        if (icon == null) {
            update();
        }
        marker = map.addMarker(new MarkerOptions().position(position).title(title).snippet(snippet)
                .anchor(anchorX, anchorY).icon(icon).draggable(draggable));
        marker.setRotateAngle(rotation);
    }

    @Override
    public void removeFromMap() {
        marker.remove();
        marker = null;
    }

    @Override
    public Object getFeature() {
        return marker;
    }
}
