// Stand-in for Google Play services' map (com.google.android.gms.maps.GoogleMap): it keeps the
// marker and the camera position it was given; nothing is drawn.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class GoogleMap {

    private Marker marcador;
    private CameraPosition camara;

    public Marker addMarker(MarkerOptions opciones) {
        marcador = new Marker(opciones.getPosition());
        return marcador;
    }

    public void animateCamera(CameraUpdate update) {
        camara = update.posicion;
    }

    /**
     * Null here before any animateCamera; the real GoogleMap always reports a position.
     */
    public CameraPosition getCameraPosition() {
        return camara;
    }
}
