/*
 * Holds a brief offer read from a JSON object: its id, name, code, description and validity date,
 * kept as strings behind getters.
 */
package com.dradania.misnegocios.modelo;

import org.json.JSONException;
import org.json.JSONObject;

public class OfertaCorto {

    private String ID_OFERTA;
    private String NOMBRE;
    private String CODIGO_OFERTA;
    private String DESCRIPCION;
    private String FECHA_VALIDEZ;

    /**
     * All five keys are required. FECHA_VALIDEZ is not parsed, so any date comparison must be done
     * by the caller on the raw text.
     */
    public OfertaCorto(JSONObject oferta) throws JSONException {
        this.ID_OFERTA=oferta.getString("ID_OFERTA");
        this.FECHA_VALIDEZ=oferta.getString("FECHA_VALIDEZ");
        this.NOMBRE=oferta.getString("NOMBRE");
        this.CODIGO_OFERTA=oferta.getString("CODIGO_OFERTA");
        this.DESCRIPCION=oferta.getString("DESCRIPCION");
    }

    public String getidOferta(){
        return ID_OFERTA;
    }
    public String getNombre(){
        return NOMBRE;
    }
    public String getCODIGO_OFERTA() {
        return CODIGO_OFERTA;
    }
    public String getDESCRIPCION() {
        return DESCRIPCION;
    }
    public String getFECHA_VALIDEZ() {
        return FECHA_VALIDEZ;
    }
}
