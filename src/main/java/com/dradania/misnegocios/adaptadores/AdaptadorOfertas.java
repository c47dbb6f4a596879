/*
 * Lists OfertaCorto offers, one per RecyclerView row, showing name, description, validity date and
 * offer code. The list is held by reference, so the owner changes it and then notifies the
 * adapter. Every row view forwards its click through this adapter's onClick to the listener set by
 * setOnClickListener, and the receiver works out the position from that view.
 */
package com.dradania.misnegocios.adaptadores;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradania.misnegocios.R;
import com.dradania.misnegocios.modelo.OfertaCorto;

import java.util.ArrayList;

public class AdaptadorOfertas  extends RecyclerView.Adapter<AdaptadorOfertas.ViewHolder> implements View.OnClickListener {


    private View.OnClickListener listener;

    public void setOnClickListener(View.OnClickListener listener) {

        this.listener =  listener;
    }

    @Override
    public void onClick(View v) {
        // A click that comes before any listener is set is dropped.
        if (listener != null)
            listener.onClick(v);
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView nombre;
        public TextView descripcion;
        public TextView fechaValidez;
        public TextView codigoOferta;


        public ViewHolder(View view) {
            super(view);
            nombre = (TextView) view.findViewById(R.id.tvNombreOferta);
            descripcion = (TextView) view.findViewById(R.id.tvDescripcionOferta);
            fechaValidez = (TextView) view.findViewById(R.id.tvFechaValidez);
            codigoOferta =(TextView) view.findViewById(R.id.tvCodigoOferta);

        }
    }


    /**
     * Holds offers despite its name; final, so the list given to the constructor is the one read
     * on every count and bind.
     */
    private final ArrayList<OfertaCorto> listaNegocios;

    public AdaptadorOfertas(ArrayList<OfertaCorto> listaNegocios) {
        this.listaNegocios = listaNegocios;
    }

    @Override
    public int getItemCount() {
        return listaNegocios.size();
    }

    @Override
    public AdaptadorOfertas.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lista_ofertas, parent, false);
        ViewHolder vh = new ViewHolder(v);
        v.setOnClickListener(this);

        return vh;

    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        OfertaCorto s = listaNegocios.get(position);
        holder.nombre.setText(s.getNombre());
        holder.descripcion.setText(s.getDESCRIPCION());
        holder.fechaValidez.setText("Fecha validez: "+s.getFECHA_VALIDEZ());
        holder.codigoOferta.setText("C\u00f3digo: "+ s.getCODIGO_OFERTA());

    }

}
