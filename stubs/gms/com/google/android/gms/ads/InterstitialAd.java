// Stand-in for Google Play services' full-screen ad (com.google.android.gms.ads.InterstitialAd): it
// loads nothing, is never loaded and never calls its listener.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
    }

    public void loadAd(AdRequest adRequest) {
    }

    /**
     * Always false here, unlike the real class after a successful load.
     */
    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
