/*
 * Tests the list of the user's own businesses, which is opened from the main screen's menu. With
 * user 1 logged in, the test waits for the two rows the server returns and checks the texts in the
 * second row. Tapping that row must start ActividadNegocio with the business id, its Google id and
 * the user id as extras. With no session, no adapter is ever set and the error text stays hidden.
 * User 2, who has no businesses, gets the empty-list message instead.
 */
package com.dradania.misnegocios;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dradania.misnegocios.ui.ActividadNegocio;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class MisNegociosTest extends PruebaConServidor {

    private MainActivity abrirMisNegocios() {
        // The menu choice below is what triggers the load, so the session must already be stored
        // when this runs.
        MainActivity inicio = abrir(MainActivity.class, new Intent());
        inicio.onOptionsItemSelected(new RoboMenuItem(R.id.action_mis_negocios));
        return inicio;
    }

    private static RecyclerView lista(MainActivity inicio) {
        return inicio.findViewById(R.id.reciclador);
    }

    @Test
    public void listaLosNegociosDelUsuarioYAbreElTocado() throws Exception {
        iniciarSesion("1", "ana@correo.example");
        MainActivity inicio = abrirMisNegocios();
        // The adapter is set only once the reply has arrived, so the null check must come first;
        // otherwise getItemCount would throw inside the polled condition.
        esperar(() -> lista(inicio).getAdapter() != null && lista(inicio).getAdapter().getItemCount() == 2);
        // Position 1 is the second row; fila lays the list out first so that this row has a view
        // holder.
        View fila = fila(lista(inicio), 1);
        assertEquals("Caf\u00e9 Austral", texto(fila.findViewById(R.id.tvNombre)));
        assertEquals("Presidente C\u00f3rdova 6-12, Cuenca", texto(fila.findViewById(R.id.tvDireccion)));
        fila.performClick();
        Intent intent = shadowOf(inicio).getNextStartedActivity();
        assertEquals(ActividadNegocio.class.getName(), intent.getComponent().getClassName());
        assertEquals("2", intent.getStringExtra("idNegocio"));
        assertEquals("lugar02", intent.getStringExtra("idNegocioGoogle"));
        assertEquals("1", intent.getStringExtra("idUsuarioNegocio"));
    }

    @Test
    public void sinSesionNadaYSinNegociosElMensaje() throws Exception {
        MainActivity inicio = abrirMisNegocios();
        // Runs whatever the menu choice posted on the main looper, so the null adapter below is
        // checked after that work and not before it.
        shadowOf(getMainLooper()).idle();
        assertNull(lista(inicio).getAdapter());
        assertEquals(View.INVISIBLE, inicio.findViewById(R.id.tvError).getVisibility());
        iniciarSesion("2", "luis@correo.example");
        // A new MainActivity is opened, and the menu choice is made again now that user 2's
        // session is stored.
        inicio = abrirMisNegocios();
        esperarTexto(inicio, R.id.tvError, "\u00a1A\u00fan no tienes ning\u00fan negocio registrado!");
        assertEquals(View.VISIBLE, inicio.findViewById(R.id.tvError).getVisibility());
    }
}
