/*
 * Stand-in for com.androidmapsextensions.MapView of android-maps-extensions, which is not served.
 * A plain FrameLayout that shows nothing; getExtendedMap returns its stand-in GoogleMap. The
 * lifecycle calls the host must pass on are accepted and do nothing.
 */
package com.androidmapsextensions;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

    private GoogleMap map;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GoogleMap getExtendedMap() {
        if (map == null) {
            map = new GoogleMap();
        }
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onLowMemory() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }
}
