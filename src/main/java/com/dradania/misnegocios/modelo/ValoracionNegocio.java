/*
 * Copies the author, rating and text out of one review entry of a place's JSON and returns them
 * unchanged.
 */
package com.dradania.misnegocios.modelo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An opinion left on the place: its author, rating and text, as received.
 */
public class ValoracionNegocio {

    private String AUTOR;
    private String VALORACION;
    private String TEXTO;

    /**
     * All three keys are required, and any missing one throws JSONException. getString also turns
     * a numeric rating such as 4 into the text "4".
     */
    public ValoracionNegocio(JSONObject valoracion) throws JSONException {
        this.AUTOR = valoracion.getString("author_name");
        this.VALORACION = valoracion.getString("rating");
        this.TEXTO = valoracion.getString("text");
    }

    public String getAutor() {
        return AUTOR;
    }
    public String getValoracion() {
        return VALORACION;
    }
    public String getTexto() {
        return TEXTO;
    }
}
