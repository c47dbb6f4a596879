/*
 * Hosts the app's main screens in one activity. onCreate sets the toolbar and shows the home list
 * in R.id.contenedor. Each menu choice then builds a new fragment and swaps it in through
 * mostrarFragmento, which also sets the matching title, except the filters item, which opens a
 * separate activity.
 */
package com.dradania.misnegocios;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.dradania.misnegocios.fragmentos.FragmentoAyuda;
import com.dradania.misnegocios.fragmentos.FragmentoInicio;
import com.dradania.misnegocios.fragmentos.FragmentoMisFavoritos;
import com.dradania.misnegocios.fragmentos.FragmentoMisNegocios;
import com.dradania.misnegocios.ui.ActividadFiltrosBusqueda;

/**
 * Home screen. It shows the home list first, and its menu switches among the home list,
 * favourites, the user's businesses and help, or opens the search filters. The fragments write
 * their messages in this layout's tvError.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        agregarToolbar();
        // The first fragment is added only on a fresh start. After a rotation the fragment manager
        // restores the one already shown, so adding another here would replace the user's current
        // screen with the home list.
        if (savedInstanceState == null) {
            mostrarFragmento(new FragmentoInicio(), R.string.app_name);
        }
    }

    private void mostrarFragmento(Fragment fragmento, int titulo) {
        // replace drops whatever fragment is in contenedor, and nothing is added to the back
        // stack. Back therefore leaves the activity rather than returning to the previous list.
        getSupportFragmentManager().beginTransaction().replace(R.id.contenedor, fragmento).commit();
        setTitle(titulo);
    }

    private void agregarToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every choice builds a fresh fragment, so choosing the screen already shown reloads it
        // from scratch.
        switch (item.getItemId()) {
            case R.id.action_inicio:
                mostrarFragmento(new FragmentoInicio(), R.string.app_name);
                return true;
            case R.id.action_favoritos:
                mostrarFragmento(new FragmentoMisFavoritos(), R.string.favoritos);
                return true;
            case R.id.action_mis_negocios:
                mostrarFragmento(new FragmentoMisNegocios(), R.string.mis_negocios);
                return true;
            case R.id.action_ayuda:
                mostrarFragmento(new FragmentoAyuda(), R.string.ayuda);
                return true;
            case R.id.action_filtros:
                // Filters run as their own activity on top of this one, and the fragment shown
                // here stays unchanged.
                startActivity(new Intent(this, ActividadFiltrosBusqueda.class));
                return true;
        }
        // Items not handled above, such as those the framework adds, go to the default handling.
        return super.onOptionsItemSelected(item);
    }
}
