/*
 * Keeps the photo reference read from one photo entry of a place's JSON.
 */
package com.dradania.misnegocios.modelo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A photo of the place, known by its Places photo reference.
 */
public class FotoNegocio {

    private String PHOTO_REFERENCE;

    public FotoNegocio(JSONObject foto) throws JSONException {
        // getString throws JSONException when "photo_reference" is absent, so the object is never
        // built without it.
        this.PHOTO_REFERENCE = foto.getString("photo_reference");
    }

    public String getPhotoReference() {
        return PHOTO_REFERENCE;
    }
}
