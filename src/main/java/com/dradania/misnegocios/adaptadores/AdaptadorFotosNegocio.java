/*
 * Shows a business's photos in a RecyclerView, one square image a row. Each FotoNegocio gives only
 * a photo reference, and onBindViewHolder turns it into a Places photo URL that Picasso downloads
 * into the row's ImageView.
 */
package com.dradania.misnegocios.adaptadores;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dradania.misnegocios.R;
import com.dradania.misnegocios.modelo.FotoNegocio;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Adapter for the photos of a business, one image a row, loaded from the Places photo service.
 */
public class AdaptadorFotosNegocio extends RecyclerView.Adapter<AdaptadorFotosNegocio.ViewHolder> {

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView imagen;

        public ViewHolder(View view) {
            super(view);
            imagen = (ImageView) view.findViewById(R.id.ivFoto);
        }
    }

    /**
     * Held by reference, so the caller must notify the adapter after changing this list.
     */
    private final ArrayList<FotoNegocio> listaFotos;

    public AdaptadorFotosNegocio(ArrayList<FotoNegocio> listaFotos) {
        this.listaFotos = listaFotos;
    }

    @Override
    public int getItemCount() {
        return listaFotos.size();
    }

    @Override
    public AdaptadorFotosNegocio.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lista_fotos, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The URL is rebuilt on every bind from the row's reference and asks the service for an
        // image at most 400 pixels wide.
        String imagen = "https://maps.googleapis.com/maps/api/place/photo?maxwidth=400&photoreference="
                + listaFotos.get(position).getPhotoReference() + "&sensor=false&key=YOUR_API_KEY";
        // Picasso scales to 400x400 and crops from the centre, so every tile comes out square
        // whatever the photo's shape. Loading into a recycled ImageView cancels the request still
        // pending for that view.
        Picasso.with(holder.itemView.getContext()).
                load(imagen).
                resize(400,400).
                centerCrop().
                into(holder.imagen);
    }
}
