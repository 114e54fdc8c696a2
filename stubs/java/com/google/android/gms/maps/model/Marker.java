// Stand-in for Google Maps (com.google.android.gms.maps.model.Marker): a marker the map keeps and draws, with its info window.
package com.google.android.gms.maps.model;

/** Made by GoogleMap.addMarker; the map draws it, and its title above it while the info window is shown. */
public final class Marker {

    private final LatLng position;
    private final String title;
    private final Runnable onChange;
    private boolean infoWindowShown;

    /** For GoogleMap only: onChange redraws the map. */
    public Marker(MarkerOptions options, Runnable onChange) {
        if (options.position == null) {
            throw new IllegalArgumentException("latlng cannot be null - a position is required.");
        }
        this.position = options.position;
        this.title = options.title;
        this.onChange = onChange;
    }

    /** Shows the title above the marker; a marker without a title has no info window. */
    public void showInfoWindow() {
        if (title != null && !infoWindowShown) {
            infoWindowShown = true;
            onChange.run();
        }
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }
}
