/*
 * Shows businesses near the stored location using the Places nearby search, loading more pages as
 * the user scrolls. onCreateView reads the search filters from shared preferences, asks for the
 * first page and wires a RecyclerView to an AdaptadorInicio over lista_negocios.
 * obtenerNegociosCercanos shows the progress dialog and queues a Volley GET; procesarRespuesta
 * dismisses it, stores next_page_token, appends each result with its distance from the stored
 * point and notifies the adapter. The dialog doubles as an in-flight flag for the scroll listener,
 * and tokenSiguiente carries the paging state from one reply to the next.
 */
package com.dradania.misnegocios.fragmentos;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.dradania.misnegocios.MainActivity;
import com.dradania.misnegocios.R;
import com.dradania.misnegocios.adaptadores.AdaptadorInicio;
import com.dradania.misnegocios.modelo.NegocioCorto;
import com.dradania.misnegocios.ui.ActividadNegocio;
import com.dradania.misnegocios.utils.VolleySingleton;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentoInicio extends Fragment {


    private MainActivity parent;
    private RecyclerView reciclador;
    private AdaptadorInicio adaptador;
    private SharedPreferences sharedpreferences;
    private ProgressDialog progressDialog ;
    private TextView tvNoNegocios;
    private TextView tvFiltros;
    /**
     * Shared with the adapter by reference; results are only appended and never cleared, so pages
     * build up.
     */
    private final ArrayList<NegocioCorto> lista_negocios = new ArrayList<>();
    private String latitud;
    private String longitud;
    private String rangoDistancia;
    private  String categoria;
    private String queBuscar;
    /**
     * Null until the first OK reply, then the next_page_token of the latest reply, or an empty
     * string when that reply had none.
     */
    private String tokenSiguiente;
    /**
     * Written by the scroll listener; procesarRespuesta also reads totalItemCount.
     */
    int visibleItemCount ;
    int totalItemCount ;
    int lasttVisibleItem;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragmento_inicio, container, false);

        progressDialog= new ProgressDialog(getActivity(), R.style.AppTheme_Dark_Dialog);
        parent= (MainActivity)getActivity();
        tvNoNegocios = (TextView)getActivity().findViewById(R.id.tvError);
        tvNoNegocios.setVisibility(View.INVISIBLE);

        sharedpreferences = getActivity().getSharedPreferences("tuNegocio", getActivity().MODE_PRIVATE);
        // Every filter is stored as a string, and an empty string is the default for a key that
        // was never saved.
        rangoDistancia = sharedpreferences.getString("rangoDistancia", "");
        latitud = sharedpreferences.getString("latitud","");
        longitud = sharedpreferences.getString("longitud","");
        categoria = sharedpreferences.getString("idCategoria","");
        queBuscar = sharedpreferences.getString("queBuscar","");

        tvFiltros =(TextView) v.findViewById(R.id.tvFiltros);
        // The text is built before the fallback below, so an unset range appears as a blank before
        // Km.
        tvFiltros.setText("Buscando "+queBuscar +" en "+ rangoDistancia +" Km");
        // An empty range becomes 1 km, because obtenerNegociosCercanos parses it as an integer and
        // an empty string would make it throw.
        if (rangoDistancia.equalsIgnoreCase("")) rangoDistancia= "1";

        if (isOnline(getContext())){
            // The first page is requested before the adapter exists; this holds because the reply
            // arrives asynchronously, after onCreateView has finished setting the adapter up.
            obtenerNegociosCercanos(rangoDistancia,latitud,longitud,categoria,queBuscar,"");
        }
        else {
            Snackbar.make(getActivity().findViewById(android.R.id.content), "No hay conexión a internet", Snackbar.LENGTH_LONG).show();
        }

        reciclador = (RecyclerView) v.findViewById(R.id.reciclador);
        adaptador = new AdaptadorInicio(lista_negocios);
        reciclador.setLayoutManager(new LinearLayoutManager(getActivity()));
        reciclador.setHasFixedSize(true);
        reciclador.setItemAnimator(new DefaultItemAnimator());
        reciclador.setAdapter(adaptador);

        adaptador.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),ActividadNegocio.class);

                // The clicked row's child position indexes lista_negocios directly, which works
                // because AdaptadorInicio has one row per entry.
                intent.putExtra("idNegocioGoogle",lista_negocios.get(reciclador.getChildPosition(v)).getidNegocioGoogle());

                startActivity(intent);
                try {
                    this.finalize();
                } catch (Throwable throwable) {

                }
            }
        });

        reciclador.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                super.onScrolled(recyclerView, dx, dy);

                LinearLayoutManager mLayoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
                visibleItemCount = reciclador.getChildCount();
                totalItemCount = mLayoutManager.getItemCount();
                lasttVisibleItem = mLayoutManager.findLastCompletelyVisibleItemPosition();

                // Requests the next page once the last item is completely visible, unless a
                // request is still waiting for its reply (the dialog is up until it comes).
                if ( lasttVisibleItem == totalItemCount - 1 && !progressDialog.isShowing() ) {
                    if (tokenSiguiente != "") {
                        if (isOnline(getContext())){
                            obtenerNegociosCercanos(rangoDistancia,latitud,longitud,categoria,queBuscar,tokenSiguiente);

                        }
                        else {
                            Snackbar.make(getActivity().findViewById(android.R.id.content), "No hay conexión a internet", Snackbar.LENGTH_LONG).show();
                        }
                    }
                }
            }
        });
        return v;
    }

    private void obtenerNegociosCercanos( String rDistancia,String lat, String log, String categoria,String queBuscar,String nextPageToken){

        // The dialog is shown before the request is queued, so from here on the scroll listener
        // sees a request in flight.
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Buscando negocios...");
        progressDialog.show();

        String ubicacion= "location=" +lat+","+log;
        // Kilometres become metres: 5 gives radius=5000; a non-integer value such as 2.5 makes
        // Integer.parseInt throw.
        String rango= "&radius=" + Integer.parseInt(rDistancia)*1000;
        // Only the keyword is URL-encoded; the location, type and token go into the URL as they
        // are.
        String keyWord= "&keyword=" + Uri.encode(queBuscar);
        String tipoNegocio= "&types=" +categoria;
        // The first call passes an empty token, which gives a bare pagetoken= parameter.
        String nextToken =  "&pagetoken=" +nextPageToken;


        JsonObjectRequest jsObjRequest =
                new JsonObjectRequest(
                        Request.Method.GET, "https://maps.googleapis.com/maps/api/place/nearbysearch/json?"+ ubicacion+rango+keyWord+tipoNegocio+nextToken+"&key=YOUR_API_KEY", null,

                        new Response.Listener<JSONObject>() {

                            @Override
                            public void onResponse(JSONObject response) {
                                procesarRespuesta(response);

                            }

                        },
                        new Response.ErrorListener() {

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // On a network or HTTP error the dialog closes, which also lets
                                // the scroll listener try again, and the shared error text shows a
                                // message.
                                progressDialog.dismiss();
                                tvNoNegocios.setVisibility(View.VISIBLE);
                                tvNoNegocios.setText("Upsss! Se ha producido un error, vuelva a intentarlo");
                            }
                        }
                ) {

                };

        // Lets Volley keep the reply in its cache, subject to the cache headers of the response.
        jsObjRequest.setShouldCache(true);

        // Añadir la petición a la cola
        VolleySingleton.getInstance(getActivity()).addToRequestQueue(jsObjRequest);
    }
    private void procesarRespuesta(JSONObject response) {
        try {
            // If the reply has no status, getString throws before the dismiss below and control
            // goes straight to the outer catch.
            String status = response.getString("status");
            progressDialog.dismiss();



            switch(status){

                case "OK":
                    try {
                        // A reply with no next_page_token makes this throw, and the token then
                        // becomes empty to mark the last page.
                        tokenSiguiente=response.getString("next_page_token");
                    }
                    catch (JSONException e) {
                        tokenSiguiente="";
                        e.printStackTrace();
                    }
                    int prevSize=lista_negocios.size();

                    JSONArray elementos = response.getJSONArray("results");

                    for (int i = 0; i < elementos.length(); i++) {

                        JSONObject x = elementos.getJSONObject(i);
                        NegocioCorto currentElem = new NegocioCorto(x);

                        Location locationA = new Location("locationActual");
                        // The stored strings are parsed again for each result; text that is not a
                        // number makes parseDouble throw a NumberFormatException, which the
                        // JSONException catch below does not handle.
                        locationA.setLatitude(Double.parseDouble(latitud));
                        locationA.setLongitude(Double.parseDouble(longitud));

                        Location locationB = new Location("locationNegocio");
                        locationB.setLatitude(currentElem.getLatitud());
                        locationB.setLongitude(currentElem.getLongitud());

                        // distanceTo returns metres, so 1530 m becomes 1.53 km, which the adapter
                        // shows as 1.5 km.
                        double distancia =locationB.distanceTo(locationA);
                        double dist =(distancia/1000);
                        currentElem.setDistancia(dist);

                        lista_negocios.add(currentElem);


                    }


                    adaptador.notifyItemRangeChanged(totalItemCount, (lista_negocios.size()-(prevSize+1 ) ) );
                    // notifyDataSetChanged rebinds every row, including the ones just appended.
                    adaptador.notifyDataSetChanged();


                    break;


                // ZERO_RESULTS and INVALID_REQUEST put a message in the activity's error text and
                // leave the list unchanged; any other status does nothing more once the dialog is
                // dismissed.
                case "ZERO_RESULTS":
                    tvNoNegocios.setVisibility(View.VISIBLE);
                    tvNoNegocios.setText("No hemos podido encontrar lo que buscas.\n Verifique los filtros de búsqueda!");
                    break;
                case "INVALID_REQUEST":
                    tvNoNegocios.setVisibility(View.VISIBLE);
                    tvNoNegocios.setText("Upsss! Se ha producido un error. \n Verifique los filtros de búsqueda! ");
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private boolean isOnline(Context context) {
        // Counts as online only when there is an active network that is both available and
        // connected.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        //should check null because in airplane mode it will be null
        return (netInfo != null && netInfo.isAvailable() && netInfo.isConnected());
    }
}
