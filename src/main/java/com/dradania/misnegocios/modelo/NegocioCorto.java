/*
 * Holds a short business entry built from a place result in the Google Places layout, with
 * coordinates parsed to doubles and a distance set by callers afterwards. Instances sort by that
 * distance, so setDistancia must run on every element before a list is sorted.
 */
package com.dradania.misnegocios.modelo;

import android.support.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

public class NegocioCorto implements Comparable<NegocioCorto>{

    private String ID_NEGOCIO_GOOGLE;
    private String NOMBRE;
    private String DESCRIPCION;
    private String IMAGEN;
    private Double LATITUD;
    private Double LONGITUD;
    private Double DISTANCIA;
    private String ID_NEGOCIO;

    public NegocioCorto(JSONObject negocio) throws JSONException {
        this.ID_NEGOCIO_GOOGLE= negocio.getString("place_id");
        this.NOMBRE = negocio.getString("name");
        this.DESCRIPCION = negocio.getString("vicinity");
        // Both coordinates come from geometry.location; a missing level or a non-numeric value
        // throws JSONException.
        this.LATITUD = negocio.getJSONObject("geometry")
                .getJSONObject("location")
                .getDouble("lat");
        this.LONGITUD = negocio.getJSONObject("geometry")
                .getJSONObject("location")
                .getDouble("lng");
        // Uses the first photo reference when one exists. A missing or empty photos array throws,
        // and the icon value is stored instead; if icon is also absent, that second exception
        // leaves the constructor.
        try {
            this.IMAGEN = negocio.getJSONArray("photos").getJSONObject(0).getString("photo_reference");
        }catch(JSONException e){
            this.IMAGEN = negocio.getString("icon");
            e.printStackTrace();
        }
    }
    public String getidNegocioGoogle() { return this.ID_NEGOCIO_GOOGLE; }
    public String getNombre() {
        return this.NOMBRE;
    }
    public String getDescripcion() {
        return this.DESCRIPCION;
    }
    public String getImagen() {
        return this.IMAGEN;
    }
    public Double getLatitud() {return this.LATITUD;}
    public Double getLongitud() {
        return this.LONGITUD;
    }
    public Double getDistancia() {return this.DISTANCIA;}
    public void setDistancia(Double formula_distancia){
        this.DISTANCIA = formula_distancia;
    }
    /**
     * Orders by ascending distance: 0.4 against 1.5 gives -1, so the nearer place sorts first. A
     * null distance on either side throws NullPointerException when unboxed.
     */
    @Override
    public int compareTo(@NonNull NegocioCorto negocioCorto) {
        if (this.DISTANCIA < negocioCorto.DISTANCIA) {
            return -1;
        }
        if (this.DISTANCIA > negocioCorto.DISTANCIA) {
            return 1;
        }
        // Objects are equal
        return 0;
    }
}
