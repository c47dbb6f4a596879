/*
 * Reads a geocoding result in the Google layout, keeping its formatted address plus the latitude
 * and longitude taken from geometry.location.
 */
package com.dradania.misnegocios.modelo;

import org.json.JSONException;
import org.json.JSONObject;

public class Ubicacion {

    public String nombre;
    public String formatted_address;
    JSONObject geometry;
    JSONObject location;
    double latitud;
    double longitud;

    /**
     * The nested objects are read in this order because location comes from geometry. A missing
     * key or a non-numeric coordinate throws JSONException.
     */
    public Ubicacion(JSONObject resultado) throws JSONException {
        this.formatted_address=resultado.getString("formatted_address");
        this.geometry=resultado.getJSONObject("geometry");
        this.location=geometry.getJSONObject("location");
        this.latitud=location.getDouble("lat");
        this.longitud=location.getDouble("lng");
    }

    public double getLatitud(){
        return latitud;
    }
    public double getLongitud(){
        return longitud;
    }
}
