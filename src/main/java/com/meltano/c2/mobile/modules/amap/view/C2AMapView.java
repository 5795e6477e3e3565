/*
 * Hosts an AMap 2D map and stands in for React's child list with its own list of map features, so
 * the view manager's addView, getChildAt and removeViewAt go through addFeature, getFeatureAt and
 * removeFeatureAt. Each marker it adds is also indexed by its AMap Marker, so the map's click,
 * drag and info window callbacks can find the React view they belong to. Marker callbacks become
 * JS events sent to that view's id, carrying the marker's current coordinate. The React host's
 * resume, pause and destroy are passed on to the MapView's lifecycle calls.
 */
package com.meltano.c2.mobile.modules.amap.view;

import android.view.View;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The AMap 2D map behind C2AMapView. Its React children are features put on the map, not child
 * views; the map's marker click, info window click and drag callbacks become the marker's events.
 */
public class C2AMapView extends MapView implements LifecycleEventListener, AMap.OnMarkerClickListener,
        AMap.OnInfoWindowClickListener, AMap.OnMarkerDragListener, AMap.InfoWindowAdapter {

    private final ThemedReactContext context;
    /**
     * Kept in the same order as the React children, so an index from the view manager picks the
     * matching feature here.
     */
    private final List<C2AMapFeature> features = new ArrayList<>();
    /**
     * Lets map callbacks, which pass only an AMap Marker, reach the C2AMapMarker view that owns
     * it.
     */
    private final Map<Marker, C2AMapMarker> markers = new HashMap<>();

    public C2AMapView(ThemedReactContext context) {
        super(context);
        this.context = context;
        // Runs before getMap is used; null passes no saved state.
        onCreate(null);
        AMap map = getMap();
        map.setOnMarkerClickListener(this);
        map.setOnInfoWindowClickListener(this);
        map.setOnMarkerDragListener(this);
        map.setInfoWindowAdapter(this);
        context.addLifecycleEventListener(this);
    }

    public void addFeature(View child, int index) {
        C2AMapFeature feature = (C2AMapFeature) child;
        // Runs before indexing, because getFeature stays null until addToMap has created the
        // Marker used as the key below.
        feature.addToMap(getMap());
        features.add(index, feature);
        if (feature instanceof C2AMapMarker) {
            markers.put((Marker) feature.getFeature(), (C2AMapMarker) feature);
        }
    }

    public int getFeatureCount() {
        return features.size();
    }

    public View getFeatureAt(int index) {
        return features.get(index);
    }

    public void removeFeatureAt(int index) {
        C2AMapFeature feature = features.remove(index);
        // Unindexed before removeFromMap, which sets the marker to null, after which getFeature
        // would return null and the entry could not be found.
        if (feature instanceof C2AMapMarker) {
            markers.remove(feature.getFeature());
        }
        feature.removeFromMap();
    }

    /**
     * Sends a marker event to JS with the marker's coordinate.
     */
    private void pushEvent(Marker marker, String name) {
        C2AMapMarker view = markers.get(marker);
        // A marker that is not in the index sends no event.
        if (view == null) {
            return;
        }
        WritableMap coordinate = Arguments.createMap();
        coordinate.putDouble("latitude", marker.getPosition().latitude);
        coordinate.putDouble("longitude", marker.getPosition().longitude);
        WritableMap event = Arguments.createMap();
        event.putMap("coordinate", coordinate);
        context.getJSModule(RCTEventEmitter.class).receiveEvent(view.getId(), name, event);
    }

    /**
     * Returns false, so AMap goes on to show the info window.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        pushEvent(marker, "onPress");
        return false;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        pushEvent(marker, "onCalloutPress");
    }

    @Override
    public void onMarkerDragStart(Marker marker) {
        pushEvent(marker, "onDragStart");
    }

    @Override
    public void onMarkerDrag(Marker marker) {
        pushEvent(marker, "onDrag");
    }

    @Override
    public void onMarkerDragEnd(Marker marker) {
        pushEvent(marker, "onDragEnd");
    }

    @Override
    public View getInfoWindow(Marker marker) {
        C2AMapMarker view = markers.get(marker);
        return view == null ? null : view.getCalloutView();
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public void onHostResume() {
        onResume();
    }

    @Override
    public void onHostPause() {
        onPause();
    }

    @Override
    public void onHostDestroy() {
        // Unregistered first, so the context stops calling into this view once its map is
        // destroyed.
        context.removeLifecycleEventListener(this);
        onDestroy();
    }
}
