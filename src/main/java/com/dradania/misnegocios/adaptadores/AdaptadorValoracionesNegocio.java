/*
 * Lists the opinions left on a business, one row of author, rating and text each, straight from
 * the ValoracionNegocio objects in the list it is given.
 */
package com.dradania.misnegocios.adaptadores;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradania.misnegocios.R;
import com.dradania.misnegocios.modelo.ValoracionNegocio;

import java.util.ArrayList;

/**
 * Adapter for the opinions of a business: author, rating and text a row.
 */
public class AdaptadorValoracionesNegocio extends RecyclerView.Adapter<AdaptadorValoracionesNegocio.ViewHolder> {

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView autor;
        public TextView valoracion;
        public TextView texto;

        public ViewHolder(View view) {
            super(view);
            autor = (TextView) view.findViewById(R.id.tvAutor);
            valoracion = (TextView) view.findViewById(R.id.tvValoracion);
            texto = (TextView) view.findViewById(R.id.tvTexto);
        }
    }

    /**
     * Kept by reference. Changes to this list show only after the adapter is notified.
     */
    private final ArrayList<ValoracionNegocio> listaValoraciones;

    public AdaptadorValoracionesNegocio(ArrayList<ValoracionNegocio> listaValoraciones) {
        this.listaValoraciones = listaValoraciones;
    }

    @Override
    public int getItemCount() {
        return listaValoraciones.size();
    }

    @Override
    public AdaptadorValoracionesNegocio.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lista_valoraciones, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        ValoracionNegocio s = listaValoraciones.get(position);
        holder.autor.setText(s.getAutor());
        // A rating of "4" is shown as "Valoración: 4".
        holder.valoracion.setText("Valoraci\u00f3n: " + s.getValoracion());
        holder.texto.setText(s.getTexto());
    }
}
