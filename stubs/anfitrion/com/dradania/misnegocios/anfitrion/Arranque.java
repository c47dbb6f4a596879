// Host for the app: Android runs here under Robolectric, not on a device. This starts the
// stand-in server, launches the launcher activity as on a fresh install, follows the activities
// it starts, prints the texts on the last screen and writes a picture of it to target/pantalla.png.
// Run it with: mvn test -Dtest=Arranque
package com.dradania.misnegocios.anfitrion;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradania.misnegocios.servidor.ServidorSimulado;
import com.dradania.misnegocios.ui.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Arranque {

    @Test
    public void arrancar() throws Exception {
        ServidorSimulado servidor = ServidorSimulado.iniciar(0);
        System.setProperty("misnegocios.servidor", servidor.url());
        Activity actividad = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Intent siguiente;
        while ((siguiente = shadowOf(actividad).getNextStartedActivity()) != null) {
            Class<? extends Activity> clase = Class.forName(siguiente.getComponent().getClassName()).asSubclass(Activity.class);
            actividad = Robolectric.buildActivity(clase, siguiente).setup().get();
        }
        // Gives the server's replies time to arrive on the main looper.
        for (int i = 0; i < 50; i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
        System.out.println("Pantalla: " + actividad.getClass().getSimpleName());
        View raiz = actividad.getWindow().getDecorView();
        imprimirTextos(raiz);
        Bitmap imagen = Bitmap.createBitmap(raiz.getWidth(), raiz.getHeight(), Bitmap.Config.ARGB_8888);
        raiz.draw(new Canvas(imagen));
        try (FileOutputStream salida = new FileOutputStream("target/pantalla.png")) {
            imagen.compress(Bitmap.CompressFormat.PNG, 100, salida);
        }
        System.out.println("Imagen: target/pantalla.png");
        servidor.detener();
    }

    private static void imprimirTextos(View vista) {
        if (vista.getVisibility() != View.VISIBLE) return;
        if (vista instanceof TextView && ((TextView) vista).getText().length() > 0) {
            System.out.println("  " + ((TextView) vista).getText());
        }
        if (vista instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++) {
                imprimirTextos(((ViewGroup) vista).getChildAt(i));
            }
        }
    }
}
