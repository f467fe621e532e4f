/*
 * Stand-in for com.google.android.gms.maps.MapsInitializer of Google Play services, which is not
 * served. There is nothing to initialize: the stand-in map needs no factories.
 */
package com.google.android.gms.maps;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;

public final class MapsInitializer {

    private MapsInitializer() {
    }

    public static synchronized int initialize(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
