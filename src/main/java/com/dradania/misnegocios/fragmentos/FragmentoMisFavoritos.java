package com.dradania.misnegocios.fragmentos;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.dradania.misnegocios.R;
import com.dradania.misnegocios.adaptadores.AdaptadorMisFavoritos;
import com.dradania.misnegocios.modelo.NegocioCortoFavorito;
import com.dradania.misnegocios.ui.ActividadNegocio;
import com.dradania.misnegocios.utils.SessionManager;
import com.dradania.misnegocios.utils.VolleySingleton;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the logged-in user's favourite businesses. It reuses the home list layout with the filter
 * label hidden, and tapping a row opens the business screen.
 */
public class FragmentoMisFavoritos extends Fragment {

    //objeto SessionManager
    private SessionManager session;
    //variable para almacenar el estado de la sesion
    private boolean loggedIn = false;
    //objeto AdaptadorMisFavoritos
    private AdaptadorMisFavoritos adaptador;
    //objeto RecyclerView
    private RecyclerView reciclador;
    //lista de tipo ArrayList que almacena el objeto NegocioCortoFavorito
    private ArrayList<NegocioCortoFavorito> listaNegocios = new ArrayList<>();
    //devuelve la lista de negocios favoritos
    public ArrayList<NegocioCortoFavorito> getListaNegocios(){
        return listaNegocios;
    }
    //se establece la lista de negocios favoritos
    public void setListaNegocios(ArrayList<NegocioCortoFavorito> listaNegocios){
        this.listaNegocios = listaNegocios;
    }
    //objeto TextView
    private TextView tvNoNegocios;
    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.fragmento_inicio,container,false);
        // The message label is looked up in the host activity's view, not in this fragment's, so
        // the activity layout must contain tvError. It is hidden on every creation so that an
        // older message does not stay on screen.
        tvNoNegocios = (TextView)getActivity().findViewById(R.id.tvError);
        tvNoNegocios.setVisibility(View.INVISIBLE);
        TextView tvFiltros = (TextView)view.findViewById(R.id.tvFiltros);
        tvFiltros.setVisibility(View.GONE);
        reciclador = (RecyclerView)view.findViewById(R.id.reciclador);
        reciclador.setLayoutManager(new LinearLayoutManager(getActivity()));
        reciclador.setItemAnimator(new DefaultItemAnimator());
        session = new SessionManager(getContext());
        loggedIn = session.isLoggedIn();
        // The request is only sent when the device is online and the user is logged in. A
        // logged-out user gets an empty list and no message.
        if(isOnline(getContext())){
            if(loggedIn){
                String idUsuario = session.getIdUsuario();
                try {
                    obtenerMisFavoritos(idUsuario);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
            }
        }else{
            Snackbar.make(getActivity().findViewById(android.R.id.content), "No hay conexi\u00f3n a internet", Snackbar.LENGTH_LONG).show();
        }
        return view;
    }

    /**
     * Sends a POST whose JSON body is built from the map, for example {"idUsuario":"42"}. The list
     * is filled from the reply, which Volley delivers on the main thread.
     */
    private void obtenerMisFavoritos(final String idUsuario) throws MalformedURLException {
        //se instancia un objeto de tipo HashMap para almacenar todos los datos que se envian por metodo POST
        Map<String,String> map = new HashMap<>();
        //se agrega el idUsuario al objeto map
        map.put("idUsuario",idUsuario);
        //se instancia el objeto de tipo JSONObject
        JSONObject jsonObject = new JSONObject(map);
        /*
         * se instancia un objeto de tipo JsonObjectRequest que va a contener la url del webservice, el metodo de envio de datos, el objeto jsonobject con todos los parametros,
         * el listener con la respuesta en caso de que sea satisfatorio y el listener en caso de que haya un error
         */
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                "https://www.app.example/webservice/obtener_mis_favoritos.php",
                jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        procesarRespuesta(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Any network or HTTP failure ends here and puts the generic error text in
                        // the shared label.
                        tvNoNegocios.setVisibility(View.VISIBLE);
                        tvNoNegocios.setText("Upsss! Se ha producido un error, vuelva a intentarlo");
                    }
                }
        ){
            @Override
            public Map<String, String> getHeaders() {
                Map<String,String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                headers.put("Accept", "application/json");
                // Every request carries an HTTP Basic Authorization header, which is the Base64
                // form of user:password.
                headers.put("Authorization", "Basic " + Base64.encodeToString(("USERNAME:PASSWORD").getBytes(), Base64.NO_WRAP));
                return headers;
            }
            @Override
            public String getBodyContentType() {
                return "application/json; charset=" + getParamsEncoding();
            }
        };
        //se activa que almacene todos los objetos en cache
        jsonObjectRequest.setShouldCache(true);
        //se llama al singleton para que ejecute el objeto jsonObjtectRequest
        VolleySingleton.getInstance(getActivity()).addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Reads "estado". "1" brings the "negocios" array, "2" means the user has no favourites, and
     * "3" is a server error. Any other value changes nothing on screen. A missing key is only
     * logged, so the user sees no message either.
     */
    private void procesarRespuesta(JSONObject jsonObject) {
        try {
            String estado = jsonObject.getString("estado");
            switch (estado){
                case "1":
                    // A new list is built for each reply. The click listener captures this same
                    // list, the one whose items the adapter is showing.
                    final ArrayList<NegocioCortoFavorito> lista_negocios = new ArrayList<>();
                    JSONArray negocios = jsonObject.getJSONArray("negocios");
                    for(int i=0;i<negocios.length();i++){
                        lista_negocios.add(new NegocioCortoFavorito(negocios.getJSONObject(i)));
                    }
                    setListaNegocios(lista_negocios);
                    adaptador = new AdaptadorMisFavoritos(lista_negocios);
                    reciclador.setAdapter(adaptador);
                    adaptador.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), ActividadNegocio.class);
                            // The tapped row's position in the RecyclerView, less the ad rows
                            // before it, selects the business. The three extras are the keys the
                            // business screen receives.
                            intent.putExtra("idNegocio",lista_negocios.get(AdaptadorMisFavoritos.indice(reciclador.getChildPosition(v))).getidNegocio());
                            intent.putExtra("idUsuarioNegocio",lista_negocios.get(AdaptadorMisFavoritos.indice(reciclador.getChildPosition(v))).getidUsuario());
                            intent.putExtra("idNegocioGoogle",lista_negocios.get(AdaptadorMisFavoritos.indice(reciclador.getChildPosition(v))).getIdNegocioGoogle());
                            startActivity(intent);
                            try {
                                finalize();
                            } catch (Throwable throwable) {
                                throwable.printStackTrace();
                            }
                        }
                    });
                    break;
                case "2":
                    tvNoNegocios.setVisibility(View.VISIBLE);
                    tvNoNegocios.setText("\u00a1A\u00fan no tienes ning\u00fan negocio en tu lista de favoritos!");
                    break;
                case "3":
                    tvNoNegocios.setVisibility(View.VISIBLE);
                    tvNoNegocios.setText("Upsss! Se ha producido un error, vuelva a intentarlo");
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    //metodo que se encarga de verificar si hay conexion a internet
    private static boolean isOnline(Context ctx) {
        // Online means there is an active network that is both available and connected.
        // getActiveNetworkInfo returns null when no network is active, which counts as offline.
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(ctx.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return (netInfo != null && netInfo.isAvailable() && netInfo.isConnected());
    }
}
