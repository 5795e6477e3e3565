/*
 * Runs the AMap view managers inside a Robolectric host and checks that React-style child views
 * become map features. One test adds a marker with a 40 px custom icon and a callout, then shows
 * the info window. It taps 20 px above and 20 px below the marker's screen point: only the tap
 * that lands on the icon may emit onPress. It then removes the marker. The other test adds a
 * polyline, a polygon and a circle, checks the points, centre and radius the map holds, and then
 * removes the first child.
 */
package com.meltano.c2.mobile.modules.amap.module;

import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps2d.model.Circle;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.Polygon;
import com.amap.api.maps2d.model.Polyline;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.meltano.c2.mobile.example.C2Host;
import com.meltano.c2.mobile.modules.amap.view.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class C2AMapViewManagerTest {

    private final C2Host host = new C2Host(Collections.singletonList(new C2AmapPackage()));
    private final ThemedReactContext context = new ThemedReactContext(host.context, host.activity);
    /**
     * Managers are fetched from the host by their React names, as JavaScript would name them.
     */
    private final C2AMapViewManager maps = (C2AMapViewManager) host.viewManagers.get("C2AMapView");
    /**
     * JUnit makes a new test instance for each method, so every test gets a fresh map view.
     */
    private final C2AMapView map = maps.createViewInstance(context);

    private static JavaOnlyMap at(double latitude, double longitude) {
        return JavaOnlyMap.of("latitude", latitude, "longitude", longitude);
    }

    private void tap(int x, int y) {
        long time = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, form a tap. Idling the main looper for
        // 500 ms runs delayed click handling before the assertions.
        map.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    }

    @Test
    public void markerOnMapShowsCalloutAndEmitsPress() {
        // Gives the map a 480x800 size and position, so the projection can place the marker on
        // screen.
        map.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        map.layout(0, 0, 480, 800);
        C2AMapMarkerManager markers = (C2AMapMarkerManager) host.viewManagers.get("C2AMapMarker");
        C2AMapMarker marker = markers.createViewInstance(context);
        // Id 7 is the view tag the onPress event must carry, as checked below.
        marker.setId(7);
        markers.setCoordinate(marker, at(39.9, 116.4));
        markers.setTitle(marker, "Home");
        markers.setAnchor(marker, JavaOnlyMap.of("y", 0.0));
        // A 40 px custom icon: with anchor (0.5, 0) it hangs below the coordinate.
        View pin = new View(context);
        pin.layout(0, 0, 40, 40);
        markers.addView(marker, pin, 0);
        HashMap<String, Float> size = new HashMap<>();
        size.put("width", 40f);
        size.put("height", 40f);
        // Hands the marker the 40 by 40 icon size through the same hook React uses for extra
        // layout data.
        markers.updateExtraData(marker, size);
        C2AMapCallout callout = ((C2AMapCalloutManager) host.viewManagers.get("C2AMapCallout")).createViewInstance(context);
        markers.addView(marker, callout, 1);
        // Adding the marker to the map creates its AMap Marker feature, which the assertions below
        // read back.
        maps.addView(map, marker, 0);

        Marker feature = (Marker) marker.getFeature();
        assertEquals(Collections.singletonList(feature), map.getMap().getMapScreenMarkers());
        assertEquals("Home", feature.getTitle());
        assertEquals(new LatLng(39.9, 116.4), feature.getPosition());
        // Shows the info window; the callout having a parent afterwards shows it was attached for
        // display.
        markers.receiveCommand(marker, C2AMapMarkerManager.SHOW_INFO_WINDOW, null);
        assertTrue(feature.isInfoWindowShown());
        assertNotNull(callout.getParent());

        Point point = map.getMap().getProjection().toScreenLocation(feature.getPosition());
        // With the anchor's y at 0, a tap 20 px above the point misses the 40 px icon and emits
        // nothing. A tap 20 px below lands on the icon and emits onPress for tag 7.
        tap(point.x, point.y - 20);
        assertTrue(host.events.isEmpty());
        tap(point.x, point.y + 20);
        // The first three entries of the recorded call are the emitter method, the view tag and
        // the event name.
        assertEquals(Arrays.asList("RCTEventEmitter.receiveEvent", 7, "onPress"), Arrays.asList(host.events.get(0)).subList(0, 3));

        // Removing the child view also removes its Marker from the map.
        maps.removeViewAt(map, 0);
        assertTrue(map.getMap().getMapScreenMarkers().isEmpty());
    }

    @Test
    public void shapesReachMapWithTheirPoints() {
        // The same three points feed both the polyline and the polygon; the middle point, at
        // longitude 116.45, is checked below.
        JavaOnlyArray coordinates = JavaOnlyArray.of(at(39.9, 116.4), at(39.95, 116.45), at(39.9, 116.5));
        C2AMapPolylineManager polylines = (C2AMapPolylineManager) host.viewManagers.get("C2AMapPolyline");
        C2AMapPolyline polyline = polylines.createViewInstance(context);
        polylines.setCoordinates(polyline, coordinates);
        C2AMapPolygonManager polygons = (C2AMapPolygonManager) host.viewManagers.get("C2AMapPolygon");
        C2AMapPolygon polygon = polygons.createViewInstance(context);
        polygons.setCoordinates(polygon, coordinates);
        C2AMapCircleManager circles = (C2AMapCircleManager) host.viewManagers.get("C2AMapCircle");
        C2AMapCircle circle = circles.createViewInstance(context);
        circles.setCenter(circle, at(39.9, 116.4));
        // The radius is in metres and is read back exactly, with a delta of 0.
        circles.setRadius(circle, 500);
        maps.addView(map, polyline, 0);
        maps.addView(map, polygon, 1);
        maps.addView(map, circle, 2);

        // AMap keeps a polygon's corners to about 1e-6 degrees.
        for (List<LatLng> points : Arrays.asList(((Polyline) polyline.getFeature()).getPoints(),
                ((Polygon) polygon.getFeature()).getPoints())) {
            assertEquals(3, points.size());
            // A tolerance of 1e-5 allows for that rounding; the circle's centre below is compared
            // exactly.
            assertEquals(116.45, points.get(1).longitude, 1e-5);
        }
        assertEquals(new LatLng(39.9, 116.4), ((Circle) circle.getFeature()).getCenter());
        assertEquals(500, ((Circle) circle.getFeature()).getRadius(), 0);
        // Removing index 0 drops the polyline, so the polygon moves to index 0.
        maps.removeViewAt(map, 0);
        assertEquals(polygon, maps.getChildAt(map, 0));
    }
}
