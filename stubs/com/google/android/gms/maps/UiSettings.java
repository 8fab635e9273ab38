// Stand-in for Google Maps' UiSettings: only keeps the flags.
package com.google.android.gms.maps;

public class UiSettings {
    private boolean mapToolbarEnabled = true;
    private boolean allGesturesEnabled = true;

    public void setMapToolbarEnabled(boolean enabled) {
        mapToolbarEnabled = enabled;
    }

    public boolean isMapToolbarEnabled() {
        return mapToolbarEnabled;
    }

    /**
     * Keeps one flag here; the real method changes each gesture's own setting.
     */
    public void setAllGesturesEnabled(boolean enabled) {
        allGesturesEnabled = enabled;
    }

    public boolean isAllGesturesEnabled() {
        return allGesturesEnabled;
    }
}
