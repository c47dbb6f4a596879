/*
 * Screen for sending a request about one business. The launching Intent supplies its id, name and
 * address, and the session supplies the user id and a prefilled email. When the save menu action
 * passes validate, guardarDenuncia posts the business id, user id, email and free text as JSON to
 * the web service. An "estado" of "1" shows a toast and closes the screen, while "2" or a network
 * failure shows an error and leaves the form open for another try.
 */
package com.dradania.misnegocios.ui;

import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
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

public class ActividadGestionarNegocio extends AppCompatActivity {

    private EditText etEmail,etInformacion;
    private TextInputLayout tilExplicacion;
    private TextView tvNombreNegocio, tvDireccionNegocio;

    /**
     * Captured once in onCreate and sent unchanged with every request.
     */
    private String idUsuario, nombreNegocio, direccionNegocio, idNegocioGoogle;
    private SessionManager session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gestionar_negocio);
        agregarToolbar();
        // Session values are read once here; later changes are not seen until the screen is
        // recreated.
        session = new SessionManager(getApplicationContext());

        idUsuario = session.getIdUsuario();

        // getExtras returns null when the Intent carries no extras, so the next line would throw;
        // the launcher must supply them, and a missing key just yields null.
        Bundle extras = getIntent().getExtras();
        idNegocioGoogle = extras.getString("idNegocioGoogle");
        nombreNegocio = extras.getString("nombreNegocio");
        direccionNegocio = extras.getString("direccionNegocio");

        etEmail = (EditText)findViewById(R.id.etEmail);
        // Prefills the email from the session, but the user may edit it, and the edited value is
        // the one sent.
        etEmail.setText(session.getEmail());

        etInformacion = (EditText) findViewById(R.id.etInformacion);

        tvNombreNegocio = (TextView) findViewById(R.id.tvNombreNegocio);
        tvDireccionNegocio = (TextView) findViewById(R.id.tvDireccionNegocio);

        tvNombreNegocio.setText(nombreNegocio);
        tvDireccionNegocio.setText(direccionNegocio);



    }

    private void guardarDenuncia() {
        // Field values are read when the action is pressed, so later edits do not change a request
        // already queued.
        final String email = etEmail.getText().toString();
        final String informacion = etInformacion.getText().toString();

        Map<String, String> params = new HashMap<String, String>();
        params.put("idNegocioGoogle", idNegocioGoogle);
        params.put("idUsuario", idUsuario);
        params.put("email", email);
        params.put("informacion",informacion);

        // The map becomes the JSON request body, which getBodyContentType declares as JSON.
        JSONObject parameters = new JSONObject(params);

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                "https://api.directorio.example/webservice/gestionar_negocio.php", parameters,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Only "1" closes the screen; "2" keeps the form so the user can resend.
                        try {
                            String estado = response.getString("estado");
                            switch (estado) {
                                case "1":
                                    Toast.makeText(getApplicationContext(),"Solicitud realizada", Toast.LENGTH_LONG).show();

                                    finish();

                                    break;
                                case "2":
                                    Toast.makeText(getApplicationContext(),"Error realizar solicitud", Toast.LENGTH_LONG).show();

                                    break;

                                default:
                                    break;
                            }
                        } catch (JSONException exception) {
                            // A reply without "estado" only prints a stack trace, and the user
                            // sees nothing.
                            exception.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(getApplicationContext(),"Error realizar solicitud", Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/json; charset=utf-8");
                params.put("Accept", "application/json");
                // Same Basic authorization header as the category request in
                // ActividadFiltrosBusqueda.
                String autenticacion = Base64.encodeToString("API_USER:API_PASSWORD".getBytes(), Base64.NO_WRAP);
                params.put("Authorization","Basic " + autenticacion );
                return params;
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=" + getParamsEncoding();
            }

        };
        // The response is kept out of Volley's cache for this request.
        jsonObjReq.setShouldCache(false);
        // getInstance() creo en clase VolleySingleton
        VolleySingleton.getInstance(this.getApplicationContext()).addToRequestQueue(jsonObjReq);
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
        // Up acts like back, closing this screen.
        onBackPressed();
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        //inflo menu
        getMenuInflater().inflate(R.menu.menu_registrar_negocio, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {

            //Flecha grabar
            case R.id.action_guardar_cambios:
                // The request is sent only when validate returns true; either way the menu event
                // counts as handled.
                boolean validado = validate();
                if (validado) {
                    guardarDenuncia();
                }
                return true;

        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Gate for guardarDenuncia: valid starts true, and only a false result keeps the request from
     * being sent.
     */
    private boolean validate() {
        boolean valid = true;

        return valid;

    }

}
