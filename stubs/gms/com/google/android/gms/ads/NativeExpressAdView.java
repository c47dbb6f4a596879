// Stand-in for Google Play services' native ad view (com.google.android.gms.ads.NativeExpressAdView):
// an empty view that loads no ad and never calls its listener.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;

public class NativeExpressAdView extends AdView {

    public NativeExpressAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Ignored here; the real view keeps the listener and calls it on ad events.
     */
    public void setAdListener(AdListener adListener) {
    }
}
