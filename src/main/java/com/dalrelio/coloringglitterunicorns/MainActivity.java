/*
 * Runs the start screen: it animates the play button, makes the privacy link clickable, and on
 * each start shows or hides the remove-ads button. It also starts the Mobile Ads SDK at most once
 * per instance; when initialization completes, it obtains the shared InterstitialManager with this
 * context. As on the coloring screen, the remove-ads button opens a child guard, and accepted
 * input launches the no-ads purchase. The billing listener registered in onStart turns ads off and
 * refreshes the button, while continueMusic controls whether onPause pauses the shared music.
 */
package com.dalrelio.coloringglitterunicorns;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.infocombinat.coloringlib.Sound;
import com.dalrelio.coloringglitterunicorns.billing.ChildGuardDialogListener;
import com.dalrelio.coloringglitterunicorns.billing.subscribe.ChildGuardDialog;
import com.dalrelio.coloringglitterunicorns.selection.SelectionActivity;
import com.dalrelio.coloringglitterunicorns.util.InterstitialManager;
import com.dalrelio.coloringglitterunicorns.util.MusicManager;
import com.dalrelio.feature.billing.constant.SkuType;
import com.dalrelio.feature.billing.listener.BillingListener;
import com.dalrelio.feature.billing.listener.BillingListenerAdapter;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class MainActivity extends AppCompatActivity {
    /**
     * Starts true. initSoundOnOff clears it when sound is on, and goSelection sets it before
     * leaving, so onPause pauses music unless the pause comes from opening the selection screen.
     */
    private boolean continueMusic = true;
    /**
     * Once set true it is never reset, so SDK setup runs at most once per MainActivity instance
     * even though onStart calls initAds on every start.
     */
    Boolean isAdsInitializing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        getLifecycle().addObserver(MyApplication.getInstance().getBilling());

        ImageButton playGame = findViewById(R.id.playGame);
        Animation animPlayGame = AnimationUtils.loadAnimation(this, R.anim.play);
        playGame.startAnimation(animPlayGame);

        initLinks();
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    @Override
    protected void onStart() {
        // Set before super.onStart so this screen's listener is on the shared billing object
        // before the start event reaches observers.
        MyApplication.getInstance().getBilling().setBillingListener(billingListener);
        super.onStart();
        initAds();
    }

    @Override
    protected void onResume() {
        super.onResume();
        initSoundOnOff();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!continueMusic) {
            MusicManager.pause();
        }
    }

    private void initLinks() {
        TextView tv = findViewById(R.id.privacyPolicyLink);
        tv.setLinkTextColor(getResources().getColor(R.color.colorStartLink));
        // LinkMovementMethod makes the link spans in this text react to taps.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void initAds() {
        // INVISIBLE keeps the button's layout space when it is hidden.
        if (MyApplication.getInstance().getShowAds()) {
            findViewById(R.id.removeAds).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.removeAds).setVisibility(View.INVISIBLE);
        }

        // Called whatever showAds is, so the SDK is initialized even after ads are turned off.
        initAdMob();
    }

    private void initAdMob() {
        if (isAdsInitializing) {
            return;
        }
        isAdsInitializing = true;

        // An empty list, so no device is registered for test ads.
        List<String> testDeviceIds = Arrays.asList(new String[0]);
        // Limits requests to G-rated content and tags them as child-directed and under the age of
        // consent.
        RequestConfiguration configuration = new RequestConfiguration.Builder()
                .setTestDeviceIds(testDeviceIds)
                .setMaxAdContentRating(RequestConfiguration.MAX_AD_CONTENT_RATING_G)
                .setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE)
                .setTagForUnderAgeOfConsent(RequestConfiguration.TAG_FOR_UNDER_AGE_OF_CONSENT_TRUE)
                .build();

        Log.i("[Ads]", "AdMob start initialize.");
        // Set before initialize so the configuration applies to requests that follow.
        MobileAds.setRequestConfiguration(configuration);
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                Log.i("[Ads]", "AdMob was initialized.");
                Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
                // Logs each mediation adapter's description and latency, with latency in
                // milliseconds.
                for (String adapterClass : statusMap.keySet()) {
                    AdapterStatus status = statusMap.get(adapterClass);
                    Log.d("[Ads]", String.format(
                            "Adapter name: %s, Description: %s, Latency: %d",
                            adapterClass, status.getDescription(), status.getLatency()));
                }

                // Runs only after initialization completes, so the manager is obtained once the
                // SDK reports ready.
                loadInterstitialAd();
            }
        });
    }

    private void loadInterstitialAd() {
        Log.i("[Ads]", "AdMob load new Interstitial Ad.");
        // Only obtains the shared instance with this context; no other call is made here.
        InterstitialManager.getInstance(this);
    }

    private void initSoundOnOff() {
        // There are no sound buttons on this screen. With sound on, music starts and continueMusic
        // is cleared; otherwise, music is paused only if continueMusic is already false.
        if (MusicManager.isSoundEnable()) {
            continueMusic = false;
            MusicManager.start(this, 0);
        } else if (!continueMusic) {
            MusicManager.pause();
        }
    }

    public void goSelection(View view) {
        Sound.playSound(Sound.SoundType.CLICK);
        Intent openSelectionActivity = new Intent(this, SelectionActivity.class);
        // Set before startActivity so the following onPause leaves music running into the
        // selection screen.
        continueMusic = true;
        startActivity(openSelectionActivity);
    }

    public void onBirdClick(View view) {
        // Plays the TWEET sound that MyApplication.initSound loads.
        Sound.playSound(Sound.SoundType.TWEET);
    }

    public void onRemoveAdsClick(View view) {
        Sound.playSound(Sound.SoundType.CLICK);
        ShowChildGuardDialog();
    }

    private void ShowChildGuardDialog() {
        // Billing is launched only after accepted input; rejection does nothing here.
        ChildGuardDialog.showDialog(this).setChildGuardDialogListener(new ChildGuardDialogListener() {
            @Override
            public void onInputAccepted() {
                purchase();
            }

            @Override
            public void onInputRejected() {

            }
        });
    }

    /**
     * Turns ads off for the whole application and reruns initAds on the UI thread to hide the
     * remove-ads button; there, initAdMob returns early because initialization has already
     * started. New purchases, not restored ones, also show the purchase_text toast.
     */
    private final BillingListener billingListener = new BillingListenerAdapter() {
        @Override
        public void onSubscribedSuccess(boolean restored, @NonNull String productId) {
            MyApplication.getInstance().setShowAds(false);
            runOnUiThread(() -> {
                initAds();
            });
        }

        @Override
        public void onPurchasesSuccess(boolean restored, @NonNull List<String> productIds) {
            MyApplication.getInstance().setShowAds(false);
            runOnUiThread(() -> {
                initAds();
                if (!restored) {
                    showToast(getString(R.string.purchase_text));
                }
            });
        }
    };

    private void purchase() {
        // Launches the in-app purchase for PURCHASE_NO_AD with this activity.
        MyApplication.getInstance()
                .getBilling()
                .launchBillingFlow(this,
                        SkuType.INAPP,
                        BuildConfig.PURCHASE_NO_AD);
    }

    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
