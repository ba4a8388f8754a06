package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Google Maps SDK's GoogleMap. The map renderer is not rebuilt: this map draws nothing
 * and keeps what it is given (markers, polylines, circles, camera, listeners, info-window adapter).
 * Read-back for tests, the stand-in's own: {@link #getMarkers()}, {@link #getPolylines()},
 * {@link #getCircles()}; and the user's gestures: {@link #clickMarker}, {@link #clickInfoWindow()},
 * {@link #dragMarker}.
 */
public class GoogleMap {
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final List<Circle> circles = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), CameraUpdateFactory.MIN_ZOOM, 0, 0);
    private boolean myLocationEnabled;
    private InfoWindowAdapter infoWindowAdapter;
    private OnInfoWindowClickListener onInfoWindowClickListener;
    private OnMarkerDragListener onMarkerDragListener;
    private Marker infoWindowMarker;
    /** The map fragment's view, whose size the projection uses. */
    View view;

    GoogleMap() {
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng point);
    }

    /** Makes the view of a marker's info window; null from both methods means the default window. */
    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    public final Marker addMarker(MarkerOptions options) {
        return new Marker(markers, options);
    }

    public final Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        polylines.add(polyline);
        return polyline;
    }

    public final Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(options);
        circles.add(circle);
        return circle;
    }

    /** Removes every marker, polyline and circle. */
    public final void clear() {
        markers.clear();
        polylines.clear();
        circles.clear();
        infoWindowMarker = null;
    }

    public final void moveCamera(CameraUpdate update) {
        camera = update.position;
    }

    public final void animateCamera(CameraUpdate update) {
        // The camera jumps with no animation, while the SDK moves it over time.
        camera = update.position;
    }

    /** Goes to the new position at once and tells the callback (may be null) when the animation's time is up. */
    public final void animateCamera(CameraUpdate update, int durationMs, final CancelableCallback callback) {
        camera = update.position;
        if (callback != null) {
            // This never calls onCancel, though the SDK calls it when another camera move
            // interrupts the animation.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    callback.onFinish();
                }
            }, durationMs);
        }
    }

    public final CameraPosition getCameraPosition() {
        return camera;
    }

    public final Projection getProjection() {
        return new Projection(camera, view == null ? 0 : view.getWidth(), view == null ? 0 : view.getHeight());
    }

    public final void setMyLocationEnabled(boolean enabled) {
        // Nothing is checked here, while the SDK throws SecurityException without a location
        // permission.
        myLocationEnabled = enabled;
    }

    public final boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public final void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public final void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    public final void setOnMarkerDragListener(OnMarkerDragListener listener) {
        onMarkerDragListener = listener;
    }

    /** The markers on the map, in the order they were added (stand-in read-back). */
    public final List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    /** Stand-in read-back. */
    public final List<Polyline> getPolylines() {
        return new ArrayList<>(polylines);
    }

    /** Stand-in read-back. */
    public final List<Circle> getCircles() {
        return new ArrayList<>(circles);
    }

    /**
     * Plays a tap on a marker (stand-in): its info window opens. Returns the view the info-window adapter
     * made for it, or null when the map shows its default window (title and snippet).
     */
    public final View clickMarker(Marker marker) {
        infoWindowMarker = marker;
        if (infoWindowAdapter == null) {
            return null;
        }
        View window = infoWindowAdapter.getInfoWindow(marker);
        return window != null ? window : infoWindowAdapter.getInfoContents(marker);
    }

    /** Plays a tap on the open info window (stand-in). */
    public final void clickInfoWindow() {
        if (infoWindowMarker == null || !markers.contains(infoWindowMarker)) {
            throw new IllegalStateException("no info window is open");
        }
        if (onInfoWindowClickListener != null) {
            onInfoWindowClickListener.onInfoWindowClick(infoWindowMarker);
        }
    }

    /** Plays a long press and drag of a draggable marker to a new position (stand-in). */
    public final void dragMarker(Marker marker, LatLng to) {
        if (!marker.isDraggable() || !markers.contains(marker)) {
            throw new IllegalStateException("the marker can't be dragged");
        }
        if (onMarkerDragListener != null) {
            onMarkerDragListener.onMarkerDragStart(marker);
        }
        marker.setPosition(to);
        if (onMarkerDragListener != null) {
            onMarkerDragListener.onMarkerDrag(marker);
            onMarkerDragListener.onMarkerDragEnd(marker);
        }
    }
}
