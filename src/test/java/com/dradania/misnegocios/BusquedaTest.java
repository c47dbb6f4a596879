/*
 * Robolectric tests of the search flow on the main list, the filter screen and the address search.
 * Filters are seeded straight into the "tuNegocio" preferences, and each test checks what the
 * screens show and store. Requests go through the shared Volley queue, so the replies depend on
 * the server behind PruebaConServidor.
 */
package com.dradania.misnegocios;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dradania.misnegocios.ui.ActividadFiltrosBusqueda;
import com.dradania.misnegocios.ui.ActividadMapas;
import com.dradania.misnegocios.ui.ActividadNegocio;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BusquedaTest extends PruebaConServidor {

    private static SharedPreferences preferencias() {
        return contexto().getSharedPreferences("tuNegocio", 0);
    }

    /**
     * The distance range is always "1", so the summary reads "en 1 Km" unless a test overwrites
     * rangoDistancia afterwards.
     */
    private static void guardarFiltros(String latitud, String longitud, String queBuscar, String categoria) {
        preferencias().edit().putString("latitud", latitud).putString("longitud", longitud).putString("rangoDistancia", "1")
                .putString("queBuscar", queBuscar).putString("idCategoria", categoria).commit();
    }

    /**
     * Measuring and laying out at a fixed 320 by 400 makes the RecyclerView bind rows. Without
     * this, findViewHolderForAdapterPosition has no holders to return.
     */
    private static RecyclerView lista(MainActivity inicio) {
        RecyclerView reciclador = (RecyclerView) inicio.findViewById(R.id.reciclador);
        reciclador.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        reciclador.layout(0, 0, 320, 400);
        return reciclador;
    }

    private static int filas(MainActivity inicio) {
        return ((RecyclerView) inicio.findViewById(R.id.reciclador)).getAdapter().getItemCount();
    }

    @Test
    public void listaCercanaPaginadaYAbreElNegocio() throws Exception {
        guardarFiltros("-2.8974", "-79.0045", "", "");
        final MainActivity inicio = abrir(MainActivity.class, new Intent());
        // The two spaces come from the empty queBuscar between "Buscando" and "en".
        assertEquals("Buscando  en 1 Km", texto(inicio.findViewById(R.id.tvFiltros)));
        esperar(() -> filas(inicio) == 20);

        View fila = lista(inicio).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Restaurante El Mercado", texto(fila.findViewById(R.id.tvNombre)));
        assertTrue(texto(fila.findViewById(R.id.tvDireccion)).endsWith(", Cuenca"));
        assertEquals("0.0 km", texto(fila.findViewById(R.id.tvDistancia)));

        lista(inicio).scrollToPosition(19);
        // A second layout pass applies the pending scrollToPosition, so row 19 is bound and the
        // end of the list is reached.
        lista(inicio);
        // back up and down to the end again before the reply: that page is asked for once
        lista(inicio).scrollBy(0, -10);
        lista(inicio).scrollBy(0, 10);
        esperar(() -> filas(inicio) >= 24);
        // After the count reaches 24, waiting longer gives a duplicate page request time to add
        // rows. The exact 24 below then shows that the next page was loaded only once.
        Thread.sleep(300);
        esperar(() -> true);
        assertEquals(24, filas(inicio));

        // Row 1 is clicked after scrolling back so its holder is bound. Its business must open
        // with idNegocioGoogle "lugar02".
        lista(inicio).scrollToPosition(0);
        lista(inicio).findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent abierto = shadowOf(inicio).getNextStartedActivity();
        assertEquals(ActividadNegocio.class.getName(), abierto.getComponent().getClassName());
        assertEquals("lugar02", abierto.getStringExtra("idNegocioGoogle"));
    }

    @Test
    public void sinResultadosYSinUbicacionLoDice() throws Exception {
        guardarFiltros("-2.8974", "-79.0045", "nada parecido", "");
        MainActivity inicio = abrir(MainActivity.class, new Intent());
        esperarTexto(inicio, R.id.tvError, "No hemos podido encontrar lo que buscas.\n Verifique los filtros de b\u00fasqueda!");

        // Clearing the whole file also removes the location, which changes the error text shown.
        preferencias().edit().clear().commit();
        inicio = abrir(MainActivity.class, new Intent());
        esperarTexto(inicio, R.id.tvError, "Upsss! Se ha producido un error. \n Verifique los filtros de b\u00fasqueda! ");
    }

    @Test
    public void filtrosGuardadosCambianLaBusqueda() throws Exception {
        guardarFiltros("-2.8974", "-79.0045", "caf\u00e9", "store");
        // Range "5" is expected to select RbOpcion3 below, and category "store" is expected to
        // check the fourth radio button.
        preferencias().edit().putString("rangoDistancia", "5").commit();
        MainActivity inicio = abrir(MainActivity.class, new Intent());
        shadowOf(inicio).clickMenuItem(R.id.action_filtros);
        final ActividadFiltrosBusqueda filtros = siguiente(inicio, ActividadFiltrosBusqueda.class);

        AlertDialog aviso = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(aviso.isShowing());
        aviso.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Accepting the first-search notice must store primeraVezBuscar false.
        esperar(() -> !preferencias().getBoolean("primeraVezBuscar", true));

        final RadioGroup categorias = (RadioGroup) filtros.findViewById(R.id.rgCategorias);
        // Four buttons are expected: "TODAS CATEGORÍAS" plus three categories from the reply.
        esperar(() -> categorias.getChildCount() == 4);
        assertEquals("TODAS CATEGOR\u00cdAS", ((RadioButton) categorias.getChildAt(0)).getText().toString());
        assertTrue(((RadioButton) categorias.getChildAt(3)).isChecked());
        assertTrue(((RadioButton) filtros.findViewById(R.id.RbOpcion3)).isChecked());
        assertEquals("caf\u00e9", ((EditText) filtros.findViewById(R.id.etQueBuscar)).getText().toString());

        ((RadioButton) categorias.getChildAt(2)).setChecked(true);
        ((RadioButton) filtros.findViewById(R.id.RbOpcion1)).setChecked(true);
        filtros.onOptionsItemSelected(new RoboMenuItem(R.id.action_guardar_cambios));
        // Choosing the third button stores "cafe", and RbOpcion1 stores range "1".
        assertEquals("cafe", preferencias().getString("idCategoria", null));
        assertEquals("1", preferencias().getString("rangoDistancia", null));

        final MainActivity otraVez = siguiente(filtros, MainActivity.class);
        // The new search with "café", category "cafe" and 1 Km must return three rows.
        esperar(() -> filas(otraVez) == 3);
        assertEquals("Buscando caf\u00e9 en 1 Km", texto(otraVez.findViewById(R.id.tvFiltros)));
    }

    @Test
    public void dondeBuscarEligeUnaDireccion() throws Exception {
        ActivityController<ActividadFiltrosBusqueda> controlador = Robolectric.buildActivity(ActividadFiltrosBusqueda.class).setup();
        ActividadFiltrosBusqueda filtros = controlador.get();
        filtros.findViewById(R.id.rlDondeBuscar).performClick();
        ActividadMapas mapas = siguiente(filtros, ActividadMapas.class);
        EditText direccion = (EditText) mapas.findViewById(R.id.etDireccion);
        mapas.findViewById(R.id.btnBuscar).performClick();
        // An empty address is rejected on the field itself, before any search is made.
        assertEquals("Ingrese una direcci\u00f3n", direccion.getError().toString());

        direccion.setText("Lima");
        mapas.findViewById(R.id.btnBuscar).performClick();
        // "Lima" must produce the no-results toast, while "solano" below must return exactly one
        // result.
        esperarToast("No se encontraron resultados");

        direccion.setText("solano");
        mapas.findViewById(R.id.btnBuscar).performClick();
        final ListView resultados = (ListView) mapas.findViewById(R.id.lvResultados);
        esperar(() -> resultados.getCount() == 1);
        resultados.performItemClick(null, 0, 0);
        mapas.onOptionsItemSelected(new RoboMenuItem(R.id.action_guardar_cambios));
        assertTrue(mapas.isFinishing());
        assertEquals("Av. Solano 3-50", preferencias().getString("direccion", null));
        assertEquals("Cuenca, Ecuador", preferencias().getString("ciudad", null));

        // Restarting the filter screen must make it show the address and city just saved by
        // ActividadMapas.
        controlador.pause().stop().restart();
        filtros = siguiente(filtros, ActividadFiltrosBusqueda.class);
        assertEquals("Av. Solano 3-50.  Cuenca, Ecuador", texto(filtros.findViewById(R.id.tvDireccionNegocio)));
        preferencias().edit().putString("rangoDistancia", "1").commit();
        final MainActivity inicio = abrir(MainActivity.class, new Intent());
        esperar(() -> filas(inicio) > 0);
        View fila = lista(inicio).findViewHolderForAdapterPosition(0).itemView;
        // With the chosen address stored, the first row's distance changes from "0.0 km" in the
        // first test to "0.5 km".
        assertEquals("0.5 km", texto(fila.findViewById(R.id.tvDistancia)));
    }
}
