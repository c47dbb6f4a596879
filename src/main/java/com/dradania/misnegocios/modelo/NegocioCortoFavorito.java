/*
 * Holds a brief business entry read from a JSON object (id, owner user id, name, address, offer
 * count and Google id) and exposes it through getters, with nothing changed after construction.
 */
package com.dradania.misnegocios.modelo;

import org.json.JSONException;
import org.json.JSONObject;

public class NegocioCortoFavorito {

    private String ID_NEGOCIO;
    private String USUARIO_ID_USUARIO;
    private String NOMBRE;
    private String DIRECCION;
    private String CIUDAD;
    private String IMAGEN;
    private String ID_NEGOCIO_GOOGLE;
    private String ID_OFERTA;
    private String NUMERO_OFERTAS;

    /**
     * The six keys read here are all required, and any missing one makes getString throw
     * JSONException. NUMERO_OFERTAS stays a string, so callers that need a number must parse it
     * themselves.
     */
    public NegocioCortoFavorito(JSONObject negocio) throws JSONException {
        this.ID_NEGOCIO = negocio.getString("ID_NEGOCIO");
        this.USUARIO_ID_USUARIO = negocio.getString("USUARIO_ID_USUARIO");
        this.NOMBRE = negocio.getString("NOMBRE");
        this.DIRECCION = negocio.getString("DIRECCION");
        this.NUMERO_OFERTAS = negocio.getString("NUMERO_OFERTAS");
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
    public String getCiudad() {
        return CIUDAD;
    }
    public String getImagen() {
        return IMAGEN;
    }
    public String getIdNegocioGoogle() {
        return ID_NEGOCIO_GOOGLE;
    }
    public String getID_OFERTA() {
        return ID_OFERTA;
    }
    public String getNUMERO_OFERTAS() {
        return NUMERO_OFERTAS;
    }

}
