/*
 * Holds process-wide state: a static instance set in onCreate, the billing data source, the shared
 * ads and rewarded flags, and the sound pool setup. Activities reach it through getInstance, which
 * returns null until onCreate has run.
 */
package com.dalrelio.coloringglitterunicorns;

import android.app.Application;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.infocombinat.coloringlib.Sound;
import com.dalrelio.feature.billing.BillingDataSource;

import java.util.Arrays;
import java.util.Collections;

import kotlinx.coroutines.GlobalScope;

public class MyApplication extends Application {
    private static MyApplication instance;
    private BillingDataSource billingDataSource;
    private String currentSubscribeId;

    /**
     * Kept only in memory, so it is true again after each process start until billing reports a
     * purchase or subscription.
     */
    private boolean showAds = true;
    private boolean NPA = false;
    /**
     * Boolean elements start as null; onCreate fills them with false so getRewarded can unbox
     * them. Valid indexes are 0 to 17.
     */
    private Boolean[] rewarded = new Boolean[18];

    @Override
    public void onCreate() {
        super.onCreate();

        instance = this;

        initSound();

        initBilling();

        Arrays.fill(rewarded, false);
    }

    private void initBilling() {
        // Registers one in-app product and one subscription product; coroutines run in
        // GlobalScope, which lives as long as the process.
        billingDataSource = BillingDataSource.getInstance(
                this,
                GlobalScope.INSTANCE,
                Collections.singletonList(BuildConfig.PURCHASE_NO_AD),
                Collections.singletonList(BuildConfig.SUBSCRIBE_NO_AD_1_MONTH_ID)
        );
    }

    public static MyApplication getInstance() {
        return instance;
    }

    /**
     * Builds a new request on each call. The extras set a G content rating and npa "1", the AdMob
     * key for non-personalized ads.
     */
    public AdRequest getAdRequest(){
        Bundle extras = new Bundle();
        extras.putString("max_ad_content_rating", "G");
        extras.putString("npa", "1");

        AdRequest.Builder builder = new AdRequest.Builder();
        builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);

        return builder.build();
    }

    private void initSound() {
        Sound.enableSoundPool();

        // If the sound map is null, no sounds are loaded.
        if (Sound.getMap() != null) {
            Sound.getMap().put(Sound.SoundType.CLICK, Sound.loadSound(R.raw.click, this));
            Sound.getMap().put(Sound.SoundType.TWEET, Sound.loadSound(R.raw.tweet,this));
        }
    }

    public boolean getShowAds() {
        return showAds;
    }

    public void setShowAds(boolean showAds) {
        this.showAds = showAds;
    }

    public boolean getRewarded(int i) {
        // Indexes outside 0 to 17 throw ArrayIndexOutOfBoundsException.
        return rewarded[i];
    }

    public void setRewarded(int i) {
        // Only ever sets true; nothing here resets an entry.
        rewarded[i] = true;
    }

    public void setNPA(boolean NPA) {
        this.NPA = NPA;
    }

    public boolean isNPA(){
        return NPA;
    }

    public BillingDataSource getBilling() {
        return billingDataSource;
    }

    @Nullable
    public String getCurrentSubscribeId() {
        return currentSubscribeId;
    }

    public void setCurrentSubscribeId(@Nullable String subscribeId) {
        currentSubscribeId = subscribeId;
    }
}
