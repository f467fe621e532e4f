/*
 * Stand-in for com.androidmapsextensions.GoogleMap of android-maps-extensions (over the Google
 * Play services map), neither of which is served. It draws nothing: it keeps the markers it is
 * given, its clustering and location settings, and a camera. The camera is its visible region
 * (see CameraUpdate): moving or animating to bounds makes the visible region exactly those bounds.
 * As on a real map, an animation ends after the call returns (on the main thread, then its callback
 * hears of it), and each camera move is reported to the camera change listener afterwards, on the
 * main thread. getMarkers and getClusteringSettings are stand-in only.
 */
package com.androidmapsextensions;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();

    private final UiSettings uiSettings = new UiSettings();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ClusteringSettings clusteringSettings;

    private boolean myLocationEnabled;

    private OnCameraChangeListener onCameraChangeListener;

    // The camera starts over the origin, zoomed out.
    private LatLngBounds visibleRegion = CameraUpdate.regionAround(new LatLng(0.0, 0.0), 2f);

    public void clear() {
        markers.clear();
    }

    public void addMarker(MarkerOptions markerOptions) {
        markers.add(markerOptions);
    }

    public List<MarkerOptions> getMarkers() {
        return new ArrayList<MarkerOptions>(markers);
    }

    public void setClustering(ClusteringSettings clusteringSettings) {
        this.clusteringSettings = clusteringSettings;
    }

    public ClusteringSettings getClusteringSettings() {
        return clusteringSettings;
    }

    public void setMyLocationEnabled(boolean enabled) {
        this.myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        this.onCameraChangeListener = listener;
    }

    public void moveCamera(CameraUpdate update) {
        changeCamera(update);
    }

    public void animateCamera(CameraUpdate update) {
        animateCamera(update, null);
    }

    public void animateCamera(final CameraUpdate update, final CancelableCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                changeCamera(update);
                if (callback != null) {
                    callback.onFinish();
                }
            }
        });
    }

    public CameraPosition getCameraPosition() {
        return new CameraPosition(visibleRegion.getCenter(), CameraUpdate.zoomOf(visibleRegion));
    }

    public Projection getProjection() {
        return new Projection(new VisibleRegion(visibleRegion));
    }

    private void changeCamera(CameraUpdate update) {
        visibleRegion = update.apply(visibleRegion);
        final CameraPosition position = getCameraPosition();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The listener set when the move is reported, as a real map calls it.
                OnCameraChangeListener listener = onCameraChangeListener;
                if (listener != null) {
                    listener.onCameraChange(position);
                }
            }
        });
    }
}
