// Stand-in for AdMob (ad services are not rebuilt here): it serves blank ads and names no ad host.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(LoadAdError adError) {
    }

    public void onAdLoaded() {
    }
}
