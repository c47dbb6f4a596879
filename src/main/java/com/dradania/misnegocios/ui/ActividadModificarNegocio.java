/*
 * Edits an existing business. onCreate fills the form from the intent extras. onResume reloads the
 * location from the "Mod" keys of the "tuNegocio" preferences, which ActividadMapas writes when
 * opened from here. Saving requires a name, then posts the extras' ids, the form fields and that
 * location to modificar_negocio.php. On estado "1" it opens ActividadNegocio for the same business
 * and finishes.
 */
package com.dradania.misnegocios.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.dradania.misnegocios.R;
import com.dradania.misnegocios.utils.VolleySingleton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Edits a business from the extras ActividadNegocio sends; its place comes from the "Mod"
 * preferences, which ActividadMapas rewrites.
 */
public class ActividadModificarNegocio extends AppCompatActivity {

    private EditText etNombre, etDescripcion, etHorario, etTelefono, etCelular, etEmail, etWeb,
            etFacebook, etInstagram, etTwitter;
    private TextView tvUbicacion;
    /**
     * Must be present: rellenar and modificarNegocio read it without a null check.
     */
    private Bundle extras;
    /**
     * Refreshed on every onResume, so they reflect the last place saved in ActividadMapas.
     */
    private String direccion, ciudad, latitud, longitud;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modificar_negocio);
        agregarToolbar();

        extras = getIntent().getExtras();
        etNombre = rellenar(R.id.etNombre, "nombreNegocio");
        etDescripcion = rellenar(R.id.etDescripcion, "descripcion");
        etHorario = rellenar(R.id.etHorario, "horarioApertura");
        etTelefono = rellenar(R.id.etTelefono, "telefono");
        etCelular = rellenar(R.id.etCelular, "celular");
        etEmail = rellenar(R.id.etEmail, "email");
        etWeb = rellenar(R.id.etWeb, "paginaWeb");
        etFacebook = rellenar(R.id.etFacebook, "facebook");
        etInstagram = rellenar(R.id.etInstagram, "instagram");
        etTwitter = rellenar(R.id.etTwitter, "twitter");

        tvUbicacion = (TextView) findViewById(R.id.tvUbicacion);
        LinearLayout llUbicacion = (LinearLayout) findViewById(R.id.llUbicacion);
        llUbicacion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), ActividadMapas.class);
                // The origin extra makes ActividadMapas write the "Mod" keys read in onResume.
                intent.putExtra("actividadOrigen", "ActividadModificarNegocio");
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences sharedpreferences = getSharedPreferences("tuNegocio", MODE_PRIVATE);
        direccion = sharedpreferences.getString("direccionMod", "");
        ciudad = sharedpreferences.getString("ciudadMod", "");
        latitud = sharedpreferences.getString("latitudMod", "");
        longitud = sharedpreferences.getString("longitudMod", "");
        tvUbicacion.setText(direccion + ", " + ciudad);
    }

    /**
     * Finds the field and fills it from the extra with the same key name.
     */
    private EditText rellenar(int id, String clave) {
        EditText editText = (EditText) findViewById(id);
        editText.setText(extras.getString(clave));
        return editText;
    }

    private void modificarNegocio() {
        Map<String, String> params = new HashMap<String, String>();
        // The ids come from the extras with "" as default, so a missing one is sent empty rather
        // than as null.
        params.put("idNegocio", extras.getString("idNegocio", ""));
        params.put("idUsuario", extras.getString("idUsuario", ""));
        params.put("idNegocioGoogle", extras.getString("idNegocioGoogle", ""));
        params.put("idCategoria", extras.getString("idCategoria", ""));
        params.put("urlImagen", extras.getString("urlImagen", ""));
        params.put("nombre", etNombre.getText().toString());
        params.put("descripcion", etDescripcion.getText().toString());
        // Line breaks become "--", so "9-13\n15-19" is sent as "9-13--15-19".
        params.put("horarioApertura", etHorario.getText().toString().replace("\n", "--"));
        params.put("telefono", etTelefono.getText().toString());
        params.put("celular", etCelular.getText().toString());
        params.put("email", etEmail.getText().toString());
        params.put("paginaWeb", etWeb.getText().toString());
        params.put("facebook", etFacebook.getText().toString());
        params.put("instagram", etInstagram.getText().toString());
        params.put("twitter", etTwitter.getText().toString());
        // The location comes from the preference values loaded in onResume, not from the extras.
        params.put("direccion", direccion);
        params.put("ciudad", ciudad);
        params.put("latitud", latitud);
        params.put("longitud", longitud);

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                "https://www.directorio.example/webservice/modificar_negocio.php", new JSONObject(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Only "1" and "2" are handled. Any other estado leaves the screen as
                            // it is.
                            switch (response.getString("estado")) {
                                case "1":
                                    Toast.makeText(getApplicationContext(), "Negocio modificado", Toast.LENGTH_LONG).show();
                                    // A new ActividadNegocio is opened with the two ids, and this
                                    // screen finishes, so the detail screen shows the business as
                                    // saved.
                                    Intent intent = new Intent(getApplicationContext(), ActividadNegocio.class);
                                    intent.putExtra("idNegocio", extras.getString("idNegocio"));
                                    intent.putExtra("idNegocioGoogle", extras.getString("idNegocioGoogle"));
                                    startActivity(intent);
                                    finish();
                                    break;
                                case "2":
                                    Toast.makeText(getApplicationContext(), "Error modificar negocio", Toast.LENGTH_LONG).show();
                                    break;
                                default:
                                    break;
                            }
                        } catch (JSONException exception) {
                            exception.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(getApplicationContext(), "Error modificar negocio", Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/json; charset=utf-8");
                params.put("Accept", "application/json");
                String autenticacion = Base64.encodeToString("API_USER:API_PASSWORD".getBytes(), Base64.NO_WRAP);
                params.put("Authorization", "Basic " + autenticacion);
                return params;
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=" + getParamsEncoding();
            }
        };
        // Caching is off so every save reaches the server.
        jsonObjReq.setShouldCache(false);
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(jsonObjReq);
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

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_registrar_negocio, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_guardar_cambios) {
            // Only the name is required. Every other field may be sent empty.
            if (etNombre.getText().toString().isEmpty()) {
                etNombre.setError("Campo obligatorio");
            } else {
                modificarNegocio();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
