/*
 * Stand-in for com.google.android.gms.maps.model.BitmapDescriptor of Google Play services, which
 * is not served. A marker icon, here only the hue of a default marker.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    private final float hue;

    BitmapDescriptor(float hue) {
        this.hue = hue;
    }

    @Override
    public String toString() {
        return "BitmapDescriptor{defaultMarker hue=" + hue + "}";
    }
}
