/*
 * Collects an offer's name, code, description and validity date and posts them as a JSON body to
 * the web service named by servicio(), together with whatever agregarParametros() adds. onCreate
 * keeps the launching intent's extras, which both the request and the success path read. The save
 * menu item only checks that the name is filled before calling guardarOferta. That method queues
 * the request on the shared Volley queue. On estado "1" it shows mensajeExito() and reopens
 * ActividadNegocio with the same three ids it was started with.
 */
package com.dradania.misnegocios.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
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
 * Form of an offer of the business idNegocio, sent to alta_oferta.php. ActividadModificarOferta
 * reuses it through servicio(), agregarParametros() and mensajeExito().
 */
public class ActividadRegistrarOferta extends AppCompatActivity {

    protected EditText etNombreOferta, etCodigoOferta, etDescripcionOferta, etFechaValidez;
    /**
     * Extras of the starting intent. They are read again when the reply arrives, so they must hold
     * idNegocio, idNegocioGoogle and idUsuarioNegocio for the return screen to get them.
     */
    protected Bundle extras;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registrar_oferta);
        agregarToolbar();

        extras = getIntent().getExtras();
        etNombreOferta = (EditText) findViewById(R.id.etNombreOferta);
        etCodigoOferta = (EditText) findViewById(R.id.etCodigoOferta);
        etDescripcionOferta = (EditText) findViewById(R.id.etDescripcionOferta);
        etFechaValidez = (EditText) findViewById(R.id.etFechaValidez);
    }

    /**
     * Only the middle of the endpoint: guardarOferta puts it between the fixed web-service path
     * and ".php". Overriding it is enough to send the same form to another script.
     */
    protected String servicio() {
        return "alta_oferta";
    }

    /**
     * Runs before the four form fields are added, so if a subclass puts one of the keys nombre,
     * codigoOferta, descripcion or fechaValidez here, the form value replaces it.
     */
    protected void agregarParametros(Map<String, String> params) {
        params.put("idNegocio", extras.getString("idNegocio"));
    }

    protected String mensajeExito() {
        return "Oferta guardada";
    }

    /**
     * Every field is sent as a string. Empty fields go as "" because only the name is checked
     * before this runs.
     */
    private void guardarOferta() {
        Map<String, String> params = new HashMap<String, String>();
        agregarParametros(params);
        params.put("nombre", etNombreOferta.getText().toString());
        params.put("codigoOferta", etCodigoOferta.getText().toString());
        params.put("descripcion", etDescripcionOferta.getText().toString());
        params.put("fechaValidez", etFechaValidez.getText().toString());

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                "https://www.directorio.example/webservice/" + servicio() + ".php", new JSONObject(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // A reply without "estado" makes getString throw, which the catch
                            // below only prints. Any estado other than "1" or "2" is ignored, so
                            // the form stays open with no message.
                            switch (response.getString("estado")) {
                                case "1":
                                    Toast.makeText(getApplicationContext(), mensajeExito(), Toast.LENGTH_LONG).show();
                                    Intent intent = new Intent(getApplicationContext(), ActividadNegocio.class);
                                    intent.putExtra("idNegocio", extras.getString("idNegocio"));
                                    intent.putExtra("idNegocioGoogle", extras.getString("idNegocioGoogle"));
                                    intent.putExtra("idUsuarioNegocio", extras.getString("idUsuarioNegocio"));
                                    startActivity(intent);
                                    // Finishing the form means Back from the reopened business
                                    // screen does not return to the submitted offer.
                                    finish();
                                    break;
                                case "2":
                                    Toast.makeText(getApplicationContext(), "Error guardar oferta", Toast.LENGTH_LONG).show();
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
                        // Network failures and HTTP error statuses both end here with the same
                        // text as estado "2", so the user cannot tell them apart.
                        Toast.makeText(getApplicationContext(), "Error guardar oferta", Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/json; charset=utf-8");
                params.put("Accept", "application/json");
                // NO_WRAP keeps the encoded credentials on one line. Base64.DEFAULT would append a
                // newline that breaks the header value.
                String autenticacion = Base64.encodeToString("API_USER:API_PASSWORD".getBytes(), Base64.NO_WRAP);
                params.put("Authorization", "Basic " + autenticacion);
                return params;
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=" + getParamsEncoding();
            }
        };
        // Caching is off so a repeated save is always sent to the server rather than answered from
        // a stored reply.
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
        // Navigation is handled entirely by onBackPressed, which closes this screen.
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
            // The name is the only required field. In both branches the item is reported as
            // handled, so the click never falls through to the superclass.
            if (etNombreOferta.getText().toString().isEmpty()) {
                etNombreOferta.setError("Campo obligatorio");
            } else {
                guardarOferta();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
