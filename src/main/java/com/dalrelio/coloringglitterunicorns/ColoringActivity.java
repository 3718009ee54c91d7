/*
 * Hosts the coloring screen on top of ColoringActivityLib. onCreate reads the picture and category
 * from the launching Intent and may show an interstitial. It then hands the palette, coloring
 * view, margins and glitter settings to the base class before loading the image. Each start
 * registers this activity's billing listener on the shared billing object and sets up the banner.
 * A successful subscription or purchase turns ads off for the whole application and reruns the
 * banner setup on the UI thread, which then hides the ad views. Purchases always pass through a
 * child-guard dialog first, and continueMusic decides whether onPause pauses the shared music.
 */
package com.dalrelio.coloringglitterunicorns;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.infocombinat.coloringlib.ColoringActivityLib;
import com.infocombinat.coloringlib.SelectionPalette;
import com.infocombinat.coloringlib.Sound;
import com.infocombinat.coloringlib.TouchImageView;
import com.dalrelio.coloringglitterunicorns.billing.ChildGuardDialogListener;
import com.dalrelio.coloringglitterunicorns.billing.PurchaseDialogListener;
import com.dalrelio.coloringglitterunicorns.billing.subscribe.ChildGuardDialog;
import com.dalrelio.coloringglitterunicorns.billing.subscribe.PurchaseDialogOne;
import com.dalrelio.coloringglitterunicorns.util.InterstitialManager;
import com.dalrelio.coloringglitterunicorns.util.MusicManager;
import com.dalrelio.feature.billing.constant.SkuType;
import com.dalrelio.feature.billing.listener.BillingListener;
import com.dalrelio.feature.billing.listener.BillingListenerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ColoringActivity extends ColoringActivityLib {
    /**
     * Passed in this order to setGlitterOptions at the end of onCreate; the ints are passed by
     * value, so changing these fields later does not repeat that call.
     */
    int MIN_STAR_SIZE = 50, MAX_STAR_SIZE = 250, GLIT_CHANCE = 10, STAR_CHANCE = 100;

    private ImageView buttonSoundOn, buttonSoundOff;
    /**
     * Starts true. initSoundOnOff clears it whenever sound is on, and stickerScreen sets it again
     * before leaving. As a result, onPause pauses music unless the pause comes from opening the
     * sticker screen.
     */
    private boolean continueMusic = true;
    private ImageView zoomBtn;
    /**
     * Read from the launching Intent; when true, neither the interstitial nor the purchase dialog
     * is shown on this screen.
     */
    private boolean rewarded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coloring);

        // The shared billing object follows this activity's lifecycle events as an observer.
        getLifecycle().addObserver(MyApplication.getInstance().getBilling());

        zoomBtn = findViewById(R.id.zoomBtn);
        buttonSoundOff = findViewById(R.id.buttonSoundOff);
        buttonSoundOn = findViewById(R.id.buttonSoundOn);

        // Without extras, picI and the category fields keep the values the base class gives them,
        // and rewarded stays false.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            rewarded = extras.getBoolean("rewarded");
            picI = extras.getInt("picI");
            sCategoryNumber = extras.getString("sCategoryNumber");
            nCategoryNumber = extras.getInt("nCategoryNumber");
        }

        initSharedPreference();

        // Called on each onCreate, so every new instance of this activity asks for an interstitial
        // again.
        showInterstitial();

        setSoundToLib();
        // init palette
        initPalette();
        // The palette, coloring view and margins are all handed to the base class before loadImage
        // runs.
        initColoringView();
        // init image layout
        initLayoutTouchImage();
        loadImage();

        setGlitterOptions(MIN_STAR_SIZE, MAX_STAR_SIZE, GLIT_CHANCE, STAR_CHANCE);
        // Hardware volume keys then adjust the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    @Override
    protected void onStart() {
        // Set before super.onStart, so the listener is in place before any start event reaches the
        // billing observer. initAds then runs on every start, so the ad views follow the current
        // showAds value each time.
        MyApplication.getInstance().getBilling().setBillingListener(billingListener);
        super.onStart();
        initAds();
    }

    /**
     * Set sound lists to lib
     */
    private void setSoundToLib() {
        // Only the CLICK sound type is handed to the base class through setSound.
        ArrayList<Sound.SoundType> arraySoundClick = new ArrayList<>();

        arraySoundClick.add(Sound.SoundType.CLICK);

        setSound(arraySoundClick);
    }

    private void initAds() {
        Log.i("[Ads]", "init Ads - Coloring");

        // Read on every call. After a purchase, the billing listener calls this again with showAds
        // false, and the else branch hides the ad views.
        if (MyApplication.getInstance().getShowAds()) {
            AdView adView = findViewById(R.id.adView);
            // If the layout has no adView, nothing is loaded and no error is raised.
            if (adView != null) {
                // The listener only logs the load result, error code and message.
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                        super.onAdFailedToLoad(adError);
                        int errorCode = adError.getCode();
                        String message = adError.getMessage();
                        Log.e("[Ads]", "Banner ad failed to load - Coloring! Code - " + errorCode + ". Message - " + message);
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        Log.i("[Ads]", "Banner ad loaded successfully - Coloring.");
                    }
                });
                Log.i("[Ads]", "Load new banner ad - Coloring.");
                // Each call builds a fresh request from MyApplication.getAdRequest, carrying its G
                // rating and npa extras.
                adView.loadAd(MyApplication.getInstance().getAdRequest());
            }
        } else {
            // GONE removes the remove-ads layout from the layout, while INVISIBLE keeps the
            // banner's space.
            findViewById(R.id.removeAdsLayout).setVisibility(View.GONE);
            findViewById(R.id.adView).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Initialization of TouchImageView
     */
    private void initColoringView() {
        TouchImageView coloringView = findViewById(R.id.coloringView);

        setColoringView(coloringView);
    }

    /**
     * Set TouchImageView layout
     */
    private void initLayoutTouchImage() {
        // The int cast truncates each dimension to whole pixels, for example 12.7 becomes 12; note
        // that setLayoutTouchImage takes them in the order top, bottom, left, right.
        int top = (int) getResources().getDimension(R.dimen.coloring_view_margin_top);
        int bot = (int) getResources().getDimension(R.dimen.coloring_view_margin_bottom);
        int left = (int) getResources().getDimension(R.dimen.coloring_view_margin_left);
        int right = (int) getResources().getDimension(R.dimen.coloring_view_margin_right);

        setLayoutTouchImage(top, bot, left, right);
    }

    /**
     * Initialization of palette
     */
    private void initPalette() {
        // prevButton, nextButton and coloring are base-class fields; the buttons must be assigned
        // here before initPalettePager receives them.
        prevButton = findViewById(R.id.pal_prev);
        nextButton = findViewById(R.id.pal_next);

        ViewPager pager = findViewById(R.id.pagerPalette);

        setResources(pager, R.layout.selection_palette_fragment);

        initPalettePager(coloring, prevButton, nextButton);
    }

    /**
   * Highlight color dropper
   * @param view - pointed imagebutton
     */
    @Override
    protected void markColorDropperActive(View view) {
        // The cast requires the base class to pass an ImageButton; any other View throws
        // ClassCastException.
        ImageButton btn = (ImageButton) view;
        btn.setImageResource(R.drawable.color_dropper_selected);
    }

    @Override
    public void setColorDropperButton(View view) {

    }

    @Override
    public void setColorPickerButton(View view) {

    }

    @Override
    public void setGlitterButton(View view) {

    }

    /**
     * Dim color dropper
     * @param view - pointed imagebutton
     */
    @Override
    protected void markColorDropperInactive(View view) {
        // Same ImageButton requirement as markColorDropperActive; only the drawable changes.
        ImageButton btn = (ImageButton) view;
        btn.setImageResource(R.drawable.color_dropper);
    }

    /**
     * Highlight glitter button
     * @param view - pointed imagebutton
     */
    @Override
    protected void markGlitterActive(View view) {
        ImageButton btn = (ImageButton) view;
        btn.setImageResource(R.drawable.color_frame_glitter_selected);
    }

    /**
     * Dim glitter button
     * @param view - pointed imagebutton
     */
    @Override
    protected void markGlitterInactive(View view) {
        ImageButton btn = (ImageButton) view;
        btn.setImageResource(R.drawable.color_frame_glitter);
    }

    /**
     * Highlight color button
     * @param view - pointed view (object)
     */
    @Override
    protected void markColorButtonActive(View view) {
        ImageButton btn = (ImageButton) view;
        btn.setImageResource(R.drawable.color_frame_selected);
    }

    /**
     * Dim color button
     * @param view - pointed view (object)
     */
    @Override
    protected void markColorButtonInactive(View view) {
        ImageButton btn = (ImageButton) view;
        btn.setImageResource(R.drawable.color_frame);
    }

    /**
     * Reset picture zoom
     */
    public void zoomOut(View view) {
        // UpdateView runs right away, so the zoom button state matches the zoom after the reset.
        coloringView.resetZoom();
        UpdateView();
    }

    /**
     * Updates visual state of zoom button
     */
    @Override
    protected void UpdateView() {
        // The zoom-out button is visible and clickable only while the current zoom exceeds the
        // minimum. For example, zoom 1.5 over a minimum of 1.0 shows it, and zoom 1.0 hides it.
        // The inner checks skip setter calls when the state is already right.
        if (coloringView.getCurrentZoom() > coloringView.getMinZoom()) {
            if (zoomBtn.getVisibility() != View.VISIBLE) {
                zoomBtn.setVisibility(View.VISIBLE);
                zoomBtn.setClickable(true);
            }
        } else {
            if (zoomBtn.getVisibility() != View.INVISIBLE) {
                zoomBtn.setVisibility(View.INVISIBLE);
                zoomBtn.setClickable(false);
            }
        }
    }

    @Override
    protected int getBlackColorBound() {
        // Color.parseColor gives the ARGB int 0xFF333333, with full alpha added to the six-digit
        // form.
        return Color.parseColor("#333333");
    }

    /**
     * These fixed values configure the base class: 8 for getColorHistNum, and 12 for the palette
     * page count below.
     */
    @Override
    protected int getColorHistNum() {
        return 8;
    }

    @Override
    protected int getPalettePagesCount() {
        return 12;
    }

    @Override
    protected SelectionPalette.TypeAdapterVP getViewPagerType() {
        return SelectionPalette.TypeAdapterVP.GLITTER_BUTTONS_FIRST_ROW;
    }

    private void initSharedPreference() {
        // Stores false under picI written as text; for example, picI 5 writes key "5". apply
        // updates memory at once and writes to disk in the background.
        SharedPreferences mPref = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = mPref.edit();
        editor.putBoolean(String.valueOf(picI), false);
        editor.apply();
    }

    private void showInterstitial() {
        // Nothing is requested when ads are off or the picture was opened as rewarded.
        if (MyApplication.getInstance().getShowAds()) {
            if (!rewarded) {
                InterstitialManager interstitialManager = InterstitialManager.getInstance(this);

                // Runs when the interstitial goes full screen; if NeedSubscribeQuestion returns
                // true, the purchase dialog is shown.
                interstitialManager.setListeners(new InterstitialManager.FullScreenUserCallback() {
                    @Override
                    public void onAdShowedFullScreenContent() {
                        super.onAdShowedFullScreenContent();

                        if (interstitialManager.NeedSubscribeQuestion()) {
                            showPurchaseDialog();
                        }
                    }
                });
                interstitialManager.showInterstitial(this);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        initSoundOnOff();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Music pauses here only when continueMusic is false, so it keeps playing into the sticker
        // screen.
        if (!continueMusic) {
            MusicManager.pause();
        }
    }

    public void onSoundOffClick(View view) {
        // initSoundOnOff then swaps which button shows and starts or pauses music to match.
        MusicManager.setSoundEnable(false);
        initSoundOnOff();
    }

    public void onSoundOnClick(View view) {
        MusicManager.setSoundEnable(true);
        initSoundOnOff();
    }

    private void initSoundOnOff() {
        // The visible button is the opposite action, so with sound on the off button shows.
        // Starting music clears continueMusic, so the next onPause pauses music unless
        // stickerScreen sets the flag again.
        if (MusicManager.isSoundEnable()) {
            buttonSoundOff.setVisibility(View.VISIBLE);
            buttonSoundOn.setVisibility(View.INVISIBLE);
            continueMusic = false;
            MusicManager.start(this, 0);
        } else {
            buttonSoundOn.setVisibility(View.VISIBLE);
            buttonSoundOff.setVisibility(View.INVISIBLE);
            // With sound off and continueMusic still true, no pause is issued.
            if (!continueMusic) {
                MusicManager.pause();
            }
        }
    }

    public void stickerScreen(View view) {
        Sound.playSound(Sound.SoundType.CLICK);
        // Only picI is forwarded, not the category values.
        Intent openStickerScreenActivity = new Intent(this, StickerScreenActivity.class);
        openStickerScreenActivity.putExtra("picI",picI);
        // Set before startActivity so the onPause that follows leaves music playing for the next
        // screen.
        continueMusic = true;
        startActivity(openStickerScreenActivity);
    }

    public void onPurchaseButtonClick(View view) {
        Sound.playSound(Sound.SoundType.CLICK);
        ShowChildGuardDialog();
    }

    private void showPurchaseDialog() {
        // The conditions are checked again because this runs later from the interstitial callback,
        // by which time a purchase may have turned ads off.
        if (MyApplication.getInstance().getShowAds()) {
            if (!rewarded) {
                PurchaseDialogOne.showDialog(this).setPurchaseDialogListener(new PurchaseDialogListener() {

                    @Override
                    public void onPurchaseSelect() {
                        // Choosing purchase still passes through the child guard before billing
                        // starts.
                        ShowChildGuardDialog();
                    }

                    @Override
                    public void onRewardedClick() {

                    }
                });
            }
        }
    }

    private void ShowChildGuardDialog() {
        // Billing starts only when the guard reports accepted input; rejection does nothing here.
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
     * Both callbacks switch ads off for the whole application first, then rerun initAds through
     * runOnUiThread. This keeps view changes on the UI thread whatever thread the callback arrives
     * on.
     */
    private final BillingListener billingListener = new BillingListenerAdapter() {
        @Override
        public void onSubscribedSuccess(boolean restored, @NonNull String productId) {
            MyApplication.getInstance().setShowAds(false);
            runOnUiThread(() -> initAds());
        }

        @Override
        public void onPurchasesSuccess(boolean restored, @NonNull List<String> productIds) {
            MyApplication.getInstance().setShowAds(false);
            runOnUiThread(() -> {
                initAds();
                // Restored purchases update the ads quietly; only a new purchase shows the
                // purchase_text toast.
                if (!restored) {
                    showToast(getString(R.string.purchase_text));
                }
            });
        }
    };

    private void purchase() {
        // Launches the in-app flow for the single PURCHASE_NO_AD product, passing this activity.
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
