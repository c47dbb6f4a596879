/*
 * Robolectric tests of the favorites list opened from the main menu. Each test logs in a user
 * through iniciarSesion and then checks the rows, the ad slot and the empty message. They also
 * check that clicking a row opens ActividadNegocio with the right identifier.
 */
package com.dradania.misnegocios;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.dradania.misnegocios.ui.ActividadNegocio;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class MisFavoritosTest extends PruebaConServidor {

    /**
     * Logs the given user in before opening MainActivity, then selects the favorites item from its
     * menu.
     */
    private static MainActivity favoritos(String idUsuario) {
        iniciarSesion(idUsuario, "");
        MainActivity m = abrir(MainActivity.class, new Intent());
        m.onOptionsItemSelected(new RoboMenuItem(R.id.action_favoritos));
        return m;
    }

    @Test
    public void listaLosFavoritosYAbreElNegocio() throws Exception {
        MainActivity m = favoritos("2");
        esperar(() -> {
            RecyclerView lista = m.findViewById(R.id.reciclador);
            return lista.getAdapter() != null && lista.getAdapter().getItemCount() == 1;
        });
        View fila = fila(m.findViewById(R.id.reciclador), 0);
        assertEquals("Restaurante El Mercado", texto(fila.findViewById(R.id.tvNombreOferta)));
        // For user "2" the single favorite must show "2" in its tvNumeroOFertas field.
        assertEquals("2", texto(fila.findViewById(R.id.tvNumeroOFertas)));
        fila.performClick();
        ActividadNegocio negocio = siguiente(m, ActividadNegocio.class);
        assertEquals("1", negocio.getIntent().getStringExtra("idNegocio"));
        esperarTexto(negocio, R.id.tvDatosNombre, "Restaurante El Mercado");
    }

    @Test
    public void conSeisFavoritosLosMuestraTodosEntreAnuncios() throws Exception {
        iniciarSesion("2", "luis@correo.example");
        for (String lugar : new String[]{"lugar02", "lugar04", "lugar05", "lugar06", "lugar07"}) {
            ActividadNegocio a = abrir(ActividadNegocio.class, new Intent().putExtra("idNegocioGoogle", lugar));
            // The star is only clicked once the screen's esFavorito field is non-null. That field
            // is read by reflection because it has no accessor.
            esperar(() -> ReflectionHelpers.getField(a, "esFavorito") != null);
            ImageView estrella = a.findViewById(R.id.ivFavorito);
            estrella.performClick();
            // The click counts as done only when the star shows the favorito_on drawable.
            esperar(() -> shadowOf(estrella.getDrawable()).getCreatedFromResId() == R.drawable.favorito_on);
        }
        MainActivity m = favoritos("2");
        esperar(() -> ((RecyclerView) m.findViewById(R.id.reciclador)).getAdapter() != null);
        // six businesses and the ad row at position 4
        assertEquals(7, ((RecyclerView) m.findViewById(R.id.reciclador)).getAdapter().getItemCount());
        // The row at position 4 has no business name view, which shows it is the ad row and not a
        // business.
        assertNull(fila(m.findViewById(R.id.reciclador), 4).findViewById(R.id.tvNombreOferta));
        assertEquals("Librer\u00eda Cervantes", texto(fila(m.findViewById(R.id.reciclador), 5).findViewById(R.id.tvNombreOferta)));
        View ultima = fila(m.findViewById(R.id.reciclador), 6);
        assertEquals("Picanter\u00eda Do\u00f1a Rosa", texto(ultima.findViewById(R.id.tvNombreOferta)));
        ultima.performClick();
        // The last row must be the last place starred, "lugar07".
        assertEquals("lugar07", siguiente(m, ActividadNegocio.class).getIntent().getStringExtra("idNegocioGoogle"));
    }

    @Test
    public void sinFavoritosLoDice() throws Exception {
        MainActivity m = favoritos("1");
        // User "1" has no favorites and must see the empty message in tvError.
        esperarTexto(m, R.id.tvError, "\u00a1A\u00fan no tienes ning\u00fan negocio en tu lista de favoritos!");
        assertEquals(View.VISIBLE, m.findViewById(R.id.tvError).getVisibility());
    }
}
