/*
 * Lets the user set search filters (a distance range, a category and a search text) and saves them
 * to the "tuNegocio" SharedPreferences before opening MainActivity. onCreate reads the saved
 * values to preselect the distance button and fill the text field. When a network is available, it
 * then asks the web service for the category list, and procesarRespuestaCategoria turns the reply
 * into radio buttons and checks the saved one. The stored category is a Categoria's Google
 * category string: obtenerIdCategoria maps it to a button position, and obtenerCategoriaGoogle
 * maps a checked button's label back to it. onRestart rebuilds the whole screen, so returning from
 * the map screen reads everything again.
 */
package com.dradania.misnegocios.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.dradania.misnegocios.MainActivity;
import com.dradania.misnegocios.R;
import com.dradania.misnegocios.modelo.Categoria;
import com.dradania.misnegocios.utils.VolleySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActividadFiltrosBusqueda extends AppCompatActivity {

    /**
     * rgCategoria is filled at run time from the category reply. In rgRangoDistancia, the first
     * three child positions 0, 1 and 2 stand for the stored ranges "1", "3" and "5".
     */
    private RadioGroup rgCategoria, rgRangoDistancia;
    private SharedPreferences sharedpreferences;
    private EditText etQueBuscar;
    /**
     * Button labels in display order: index 0 is the all-categories entry, and index i+1 is the
     * name of lista_categorias element i.
     */
    private List<String> lista = null; //DECLARO LA LISTA DE CATEGORIAS
    /**
     * Parsed categories from the latest successful reply, null until one arrives; with null, the
     * save handler's lookup throws and falls into its catch.
     */
    private ArrayList<Categoria> lista_categorias;
    private JSONArray json_array;
    /**
     * Saved Google category string, or "" when none was stored.
     */
    private String idCategoriaSel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filtros_busqueda);
        agregarToolbar();

        // Keeps the soft keyboard closed when the screen opens, so it shows only once the user
        // taps the text field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        sharedpreferences = getSharedPreferences("tuNegocio", Context.MODE_PRIVATE);

        String direccionNegocio = sharedpreferences.getString("direccion", "");
        String ciudadNegocio = sharedpreferences.getString("ciudad", "");
        String queBuscar = sharedpreferences.getString("queBuscar", "");

        // Despite the key's name, this holds the Google category string written by the save
        // handler, not a position.
        idCategoriaSel = sharedpreferences.getString("idCategoria","");


        rgCategoria = (RadioGroup) findViewById(R.id.rgCategorias);
        rgRangoDistancia = (RadioGroup) findViewById(R.id.GrbGrupo1);

        //Seleccionar rango distancia
        RadioButton rbRangoDistancia = ((RadioButton)rgRangoDistancia.getChildAt(obtenerIdRangoDistancia()));
        // Checks the distance button at the position derived from the saved range: a stored "3"
        // gives position 1. The cast assumes that child exists and is a RadioButton.
        rbRangoDistancia.setChecked(true);

        etQueBuscar = (EditText) findViewById(R.id.etQueBuscar);
        etQueBuscar.setText(queBuscar);

        // Defaults to true, so the notice keeps appearing until its button has been pressed once.
        boolean primeraVezBuscar = sharedpreferences.getBoolean("primeraVezBuscar", true);

        if (primeraVezBuscar) {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setTitle("Importante");

            builder.setMessage("Esta es una versión inicial de la App, te invitamos a que la compartas con tus conocidos y contactes con nosotros para sugerencias");

            // Not cancelable, so back or an outside tap cannot close the dialog without the flag
            // below being written.
            builder.setCancelable(false);

            builder.setPositiveButton("Entendido", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    SharedPreferences.Editor editor = sharedpreferences.edit();

                    editor.putBoolean("primeraVezBuscar",false);
                    // commit writes synchronously, so the flag is stored before the dialog goes
                    // away.
                    editor.commit();


                }
            });

            builder.show();

        }


        // Categories are requested only while a network is connected; offline, the user gets a
        // Snackbar instead. Leaving and returning restarts the activity, which repeats this check.
        if(isOnline(this)){
            cargarCategorias();
        }else{
            Snackbar snackbar =  Snackbar.make(findViewById(android.R.id.content),"No hay conexión a internet",Snackbar.LENGTH_LONG);
            snackbar.show();
        }



        // With no stored address the view keeps its layout text; otherwise it shows "address.
        // city".
        if (!direccionNegocio.equalsIgnoreCase("")) {
            TextView tvDireccionNegocio = (TextView) findViewById(R.id.tvDireccionNegocio);
            String direccion = direccionNegocio + ".  " + ciudadNegocio;
            tvDireccionNegocio.setText(direccion);
        }


        RelativeLayout rlDondeBuscar = (RelativeLayout) findViewById(R.id.rlDondeBuscar);
        rlDondeBuscar.setClickable(true);
        rlDondeBuscar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), ActividadMapas.class);
                // Tells ActividadMapas which screen launched it.
                intent.putExtra("actividadOrigen", "ActividadFiltrosBusqueda");
                startActivity(intent);
            }
        });

    }


    /**
     * Posts an empty body to the categories service through the shared Volley queue. Volley
     * delivers the reply on the main thread to procesarRespuestaCategoria, while a network or HTTP
     * failure is logged and shown as a toast.
     */
    private void cargarCategorias() {

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                "https://api.directorio.example/webservice/obtener_categorias.php",
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        procesarRespuestaCategoria(response);

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("ErrorCategoria", "onErrorResponse: " + error.toString());
                        Toast.makeText(ActividadFiltrosBusqueda.this, "Error categorias", Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() {
                // Each call builds JSON headers plus HTTP Basic authorization from a fixed
                // user:password pair. It is encoded with Base64 NO_WRAP because a line break
                // inside a header value would corrupt it.
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/json; charset=utf-8");
                params.put("Accept", "application/json");
                String autenticacion = Base64.encodeToString("API_USER:API_PASSWORD".getBytes(), Base64.NO_WRAP);
                params.put("Authorization", "Basic " + autenticacion);
                return params;
            }

            @Override
            public String getBodyContentType() {
                // Declares a JSON body in the request's params encoding, matching the Content-Type
                // header.
                return "application/json; charset=" + getParamsEncoding();
            }

        };

        // getInstance() creo en clase VolleySingleton
        VolleySingleton.getInstance(this.getApplicationContext()).addToRequestQueue(jsonObjReq);

    }

    /**
     * Expects an "estado" field: "1" means "metas" holds the category objects, "2" means the
     * server failed, and any other value is ignored. A missing field or bad element stops
     * processing in the catch with only a stack trace.
     */
    private void procesarRespuestaCategoria(JSONObject response) {
        try {
            String estado = response.getString("estado");
            switch (estado) {
                case "1":
                    lista_categorias = new ArrayList<Categoria>();
                    lista = new ArrayList<String>(); //INICIALIZO LA LISTA
                    json_array = response.getJSONArray("metas"); //el catalogo del JSON lo asigno a un JSONArray
                    // The all-categories entry goes first so that button position 0 means no
                    // category filter; obtenerIdCategoria depends on this one-place offset.
                    lista.add(0,"TODAS CATEGORÍAS");
                    for (int i = 0; i < json_array.length(); i++) {
                        // Each element is parsed twice, once for the kept object and once for its
                        // name, which keeps both lists in the same order.
                        lista_categorias.add(new Categoria(json_array.getJSONObject(i)));
                        lista.add(new Categoria(json_array.getJSONObject(i)).getNombre()); //el arrayList lo voy agregando a mi lista
                    }

                    Log.d("Categorias", "procesarRespuestaCategoria: "+lista.toString());

                    for (int i = 0; i < lista.size(); i++) {
                        RadioButton radioButton = crearRadioButton(lista.get(i));
                        // RadioGroup gives each added button a generated view id, which lets the
                        // save handler find the checked one through getCheckedRadioButtonId and
                        // findViewById.
                        rgCategoria.addView(radioButton);
                    }

                    // With no saved category, or a saved one not found in the reply
                    // (obtenerIdCategoria returns 0), the first button is checked.
                    if (idCategoriaSel.equalsIgnoreCase("")){
                        ((RadioButton)rgCategoria.getChildAt(0)).setChecked(true);
                    }else {
                        ((RadioButton)rgCategoria.getChildAt(obtenerIdCategoria(idCategoriaSel,lista_categorias))).setChecked(true);
                    }

                    break;
                case "2":
                    Toast.makeText(this, "error cargar categorias", Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the Google category of the first Categoria whose name equals the label exactly, or
     * null when none does, as with the all-categories label.
     */
    private String obtenerCategoriaGoogle(String nombre, ArrayList<Categoria> lista_categorias) {

        for (int i = 0; i < lista_categorias.size(); i++) {
            if(lista_categorias.get(i).getNombre().equals(nombre)){
                return lista_categorias.get(i).getCategoriaGoogle();
            }
        }
        return null;
    }

    // La posicion 0 del grupo corresponde a "TODAS CATEGORÍAS"
    private int obtenerIdCategoria(String categoriaGoogle, ArrayList<Categoria> lista_categorias) {

        // Linear search for the first category with that Google string, shifted by one for the
        // leading entry: a match at list index 2 gives button 3, and no match gives 0.
        for (int i = 0; i < lista_categorias.size(); i++) {
            if(lista_categorias.get(i).getCategoriaGoogle().equals(categoriaGoogle)){
                return i+1;
            }
        }
        return 0;
    }


    /**
     * Buttons are sized to their text and carry the category name as both label and tag; the save
     * handler reads the label back.
     */
    private RadioButton crearRadioButton(String nombre) {
        RadioButton radioButton = new RadioButton(this);
        ViewGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);

        radioButton.setLayoutParams(layoutParams);

        radioButton.setText(nombre);

        radioButton.setTag(nombre);

        return radioButton;
    }


    /**
     * Maps the stored range string to a button position: "1"→0, "3"→1, "5"→2, and any other number
     * to 1. A non-numeric string makes parseInt throw NumberFormatException.
     */
    private int obtenerIdRangoDistancia() {

        int posicion=1;

        int rangoDistancia = Integer.parseInt(sharedpreferences.getString("rangoDistancia", "1"));
        switch (rangoDistancia) {
            case 1:
                posicion = 0;
                break;
            case 3:
                posicion = 1;
                break;
            case 5:
                posicion = 2;
                break;
            default:
                break;

        }
        return posicion;
    }

    /**
     * Installs the layout's Toolbar as the action bar and shows its up arrow, which
     * onSupportNavigateUp handles.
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
    public boolean onCreateOptionsMenu(Menu menu) {

        //inflo menu
        getMenuInflater().inflate(R.menu.menu_registrar_negocio, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            //Guardar filtros
            case R.id.action_guardar_cambios:

                // Starts at "1", so an unchecked group or an unmatched id saves the first range.
                String rangoDistancia = "1";
                int rangoDistanciaId = rgRangoDistancia.getCheckedRadioButtonId();
                rgRangoDistancia.getCheckedRadioButtonId();
                switch (rangoDistanciaId){
                    case R.id.RbOpcion1:
                        rangoDistancia = "1";
                        break;
                    case R.id.RbOpcion2:
                        rangoDistancia = "3";
                        break;
                    case R.id.RbOpcion3:
                        rangoDistancia = "5";
                        break;
                    default:
                        break;
                }

                String categoria = "";
                // With no category checked the id is -1, so findViewById returns null and getText
                // throws; the catch then saves the same values with an empty category.
                RadioButton radioButton = (RadioButton)findViewById(rgCategoria.getCheckedRadioButtonId());

                try{
                    // For the all-categories label this is null, and putString with null removes
                    // the key, so the next onCreate reads "" and checks the first button.
                    categoria = obtenerCategoriaGoogle(radioButton.getText().toString(),lista_categorias);
                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    editor.putString("rangoDistancia", rangoDistancia);
                    editor.putString("idCategoria", categoria);
                    editor.putString("queBuscar",etQueBuscar.getText().toString());
                    editor.commit();
                }catch (Exception e){
                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    editor.putString("rangoDistancia", rangoDistancia);
                    editor.putString("idCategoria", "");
                    editor.putString("queBuscar",etQueBuscar.getText().toString());
                    editor.commit();

                }

                // Finishing before starting MainActivity keeps this screen off the back stack.
                finish();
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
                return true;

        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public boolean onSupportNavigateUp() {
        // Up acts like back, returning to whatever screen is below on the stack.
        onBackPressed();
        return false;
    }

    @Override
    protected void onRestart() {
        // When the activity returns from being stopped, for example after ActividadMapas, it
        // closes and relaunches with the same Intent. onCreate then reads the preferences again
        // and reloads the categories.
        super.onRestart();
        finish();
        startActivity(getIntent());
    }


    private static boolean isOnline(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo is null with no default network; only the reported connection state
        // is checked, not whether the server can actually be reached.
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isAvailable() && netInfo.isConnected();
    }


}
