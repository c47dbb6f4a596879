/*
 * Help screen with three cards: one replays the welcome guide, and the other two open
 * ActividadTerminosUso, telling it which card was tapped. On creation it hides the activity-level
 * error text, because that view belongs to the hosting activity and FragmentoInicio may have left
 * a message in it.
 */
package com.dradania.misnegocios.fragmentos;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradania.misnegocios.R;
import com.dradania.misnegocios.ui.ActividadTerminosUso;
import com.dradania.misnegocios.ui.WelcomeActivity;

public class FragmentoAyuda extends Fragment {

    SharedPreferences sharedpreferences;
    TextView tvNoNegocios;
    CardView cvGuiaInicio;
    CardView cvTerminosUso;
    CardView cvPrivacidad;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragmento_ayuda, container, false);

        // Same preference file name as FragmentoInicio, so both screens work on the same stored
        // settings.
        sharedpreferences = getActivity().getSharedPreferences("tuNegocio", getActivity().MODE_PRIVATE);
        // Looked up in the activity, not in v, so the activity layout must contain tvError or the
        // next line throws a NullPointerException.
        tvNoNegocios = (TextView) getActivity().findViewById(R.id.tvError);
        tvNoNegocios.setVisibility(View.INVISIBLE);
        cvGuiaInicio = (CardView) v.findViewById(R.id.cvGuiaInicio);
        cvTerminosUso = (CardView) v.findViewById(R.id.cvTerminosUso);
        cvPrivacidad = (CardView) v.findViewById(R.id.cvPrivacidad);

        cvGuiaInicio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //marcar primeraVezInicio para que se vuelva a mostrar el tutorial
                SharedPreferences.Editor editor = sharedpreferences.edit();
                // commit, unlike apply, writes before it returns, so the flag is stored before
                // WelcomeActivity is started.
                editor.putBoolean("primeraVezInicio", (boolean) true);
                editor.commit();
                Intent intent = new Intent(getActivity(), WelcomeActivity.class);
                startActivity(intent);

            }
        });
        cvTerminosUso.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ActividadTerminosUso.class);
                // Both cards open the same activity; the origenFragmento extra, cvTerminosUso or
                // cvPrivacidad, is what tells them apart.
                intent.putExtra("origenFragmento", "cvTerminosUso");
                startActivity(intent);

            }
        });
        cvPrivacidad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ActividadTerminosUso.class);
                intent.putExtra("origenFragmento", "cvPrivacidad");
                startActivity(intent);

            }
        });

        return v;
    }



}
