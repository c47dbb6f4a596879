// Stand-in for Google Play services' maps (com.google.android.gms.maps.model.MarkerOptions).
package com.google.android.gms.maps.model;

/**
 * Keeps only the position; there is no title, snippet or icon.
 */
public final class MarkerOptions {

    private LatLng posicion;

    public MarkerOptions position(LatLng latLng) {
        this.posicion = latLng;
        return this;
    }

    public LatLng getPosition() {
        return posicion;
    }
}
