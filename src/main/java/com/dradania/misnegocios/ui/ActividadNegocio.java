/*
 * Shows the detail screen of one business. onCreate sets up the toolbar, banner ad, three vertical
 * lists, four icon tabs, map view and favourite icon, then posts a request whose JSON answer
 * procesarRespuesta turns into a Negocio kept in negocioCargado. That answer fills the text
 * fields, reviews, photos, offers and map marker, and starts comprobarFavorito, whose reply sets
 * esFavorito so later taps on the favourite icon call anadirFavorito or eliminarFavorito. The menu
 * actions and the management card read negocioCargado, so they depend on the load having finished,
 * and owner-only items appear when the business's user id equals the session user id. Every
 * request goes through the shared Volley queue, whose answers Volley delivers on the main thread.
 */
package com.dradania.misnegocios.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.dradania.misnegocios.MainActivity;
import com.dradania.misnegocios.R;
import com.dradania.misnegocios.adaptadores.AdaptadorFotosNegocio;
import com.dradania.misnegocios.adaptadores.AdaptadorOfertas;
import com.dradania.misnegocios.adaptadores.AdaptadorValoracionesNegocio;
import com.dradania.misnegocios.modelo.FotoNegocio;
import com.dradania.misnegocios.modelo.Negocio;
import com.dradania.misnegocios.modelo.OfertaCorto;
import com.dradania.misnegocios.modelo.ValoracionNegocio;
import com.dradania.misnegocios.utils.SessionManager;
import com.dradania.misnegocios.utils.VolleySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActividadNegocio extends AppCompatActivity implements OnMapReadyCallback {
    /**
     * Assigned by the anonymous map callback in procesarRespuesta, not by this class's own
     * onMapReady.
     */
    private GoogleMap mMap;
    private MapView mMapView;
    /**
     * Parsed from negocioCargado in procesarRespuesta before getMapAsync is called, and read later
     * by the map callback, so both must be set before the map becomes ready.
     */
    private double latitud;
    private double longitud;

    private Gson gson = new Gson();
    /**
     * Comes from the launching intent and is the only key cargarNegocio sends, under the name
     * idMeta.
     */
    private String idNegocioGoogle;
    /**
     * Taken from the session; compared with the business's user id to unlock owner actions, and
     * sent with every favourite request.
     */
    private String idUsuario;
    private String idNegocio;
    private String urlImagen;
    /**
     * Null until a response with estado "1" is processed; the menu, the management card and the
     * favourite calls all dereference it.
     */
    private Negocio negocioCargado;
    /**
     * Read once in onCreate; screens that send the user to login also finish this one, so a fresh
     * instance reads it again.
     */
    private boolean loggedIn = false;
    private AdaptadorOfertas adaptadorOfertas;
    private AdaptadorValoracionesNegocio adaptadorValoraciones;
    private AdaptadorFotosNegocio adaptadorFotos;
    private RecyclerView recicladorOpiniones;
    private RecyclerView recicladorOfertas;
    private RecyclerView recicladorFotos;
    private ImageView ivFavorito;
    private Drawable imagenFavoritoOn;
    private Drawable imagenFavoritoOff;

    /**
     * Null means unknown, before comprobarFavorito has answered or when that call failed; true or
     * false after an answer, then changed by the add and remove replies.
     */
    private Boolean esFavorito;
    private AdView mBottomBanner;
    /**
     * Both stay null until onCreateOptionsMenu runs, which may be before or after the business has
     * loaded.
     */
    MenuItem modificarItem;
    MenuItem anadirItem;
    /**
     * A new instance is built on every favourite tap.
     */
    private InterstitialAd mInterstitialAd;

    private CardView cvGestionaeNegocio;
    private CardView cvDescripcion;

    /**
     * These lists are replaced wholesale by the setters below each time a response is processed;
     * the adapters receive the same new list objects.
     */
    private ArrayList<OfertaCorto> listaOfertas = new ArrayList<>();
    private ArrayList<ValoracionNegocio> listaValoraciones = new ArrayList<ValoracionNegocio>();
    private ArrayList<FotoNegocio> listaFotos = new ArrayList<>();


    /**
     * Preferences file "tuNegocio", used here only to hand location fields to the modify screen.
     */
    private SharedPreferences sharedpreferences;
    private SessionManager session;


    /**
     * Swaps the reference only; the adapter in use is rebuilt separately in procesarRespuesta.
     */
    public void setListaOfertas(ArrayList<OfertaCorto> listaOfertas) {
        this.listaOfertas = listaOfertas;
    }

    public void setListaValoraciones(ArrayList<ValoracionNegocio> listaValoraciones) {
        this.listaValoraciones = listaValoraciones;
    }

    public void setListaFotos(ArrayList<FotoNegocio> listaFotos) {
        this.listaFotos = listaFotos;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_negocio);
        agregarToolbar();

        // The "Mod" keys written in onOptionsItemSelected land in this file.
        sharedpreferences = getSharedPreferences("tuNegocio", Context.MODE_PRIVATE);
        session = new SessionManager(getApplicationContext());
        // Cached for the whole life of the screen; the favourite and management taps branch on
        // this value.
        loggedIn = session.isLoggedIn();

        mBottomBanner = findViewById(R.id.av_bottom_banner);
        AdRequest adRequest = new AdRequest.Builder().build();
        mBottomBanner.loadAd(adRequest);

        // All three lists use vertical linear layouts; adapters are attached only once the server
        // answers.
        recicladorOpiniones = (RecyclerView) findViewById(R.id.recicladorOpiniones);
        LinearLayoutManager lManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recicladorOpiniones.setLayoutManager(lManager);
        recicladorOpiniones.setItemAnimator(new DefaultItemAnimator());

        recicladorOfertas = (RecyclerView) findViewById(R.id.recicladorOfertas);
        LinearLayoutManager managerOfertas = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recicladorOfertas.setLayoutManager(managerOfertas);
        recicladorOfertas.setItemAnimator(new DefaultItemAnimator());

        recicladorFotos = (RecyclerView) findViewById(R.id.recicladorFotos);
        LinearLayoutManager managerFotos = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recicladorFotos.setLayoutManager(managerFotos);
        recicladorFotos.setItemAnimator(new DefaultItemAnimator());

        // Both icons are loaded once so the add and remove replies can swap them without another
        // lookup.
        imagenFavoritoOn = getResources().getDrawable(R.drawable.favorito_on);
        imagenFavoritoOff = getResources().getDrawable(R.drawable.favorito_oof);
        // The launching intent must carry extras; getExtras returns null otherwise and the next
        // line throws.
        Bundle bundle = getIntent().getExtras();
        idNegocio = bundle.getString("idNegocio");
        idNegocioGoogle = bundle.getString("idNegocioGoogle");
        idUsuario = session.getIdUsuario();

        cvGestionaeNegocio = (CardView) findViewById(R.id.cvGestionarNegocio);
        // Hidden by default; procesarRespuesta shows it only when the loaded business id is "0".
        cvGestionaeNegocio.setVisibility(View.GONE);
        cvGestionaeNegocio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A logged-in user goes to the management screen with the Google id, name and
                // address of the loaded business; anyone else is sent to login and this screen
                // closes.
                if (loggedIn) {
                    Intent intent = new Intent(ActividadNegocio.this, ActividadGestionarNegocio.class);
                    intent.putExtra("idNegocioGoogle", negocioCargado.getIdNegocioGoogle());
                    intent.putExtra("nombreNegocio", negocioCargado.getNombre());
                    intent.putExtra("direccionNegocio", negocioCargado.getDireccion());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(ActividadNegocio.this, ActividadLogin.class);
                    startActivity(intent);
                    finish();
                }
            }
        });

        cvDescripcion = (CardView) findViewById(R.id.cvDescripcion);
        // Stays hidden unless the loaded description is neither empty nor the text "null".
        cvDescripcion.setVisibility(View.GONE);

        Resources res = getResources(); // Resource object to get Drawables
        // A TabHost found by id, outside a TabActivity, needs setup() before any tab is added.
        TabHost tabHost = (TabHost) findViewById(android.R.id.tabhost);
        tabHost.setup();
        TabHost.TabSpec spec;

        spec = tabHost.newTabSpec("Datos");
        spec.setContent(R.id.tab1);
        // Tabs show only an icon, with an empty text label.
        spec.setIndicator("", res.getDrawable(R.drawable.icon_datos));
        tabHost.addTab(spec);

        spec = tabHost.newTabSpec("Ofertas");
        spec.setContent(R.id.tab2);
        spec.setIndicator("", res.getDrawable(R.drawable.icon_oferta));
        tabHost.addTab(spec);

        spec = tabHost.newTabSpec("Fotos");
        spec.setContent(R.id.tab3);
        spec.setIndicator("", res.getDrawable(R.drawable.icon_fotos));
        tabHost.addTab(spec);

        spec = tabHost.newTabSpec("Opiniones");
        spec.setContent(R.id.tab4);
        spec.setIndicator("", res.getDrawable(R.drawable.icon_valoraciones));
        tabHost.addTab(spec);

        // The load request is queued here, before the map view is looked up; its answer comes on a
        // later main-thread pass, after onCreate has returned, so mMapView is already assigned
        // when procesarRespuesta uses it.
        tabHost.setCurrentTab(0);
        // cargar los datos del negocio desde el servidor
        cargarNegocio(idNegocio);

        // The map view's lifecycle is forwarded by hand: created and resumed here, destroyed in
        // onDestroy.
        mMapView = (MapView) findViewById(R.id.mapViewNegocio);
        try {
            mMapView.onCreate(savedInstanceState);
        } catch (Exception e) {
            // If the map cannot be created the screen is left through the back action rather than
            // shown half set up.
            onBackPressed();
        }
        mMapView.setClickable(false);
        try {
            // Resumed straight away because the activity has no onResume override to forward it
            // later.
            mMapView.onResume();
        } catch (Exception e) {
            onBackPressed();
        }

        try {
            // Prepares the Maps factories such as CameraUpdateFactory before the map callback uses
            // them; a failure here is only logged.
            MapsInitializer.initialize(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Para marcar favorito en el detalle del negocio
        ivFavorito = (ImageView) findViewById(R.id.ivFavorito);
        // Each tap may show an interstitial ad and then toggles the favourite, or sends a
        // logged-out user to login.
        ivFavorito.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //init adMob
                mInterstitialAd = new InterstitialAd(ActividadNegocio.this);
                // A fresh ad object and load request are made on every tap.
                mInterstitialAd.setAdUnitId("YOUR_AD_UNIT_ID");
                requestNewInterstitial();

                // Math.random() is in [0,1), so random*9+1 is in [1,10) and the floor gives 1 to
                // 9; only 7, 8 and 9 pass the test below, so about one tap in three sets the
                // listener that shows the ad.
                int randomInt = (int) Math.floor(Math.random() * 9 + 1);
                if (randomInt > 6) {
                    mInterstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            // The ad is shown only from its own loaded callback, so nothing
                            // appears while it is still loading.
                            if (mInterstitialAd.isLoaded()) {
                                mInterstitialAd.show();
                            }
                        }
                    });
                }

                // Until comprobarFavorito answers, whether it is a favourite is unknown and a tap
                // changes nothing.
                if (loggedIn && esFavorito == null) return;
                // Logged in with a known state: true removes the favourite, false adds it; the
                // icon and flag change only when the server answers.
                if (loggedIn) {
                    if (esFavorito) {
                        /// eliminar el favorito de la base de datos
                        eliminarFavorito();


                    } else {
                        /// agregar el negocio como favorito a la base de datos
                        anadirFavorito(idUsuario, negocioCargado);

                    }
                } else {
                    // Logged-out users go to login and this screen is finished, so coming back
                    // creates it afresh with a new session check.
                    Intent intent = new Intent(ActividadNegocio.this, ActividadLogin.class);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }

    /**
     * Starts loading into the interstitial made on the current tap; the listener set afterwards
     * decides whether it is shown.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * The request body is {"idMeta": idNegocioGoogle}; the success answer goes to
     * procesarRespuesta and any network or HTTP error only shows a toast, leaving negocioCargado
     * null.
     */
    public void cargarNegocio(String idNegocio) {
        String url = "https://www.directorio.example/webservice/obtener_negocio_id.php";
        Map<String, String> params = new HashMap<String, String>();
        params.put("idMeta", idNegocioGoogle);

        JSONObject jsonObject = new JSONObject(params);
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST,
                url, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        procesarRespuesta(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(ActividadNegocio.this, "Error cargar negocio", Toast.LENGTH_LONG).show();
                    }
                }
        ) {
            // Every request in this class sends the same JSON headers plus HTTP Basic
            // authorization built from a fixed user:password string.
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                headers.put("Accept", "application/json");
                String creds = "API_USER:API_PASSWORD";
                // NO_WRAP keeps the Base64 output on one line, since a line break would corrupt
                // the header value.
                String auth = "Basic "
                        + Base64.encodeToString(creds.getBytes(),
                        Base64.NO_WRAP);
                headers.put("Authorization", auth);

                return headers;
            }

            @Override
            public String getBodyContentType() {
                // Declares the JSON body with Volley's parameter encoding, UTF-8 unless
                // overridden.
                return "application/json; charset=" + getParamsEncoding();
            }
        };

        req.setShouldCache(true);
        // The shared singleton queue runs the request off the main thread and hands the answer
        // back on it.
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(req);

    }

    /**
     * Turns the load answer into screen state: estado "1" builds negocioCargado and fills every
     * tab, "2" shows an error toast, and any other value changes nothing.
     */
    private void procesarRespuesta(JSONObject response) {

        try {
            String estado = response.getString("estado");

            // A missing estado key throws JSONException, caught at the end, which shows the same
            // error toast.
            switch (estado) {
                case "1": // se encontro el negocio
                    JSONObject jsonNegocio = response.getJSONObject("meta");
                    Log.d("AAAA", "procesarRespuesta: "+response.toString());
                    negocioCargado = new Negocio(jsonNegocio);
                    urlImagen = negocioCargado.getImagen();
                    // The management card is offered only when the loaded business id is "0"; any
                    // other id hides it again.
                    if (negocioCargado.getIdNegocio().equals("0")) {
                        cvGestionaeNegocio.setVisibility(View.VISIBLE);
                    } else {
                        cvGestionaeNegocio.setVisibility(View.GONE);

                    }

                    // obtener la lista de de otras opiniones
                    ArrayList<ValoracionNegocio> listaValoraciones = new ArrayList<ValoracionNegocio>();
                    // "reviews" and "photos" are required; if either is missing the outer catch
                    // ends processing there, leaving the offers, texts and map unset.
                    JSONArray jsonOpiniones = response.getJSONArray("reviews");
                    for (int i = 0; i < jsonOpiniones.length(); i++) {
                        listaValoraciones.add(new ValoracionNegocio(jsonOpiniones.getJSONObject(i)));
                    }
                    setListaValoraciones(listaValoraciones);
                    // A new adapter is created on every load instead of refreshing an existing
                    // one.
                    adaptadorValoraciones = new AdaptadorValoracionesNegocio(listaValoraciones);
                    recicladorOpiniones.setAdapter(adaptadorValoraciones);


                    // obtener la lista de fotos
                    ArrayList<FotoNegocio> listaFotos = new ArrayList<FotoNegocio>();
                    JSONArray jsonFotos = response.getJSONArray("photos");
                    for (int i = 0; i < jsonFotos.length(); i++) {
                        listaFotos.add(new FotoNegocio(jsonFotos.getJSONObject(i)));

                    }
                    setListaFotos(listaFotos);
                    adaptadorFotos = new AdaptadorFotosNegocio(listaFotos);
                    recicladorFotos.setAdapter(adaptadorFotos);
                    //  obtener la lista de oferas
                    final ArrayList<OfertaCorto> lista_ofertas = new ArrayList<>();
                    // "ofertas" is optional: its own try lets a missing array leave the offers tab
                    // empty while the rest of the screen is still filled.
                    try {
                        JSONArray jsonOfertas = response.getJSONArray("ofertas");
                        for (int i = 0; i < jsonOfertas.length(); i++) {
                            lista_ofertas.add(new OfertaCorto(jsonOfertas.getJSONObject(i)));

                        }
                        setListaOfertas(lista_ofertas);
                        adaptadorOfertas = new AdaptadorOfertas(lista_ofertas);
                        recicladorOfertas.setAdapter(adaptadorOfertas);
                        // Only the business owner gets a click handler on offers; for other users
                        // offers are not clickable.
                        if (negocioCargado.getIdUsuario().equals(idUsuario)) {
                            adaptadorOfertas.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    Intent intent = new Intent(ActividadNegocio.this, ActividadModificarOferta.class);
                                    intent.putExtra("idNegocio", negocioCargado.getIdNegocio());
                                    intent.putExtra("idNegocioGoogle", negocioCargado.getIdNegocioGoogle());
                                    intent.putExtra("idUsuarioNegocio", negocioCargado.getIdUsuario());
                                    // getChildPosition maps the tapped row view back to its
                                    // adapter position, which indexes lista_ofertas; with two
                                    // offers, tapping the second row reads entry 1.
                                    intent.putExtra("idOferta", lista_ofertas.get(recicladorOfertas.getChildPosition(v)).getidOferta());
                                    intent.putExtra("nombre", lista_ofertas.get(recicladorOfertas.getChildPosition(v)).getNombre());
                                    intent.putExtra("codigoOferta", lista_ofertas.get(recicladorOfertas.getChildPosition(v)).getCODIGO_OFERTA());
                                    intent.putExtra("descripcion", lista_ofertas.get(recicladorOfertas.getChildPosition(v)).getDESCRIPCION());
                                    intent.putExtra("fechaValidez", lista_ofertas.get(recicladorOfertas.getChildPosition(v)).getFECHA_VALIDEZ());
                                    startActivity(intent);
                                    // This screen is finished after opening the offer editor, so
                                    // returning means loading the business again.
                                    finish();

                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // comprobar si el negocio es favorito del usuario
                    comprobarFavorito(idUsuario, negocioCargado.getIdNegocioGoogle());


                    /// cargar los nodos del xml con el los datos obtenidos del negocio
                    TextView nombre = (TextView) findViewById(R.id.tvDatosNombre);
                    nombre.setText(negocioCargado.getNombre());

                    TextView direccion = (TextView) findViewById(R.id.tvDireccionNegocio);
                    // An empty value or the literal text "null" leaves the layout's own text in
                    // place; the other fields below follow the same rule.
                    if (!negocioCargado.getDireccion().equals("") && !negocioCargado.getDireccion().equals("null")) {
                        direccion.setText(negocioCargado.getDireccion());
                    }

                    TextView tvDescripcion = (TextView) findViewById(R.id.tvDescripcion);
                    if (!negocioCargado.getDescripcion().equals("") && !negocioCargado.getDescripcion().equals("null")) {
                        cvDescripcion.setVisibility(View.VISIBLE);
                        tvDescripcion.setText(negocioCargado.getDescripcion());
                    }

                    TextView tvHorario = (TextView) findViewById(R.id.tvHorarioApertura);
                    // The opening hours are also skipped when the text is "NULL" in upper case.
                    if (!negocioCargado.getHorarioApertura().equals("") && !negocioCargado.getHorarioApertura().equals("null") && !negocioCargado.getHorarioApertura().equals("NULL")) {
                        tvHorario.setText(negocioCargado.getHorarioApertura());
                    }

                    TextView telefono = (TextView) findViewById(R.id.tvTelefono);
                    if (!negocioCargado.getTelefono().equals("") && !negocioCargado.getTelefono().equals("null")) {
                        telefono.setText(negocioCargado.getTelefono());
                    }

                    TextView celular = (TextView) findViewById(R.id.tvCelular);
                    if (!negocioCargado.getCelular().equals("") && !negocioCargado.getCelular().equals("null")) {
                        celular.setText(negocioCargado.getCelular());
                    }

                    TextView email = (TextView) findViewById(R.id.tvEmail);
                    if (!negocioCargado.getEmail().equals("") && !negocioCargado.getEmail().equals("null")) {
                        email.setText(negocioCargado.getEmail());
                    }

                    TextView web = (TextView) findViewById(R.id.tvWeb);
                    if (!negocioCargado.getWeb().equals("") && !negocioCargado.getWeb().equals("null")) {
                        web.setText(negocioCargado.getWeb());
                    }

                    TextView facebook = (TextView) findViewById(R.id.tvFacebook);
                    if (!negocioCargado.getFacebook().equals("") && !negocioCargado.getFacebook().equals("null")) {
                        facebook.setText(negocioCargado.getFacebook());
                    }

                    TextView instagram = (TextView) findViewById(R.id.tvInstagram);
                    if (!negocioCargado.getInstagram().equals("") && !negocioCargado.getInstagram().equals("null")) {
                        instagram.setText(negocioCargado.getInstagram());
                    }

                    TextView twitter = (TextView) findViewById(R.id.tvTwitter);
                    if (!negocioCargado.getTwitter().equals("") && !negocioCargado.getTwitter().equals("null")) {
                        twitter.setText(negocioCargado.getTwitter());
                    }


                    //cargar el mapa con las coordenadas del negocio
                    // Coordinates that don't parse, such as empty ones, leave the map without a marker.
                    try {
                        latitud = Double.parseDouble(negocioCargado.getLatitud());
                        longitud = Double.parseDouble(negocioCargado.getLongitud());
                        // The marker is added only once the map is ready, using the latitude and
                        // longitude parsed just above.
                        mMapView.getMapAsync(new OnMapReadyCallback() {
                            @Override
                            public void onMapReady(GoogleMap mMap) {
                                ActividadNegocio.this.mMap = mMap;
                                GoogleMap mGoogleMap = mMap;
                                LatLng latLngNegocio = new LatLng(latitud, longitud);
                                // The marker has no title, so showInfoWindow has no text to show.
                                mGoogleMap.addMarker(new MarkerOptions().position(latLngNegocio)).showInfoWindow();
                                CameraPosition camPos = new CameraPosition.Builder()
                                        .target(latLngNegocio)   //Centramos el mapa en el negocio
                                        .zoom(15)         //Establecemos el zoom en 15
                                        .build();


                                // Zoom 15 centred on the business gives roughly street-level
                                // detail; animateCamera moves there smoothly.
                                mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(camPos));
                            }
                        });
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                    // si el usuario actual es el mismo usuario que el negocio habilitar las opciones de modificar y anadir ofertas en el menu
                    if (negocioCargado.getIdUsuario().equals(idUsuario)) {
                        try {
                            modificarItem.setVisible(true);
                            anadirItem.setVisible(true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }


                    break;
                case "2":
                    // Estado "2" means the server found no usable business, so negocioCargado
                    // stays null and the menu actions do nothing.
                    Toast.makeText(ActividadNegocio.this, "Error cargar negocio", Toast.LENGTH_LONG).show();
                    break;
            }

        } catch (JSONException e) {
            // Covers malformed or missing keys in the required part of the answer; any fields
            // filled before the throw stay on screen.
            e.printStackTrace();
            Toast.makeText(ActividadNegocio.this, "Error cargar negocio", Toast.LENGTH_LONG).show();

        }

    }

    /**
     * The request body takes idNegocio from negocioCargado, not from the first parameter, together
     * with the given image URL.
     */
    private void eliminarNegocio(String idNegocio, String urlImagen) {
        String url = "https://www.directorio.example/webservice/baja_negocio.php";
        Map<String, String> params = new HashMap<String, String>();
        params.put("idNegocio", negocioCargado.getIdNegocio());
        params.put("urlImagen", urlImagen);

        JSONObject jsonObject = new JSONObject(params);
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST,
                url, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String estado = response.getString("estado");

                            switch (estado) {
                                // On success the main screen is opened and this one finished,
                                // since the business shown here no longer exists.
                                case "1": // se elimino cooretamente
                                    Toast.makeText(ActividadNegocio.this, "Negocio Eliminado correctamente", Toast.LENGTH_LONG).show();
                                    Intent intent = new Intent(ActividadNegocio.this, MainActivity.class);
                                    startActivity(intent);
                                    finish();
                                    break;
                                case "2":
                                    // Estado "2" and HTTP errors both show the same toast and
                                    // leave this screen as it is.
                                    Toast.makeText(ActividadNegocio.this, "Error eliminar negocio", Toast.LENGTH_LONG).show();
                                    break;
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(ActividadNegocio.this, "Error eliminar negocio", Toast.LENGTH_LONG).show();
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                headers.put("Accept", "application/json");
                String creds = "API_USER:API_PASSWORD";
                String auth = "Basic "
                        + Base64.encodeToString(creds.getBytes(),
                        Base64.NO_WRAP);
                headers.put("Authorization", auth);

                return headers;
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=" + getParamsEncoding();
            }
        };
        req.setShouldCache(true);
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(req);

    }


    /**
     * Asks the server whether the user has this Google id as a favourite; the estado reply sets
     * esFavorito, and only "1" also changes the icon.
     */
    public void comprobarFavorito(String idUsuario, String idNegocioGoogle) {
        String url = "https://www.directorio.example/webservice/comprobar_favorito.php";
        Map<String, String> params = new HashMap<String, String>();
        params.put("idNegocioGoogle", idNegocioGoogle);
        params.put("idUsuario", idUsuario);

        JSONObject jsonObject = new JSONObject(params);
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST,
                url, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String estado = response.getString("estado");

                            switch (estado) {
                                case "1": // el negosio es favorito para el usuario
                                    // Estado "1" turns the icon on; the other answers leave the
                                    // icon as the layout set it.
                                    Drawable imagen = getResources().getDrawable(R.drawable.favorito_on);
                                    ivFavorito.setImageDrawable(imagen);
                                    esFavorito = true;
                                    break;
                                case "2": // error
                                    // Estado "2" is treated like "not a favourite", so the next
                                    // tap tries to add it.
                                    esFavorito = false;

                                    break;
                                case "3": // el negocio no es favorito
                                    esFavorito = false;

                                    break;
                            }

                        } catch (JSONException e) {
                        }
                    }
                },
                new Response.ErrorListener() {
                    // A network failure, or an estado outside 1 to 3, leaves esFavorito null, so
                    // logged-in taps on the icon keep being ignored.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                headers.put("Accept", "application/json");
                String creds = "API_USER:API_PASSWORD";
                String auth = "Basic "
                        + Base64.encodeToString(creds.getBytes(),
                        Base64.NO_WRAP);
                headers.put("Authorization", auth);

                return headers;
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=" + getParamsEncoding();
            }
        };
        req.setShouldCache(true);
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(req);

    }

    /**
     * Sends the user id and the business's ids, name, address and image; both "1" (added) and "2"
     * (already there) end with the favourite shown as on.
     */
    public void anadirFavorito(String idUsuario, Negocio negocio) {
        String url = "https://www.directorio.example/webservice/alta_favorito.php";
        Map<String, String> params = new HashMap<String, String>();
        params.put("idUsuario", idUsuario);
        params.put("idNegocio", negocio.getIdNegocio());
        params.put("idNegocioGoogle", negocio.getIdNegocioGoogle());
        params.put("nombreNegocio", negocio.getNombre());
        params.put("direccionNegocio", negocio.getDireccion());
        params.put("imagen", negocio.getImagen());

        JSONObject jsonObject = new JSONObject(params);
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST,
                url, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            String estado = response.getString("estado");

                            switch (estado) {
                                case "1": // OK
                                    // The flag and icon change only here, after the server
                                    // confirms, not when the user taps.
                                    esFavorito = true;
                                    ivFavorito.setImageDrawable(imagenFavoritoOn);
                                    break;

                                case "2": // ya existe el favorito
                                    esFavorito = true;
                                    ivFavorito.setImageDrawable(imagenFavoritoOn);
                                    break;
                            }

                        } catch (JSONException e) {

                            // A reply without estado is reported like a network error, and the
                            // favourite state is left unchanged.
                            Toast.makeText(ActividadNegocio.this, "Error a\u00f1adir favorito", Toast.LENGTH_LONG).show();

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(ActividadNegocio.this, "Error a\u00f1adir favorito", Toast.LENGTH_LONG).show();
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                headers.put("Accept", "application/json");
                String creds = "API_USER:API_PASSWORD";
                String auth = "Basic "
                        + Base64.encodeToString(creds.getBytes(),
                        Base64.NO_WRAP);
                headers.put("Authorization", auth);

                return headers;
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=" + getParamsEncoding();
            }
        };
        req.setShouldCache(true);
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(req);
    }

    /**
     * Removes the favourite for the session user and the loaded business's Google id; only estado
     * "1" turns the icon off and clears the flag.
     */
    public void eliminarFavorito() {
        String url = "https://www.directorio.example/webservice/baja_favorito.php";
        Map<String, String> params = new HashMap<String, String>();
        params.put("idUsuario", idUsuario);
        params.put("idNegocioGoogle", negocioCargado.getIdNegocioGoogle());
        JSONObject jsonObject = new JSONObject(params);
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST,
                url, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            Log.d("AAA", "response: " + response.toString());

                            String estado = response.getString("estado");

                            switch (estado) {
                                case "1": // se pudo eliminar correctamente
                                    ivFavorito.setImageDrawable(imagenFavoritoOff);
                                    esFavorito = false;

                                    break;
                                case "2": // error
                                    // On "2" the icon is set back to on and esFavorito stays true,
                                    // so the next tap tries removing it again.
                                    ivFavorito.setImageDrawable(imagenFavoritoOn);
                                    break;
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                headers.put("Accept", "application/json");
                String creds = "API_USER:API_PASSWORD";
                String auth = "Basic "
                        + Base64.encodeToString(creds.getBytes(),
                        Base64.NO_WRAP);
                headers.put("Authorization", auth);

                return headers;
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=" + getParamsEncoding();
            }
        };
        req.setShouldCache(true);
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(req);

    }

    /**
     * Uses the layout's Toolbar as the action bar and shows the up arrow; onSupportNavigateUp
     * handles that arrow.
     */
    private void agregarToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        if (ab != null)
            ab.setDisplayHomeAsUpEnabled(true);

    }

    /**
     * Inflates the business menu and keeps the modify and add items so procesarRespuesta can
     * reveal them for the owner.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_negocio, menu);
        modificarItem = (MenuItem) menu.findItem(R.id.action_modificar);
        menu.findItem(R.id.action_eliminar);
        menu.findItem(R.id.action_denunciar);
        anadirItem = (MenuItem) menu.findItem(R.id.action_anadir);
        // el negocio puede haberse cargado antes de crear el menu
        modificarItem.setVisible(negocioCargado != null && negocioCargado.getIdUsuario().equals(idUsuario));
        // The add-offer item always has the same visibility as the modify item: both visible for
        // the owner once loaded, both hidden otherwise.
        anadirItem.setVisible(modificarItem.isVisible());
        return true;
    }

    /**
     * Runs the business actions; with no loaded business every item falls through to the default
     * handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // This id from the extras is only written to the log or passed on; the actions themselves
        // use negocioCargado's fields.
        Bundle bundle = getIntent().getExtras();
        String id = bundle.getString("idNegocio");
        // Every action below needs the loaded business.
        if (negocioCargado == null) return super.onOptionsItemSelected(item);

        switch (item.getItemId()) {
            // Opens offer registration with the business ids and the owner id; this screen stays
            // open underneath.
            case R.id.action_anadir:
                Log.d("AAA", "ID_N: " + id);

                Intent intent = new Intent(ActividadNegocio.this, ActividadRegistrarOferta.class);
                intent.putExtra("idNegocio", negocioCargado.getIdNegocio());
                intent.putExtra("idNegocioGoogle", negocioCargado.getIdNegocioGoogle());
                intent.putExtra("idUsuarioNegocio", negocioCargado.getIdUsuario());
                startActivity(intent);

                return true;
            case R.id.action_modificar:
                // commit writes synchronously, so the location values are already stored when the
                // modify screen starts and reads them.
                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putString("latitudMod", negocioCargado.getLatitud());
                editor.putString("longitudMod", negocioCargado.getLongitud());
                editor.putString("direccionMod", negocioCargado.getDireccion());
                editor.putString("ciudadMod", negocioCargado.getCiudad());
                editor.commit();
                Intent intentModificar = new Intent(getApplicationContext(), ActividadModificarNegocio.class);

                intentModificar.putExtra("idNegocioGoogle", negocioCargado.getIdNegocioGoogle());
                intentModificar.putExtra("idNegocio", negocioCargado.getIdNegocio());
                intentModificar.putExtra("idUsuario", negocioCargado.getIdUsuario());
                intentModificar.putExtra("urlImagen", negocioCargado.getImagen());
                intentModificar.putExtra("nombreNegocio", negocioCargado.getNombre());
                intentModificar.putExtra("descripcion", negocioCargado.getDescripcion());
                intentModificar.putExtra("idCategoria", negocioCargado.getIdCategoria());
                intentModificar.putExtra("horarioApertura", negocioCargado.getHorarioApertura());
                intentModificar.putExtra("telefono", negocioCargado.getTelefono());
                intentModificar.putExtra("celular", negocioCargado.getCelular());
                intentModificar.putExtra("email", negocioCargado.getEmail());
                intentModificar.putExtra("paginaWeb", negocioCargado.getWeb());
                intentModificar.putExtra("facebook", negocioCargado.getFacebook());
                intentModificar.putExtra("instagram", negocioCargado.getInstagram());
                intentModificar.putExtra("twitter", negocioCargado.getTwitter());

                startActivity(intentModificar);
                // This screen is closed after launching the editor, so after editing the business
                // is loaded afresh.
                finish();
                return true;

            case R.id.action_eliminar:
                // A confirmation dialog that cannot be dismissed by tapping outside; only
                // Confirmar sends the delete request, and Cancelar does nothing.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Importante");
                builder.setMessage("\u00bf Desea Eliminar el Negocio ?");
                builder.setCancelable(false);
                builder.setPositiveButton("Confirmar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Bundle bundle = getIntent().getExtras();
                        String id = bundle.getString("idNegocio");
                        // urlImagen was copied from negocioCargado in procesarRespuesta, so it
                        // matches the loaded business.
                        eliminarNegocio(id, urlImagen);
                    }
                });
                builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.show();

                return true;
            case R.id.action_denunciar:
                // Reporting requires a session; without one the user is sent to login and this
                // screen closes.
                if (loggedIn) {
                    Intent intentDenuncia = new Intent(getApplicationContext(), ActividadRegistrarDenuncia.class);
                    intentDenuncia.putExtra("idNegocioGoogle", negocioCargado.getIdNegocioGoogle());
                    intentDenuncia.putExtra("idNegocio", negocioCargado.getIdNegocio());
                    intentDenuncia.putExtra("nombreNegocio", negocioCargado.getNombre());
                    intentDenuncia.putExtra("direccionNegocio", negocioCargado.getDireccion());
                    intentDenuncia.putExtra("ciudadNegocio", negocioCargado.getCiudad());
                    startActivity(intentDenuncia);
                } else {
                    Intent intent2 = new Intent(ActividadNegocio.this, ActividadLogin.class);
                    startActivity(intent2);
                    finish();
                }

                return true;

            default:
                // Other items, including the up arrow, get the default handling.
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        // The back action has already handled navigation, so false is returned to skip the default
        // up handling.
        return false;
    }


    /**
     * Left empty: the map that is drawn is set up by the anonymous callback in procesarRespuesta.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
    }

    @Override
    protected void onDestroy() {
        // The map view was created and resumed in onCreate; it releases its resources here.
        mMapView.onDestroy();
        super.onDestroy();
    }

}
