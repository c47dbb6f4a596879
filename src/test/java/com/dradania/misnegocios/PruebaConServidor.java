/*
 * Every test gets its own ServidorSimulado, whose url is put in the misnegocios.servidor system
 * property, and @After stops it. The static VolleySingleton and Picasso instances are also cleared
 * before each test. The helpers open activities with Robolectric, follow the activity that another
 * one started, store a session for a given user, and read texts and rows. All waiting goes through
 * esperar, which advances the main looper instead of blocking it.
 */
package com.dradania.misnegocios;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dradania.misnegocios.modelo.Usuario;
import com.dradania.misnegocios.servidor.ServidorSimulado;
import com.dradania.misnegocios.utils.SessionManager;
import com.dradania.misnegocios.utils.VolleySingleton;
import com.squareup.picasso.Picasso;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.Callable;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests: a fresh stand-in server for each test, with the app pointed at it, and ways
 * to wait for its replies, which Volley delivers on the paused main looper and Picasso in a batch
 * 200 ms later on Robolectric's clock.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PruebaConServidor {

    protected ServidorSimulado servidor;

    @Before
    public void iniciarServidor() throws Exception {
        servidor = ServidorSimulado.iniciar(0);
        // Each test starts the app anew: a request queue and a Picasso that no earlier test's
        // unfinished request holds up.
        ReflectionHelpers.setStaticField(VolleySingleton.class, "instancia", null);
        ReflectionHelpers.setStaticField(Picasso.class, "singleton", null);
        // The property is set after the server starts, since its url is only known at that point.
        System.setProperty("misnegocios.servidor", servidor.url());
    }

    @After
    public void detenerServidor() {
        servidor.detener();
    }

    protected static Context contexto() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper and the clock until the condition holds, for ten seconds at most. */
    protected static void esperar(Callable<Boolean> condicion) throws Exception {
        // The limit is 10000 ms of real time, not of the looper's clock.
        long limite = System.currentTimeMillis() + 10000;
        while (true) {
            // Each pass moves Robolectric's clock 20 ms and runs the tasks then due, so a Picasso
            // batch 200 ms away arrives after about ten passes. The sleep gives the request
            // threads real time to answer.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condicion.call()) return;
            // fail throws an AssertionError, which is the only way out of the loop other than the
            // condition holding.
            if (System.currentTimeMillis() > limite) fail("no lleg\u00f3 la respuesta esperada");
            Thread.sleep(20);
        }
    }

    protected static void esperarToast(final String texto) throws Exception {
        esperar(() -> texto.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static void esperarTexto(final Activity actividad, final int id, final String texto) throws Exception {
        esperar(() -> texto.equals(texto(actividad.findViewById(id))));
    }

    protected static String texto(View vista) {
        // Throws ClassCastException for a view that is not a TextView, and NullPointerException
        // when findViewById found nothing.
        return ((TextView) vista).getText().toString();
    }

    /** The row at that position of a RecyclerView, after a layout pass tall enough for all rows. */
    protected static View fila(View lista, int posicion) {
        // Without a measure and layout pass, a RecyclerView creates no view holders, so the
        // position lookup would return null. A fixed 320 by 2000 px size lets every row of these
        // short lists be laid out.
        lista.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        lista.layout(0, 0, 320, 2000);
        // A row that falls past the 2000 px height has no holder, and the lookup then throws
        // NullPointerException.
        return ((RecyclerView) lista).findViewHolderForAdapterPosition(posicion).itemView;
    }

    protected static <T extends Activity> T abrir(Class<T> clase, Intent intent) {
        // setup runs the activity through create, start and resume, so its views exist when this
        // returns.
        return Robolectric.buildActivity(clase, intent).setup().get();
    }

    /** Opens the activity that the given one started last, after checking its class. */
    protected static <T extends Activity> T siguiente(Activity desde, Class<T> clase) {
        Intent intent = shadowOf(desde).getNextStartedActivity();
        // If nothing was started, the intent is null and getComponent throws here.
        assertEquals(clase.getName(), intent.getComponent().getClassName());
        return abrir(clase, intent);
    }

    protected static void iniciarSesion(String idUsuario, String email) {
        // Stores the session in place of a real login, so only the id and email vary between
        // tests.
        new SessionManager(contexto()).createLoginSession(new Usuario(idUsuario, "", email, "", "1"));
    }
}
