/*
 * Tests the business screen when it is opened with only a Google place id. It checks the details,
 * offers, photos, reviews and map centre of a business with an owner, then the differences for one
 * without an owner, then the error toast for an id the server does not know. It also covers
 * favourites, claiming ownership and reporting a business, each of which sends the user to
 * ActividadLogin when there is no session. Every test relies on the server data that
 * PruebaConServidor sets up afresh before it.
 */
package com.dradania.misnegocios;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.dradania.misnegocios.ui.ActividadGestionarNegocio;
import com.dradania.misnegocios.ui.ActividadLogin;
import com.dradania.misnegocios.ui.ActividadNegocio;
import com.dradania.misnegocios.ui.ActividadRegistrarDenuncia;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

import java.net.HttpURLConnection;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NegocioTest extends PruebaConServidor {

    private static final String MERCADO = "Restaurante El Mercado", ESQUINA = "Almac\u00e9n La Esquina";

    /**
     * Opens the screen with only the Google id extra. When a name is given, it waits until the
     * reply has filled the name field, so later reads see loaded data. Passing null skips that
     * wait, which is needed for ids that fail to load.
     */
    private static ActividadNegocio negocio(String idGoogle, String nombre) throws Exception {
        ActividadNegocio a = abrir(ActividadNegocio.class, new Intent().putExtra("idNegocioGoogle", idGoogle));
        if (nombre != null) esperarTexto(a, R.id.tvDatosNombre, nombre);
        return a;
    }

    private static String textoEn(View fila, int id) {
        return texto(fila.findViewById(id));
    }

    @Test
    public void muestraDatosOfertasFotosOpinionesYMapa() throws Exception {
        ActividadNegocio a = negocio("lugar01", MERCADO);
        assertEquals("Calle Larga 7-45", texto(a.findViewById(R.id.tvDireccionNegocio)));
        assertEquals(View.VISIBLE, a.findViewById(R.id.cvDescripcion).getVisibility());
        assertEquals("Cocina cuencana tradicional con productos frescos del mercado.", texto(a.findViewById(R.id.tvDescripcion)));
        assertEquals("LUN-VIE 8AM-6PM\nSAB 9AM-1PM", texto(a.findViewById(R.id.tvHorarioApertura)));
        assertEquals("072845123", texto(a.findViewById(R.id.tvTelefono)));
        assertEquals("elmercado@correo.example", texto(a.findViewById(R.id.tvEmail)));
        assertEquals("https://twitter.com/elmercadocuenca", texto(a.findViewById(R.id.tvTwitter)));
        // Index 1 is the second offer row; fila measures and lays out the list so that this row
        // exists.
        assertEquals("Postre gratis", textoEn(fila(a.findViewById(R.id.recicladorOfertas), 1), R.id.tvNombreOferta));
        // The photo list must hold exactly two entries once the business has loaded.
        assertEquals(2, ((RecyclerView) a.findViewById(R.id.recicladorFotos)).getAdapter().getItemCount());
        ImageView foto = fila(a.findViewById(R.id.recicladorFotos), 0).findViewById(R.id.ivFoto);
        // Photos arrive through Picasso, which delivers later than Volley, so the drawable is
        // polled until it is a BitmapDrawable. Only then is its width checked.
        esperar(() -> foto.getDrawable() instanceof BitmapDrawable);
        assertEquals(400, ((BitmapDrawable) foto.getDrawable()).getBitmap().getWidth());
        View opinion = fila(a.findViewById(R.id.recicladorOpiniones), 0);
        assertEquals("Mar\u00eda C\u00e1rdenas", textoEn(opinion, R.id.tvAutor));
        assertEquals("El mejor locro de papas del centro.", textoEn(opinion, R.id.tvTexto));
        // The claim card is hidden for this business, in contrast with the third place below.
        assertEquals(View.GONE, a.findViewById(R.id.cvGestionarNegocio).getVisibility());
        // The one-element array lets the lambda store the camera target. The assertions read it
        // right after getMapAsync returns, so the callback must already have run by then.
        LatLng[] centro = new LatLng[1];
        ((MapView) a.findViewById(R.id.mapViewNegocio)).getMapAsync(m -> centro[0] = m.getCameraPosition().target);
        // The 1e-9 tolerance means the coordinates have to come through unchanged from the reply.
        assertEquals(-2.8972, centro[0].latitude, 1e-9);
        assertEquals(-79.0043, centro[0].longitude, 1e-9);

        // A business with no owner shows the claim card and hides the empty description card.
        ActividadNegocio sinDueno = negocio("lugar03", ESQUINA);
        assertEquals(View.VISIBLE, sinDueno.findViewById(R.id.cvGestionarNegocio).getVisibility());
        assertEquals(View.GONE, sinDueno.findViewById(R.id.cvDescripcion).getVisibility());

        // No name is awaited for an unknown id; only the error toast is expected.
        negocio("lugar99", null);
        esperarToast("Error cargar negocio");
    }

    @Test
    public void favoritoPideLoginYLuegoSeQuitaYSePone() throws Exception {
        ActividadNegocio fuera = negocio("lugar01", MERCADO);
        // Without a session, tapping the star opens ActividadLogin instead of toggling the
        // favourite.
        fuera.findViewById(R.id.ivFavorito).performClick();
        siguiente(fuera, ActividadLogin.class);

        iniciarSesion("2", "luis@correo.example");
        ImageView estrella = negocio("lugar01", MERCADO).findViewById(R.id.ivFavorito);
        // The favourite state is read from the drawable resource the star was built from. User 2
        // starts with this business marked on, and each tap must flip it once the server has
        // answered.
        esperar(() -> shadowOf(estrella.getDrawable()).getCreatedFromResId() == R.drawable.favorito_on);
        estrella.performClick();
        esperar(() -> shadowOf(estrella.getDrawable()).getCreatedFromResId() == R.drawable.favorito_oof);
        estrella.performClick();
        esperar(() -> shadowOf(estrella.getDrawable()).getCreatedFromResId() == R.drawable.favorito_on);
    }

    @Test
    public void sinNegocioCargadoLaEstrellaYElMenuNoHacenNada() throws Exception {
        iniciarSesion("2", "luis@correo.example");
        ActividadNegocio a = negocio("lugar99", null);
        esperarToast("Error cargar negocio");
        // The business never loaded, so neither the star nor the report item may start an
        // activity; the null next intent below proves that.
        a.findViewById(R.id.ivFavorito).performClick();
        a.onOptionsItemSelected(new RoboMenuItem(R.id.action_denunciar));
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void sinCoordenadasMuestraElNegocioYElMenuDelDueno() throws Exception {
        // Clears the latitude and longitude of business 1 directly on the server, before the
        // screen is opened. With setDoOutput set, HttpURLConnection sends a POST, and
        // getResponseCode sends the body and waits for the answer.
        HttpURLConnection c = (HttpURLConnection) new URL(servidor.url() + "/webservice/modificar_negocio.php").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write("{\"idNegocio\":\"1\",\"idUsuario\":\"1\",\"latitud\":\"\",\"longitud\":\"\"}".getBytes());
        assertEquals(200, c.getResponseCode());
        iniciarSesion("1", "ana@correo.example");
        ActividadNegocio a = negocio("lugar01", MERCADO);
        // The modify item becomes visible only after the reply arrives, so it is polled rather
        // than read once.
        esperar(() -> ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_modificar).isVisible());
        // Even without coordinates, the address must still be shown.
        assertEquals("Calle Larga 7-45", texto(a.findViewById(R.id.tvDireccionNegocio)));
    }

    @Test
    public void gestionarNegocioSinDuenoEnviaLaSolicitud() throws Exception {
        ActividadNegocio fuera = negocio("lugar03", ESQUINA);
        fuera.findViewById(R.id.cvGestionarNegocio).performClick();
        siguiente(fuera, ActividadLogin.class);
        // tras iniciar sesión se vuelve a abrir el negocio, no a esta pantalla sin sesión
        assertTrue(fuera.isFinishing());

        iniciarSesion("2", "luis@correo.example");
        ActividadNegocio a = negocio("lugar03", ESQUINA);
        a.findViewById(R.id.cvGestionarNegocio).performClick();
        ActividadGestionarNegocio g = siguiente(a, ActividadGestionarNegocio.class);
        assertEquals(ESQUINA, texto(g.findViewById(R.id.tvNombreNegocio)));
        assertEquals("Gran Colombia 7-31", texto(g.findViewById(R.id.tvDireccionNegocio)));
        // The email field is filled in from the stored session.
        assertEquals("luis@correo.example", texto(g.findViewById(R.id.etEmail)));
        ((EditText) g.findViewById(R.id.etInformacion)).setText("Soy el due\u00f1o");
        // Saving sends the claim; the form is expected to show the success toast and then finish.
        g.onOptionsItemSelected(new RoboMenuItem(R.id.action_guardar_cambios));
        esperarToast("Solicitud realizada");
        assertTrue(g.isFinishing());
    }

    @Test
    public void denunciaPideLoginYEnviaElMotivo() throws Exception {
        ActividadNegocio fuera = negocio("lugar01", MERCADO);
        fuera.onOptionsItemSelected(new RoboMenuItem(R.id.action_denunciar));
        siguiente(fuera, ActividadLogin.class);

        iniciarSesion("2", "luis@correo.example");
        ActividadNegocio a = negocio("lugar01", MERCADO);
        a.onOptionsItemSelected(new RoboMenuItem(R.id.action_denunciar));
        ActividadRegistrarDenuncia d = siguiente(a, ActividadRegistrarDenuncia.class);
        assertEquals(MERCADO, texto(d.findViewById(R.id.tvNombreNegocio)));
        EditText motivo = d.findViewById(R.id.etMotivo);
        // A first save with the reason left empty must be refused with the field error.
        d.onOptionsItemSelected(new RoboMenuItem(R.id.action_guardar_cambios));
        assertEquals("Campo obligatorio", motivo.getError().toString());
        motivo.setText("Datos falsos");
        d.onOptionsItemSelected(new RoboMenuItem(R.id.action_guardar_cambios));
        esperarToast("Gracias por tu denuncia");
        assertTrue(d.isFinishing());
    }
}
