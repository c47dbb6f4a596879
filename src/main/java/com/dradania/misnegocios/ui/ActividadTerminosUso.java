/*
 * Displays one of two static texts in a single screen. The intent extra origenFragmento selects
 * both the title and the body string resource. Any value other than "cvPrivacidad", including a
 * missing extra, gives the terms of use.
 */
package com.dradania.misnegocios.ui;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.dradania.misnegocios.R;

/**
 * Shows the terms of use, or the privacy text when origenFragmento is "cvPrivacidad".
 */
public class ActividadTerminosUso extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terminos_uso);
        boolean privacidad = "cvPrivacidad".equals(getIntent().getStringExtra("origenFragmento"));
        // The title is set before the toolbar is installed. Because of that, the action bar shows
        // the chosen title together with the Up arrow.
        setTitle(privacidad ? R.string.privacidad : R.string.terminos_uso);
        agregarToolbar();
        TextView tvTexto = (TextView) findViewById(R.id.tvTexto);
        tvTexto.setText(privacidad ? R.string.texto_privacidad : R.string.texto_terminos_uso);
    }

    private void agregarToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return false;
    }
}
