/*
 * Robolectric test of the first launch. It walks the guide to its end, checks that the flag is
 * stored false, and then checks that a second launch of WelcomeActivity finishes at once and
 * starts MainActivity.
 */
package com.dradania.misnegocios;

import android.content.Intent;
import android.view.View;

import com.dradania.misnegocios.ui.WelcomeActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InicioTest extends PruebaConServidor {

    @Test
    public void primeraVezMuestraLaGuiaYLuegoVaDirectoAlInicio() {
        WelcomeActivity bienvenida = abrir(WelcomeActivity.class, new Intent());
        assertEquals("Siguiente", texto(bienvenida.findViewById(R.id.btnSiguiente)));
        bienvenida.findViewById(R.id.btnSiguiente).performClick();
        bienvenida.findViewById(R.id.btnSiguiente).performClick();
        // The label turns to "Empezar" after two clicks. Under mostrarPagina's rule, that means
        // the page index is 2 and the guide has three pages.
        assertEquals("Empezar", texto(bienvenida.findViewById(R.id.btnSiguiente)));
        bienvenida.findViewById(R.id.btnSiguiente).performClick();
        assertTrue(bienvenida.isFinishing());

        MainActivity inicio = siguiente(bienvenida, MainActivity.class);
        View tvFiltros = inicio.findViewById(R.id.tvFiltros);
        assertEquals(View.VISIBLE, tvFiltros.getVisibility());
        assertTrue(texto(tvFiltros).startsWith("Buscando"));
        assertFalse(contexto().getSharedPreferences("tuNegocio", 0).getBoolean("primeraVezInicio", true));

        // The flag is now stored false, so onCreate takes its early return and starts MainActivity
        // without showing the guide.
        WelcomeActivity otraVez = abrir(WelcomeActivity.class, new Intent());
        assertTrue(otraVez.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(otraVez).getNextStartedActivity().getComponent().getClassName());
    }
}
