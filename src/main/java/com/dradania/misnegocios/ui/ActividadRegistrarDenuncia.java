/*
 * Reports a business. onCreate shows its name and address from the intent extras. Saving requires
 * a reason, then posts the business ids from the extras, the logged-in user's id from
 * SessionManager and the reason to alta_denuncia.php. Estado "1" thanks the user and finishes.
 * Estado "2" or a connection error shows a toast and keeps the form open to try again.
 */
package com.dradania.misnegocios.ui;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.dradania.misnegocios.R;
import com.dradania.misnegocios.utils.SessionManager;
import com.dradania.misnegocios.utils.VolleySingleton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a complaint about the business in the extras, with the session's user id.
 */
public class ActividadRegistrarDenuncia extends AppCompatActivity {

    private EditText etMotivo;
    /**
     * Must be present: onCreate and guardarDenuncia read it without a null check.
     */
    private Bundle extras;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registrar_denuncia);
        agregarToolbar();

        // Address and city show joined, for example "Av. Sol 12, Cusco".
        extras = getIntent().getExtras();
        ((TextView) findViewById(R.id.tvNombreNegocio)).setText(extras.getString("nombreNegocio"));
        ((TextView) findViewById(R.id.tvDireccionNegocio)).setText(
                extras.getString("direccionNegocio") + ", " + extras.getString("ciudadNegocio"));
        etMotivo = (EditText) findViewById(R.id.etMotivo);
    }

    private void guardarDenuncia() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("idNegocioGoogle", extras.getString("idNegocioGoogle"));
        params.put("idNegocio", extras.getString("idNegocio"));
        // The user id is read from the session each time a complaint is sent.
        params.put("idUsuario", new SessionManager(getApplicationContext()).getIdUsuario());
        params.put("motivo", etMotivo.getText().toString());

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                "https://www.directorio.example/webservice/alta_denuncia.php", new JSONObject(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Only "1" and "2" are handled. Other values do nothing, and a missing
                            // key is only logged.
                            switch (response.getString("estado")) {
                                case "1":
                                    Toast.makeText(getApplicationContext(), "Gracias por tu denuncia", Toast.LENGTH_LONG).show();
                                    finish();
                                    break;
                                case "2":
                                    Toast.makeText(getApplicationContext(), "Error registrar denuncia", Toast.LENGTH_LONG).show();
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
                        Toast.makeText(getApplicationContext(), "Error registrar denuncia", Toast.LENGTH_LONG).show();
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
        // Caching is off so each complaint is posted anew.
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
            // An empty reason is refused here, so no request is sent without one.
            if (etMotivo.getText().toString().isEmpty()) {
                etMotivo.setError("Campo obligatorio");
            } else {
                guardarDenuncia();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
