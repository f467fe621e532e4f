/*
 * Stand-in for com.google.android.gms.maps.model.VisibleRegion of Google Play services, which is
 * not served. Only the bounds of the region.
 */
package com.google.android.gms.maps.model;

public final class VisibleRegion {

    public final LatLngBounds latLngBounds;

    public VisibleRegion(LatLngBounds latLngBounds) {
        this.latLngBounds = latLngBounds;
    }
}
