// Stand-in for Google Maps' MapView: draws nothing, hands callers one recording GoogleMap and
// records the last lifecycle call forwarded to it.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final GoogleMap map = new GoogleMap();
    private String lifecycle = "new";

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Lifecycle calls only set a label here; the real view passes them on to the map.
     */
    public void onCreate(Bundle savedInstanceState) {
        lifecycle = "created";
    }

    public void onStart() {
        lifecycle = "started";
    }

    public void onResume() {
        lifecycle = "resumed";
    }

    public void onPause() {
        lifecycle = "paused";
    }

    public void onStop() {
        lifecycle = "stopped";
    }

    public void onDestroy() {
        lifecycle = "destroyed";
    }

    public void onLowMemory() {
    }

    /**
     * Writes nothing, unlike the real view, which saves the map's state.
     */
    public void onSaveInstanceState(Bundle outState) {
    }

    public String getLifecycle() {
        return lifecycle;
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }

    public GoogleMap getMap() {
        return map;
    }
}
