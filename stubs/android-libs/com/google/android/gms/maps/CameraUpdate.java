/*
 * Stand-in for com.google.android.gms.maps.CameraUpdate of Google Play services, which is not
 * served. A camera move as made by CameraUpdateFactory. The stand-in camera is its visible region:
 * a view 256 pixels square, so at zoom z it spans 360 / 2^z degrees of longitude and 170 / 2^z
 * of latitude. apply, zoomOf and regionAround are the stand-in map's plumbing, not library API.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {

    static final int NEW_LAT_LNG_BOUNDS = 0;
    static final int ZOOM_TO = 1;
    static final int SCROLL_BY = 2;

    private static final float MIN_ZOOM = 2f;
    private static final float MAX_ZOOM = 21f;
    private static final double VIEW_SIZE_PIXELS = 256.0;

    private final int kind;
    private final LatLngBounds bounds;
    private final int padding;
    private final float zoom;
    private final float xPixels;
    private final float yPixels;

    CameraUpdate(int kind, LatLngBounds bounds, int padding, float zoom, float xPixels, float yPixels) {
        this.kind = kind;
        this.bounds = bounds;
        this.padding = padding;
        this.zoom = zoom;
        this.xPixels = xPixels;
        this.yPixels = yPixels;
    }

    /**
     * The visible region once this move is applied to the given one. A move to bounds shows
     * exactly those bounds (the padding is kept but has no pixels to act on).
     */
    public LatLngBounds apply(LatLngBounds visibleRegion) {
        switch (kind) {
            case NEW_LAT_LNG_BOUNDS:
                return bounds;
            case ZOOM_TO:
                return regionAround(visibleRegion.getCenter(), zoom);
            default:
                double longitudeShift = xPixels * longitudeSpan(visibleRegion) / VIEW_SIZE_PIXELS;
                double latitudeShift = -yPixels * latitudeSpan(visibleRegion) / VIEW_SIZE_PIXELS;
                return new LatLngBounds(
                        new LatLng(visibleRegion.southwest.latitude + latitudeShift,
                                visibleRegion.southwest.longitude + longitudeShift),
                        new LatLng(visibleRegion.northeast.latitude + latitudeShift,
                                visibleRegion.northeast.longitude + longitudeShift));
        }
    }

    /**
     * The zoom level at which the region fills the view, from 2 up to 21 (a single point).
     */
    public static float zoomOf(LatLngBounds region) {
        double zoom = MAX_ZOOM;
        double longitudeSpan = longitudeSpan(region);
        double latitudeSpan = latitudeSpan(region);
        if (longitudeSpan > 0) {
            zoom = Math.min(zoom, Math.log(360.0 / longitudeSpan) / Math.log(2.0));
        }
        if (latitudeSpan > 0) {
            zoom = Math.min(zoom, Math.log(170.0 / latitudeSpan) / Math.log(2.0));
        }
        return (float) Math.max(MIN_ZOOM, zoom);
    }

    /**
     * The region the view shows centred on a point at a zoom level.
     */
    public static LatLngBounds regionAround(LatLng center, float zoom) {
        double scale = Math.pow(2.0, zoom);
        double halfLongitude = Math.min(360.0 / scale, 359.999999) / 2.0;
        double halfLatitude = (170.0 / scale) / 2.0;
        return new LatLngBounds(
                new LatLng(center.latitude - halfLatitude, center.longitude - halfLongitude),
                new LatLng(center.latitude + halfLatitude, center.longitude + halfLongitude));
    }

    private static double longitudeSpan(LatLngBounds region) {
        double span = region.northeast.longitude - region.southwest.longitude;
        return span < 0 ? span + 360.0 : span;
    }

    private static double latitudeSpan(LatLngBounds region) {
        return region.northeast.latitude - region.southwest.latitude;
    }

    @Override
    public String toString() {
        switch (kind) {
            case NEW_LAT_LNG_BOUNDS:
                return "CameraUpdate{newLatLngBounds " + bounds + ", padding " + padding + "}";
            case ZOOM_TO:
                return "CameraUpdate{zoomTo " + zoom + "}";
            default:
                return "CameraUpdate{scrollBy " + xPixels + ", " + yPixels + "}";
        }
    }
}
