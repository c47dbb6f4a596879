/*
 * Tests what the owner of a business can do from its screen. The modify and add menu items appear
 * only to the owner, who can add or edit an offer, edit the business and pick a new place through
 * ActividadMapas, and delete the business after a confirmation dialog. Each form is opened from
 * the intent the business screen started. After saving, the form is expected to finish and start
 * ActividadNegocio again, and reabierto follows that intent and waits on it. Unlike NegocioTest,
 * the business is opened with both its internal id and its Google id.
 */
package com.dradania.misnegocios;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dradania.misnegocios.ui.ActividadMapas;
import com.dradania.misnegocios.ui.ActividadModificarNegocio;
import com.dradania.misnegocios.ui.ActividadModificarOferta;
import com.dradania.misnegocios.ui.ActividadNegocio;
import com.dradania.misnegocios.ui.ActividadRegistrarOferta;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PropietarioTest extends PruebaConServidor {

    private static ActividadNegocio negocio(String id, String idGoogle, String nombre) throws Exception {
        // Both ids are passed, and the name is awaited so that the menu items and offers checked
        // afterwards reflect the loaded reply.
        Intent intent = new Intent().putExtra("idNegocio", id).putExtra("idNegocioGoogle", idGoogle);
        return esperarNegocio(abrir(ActividadNegocio.class, intent), nombre);
    }

    private static ActividadNegocio esperarNegocio(ActividadNegocio a, String nombre) throws Exception {
        esperarTexto(a, R.id.tvDatosNombre, nombre);
        return a;
    }

    /** Waits until the form has sent its data and opened the business screen again. */
    private static ActividadNegocio reabierto(Activity form, String nombre) throws Exception {
        // Polling isFinishing gives the form's request time to be answered before the started
        // intent is read. If that intent were still missing, siguiente would throw on it.
        esperar(form::isFinishing);
        return esperarNegocio(siguiente(form, ActividadNegocio.class), nombre);
    }

    private static Menu menu(Activity a) {
        return ((Toolbar) a.findViewById(R.id.toolbar)).getMenu();
    }

    private static void elegir(Activity a, int id) {
        // Calls the handler directly with a RoboMenuItem, without the menu being shown, so the
        // item's visibility does not stop the choice.
        a.onOptionsItemSelected(new RoboMenuItem(id));
    }

    private static void escribir(Activity a, int id, String texto) {
        ((EditText) a.findViewById(id)).setText(texto);
    }

    private static View oferta(ActividadNegocio a, int i) {
        // Lays out the offer list, then returns the row at position i.
        return fila(a.findViewById(R.id.recicladorOfertas), i);
    }

    @Test
    public void soloElDuenoVeModificarYAnadir() throws Exception {
        ActividadNegocio a = negocio("1", "lugar01", "Restaurante El Mercado");
        assertFalse(menu(a).findItem(R.id.action_modificar).isVisible());
        iniciarSesion("2", "luis@correo.example");
        a = negocio("1", "lugar01", "Restaurante El Mercado");
        assertFalse(menu(a).findItem(R.id.action_anadir).isVisible());
        iniciarSesion("1", "ana@correo.example");
        a = negocio("1", "lugar01", "Restaurante El Mercado");
        assertTrue(menu(a).findItem(R.id.action_modificar).isVisible());
        assertTrue(menu(a).findItem(R.id.action_anadir).isVisible());
    }

    @Test
    public void anadeUnaOferta() throws Exception {
        iniciarSesion("1", "ana@correo.example");
        ActividadNegocio a = negocio("2", "lugar02", "Caf\u00e9 Austral");
        elegir(a, R.id.action_anadir);
        ActividadRegistrarOferta form = siguiente(a, ActividadRegistrarOferta.class);
        // The first save, with the name empty, must be refused on the field.
        elegir(form, R.id.action_guardar_cambios);
        assertEquals("Campo obligatorio", ((EditText) form.findViewById(R.id.etNombreOferta)).getError().toString());
        escribir(form, R.id.etNombreOferta, "Bolón gratis");
        escribir(form, R.id.etCodigoOferta, "BOLON");
        elegir(form, R.id.action_guardar_cambios);
        a = reabierto(form, "Caf\u00e9 Austral");
        // The new offer is expected at position 1; its code is shown with a label in front, so the
        // check includes that label.
        assertEquals("Bolón gratis", texto(oferta(a, 1).findViewById(R.id.tvNombreOferta)));
        assertEquals("C\u00f3digo: BOLON", texto(oferta(a, 1).findViewById(R.id.tvCodigoOferta)));
    }

    @Test
    public void modificaUnaOferta() throws Exception {
        iniciarSesion("1", "ana@correo.example");
        ActividadNegocio a = negocio("1", "lugar01", "Restaurante El Mercado");
        // Tapping an existing offer opens it for editing with its current values already filled
        // in.
        oferta(a, 1).performClick();
        ActividadModificarOferta form = siguiente(a, ActividadModificarOferta.class);
        assertEquals("Postre gratis", texto(form.findViewById(R.id.etNombreOferta)));
        assertEquals("2027-06-30", texto(form.findViewById(R.id.etFechaValidez)));
        escribir(form, R.id.etNombreOferta, "Postre y café gratis");
        escribir(form, R.id.etFechaValidez, "2027-07-31");
        elegir(form, R.id.action_guardar_cambios);
        a = reabierto(form, "Restaurante El Mercado");
        assertEquals("Postre y café gratis", texto(oferta(a, 1).findViewById(R.id.tvNombreOferta)));
        assertEquals("Fecha validez: 2027-07-31", texto(oferta(a, 1).findViewById(R.id.tvFechaValidez)));
    }

    @Test
    public void modificaElNegocioYSuLugar() throws Exception {
        iniciarSesion("1", "ana@correo.example");
        ActividadNegocio a = negocio("1", "lugar01", "Restaurante El Mercado");
        elegir(a, R.id.action_modificar);
        // The intent is read by hand instead of through siguiente so that its category extra can
        // be checked and the form kept in a controller.
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals("1", intent.getStringExtra("idCategoria"));
        // The controller is kept so the form can later be paused and resumed, after ActividadMapas
        // has saved the new place.
        ActivityController<ActividadModificarNegocio> c = Robolectric.buildActivity(ActividadModificarNegocio.class, intent).setup();
        ActividadModificarNegocio form = c.get();
        assertEquals("LUN-VIE 8AM-6PM\nSAB 9AM-1PM", texto(form.findViewById(R.id.etHorario)));
        assertEquals("Calle Larga 7-45, Cuenca", texto(form.findViewById(R.id.tvUbicacion)));
        // Clearing the name and saving must be refused with the field error before anything else
        // is tried.
        escribir(form, R.id.etNombre, "");
        elegir(form, R.id.action_guardar_cambios);
        assertEquals("Campo obligatorio", ((EditText) form.findViewById(R.id.etNombre)).getError().toString());

        form.findViewById(R.id.llUbicacion).performClick();
        ActividadMapas mapas = siguiente(form, ActividadMapas.class);
        escribir(mapas, R.id.etDireccion, "solano");
        mapas.findViewById(R.id.btnBuscar).performClick();
        ListView lv = mapas.findViewById(R.id.lvResultados);
        // The search for "solano" must give exactly one result, which is then chosen at position
        // 0.
        esperar(() -> lv.getAdapter().getCount() == 1);
        shadowOf(lv).performItemClick(0);
        elegir(mapas, R.id.action_guardar_cambios);
        // The test relies on this resume to make the form show the place that ActividadMapas
        // saved.
        c.pause().resume();
        assertEquals("Av. Solano 3-50, Cuenca, Ecuador", texto(form.findViewById(R.id.tvUbicacion)));

        escribir(form, R.id.etNombre, "El Mercado");
        // The hours are typed in lower case, and the business screen is expected to show them
        // upper-cased.
        escribir(form, R.id.etHorario, "lun-sab 9am-5pm\ndom 10am-2pm");
        escribir(form, R.id.etTelefono, "072800000");
        elegir(form, R.id.action_guardar_cambios);
        a = reabierto(form, "El Mercado");
        assertEquals("LUN-SAB 9AM-5PM\nDOM 10AM-2PM", texto(a.findViewById(R.id.tvHorarioApertura)));
        assertEquals("072800000", texto(a.findViewById(R.id.tvTelefono)));
        // The business screen shows only the street part of the picked result, without the city
        // and country.
        assertEquals("Av. Solano 3-50", texto(a.findViewById(R.id.tvDireccionNegocio)));
        // The web field is not edited here and must keep its earlier value.
        assertEquals("https://elmercado.example", texto(a.findViewById(R.id.tvWeb)));
    }

    /**
     * Choosing delete must show a confirmation dialog; this returns the latest dialog shown.
     */
    private static AlertDialog eliminar(ActividadNegocio a) {
        elegir(a, R.id.action_eliminar);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void eliminaElNegocioTrasConfirmar() throws Exception {
        iniciarSesion("1", "ana@correo.example");
        ActividadNegocio a = negocio("1", "lugar01", "Restaurante El Mercado");
        // Cancelling must start nothing; idle runs any posted work before that is checked.
        eliminar(a).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertNull(shadowOf(a).getNextStartedActivity());
        eliminar(a).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        esperarToast("Negocio Eliminado correctamente");
        // Confirming finishes the screen and goes back to MainActivity.
        assertTrue(a.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Reopened after the deletion, the business has no owner, so the claim card shows again.
        a = negocio("1", "lugar01", "Restaurante El Mercado");
        assertEquals(View.VISIBLE, a.findViewById(R.id.cvGestionarNegocio).getVisibility());

        // With an internal id of 0, confirming the deletion is expected to fail with the error
        // toast.
        a = negocio("0", "lugar03", "Almac\u00e9n La Esquina");
        eliminar(a).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        esperarToast("Error eliminar negocio");
    }
}
