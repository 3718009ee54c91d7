// Stand-in for AdMob (ad services are not rebuilt here): it serves blank ads and names no ad host.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** A blank banner: loading a request tells the listener that it loaded. */
public class AdView extends View {
    private AdListener adListener;
    private AdRequest lastRequest;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        lastRequest = request;
        if (adListener != null) {
            adListener.onAdLoaded();
        }
    }

    public AdRequest getLastRequest() {
        return lastRequest;
    }
}
