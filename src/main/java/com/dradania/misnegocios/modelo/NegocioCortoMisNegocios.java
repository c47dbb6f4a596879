/*
 * Holds a brief business entry from a JSON object (id, owner user id, name, address, city, image
 * and Google id), read once and then exposed through getters.
 */
package com.dradania.misnegocios.modelo;

import org.json.JSONException;
import org.json.JSONObject;

public class NegocioCortoMisNegocios {

    private String ID_NEGOCIO;
    private String USUARIO_ID_USUARIO;
    private String NOMBRE;
    private String DIRECCION;
    private String CIUDAD;
    private String IMAGEN;
    private String ID_NEGOCIO_GOOGLE;

    /**
     * All seven keys must exist; a missing one throws JSONException. IMAGEN is kept exactly as
     * sent, with no fallback like the one NegocioCorto uses.
     */
    public NegocioCortoMisNegocios(JSONObject negocio) throws JSONException {
        this.ID_NEGOCIO = negocio.getString("ID_NEGOCIO");
        this.USUARIO_ID_USUARIO = negocio.getString("USUARIO_ID_USUARIO");
        this.NOMBRE = negocio.getString("NOMBRE");
        this.DIRECCION = negocio.getString("DIRECCION");
        this.CIUDAD = negocio.getString("CIUDAD");
        this.IMAGEN = negocio.getString("IMAGEN");
        this.ID_NEGOCIO_GOOGLE = negocio.getString("ID_NEGOCIO_GOOGLE");
    }

    public String getidNegocio() {
        return ID_NEGOCIO;
    }
    public String getidUsuario() {
        return USUARIO_ID_USUARIO;
    }
    public String getNombre() {
        return NOMBRE;
    }
    public String getDireccion() {
        return DIRECCION;
    }
    public String getImagen() {
        return IMAGEN;
    }
    public String getCIUDAD() {
        return CIUDAD;
    }
    public String getIdNegocioGoogle() {
        return ID_NEGOCIO_GOOGLE;
    }

}
