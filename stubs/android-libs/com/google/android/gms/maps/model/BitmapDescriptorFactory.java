/*
 * Stand-in for com.google.android.gms.maps.model.BitmapDescriptorFactory of Google Play services,
 * which is not served. Makes default marker icons of a given hue.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor defaultMarker(float hue) {
        return new BitmapDescriptor(hue);
    }
}
