/*
 * Builds, once per process, the Volley request queue and the global Picasso instance. Both pass
 * every URL through reescribir before connecting. That method reads a system property on each call
 * and, when it is set, swaps the scheme and host for its value. Callers use getInstance with any
 * Context and then addToRequestQueue.
 */
package com.dradania.misnegocios.utils;

import android.content.Context;
import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.UrlConnectionDownloader;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * One request queue for the whole app, on the application context, and the Picasso that loads its
 * images. When the system property "misnegocios.servidor" is set (for example
 * http://127.0.0.1:8089), every request and image goes to that server instead, keeping its path
 * and query.
 */
public class VolleySingleton {

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static VolleySingleton instancia;
    private final RequestQueue requestQueue;

    /**
     * Both the queue and Picasso are given the application context, so the singleton holds no
     * activity.
     */
    private VolleySingleton(Context context) {
        requestQueue = Volley.newRequestQueue(context.getApplicationContext(), new HurlStack(new HurlStack.UrlRewriter() {
            @Override
            public String rewriteUrl(String originalUrl) {
                return reescribir(originalUrl);
            }
        }));
        // Picasso accepts its singleton only once and throws otherwise. This constructor therefore
        // must run at most once, which the null check in getInstance ensures.
        Picasso.setSingletonInstance(new Picasso.Builder(context.getApplicationContext())
                .downloader(new UrlConnectionDownloader(context.getApplicationContext()) {
                    @Override
                    protected HttpURLConnection openConnection(Uri path) throws IOException {
                        return super.openConnection(Uri.parse(reescribir(path.toString())));
                    }
                }).build());
    }

    private static String reescribir(String url) {
        // The property is read on every URL, not cached. Setting or clearing it takes effect for
        // later requests without rebuilding the queue.
        String servidor = System.getProperty("misnegocios.servidor");
        if (servidor == null || servidor.isEmpty()) return url;
        // Drops scheme and host: "https://host/a/b?c" becomes servidor + "/a/b?c".
        return servidor + url.replaceFirst("^[a-z]+://[^/]+", "");
    }

    /**
     * Synchronized so that two first calls from different threads cannot both run the constructor
     * and set Picasso twice.
     */
    public static synchronized VolleySingleton getInstance(Context context) {
        if (instancia == null) {
            instancia = new VolleySingleton(context);
        }
        return instancia;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        requestQueue.add(request);
    }
}
