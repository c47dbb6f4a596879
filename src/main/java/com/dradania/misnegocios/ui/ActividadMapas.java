/*
 * Lets the user pick a business location. buscarDireccion sends the typed text to the Geocoding
 * service, and procesarRespuesta fills two lists in step: ubicaciones with the parsed places and
 * adaptador with their addresses. Tapping a row selects that place and marks it on the map once
 * the map is ready. The save menu item then writes the selection to the "tuNegocio" preferences
 * and finishes.
 */
package com.dradania.misnegocios.ui;

import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.dradania.misnegocios.R;
import com.dradania.misnegocios.modelo.Ubicacion;
import com.dradania.misnegocios.utils.VolleySingleton;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Looks up an address with the Geocoding service and stores the chosen place in the "tuNegocio"
 * preferences (keys with the suffix "Mod" when opened from ActividadModificarNegocio).
 */
public class ActividadMapas extends AppCompatActivity implements OnMapReadyCallback {

    private EditText etDireccion;
    private MapView mapView;
    /**
     * Null until onMapReady runs. Until then, selecting a place records it without marking the
     * map.
     */
    private GoogleMap mMap;
    private ArrayAdapter<String> adaptador;
    /**
     * Kept parallel to adaptador: row i of the list always shows ubicaciones.get(i).
     */
    private ArrayList<Ubicacion> ubicaciones = new ArrayList<>();
    /**
     * Null until a row is tapped. Saving is refused while it is null.
     */
    private Ubicacion seleccionada;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mapas);
        agregarToolbar();

        etDireccion = (EditText) findViewById(R.id.etDireccion);
        mapView = (MapView) findViewById(R.id.mapView);
        // MapView needs the activity's lifecycle calls forwarded to it, starting with onCreate and
        // the saved state.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);

        adaptador = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ListView lvResultados = (ListView) findViewById(R.id.lvResultados);
        lvResultados.setAdapter(adaptador);
        lvResultados.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes ubicaciones directly, which relies on both lists having
                // been filled together.
                seleccionada = ubicaciones.get(position);
                if (mMap != null) {
                    LatLng latLng = new LatLng(seleccionada.getLatitud(), seleccionada.getLongitud());
                    mMap.addMarker(new MarkerOptions().position(latLng));
                    // Zoom 15 centres the camera on the chosen point at street level.
                    mMap.animateCamera(CameraUpdateFactory.newCameraPosition(
                            new CameraPosition.Builder().target(latLng).zoom(15).build()));
                }
            }
        });

        Button btnBuscar = (Button) findViewById(R.id.btnBuscar);
        btnBuscar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String texto = etDireccion.getText().toString();
                if (texto.isEmpty()) {
                    etDireccion.setError("Ingrese una dirección");
                } else {
                    buscarDireccion(texto);
                }
            }
        });
    }

    private void buscarDireccion(String texto) {
        // Uri.encode escapes the text for the query, so "Av Sol, Cusco" is sent as
        // "Av%20Sol%2C%20Cusco".
        String url = "https://maps.googleapis.com/maps/api/geocode/json?address=" + Uri.encode(texto) + "&key=YOUR_API_KEY";
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        procesarRespuesta(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(getApplicationContext(), "Error de conexión", Toast.LENGTH_LONG).show();
                    }
                });
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(req);
    }

    private void procesarRespuesta(JSONObject response) {
        // Old results are cleared before the status is checked, so a failed search also empties
        // the list.
        ubicaciones.clear();
        adaptador.clear();
        try {
            // Any status other than "OK", such as one meaning no matches, shows a toast and leaves
            // the list empty.
            if (!"OK".equals(response.getString("status"))) {
                Toast.makeText(getApplicationContext(), "No se encontraron resultados", Toast.LENGTH_LONG).show();
                return;
            }
            JSONArray resultados = response.getJSONArray("results");
            for (int i = 0; i < resultados.length(); i++) {
                Ubicacion ubicacion = new Ubicacion(resultados.getJSONObject(i));
                ubicaciones.add(ubicacion);
                // The address is added in the same step as the place, which keeps both lists the
                // same length even if a later entry fails to parse.
                adaptador.add(ubicacion.formatted_address);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Splits the address at its first comma: "Av. Sol 12, Cusco, Peru" gives direccion "Av. Sol
     * 12" and ciudad "Cusco, Peru". With no comma, the whole text is the address and the city is
     * "".
     */
    private void guardarUbicacion() {
        String texto = seleccionada.formatted_address;
        int coma = texto.indexOf(',');
        // When the caller is ActividadModificarNegocio, the keys get the "Mod" suffix, so an edit
        // does not overwrite the values a new registration uses.
        String sufijo = "ActividadModificarNegocio".equals(getIntent().getStringExtra("actividadOrigen")) ? "Mod" : "";
        SharedPreferences.Editor editor = getSharedPreferences("tuNegocio", MODE_PRIVATE).edit();
        editor.putString("direccion" + sufijo, coma < 0 ? texto : texto.substring(0, coma));
        editor.putString("ciudad" + sufijo, coma < 0 ? "" : texto.substring(coma + 1).trim());
        editor.putString("latitud" + sufijo, String.valueOf(seleccionada.getLatitud()));
        editor.putString("longitud" + sufijo, String.valueOf(seleccionada.getLongitud()));
        // commit writes synchronously, so the previous activity's onResume reads the new values as
        // soon as this one finishes.
        editor.commit();
        finish();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards the resume to the MapView so it starts drawing.
        mapView.onResume();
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
            // The selection must exist, because guardarUbicacion reads it without checking.
            if (seleccionada == null) {
                Toast.makeText(getApplicationContext(), "Seleccione una ubicación", Toast.LENGTH_LONG).show();
            } else {
                guardarUbicacion();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
