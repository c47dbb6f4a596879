/*
 * Tests the login screen. With the password empty, only that field gets the error. A wrong
 * password gives the error toast and stores no session. The right password finishes the screen and
 * stores user 1's id and email.
 */
package com.dradania.misnegocios;

import android.content.Intent;
import android.widget.EditText;

import com.dradania.misnegocios.ui.ActividadLogin;
import com.dradania.misnegocios.utils.SessionManager;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class SesionTest extends PruebaConServidor {

    @Test
    public void loginGuardaLaSesionSoloConDatosCorrectos() throws Exception {
        ActividadLogin a = abrir(ActividadLogin.class, new Intent());
        EditText email = a.findViewById(R.id.etEmailLogin), clave = a.findViewById(R.id.etContrasena);
        email.setText("ana@correo.example");
        a.findViewById(R.id.btnIngresar).performClick();
        // The email is filled in here, so only the password field may carry an error.
        assertNull(email.getError());
        assertEquals("Campo obligatorio", clave.getError().toString());

        clave.setText("mala");
        a.findViewById(R.id.btnIngresar).performClick();
        esperarToast("Email o contrase\u00f1a incorrectos");
        SessionManager sesion = new SessionManager(contexto());
        assertFalse(sesion.isLoggedIn());

        clave.setText("clave123");
        a.findViewById(R.id.btnIngresar).performClick();
        // Finishing is polled because the login request has to be answered first; only then is the
        // stored session read.
        esperar(a::isFinishing);
        assertTrue(sesion.isLoggedIn());
        assertEquals("1", sesion.getIdUsuario());
        assertEquals("ana@correo.example", sesion.getEmail());
    }
}
