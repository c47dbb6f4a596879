/*
 * Binds a list of NegocioCorto entries to RecyclerView rows, one row per entry, each showing a
 * photo, name, description and distance in kilometres. The list is held by reference, so the owner
 * changes it and then notifies the adapter. Row clicks reach this adapter's onClick, which passes
 * the clicked view on to the listener set through setOnClickListener, and the receiver works out
 * the position from that view.
 */
package com.dradania.misnegocios.adaptadores;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradania.misnegocios.R;
import com.dradania.misnegocios.modelo.NegocioCorto;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AdaptadorInicio extends RecyclerView.Adapter<AdaptadorInicio.ViewHolder> implements View.OnClickListener {

    /**
     * Held by reference, not copied: addElementos replaces it, and getItemCount and
     * onBindViewHolder read whatever list it points to.
     */
    private ArrayList<NegocioCorto> listaNegocios;
    private static final int NEGOCIOS_VIEW_TYPE = 1;
    private static final int NATIVE_AD_VIEW_TYPE = 2;


    private View.OnClickListener listener;

    public void setOnClickListener(View.OnClickListener listener) {

        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // A click that comes before any listener is set is dropped.
        if (listener != null)
            listener.onClick(v);
    }

    @Override
    public int getItemViewType(int position) {
        // The position > 1 test keeps row 0 out, so rows 4, 8, 12 and so on report the second
        // type; onCreateViewHolder inflates the same layout whatever the type.
        if (position > 1 && position % 4 == 0){
            return AdaptadorInicio.NATIVE_AD_VIEW_TYPE;
        }
        return AdaptadorInicio.NEGOCIOS_VIEW_TYPE;
    }

    /**
     * Only swaps the reference; the caller has to call a notify method afterwards for the
     * RecyclerView to redraw.
     */
    public void addElementos(ArrayList<NegocioCorto> elementos){
        this.listaNegocios=elementos;
    }

    public AdaptadorInicio(ArrayList<NegocioCorto> listaNegocios) {
        this.listaNegocios = listaNegocios;
    }

    @Override
    public int getItemCount() {
        return listaNegocios.size();
    }

    @Override
    public AdaptadorInicio.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lista_inicio, parent, false);
        ViewHolder vh = new ViewHolder(v);
        // Every row view sends its click to this adapter, which forwards it.
        v.setOnClickListener(this);

        return vh;

    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {


        NegocioCorto s = listaNegocios.get(position);
        String site=s.getImagen();
        String imagen="";

        // A value that is already a place_api icon URL is loaded as it is; any other value is
        // taken as a photo reference and wrapped in a Places photo URL with a maximum width of
        // 400.
        if (!site.contains("https://maps.gstatic.com/mapfiles/place_api")){
            imagen ="https://maps.googleapis.com/maps/api/place/photo?maxwidth=400&photoreference="+s.getImagen()+"&sensor=false&key=YOUR_API_KEY";
        }else  imagen =s.getImagen();



        // Picasso resizes to 400x400 and crops to the centre, filling the ImageView of whichever
        // holder is being reused.
        Picasso.with(holder.itemView.getContext()).
                load(imagen).
                resize(400,400).
                centerCrop().
                into(holder.imagen);

        holder.nombre.setText(s.getNombre());
        holder.descripcion.setText(s.getDescripcion());
        // %.1f follows the default locale, so 1.26 shows as 1.3 km or 1,3 km depending on its
        // decimal separator.
        holder.distancia.setText((String.format("%.1f", s.getDistancia())) + " km");

    }


    /**
     * Looks up the four row views once per inflated row, so binding only sets their contents.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView nombre;
        public TextView descripcion;
        public TextView distancia;
        public ImageView imagen;



        public ViewHolder(View view) {
            super(view);
            nombre = (TextView) view.findViewById(R.id.tvNombre);
            descripcion = (TextView) view.findViewById(R.id.tvDireccion);
            distancia = (TextView) view.findViewById(R.id.tvDistancia);
            imagen = (ImageView )view.findViewById(R.id.ivOferta) ;

        }


    }


}
