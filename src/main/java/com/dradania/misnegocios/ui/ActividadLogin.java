/*
 * Signs the user in. The button first runs validate, and only if both fields are filled does login
 * post email and password as JSON to login.php. When the response's estado is "1", a Usuario is
 * built from the response plus the typed password, stored through SessionManager, and the activity
 * finishes. Estado "2" and connection errors only show a toast, and the screen stays open.
 */
package com.dradania.misnegocios.ui;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.dradania.misnegocios.R;
import com.dradania.misnegocios.modelo.Usuario;
import com.dradania.misnegocios.utils.SessionManager;
import com.dradania.misnegocios.utils.VolleySingleton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logs the user in with email and password and stores the session.
 */
public class ActividadLogin extends AppCompatActivity {

    private EditText etEmailLogin, etContrasena;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        agregarToolbar();

        etEmailLogin = (EditText) findViewById(R.id.etEmailLogin);
        etContrasena = (EditText) findViewById(R.id.etContrasena);
        Button btnIngresar = (Button) findViewById(R.id.btnIngresar);
        btnIngresar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation comes first, so no request is sent while a field is empty.
                if (validate()) {
                    login();
                }
            }
        });
    }

    private void login() {
        // final so the response listener can use it. The typed password, not anything from the
        // server, goes into the stored Usuario.
        final String contrasena = etContrasena.getText().toString();
        Map<String, String> params = new HashMap<String, String>();
        params.put("email", etEmailLogin.getText().toString());
        params.put("contrasena", contrasena);

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                "https://www.directorio.example/webservice/login.php", new JSONObject(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Only "1" and "2" are handled. Any other estado does nothing at all,
                            // and a missing key ends in the catch below.
                            switch (response.getString("estado")) {
                                case "1":
                                    JSONObject json = response.getJSONObject("usuario");
                                    // Each field is read with getString, so a response lacking any
                                    // of them throws before the session is written.
                                    Usuario usuario = new Usuario(json.getString("ID_USUARIO"), json.getString("NOMBRE"),
                                            json.getString("CORREO"), contrasena, json.getString("NOTIFICACIONES"));
                                    // The session is saved before finish, so the screen that comes
                                    // back already sees the user as logged in.
                                    new SessionManager(getApplicationContext()).createLoginSession(usuario);
                                    Toast.makeText(getApplicationContext(), "Bienvenido " + usuario.getNombre(), Toast.LENGTH_LONG).show();
                                    finish();
                                    break;
                                case "2":
                                    Toast.makeText(getApplicationContext(), "Email o contraseña incorrectos", Toast.LENGTH_LONG).show();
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
                        Toast.makeText(getApplicationContext(), "Error de conexión", Toast.LENGTH_LONG).show();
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
        // Caching is turned off so a login reply is never reused for a later attempt.
        jsonObjReq.setShouldCache(false);
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(jsonObjReq);
    }

    /**
     * Both fields are checked without stopping at the first one, so both errors can show together.
     */
    private boolean validate() {
        boolean valid = true;
        if (etEmailLogin.getText().toString().isEmpty()) {
            etEmailLogin.setError("Campo obligatorio");
            valid = false;
        }
        if (etContrasena.getText().toString().isEmpty()) {
            etContrasena.setError("Campo obligatorio");
            valid = false;
        }
        return valid;
    }

    /**
     * The toolbar becomes the action bar with an up arrow, which onSupportNavigateUp treats as
     * Back.
     */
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
