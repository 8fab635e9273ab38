// Stand-in for Google Maps' Marker.
package com.google.android.gms.maps.model;

public class Marker {
    /**
     * Fixed here; the real Marker can be moved with setPosition.
     */
    private final LatLng position;
    private final BitmapDescriptor icon;

    public Marker(LatLng position, BitmapDescriptor icon) {
        this.position = position;
        this.icon = icon;
    }

    public LatLng getPosition() {
        return position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }
}
