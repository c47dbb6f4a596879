/*
 * Decides at launch between the first-run guide and the main screen, using a boolean in the
 * "tuNegocio" preferences file that SessionManager also uses. The guide steps through a
 * string-array resource one entry per click, changing the button label on the last page. Both
 * buttons end in salir(), which writes the flag before opening MainActivity.
 */
package com.dradania.misnegocios.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dradania.misnegocios.MainActivity;
import com.dradania.misnegocios.R;

/**
 * Launcher. The first time (primeraVezInicio true, the default) it shows the guide a page at a
 * time; leaving it stores primeraVezInicio false and opens MainActivity. Afterwards it opens
 * MainActivity at once.
 */
public class WelcomeActivity extends AppCompatActivity {

    private SharedPreferences sharedpreferences;
    private String[] paginas;
    /**
     * Index into paginas. It only moves forward and stays between 0 and paginas.length - 1.
     */
    private int pagina = 0;
    private TextView tvPagina;
    private Button btnSiguiente;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedpreferences = getSharedPreferences("tuNegocio", MODE_PRIVATE);
        if (!sharedpreferences.getBoolean("primeraVezInicio", true)) {
            abrirInicio();
            // Returning before setContentView means no layout or listeners are set up, so
            // returning users never see the guide.
            return;
        }
        setContentView(R.layout.activity_welcome);
        paginas = getResources().getStringArray(R.array.paginas_bienvenida);
        tvPagina = (TextView) findViewById(R.id.tvPagina);
        btnSiguiente = (Button) findViewById(R.id.btnSiguiente);
        mostrarPagina();

        findViewById(R.id.btnSaltar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                salir();
            }
        });
        btnSiguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example with three pages: clicks at indices 0 and 1 advance to 2, and the click
                // on index 2 calls salir().
                if (pagina < paginas.length - 1) {
                    pagina++;
                    mostrarPagina();
                } else {
                    salir();
                }
            }
        });
    }

    private void mostrarPagina() {
        tvPagina.setText(paginas[pagina]);
        // The label becomes "Empezar" exactly when the next click will leave the guide instead of
        // advancing.
        btnSiguiente.setText(pagina < paginas.length - 1 ? "Siguiente" : "Empezar");
    }

    private void salir() {
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putBoolean("primeraVezInicio", false);
        // commit writes synchronously, so the flag is stored before MainActivity starts and a
        // relaunch skips the guide.
        editor.commit();
        abrirInicio();
    }

    private void abrirInicio() {
        startActivity(new Intent(this, MainActivity.class));
        // Finishing removes the launcher from the back stack, so Back from MainActivity does not
        // return to the guide.
        finish();
    }
}
