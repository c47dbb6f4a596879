package com.dradania.misnegocios;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dradania.misnegocios.ui.ActividadNegocio;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

import static org.junit.Assert.assertEquals;

public class MisFavoritosTest extends PruebaConServidor {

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
        assertEquals("2", texto(fila.findViewById(R.id.tvNumeroOFertas)));
        fila.performClick();
        ActividadNegocio negocio = siguiente(m, ActividadNegocio.class);
        assertEquals("1", negocio.getIntent().getStringExtra("idNegocio"));
        esperarTexto(negocio, R.id.tvDatosNombre, "Restaurante El Mercado");
    }

    @Test
    public void sinFavoritosLoDice() throws Exception {
        MainActivity m = favoritos("1");
        esperarTexto(m, R.id.tvError, "\u00a1A\u00fan no tienes ning\u00fan negocio en tu lista de favoritos!");
        assertEquals(View.VISIBLE, m.findViewById(R.id.tvError).getVisibility());
    }
}
