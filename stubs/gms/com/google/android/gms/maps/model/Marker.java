// Stand-in for Google Play services' maps (com.google.android.gms.maps.model.Marker): a marker
// that knows where it stands; there is no info window to draw.
package com.google.android.gms.maps.model;

public final class Marker {

    private final LatLng posicion;

    public Marker(LatLng posicion) {
        this.posicion = posicion;
    }

    public LatLng getPosition() {
        return posicion;
    }

    /**
     * Does nothing here; the real marker opens its info window.
     */
    public void showInfoWindow() {
    }
}
