// Stand-in for Google Play services' ads (com.google.android.gms.ads.AdListener): no ad is ever
// loaded here, so nothing calls it.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }
}
