/*
 * Reuses the offer registration form for editing. It fills the fields from the extras, posts to
 * modificar_oferta with the offer's id added, and reports "Oferta modificada".
 */
package com.dradania.misnegocios.ui;

import android.os.Bundle;

import java.util.Map;

/**
 * The offer form filled from the extras of an existing offer, sent to modificar_oferta.php.
 */
public class ActividadModificarOferta extends ActividadRegistrarOferta {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The parent must create the form views and extras first, since the fields set below
        // depend on them.
        super.onCreate(savedInstanceState);
        etNombreOferta.setText(extras.getString("nombre"));
        etCodigoOferta.setText(extras.getString("codigoOferta"));
        etDescripcionOferta.setText(extras.getString("descripcion"));
        etFechaValidez.setText(extras.getString("fechaValidez"));
    }

    @Override
    protected String servicio() {
        return "modificar_oferta";
    }

    @Override
    protected void agregarParametros(Map<String, String> params) {
        // Added to the parameters the parent builds, so the server knows which offer to change.
        params.put("idOferta", extras.getString("idOferta"));
    }

    @Override
    protected String mensajeExito() {
        return "Oferta modificada";
    }
}
