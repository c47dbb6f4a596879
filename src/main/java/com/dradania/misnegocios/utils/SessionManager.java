/*
 * Stores and reads the logged-in user in the same "tuNegocio" preferences file that holds the
 * first-run flag and search filters. createLoginSession writes a logged-in flag plus the user's id
 * and email in one synchronous commit. The getters fall back to false or "" when nothing has been
 * saved.
 */
package com.dradania.misnegocios.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dradania.misnegocios.modelo.Usuario;

/**
 * The logged-in user, kept in the "tuNegocio" preferences.
 */
public class SessionManager {

    private final SharedPreferences sharedpreferences;

    public SessionManager(Context context) {
        sharedpreferences = context.getSharedPreferences("tuNegocio", Context.MODE_PRIVATE);
    }

    /**
     * The three values are written in one edit and committed synchronously, so readers never see
     * the flag without the id and email.
     */
    public void createLoginSession(Usuario usuario) {
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putBoolean("sesionIniciada", true);
        editor.putString("idUsuario", usuario.getIdUsuario());
        editor.putString("emailUsuario", usuario.getEmail());
        editor.commit();
    }

    public boolean isLoggedIn() {
        return sharedpreferences.getBoolean("sesionIniciada", false);
    }

    /**
     * Returns "" rather than null when no session was created, so callers should test isLoggedIn()
     * first.
     */
    public String getIdUsuario() {
        return sharedpreferences.getString("idUsuario", "");
    }

    public String getEmail() {
        return sharedpreferences.getString("emailUsuario", "");
    }
}
