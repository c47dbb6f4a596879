/*
 * Robolectric test of the help menu. The two terms cards must open ActividadTerminosUso with
 * matching titles and texts. The guide card must open WelcomeActivity, and skipping it must lead
 * back to MainActivity.
 */
package com.dradania.misnegocios;

import android.content.Intent;

import com.dradania.misnegocios.ui.ActividadTerminosUso;
import com.dradania.misnegocios.ui.WelcomeActivity;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class AyudaTest extends PruebaConServidor {

    @Test
    public void ayudaRepiteLaGuiaYMuestraTerminosYPrivacidad() {
        // Storing the flag false makes the app start on the main screen rather than the guide.
        contexto().getSharedPreferences("tuNegocio", 0).edit().putBoolean("primeraVezInicio", false).commit();
        MainActivity m = abrir(MainActivity.class, new Intent());
        m.onOptionsItemSelected(new RoboMenuItem(R.id.action_ayuda));
        // Idling the main looper lets the menu action's UI changes run before the cards are
        // clicked.
        shadowOf(getMainLooper()).idle();

        m.findViewById(R.id.cvTerminosUso).performClick();
        ActividadTerminosUso t = siguiente(m, ActividadTerminosUso.class);
        assertEquals(m.getString(R.string.terminos_uso), t.getTitle());
        assertEquals(m.getString(R.string.texto_terminos_uso), texto(t.findViewById(R.id.tvTexto)));
        m.findViewById(R.id.cvPrivacidad).performClick();
        t = siguiente(m, ActividadTerminosUso.class);
        assertEquals(m.getString(R.string.privacidad), t.getTitle());
        assertEquals(m.getString(R.string.texto_privacidad), texto(t.findViewById(R.id.tvTexto)));

        m.findViewById(R.id.cvGuiaInicio).performClick();
        WelcomeActivity guia = siguiente(m, WelcomeActivity.class);
        // In WelcomeActivity's shown code, a stored false flag makes onCreate leave at once
        // through abrirInicio. This assertion therefore needs the guide to reach its pages even
        // though the flag was written false above.
        assertFalse(guia.isFinishing());
        guia.findViewById(R.id.btnSaltar).performClick();
        siguiente(guia, MainActivity.class);
    }
}
