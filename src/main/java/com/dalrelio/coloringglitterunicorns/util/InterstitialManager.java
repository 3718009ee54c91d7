/*
 * Keeps at most one loaded interstitial in a lazily made, process-wide instance. The constructor
 * starts a load, the load callback stores the ad in interstitialAd, and showInterstitial takes
 * that ad, shows it and starts the next load. A screen registers its FullScreenUserCallback
 * through setListeners before showing, because the callback is attached to each ad only at show
 * time. shownCount rises once per ad actually shown, and NeedSubscribeQuestion reads it from that
 * callback.
 */
package com.dalrelio.coloringglitterunicorns.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.dalrelio.coloringglitterunicorns.MyApplication;
import com.dalrelio.coloringglitterunicorns.R;

/**
 * One interstitial for the whole process: made on first use, which loads the first ad; each show
 * loads the next.
 */
public class InterstitialManager {
    /**
     * Every second interstitial shown is followed by the purchase question.
     */
    private static final int SUBSCRIBE_QUESTION_EVERY = 2;

    private static InterstitialManager instance;

    private final Context context;
    private InterstitialAd interstitialAd;
    private FullScreenUserCallback userCallback;
    private int shownCount = 0;

    private InterstitialManager(Context context) {
        // The application context is kept so that the singleton never holds on to the first
        // activity that asked for it.
        this.context = context.getApplicationContext();
        loadInterstitialAd();
    }

    public static InterstitialManager getInstance(Context context) {
        if (instance == null) {
            instance = new InterstitialManager(context);
        }
        return instance;
    }

    public void setListeners(FullScreenUserCallback userCallback) {
        this.userCallback = userCallback;
    }

    /**
     * Shows the loaded ad, if any, then loads the next one.
     */
    public void showInterstitial(Activity activity) {
        if (interstitialAd == null) {
            Log.i("[Ads]", "Interstitial ad is not loaded yet.");
            loadInterstitialAd();
            return;
        }
        // The field is cleared before show so the same ad is never shown twice; a load that lands
        // later fills it again.
        InterstitialAd ad = interstitialAd;
        interstitialAd = null;
        shownCount++;
        // The listener that is current at show time goes with this ad; a later setListeners call
        // only reaches ads shown after it.
        ad.setFullScreenContentCallback(userCallback);
        ad.show(activity);
        loadInterstitialAd();
    }

    public boolean NeedSubscribeQuestion() {
        // This is true at zero shows as well, and then after shows 2, 4, 6; for example, after the
        // third show 3 % 2 is 1, so it gives false.
        return shownCount % SUBSCRIBE_QUESTION_EVERY == 0;
    }

    private void loadInterstitialAd() {
        InterstitialAd.load(context, context.getString(R.string.INTERSTITIAL_AD_UNIT_ID),
                MyApplication.getInstance().getAdRequest(), new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {
                        interstitialAd = ad;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.e("[Ads]", "Interstitial ad failed to load: " + loadAdError.getMessage());
                        interstitialAd = null;
                    }
                });
    }

    /**
     * What a screen hears of its interstitial; onAdShowedFullScreenContent is where it may ask
     * NeedSubscribeQuestion.
     */
    public static class FullScreenUserCallback extends FullScreenContentCallback {
        @Override
        public void onAdShowedFullScreenContent() {
            Log.i("[Ads]", "Interstitial ad showed.");
        }
    }
}
