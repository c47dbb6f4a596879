/*
 * Holds one category read from a JSON object, keeping its id, name and linked Google category
 * value as strings behind getters.
 */
package com.dradania.misnegocios.modelo;

import org.json.JSONException;
import org.json.JSONObject;

public class Categoria {

    private String ID_CATEGORIA;
    private String NOMBRE;
    private String CATEGORIA_GOOGLE;

    /**
     * All three keys are required; a missing one makes getString throw JSONException and no object
     * is built.
     */
    public Categoria(JSONObject categoria) throws JSONException {
        this.ID_CATEGORIA=categoria.getString("ID_CATEGORIA");
        this.NOMBRE=categoria.getString("NOMBRE");
        this.CATEGORIA_GOOGLE=categoria.getString("CATEGORIA_GOOGLE");
    }

    public String getidCategoria() {
        return ID_CATEGORIA;
    }
    public String getNombre() {
        return NOMBRE;
    }
    public String getCategoriaGoogle() {return CATEGORIA_GOOGLE; }
}
