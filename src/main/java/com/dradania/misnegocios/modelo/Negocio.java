/*
 * Models a full business record: contact, location, schedule and social fields, all kept as
 * strings and exposed only through getters. It can be built from explicit values or from a JSON
 * object whose keys match the field names. Only the JSON path rewrites the opening-hours text.
 * Nothing is changed after construction, so each instance is a read-only snapshot.
 */
package com.dradania.misnegocios.modelo;

import org.json.JSONException;
import org.json.JSONObject;

public class Negocio {

    private String ID_NEGOCIO;
    private String USUARIO_ID_USUARIO;
    private String CATEGORIA_ID_CATEGORIA;
    private String ID_NEGOCIO_GOOGLE;
    private String NOMBRE;
    private String DESCRIPCION;
    private String HORARIO_APERTURA;
    private String TELEFONO;
    private String CELULAR;
    private String DIRECCION;
    private String CIUDAD;
    private String EMAIL;
    private String LATITUD;
    private String LONGITUD;
    private String IMAGEN;
    private String WEB;
    private String FACEBOOK;
    private String TWITTER;
    private String INSTAGRAM;

    /**
     * The parameter order differs from the field order (CIUDAD comes before HORARIO_APERTURA, and
     * DIRECCION before EMAIL), so callers must pass values by position exactly as listed here.
     * ID_NEGOCIO_GOOGLE has no parameter, so getIdNegocioGoogle returns null for objects built
     * this way. The hours text is stored as given, without the conversion the JSON constructor
     * applies.
     */
    public Negocio(String ID_NEGOCIO, String USUARIO_ID_USUARIO, String CATEGORIA_ID_CATEGORIA, String NOMBRE,
                   String DESCRIPCION, String CIUDAD, String HORARIO_APERTURA, String DIRECCION, String EMAIL, String TELEFONO,
                   String CELULAR, String LATITUD, String LONGITUD, String IMAGEN, String WEB, String FACEBOOK, String TWITTER, String INSTAGRAM) {
        this.ID_NEGOCIO = ID_NEGOCIO;
        this.USUARIO_ID_USUARIO = USUARIO_ID_USUARIO;
        this.NOMBRE = NOMBRE;
        this.DESCRIPCION = DESCRIPCION;
        this.HORARIO_APERTURA = HORARIO_APERTURA;
        this.TELEFONO = TELEFONO;
        this.DIRECCION = DIRECCION;
        this.CIUDAD = CIUDAD;
        this.EMAIL = EMAIL;
        this.CELULAR = CELULAR;
        this.LATITUD = LATITUD;
        this.LONGITUD = LONGITUD;
        this.IMAGEN = IMAGEN;
        this.WEB = WEB;
        this.FACEBOOK = FACEBOOK;
        this.TWITTER = TWITTER;
        this.INSTAGRAM = INSTAGRAM;
        this.CATEGORIA_ID_CATEGORIA = CATEGORIA_ID_CATEGORIA;
    }

    /**
     * Every key read below is required: a missing one makes getString throw JSONException and
     * aborts construction.
     */
    public Negocio(JSONObject negocio) throws JSONException {
        this.ID_NEGOCIO = negocio.getString("ID_NEGOCIO");
        this.NOMBRE = negocio.getString("NOMBRE");
        this.DESCRIPCION = negocio.getString("DESCRIPCION");
        this.USUARIO_ID_USUARIO = negocio.getString("USUARIO_ID_USUARIO");
        this.CATEGORIA_ID_CATEGORIA = negocio.getString("CATEGORIA_ID_CATEGORIA");
        // Turns the "--" separator into line breaks and upper-cases the result. For example,
        // "lun-vie 8am--sab 9am" becomes "LUN-VIE 8AM" and "SAB 9AM" on two lines, while a single
        // hyphen is left alone. replaceAll takes a regex, but "--" contains no special characters.
        this.HORARIO_APERTURA = negocio.getString("HORARIO_APERTURA").replaceAll("--","\n").toUpperCase();
        this.TELEFONO = negocio.getString("TELEFONO");
        this.CELULAR = negocio.getString("CELULAR");
        this.DIRECCION = negocio.getString("DIRECCION");
        this.CIUDAD = negocio.getString("CIUDAD");
        // Coordinates stay as text here, unlike NegocioCorto, which parses them to doubles.
        this.LATITUD = negocio.getString("LATITUD");
        this.LONGITUD = negocio.getString("LONGITUD");
        this.IMAGEN = negocio.getString("IMAGEN");
        this.WEB = negocio.getString("WEB");
        this.ID_NEGOCIO_GOOGLE = negocio.getString("ID_NEGOCIO_GOOGLE");
        this.WEB = negocio.getString("WEB");
        this.EMAIL = negocio.getString("EMAIL");
        this.FACEBOOK = negocio.getString("FACEBOOK");
        this.TWITTER = negocio.getString("TWITTER");
        this.INSTAGRAM = negocio.getString("INSTAGRAM");
    }

    public String getIdNegocio() { return ID_NEGOCIO; }
    public String getIdUsuario() { return USUARIO_ID_USUARIO; }
    public String getIdCategoria() {return CATEGORIA_ID_CATEGORIA; }
    public String getIdNegocioGoogle() { return ID_NEGOCIO_GOOGLE; }
    public String getNombre() {
        return NOMBRE;
    }
    public String getDescripcion() {
        return DESCRIPCION;
    }
    public String getHorarioApertura() {
        return HORARIO_APERTURA;
    }
    public String getTelefono() {
        return TELEFONO;
    }
    public String getCelular() {
        return CELULAR;
    }
    public String getDireccion() {
        return DIRECCION;
    }
    public String getCiudad() { return CIUDAD; }
    public String getEmail() {
        return EMAIL;
    }
    public String getLatitud() {
        return LATITUD;
    }
    public String getLongitud() {
        return LONGITUD;
    }
    public String getImagen() {
        return IMAGEN;
    }
    public String getWeb() {
        return WEB;
    }
    public String getFacebook() {
        return FACEBOOK;
    }
    public String getTwitter() {
        return TWITTER;
    }
    public String getInstagram() {
        return INSTAGRAM;
    }
}
