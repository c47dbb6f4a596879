/*
 * Holds one user's id, name, email, password and notification setting as strings, set once through
 * the constructor with no JSON parsing.
 */
package com.dradania.misnegocios.modelo;

public class Usuario {


    private String ID_USUARIO;
    private String NOMBRE;
    private String CORREO;
    private String CONTRASENA;
    private String NOTIFICACIONES;

    /**
     * Values are stored as given, with no null or format check, so an empty or malformed email is
     * kept unchanged.
     */
    public Usuario(String ID_USUARIO, String NOMBRE, String CORREO, String CONTRASENA, String NOTIFICACIONES) {
        this.ID_USUARIO = ID_USUARIO;
        this.NOMBRE = NOMBRE;
        this.CORREO = CORREO;
        this.CONTRASENA = CONTRASENA;
        this.NOTIFICACIONES = NOTIFICACIONES;
    }


    public String getIdUsuario() { return ID_USUARIO; }
    public String getNombre() {
        return NOMBRE;
    }
    public String getEmail() {
        return CORREO;
    }
    public String getNotificaciones() {
        return NOTIFICACIONES;
    }
}
