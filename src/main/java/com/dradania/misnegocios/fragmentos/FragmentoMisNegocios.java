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
import com.dradania.misnegocios.adaptadores.AdaptadorMisNegocios;
import com.dradania.misnegocios.modelo.NegocioCortoMisNegocios;
import com.dradania.misnegocios.ui.ActividadNegocio;
import com.dradania.misnegocios.utils.SessionManager;
import com.dradania.misnegocios.utils.VolleySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the businesses the logged-in user has registered. It reuses the home list layout with the
 * filter label hidden. Unlike the favourites list, its request is not kept in Volley's cache.
 */
public class FragmentoMisNegocios extends Fragment {

    //objeto SessionManager
    private SessionManager session;
    //variable para almacenar el estado de la sesion
    private boolean loggedIn = false;
    //objeto AdaptadorMisNegocios
    private AdaptadorMisNegocios adaptador;
    //objeto RecyclerView
    private RecyclerView reciclador;
    //lista de tipo ArrayList que almacena el objeto NegocioCortoMisNegocios
    private ArrayList<NegocioCortoMisNegocios> listaNegocios = new ArrayList<>();
    //se establece la lista de negocios
    public void setListaNegocios(ArrayList<NegocioCortoMisNegocios> listaNegocios){
        this.listaNegocios = listaNegocios;
    }
    //objeto TextView
    private TextView tvNoNegocios;
    //metodo que crea la vista del fragmento
    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragmento_inicio,container,false);
        // The message label belongs to the host activity's layout, not to this fragment's view, so
        // tvError must exist there. It is hidden on every creation so that an earlier message does
        // not linger.
        tvNoNegocios = (TextView)getActivity().findViewById(R.id.tvError);
        tvNoNegocios.setVisibility(View.INVISIBLE);
        TextView tvFiltros = (TextView)view.findViewById(R.id.tvFiltros);
        tvFiltros.setVisibility(View.GONE);
        reciclador = (RecyclerView)view.findViewById(R.id.reciclador);
        reciclador.setLayoutManager(new LinearLayoutManager(getActivity()));
        reciclador.setItemAnimator(new DefaultItemAnimator());
        session = new SessionManager(getContext());
        loggedIn = session.isLoggedIn();
        if(isOnline(getContext())){
            // Nothing is requested for a logged-out user, so the list stays empty and no message
            // is shown.
            if(loggedIn){
                String idUsuario = session.getIdUsuario();
                obtenerMisNegocio(idUsuario);
            }
        }else{
            Snackbar.make(getActivity().findViewById(android.R.id.content), "No hay conexi\u00f3n a internet", Snackbar.LENGTH_LONG).show();
        }
        return view;
    }
    //metodo que se encarga de obtener todos los negocios que se registraron anteriormente por el usuario
    private void obtenerMisNegocio(final String idUsuario) {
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
                "https://www.app.example/webservice/obtener_mis_negocios.php",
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
                        // Any network or HTTP failure, including a non-2xx reply, shows the
                        // generic error text in the shared label.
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
                headers.put("Authorization", "Basic "
                        + Base64.encodeToString(("USERNAME:PASSWORD").getBytes(), Base64.NO_WRAP));
                return headers;
            }
            @Override
            public String getBodyContentType() {
                return "application/json; charset=" + getParamsEncoding();
            }
        };
        //se desactiva que almacene todos los objetos en cache
        jsonObjectRequest.setShouldCache(false);
        //se llama al singleton para que ejecute el objeto jsonObjtectRequest
        VolleySingleton.getInstance(getActivity()).addToRequestQueue(jsonObjectRequest);
    }

    //metodo que procesa la respuesta que fue enviada del webservice
    private void procesarRespuesta(JSONObject jsonObject) {
        try {
            // Reads "estado". "1" brings the "negocios" array, "2" means nothing is registered
            // yet, and "3" is a server error. Any other value leaves the screen unchanged. A
            // missing key is only logged, so no message appears.
            String estado = jsonObject.getString("estado");
            switch (estado){
                case "1":
                    // Each reply builds a new list. The click listener captures this same list, so
                    // a row position always matches the items held by the adapter.
                    final ArrayList<NegocioCortoMisNegocios> lista_negocios = new ArrayList<>();
                    JSONArray negocios = jsonObject.getJSONArray("negocios");
                    for(int i=0;i<negocios.length();i++){
                        lista_negocios.add(new NegocioCortoMisNegocios(negocios.getJSONObject(i)));
                    }
                    setListaNegocios(lista_negocios);
                    adaptador = new AdaptadorMisNegocios(lista_negocios);
                    reciclador.setAdapter(adaptador);
                    adaptador.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), ActividadNegocio.class);
                            // The position of the tapped row in the RecyclerView picks the
                            // business. The three extras are the keys the business screen
                            // receives.
                            intent.putExtra("idNegocio",lista_negocios.get(reciclador.getChildPosition(v)).getidNegocio());
                            intent.putExtra("idNegocioGoogle",lista_negocios.get(reciclador.getChildPosition(v)).getIdNegocioGoogle());
                            intent.putExtra("idUsuarioNegocio",lista_negocios.get(reciclador.getChildPosition(v)).getidUsuario());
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
                    tvNoNegocios.setText("\u00a1A\u00fan no tienes ning\u00fan negocio registrado!");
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
        // Online means there is an active network that is both available and connected. A null
        // from getActiveNetworkInfo means no network is active and counts as offline.
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(ctx.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return (netInfo != null && netInfo.isAvailable() && netInfo.isConnected());
    }
}
