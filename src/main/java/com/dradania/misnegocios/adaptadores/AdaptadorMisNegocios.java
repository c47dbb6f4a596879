/*
 * Lists the user's businesses, one row of name and "address, city" each. The adapter puts itself
 * as the click listener on every row it inflates, and forwards each tap to the one listener set
 * from outside. That listener receives the row's View, not its position.
 */
package com.dradania.misnegocios.adaptadores;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradania.misnegocios.R;
import com.dradania.misnegocios.modelo.NegocioCortoMisNegocios;

import java.util.ArrayList;

/**
 * Adapter for the businesses of the logged-in user: name and address a row. Taps on any row are
 * passed to the listener given through setOnClickListener.
 */
public class AdaptadorMisNegocios extends RecyclerView.Adapter<AdaptadorMisNegocios.ViewHolder> implements View.OnClickListener {

    /**
     * Stays null until setOnClickListener is called. Taps before then are dropped.
     */
    private View.OnClickListener listener;

    public void setOnClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    /**
     * Forwards the tapped row View unchanged. The receiver has to ask the RecyclerView for that
     * view's position to know which business it is.
     */
    @Override
    public void onClick(View v) {
        if (listener != null)
            listener.onClick(v);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView nombre;
        public TextView direccion;

        public ViewHolder(View view) {
            super(view);
            nombre = (TextView) view.findViewById(R.id.tvNombre);
            direccion = (TextView) view.findViewById(R.id.tvDireccion);
        }
    }

    private final ArrayList<NegocioCortoMisNegocios> listaNegocios;

    public AdaptadorMisNegocios(ArrayList<NegocioCortoMisNegocios> listaNegocios) {
        this.listaNegocios = listaNegocios;
    }

    @Override
    public int getItemCount() {
        return listaNegocios.size();
    }

    @Override
    public AdaptadorMisNegocios.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lista_mis_negocios, parent, false);
        // The listener is set once, when the row is created, not on each bind. A recycled row
        // keeps it and still reports itself.
        v.setOnClickListener(this);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        NegocioCortoMisNegocios s = listaNegocios.get(position);
        holder.nombre.setText(s.getNombre());
        // Name "Av. Sol 12" and city "Cusco" show as "Av. Sol 12, Cusco". String concatenation
        // prints a null city as "null".
        holder.direccion.setText(s.getDireccion() + ", " + s.getCIUDAD());
    }
}
