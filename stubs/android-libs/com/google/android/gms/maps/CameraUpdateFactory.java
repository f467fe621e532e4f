/*
 * Stand-in for com.google.android.gms.maps.CameraUpdateFactory of Google Play services, which is
 * not served. Makes the camera moves the app asks for (see CameraUpdate).
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate(CameraUpdate.NEW_LAT_LNG_BOUNDS, bounds, padding, 0f, 0f, 0f);
    }

    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate(CameraUpdate.ZOOM_TO, null, 0, zoom, 0f, 0f);
    }

    public static CameraUpdate scrollBy(float xPixels, float yPixels) {
        return new CameraUpdate(CameraUpdate.SCROLL_BY, null, 0, 0f, xPixels, yPixels);
    }
}
