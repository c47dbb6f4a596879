/*
 * Shows favourite businesses in a RecyclerView with a native ad row mixed in at positions 4, 8, 12
 * and so on. getItemCount adds the ad rows to the list size, getItemViewType picks the row kind
 * from the position, and indice maps a row position back to a list index by subtracting the ad
 * rows before it, so these three have to agree. Business rows forward their clicks through this
 * adapter to the listener given by setOnClickListener.
 */
package com.dradania.misnegocios.adaptadores;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;
import com.dradania.misnegocios.R;
import com.dradania.misnegocios.modelo.NegocioCortoFavorito;

import java.util.ArrayList;

public class AdaptadorMisFavoritos extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    /**
     * Caches the name, address and offer-count views of a business row.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView nombre;
        public TextView direccion;
        public TextView numeroOFertas;
        public ImageView imagen;


        public MyViewHolder(View view) {
            super(view);
            nombre = (TextView) view.findViewById(R.id.tvNombreOferta);
            direccion = (TextView) view.findViewById(R.id.tvDireccion);
            numeroOFertas = (TextView) view.findViewById(R.id.tvNumeroOFertas);

        }



    }

    /**
     * The ad request is started when the holder is built, so an ad is loaded once per holder
     * created, not on every bind.
     */
    public static class ViewHolderAdMob extends RecyclerView.ViewHolder {
        //Referencia al native ad view de Play Services
        public NativeExpressAdView mNativeAd;

        public ViewHolderAdMob(View view) {
            super(view);
            mNativeAd = (NativeExpressAdView) itemView.findViewById(R.id.adView);
            //Setear el AdListener si queremos
            mNativeAd.setAdListener(new AdListener(){});
            //Crear una ad request
            AdRequest adRequest = new AdRequest.Builder().build();
            //Cargar el ad
            mNativeAd.loadAd(adRequest);
        }
    }


    private static final int NEGOCIOS_VIEW_TYPE = 1;
    private static final int NATIVE_AD_VIEW_TYPE = 2;

    /**
     * Final, so every count and bind reads the same list object that the caller passed in.
     */
    private final ArrayList<NegocioCortoFavorito> listaNegocios;

    private View.OnClickListener listener;

    public void setOnClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // One ad row after each three businesses past the first four, none at the end: 5
        // businesses take 6 rows, 8 take 10.
        return listaNegocios.size() + (listaNegocios.size() - 2) / 3;
    }




    @Override
    public void onClick(View v) {
        if (listener != null)
            listener.onClick(v);
    }

    @Override
    public int getItemViewType(int position) {

        // With position > 1, row 0 stays a business and rows 4, 8, 12 are ads, which is the same
        // spacing indice assumes when it subtracts position / 4.
        if (position>1 && position % 4 == 0){
            return AdaptadorMisFavoritos.NATIVE_AD_VIEW_TYPE;
        }
        else return AdaptadorMisFavoritos.NEGOCIOS_VIEW_TYPE;
    }


    /** The list index of the business shown at a row position: position 5 shows the fifth. */
    public static int indice(int posicion) {
        // Row 9: 9 - 9 / 4 = 7, the eighth entry, because ad rows 4 and 8 come before it.
        return posicion - posicion / 4;
    }

    public AdaptadorMisFavoritos(ArrayList<NegocioCortoFavorito> listaNegocios) {
        this.listaNegocios = listaNegocios;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        RecyclerView.ViewHolder vh;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;

        // getItemViewType returns only the two types listed, so the default branch is not reached
        // through it.
        switch (viewType) {
            case AdaptadorMisFavoritos.NATIVE_AD_VIEW_TYPE:
                view = inflater.inflate(R.layout.list_item_native_ad, parent, false);
                vh = new AdaptadorMisFavoritos.ViewHolderAdMob(view);
                break;
            case AdaptadorMisFavoritos.NEGOCIOS_VIEW_TYPE:
                view = inflater.inflate(R.layout.item_lista_favoritos, parent, false);
                vh = new AdaptadorMisFavoritos.MyViewHolder(view);
                // Only business rows are given this adapter as their click listener.
                view.setOnClickListener(this);
                break;
            default:
                vh = null;
                break;
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The holder's own type decides the cast below, so an ad holder is never cast to
        // MyViewHolder.
        int viewType = holder.getItemViewType();
        // The entry is the holder's adapter position less the ad rows before it. It is fetched for
        // ad rows too, but only business rows use it.
        NegocioCortoFavorito s = listaNegocios.get(indice(holder.getAdapterPosition()));

        if (viewType == NEGOCIOS_VIEW_TYPE) {
            s.getImagen();
            ((MyViewHolder) holder).nombre.setText(s.getNombre());
            ((MyViewHolder) holder).direccion.setText(s.getDireccion());
            // The count is turned into a string first, because setText with an int would treat it
            // as a string resource id.
            String n = String.valueOf(s.getNUMERO_OFERTAS());
            ((MyViewHolder) holder).numeroOFertas.setText(n);
        }
    }

}
