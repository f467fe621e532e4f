/*
 * Stand-in for com.google.android.gms.common.GooglePlayServicesUtil of Google Play services, which
 * is not served (and whose check only answers on a device with the Play services app). It always
 * answers that the services are available, so the app's map path runs.
 */
package com.google.android.gms.common;

import android.content.Context;

public final class GooglePlayServicesUtil {

    private GooglePlayServicesUtil() {
    }

    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
