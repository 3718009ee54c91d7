/*
 * Shows a saved coloring picture as a zoomable background, with a sticker canvas over it that is
 * fed from a horizontal strip of sticker thumbnails. onCreate registers billing with the
 * lifecycle, sets up ads and the sticker list, and loads the picture chosen by the "picI" extra.
 * onStart attaches a billing listener; on a subscription or purchase it turns ads off and reruns
 * initAds on the UI thread. Music state lives in MusicManager plus the continueMusic flag, which
 * initSoundOnOff writes and onPause reads. The finish dialog renders the canvas to a bitmap and
 * offers home and rate actions, and the remove-ads button asks a child guard dialog before it
 * starts the purchase.
 */
package com.dalrelio.coloringglitterunicorns;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.common.util.ArrayUtils;
import com.infocombinat.coloringlib.ImageSaver;
import com.infocombinat.coloringlib.Sound;
import com.infocombinat.coloringlib.TouchImageView;
import com.dalrelio.coloringglitterunicorns.adapter.StickerRVAdapter;
import com.dalrelio.coloringglitterunicorns.billing.ChildGuardDialogListener;
import com.dalrelio.coloringglitterunicorns.billing.subscribe.ChildGuardDialog;
import com.dalrelio.coloringglitterunicorns.selection.SelectionActivity;
import com.dalrelio.coloringglitterunicorns.util.MusicManager;
import com.dalrelio.coloringglitterunicorns.util.RateUsRequester;
import com.dalrelio.feature.billing.constant.SkuType;
import com.dalrelio.feature.billing.listener.BillingListener;
import com.dalrelio.feature.billing.listener.BillingListenerAdapter;
import com.xiaopo.flying.sticker.StickerView;

import java.util.ArrayList;
import java.util.List;

public class StickerScreenActivity extends AppCompatActivity {
    private StickerView stickerView;
    private Bitmap bit;
    private int picI;
    /**
     * Sticker assets are numbered 1 to this value, so with the two ignored numbers the list holds
     * 94 entries.
     */
    private static final int STICKERS_COUNT = 96;
    private static final String STICKERS_FOLDER = "stickers/";
    /**
     * Numbers skipped when the sticker list is built; contains checks each candidate against this
     * array.
     */
    private static final int[] ignoredStickers = {32, 88};
    /**
     * Starts true and becomes false only in initSoundOnOff when sound is on; onPause pauses the
     * music only while it is false.
     */
    private boolean continueMusic = true;
    private ImageView buttonSoundOff;
    private ImageView buttonSoundOn;
    /**
     * Both callbacks change views through initAds, so that work is posted with runOnUiThread.
     */
    private final BillingListener billingListener = new BillingListenerAdapter() {
        @Override
        public void onSubscribedSuccess(boolean restored, String productId) {
            MyApplication.getInstance().setShowAds(false);
            runOnUiThread(() -> initAds());
        }

        @Override
        public void onPurchasesSuccess(boolean restored, List<String> productIds) {
            MyApplication.getInstance().setShowAds(false);
            runOnUiThread(() -> {
                initAds();
                // Only a new purchase shows the thank-you toast, not one that was restored.
                if (!restored) {
                    showToast(getString(R.string.purchase_text));
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_screen);
        // Registers the billing object as a lifecycle observer of this activity.
        getLifecycle().addObserver(MyApplication.getInstance().getBilling());
        buttonSoundOff = findViewById(R.id.buttonSoundOff);
        buttonSoundOn = findViewById(R.id.buttonSoundOn);

        TouchImageView imageView = findViewById(R.id.backPhotoView);
        stickerView = findViewById(R.id.sticker_view);
        initAds();
        imageView.setMinZoom(1.01f);
        imageView.setZoom(1.01f);
        // Must run after stickerView is looked up, because the adapter keeps that reference and
        // adds stickers to it on each tap.
        initRV();
        Bundle extras = getIntent().getExtras();
        if(extras != null) {
            // With no extras, picI stays 0 and loadBitmap looks for "1_pic_0.png".
            picI = extras.getInt("picI");
        }
        imageView.setImageBitmap(loadBitmap());
        initStickers();
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    @Override
    protected void onStart() {
        // Runs on every start, so the listener is attached again each time the screen returns to
        // the front.
        MyApplication.getInstance().getBilling().setBillingListener(billingListener);
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        initSoundOnOff();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses only if sound was on at the last resume; with sound off, initSoundOnOff has
        // already paused the music.
        if(!continueMusic) {
            MusicManager.pause();
        }
    }

    public void onSoundOffClick(View v) {
        MusicManager.setSoundEnable(false);
        initSoundOnOff();
    }
    public void onSoundOnClick(View v) {
        MusicManager.setSoundEnable(true);
        initSoundOnOff();
    }

    /**
     * Shows whichever toggle button switches away from the current state. When sound is on, it
     * starts the music and arms onPause to pause it. When sound is off, it pauses the music only
     * if this screen had started it.
     */
    private void initSoundOnOff() {
        if(MusicManager.isSoundEnable()) {
            buttonSoundOff.setVisibility(View.VISIBLE);
            buttonSoundOn.setVisibility(View.INVISIBLE);
            continueMusic = false;
            MusicManager.start(this, 0);
        } else {
            buttonSoundOn.setVisibility(View.VISIBLE);
            buttonSoundOff.setVisibility(View.INVISIBLE);
            if(!continueMusic) {
                MusicManager.pause();
            }
        }
    }

    /**
     * Builds "stickers/1" to "stickers/96" in order, leaving out the ignored numbers; for example,
     * i = 32 is dropped and i = 33 gives "stickers/33".
     */
    private ArrayList<String> addStickers() {
        ArrayList<String> stickers = new ArrayList<>();
        for (int i = 1; i <= STICKERS_COUNT; i++){
            if (!contains(ignoredStickers, i)) {
                stickers.add(STICKERS_FOLDER + i);
            }
        }
        return stickers;
    }

    /**
     * True when v equals any element of the array.
     */
    public static boolean contains(final int[] array, final int v) {
        return ArrayUtils.contains(array, v);
    }

    /**
     * Adds the library's default icons, paints the canvas white, and leaves it unlocked and
     * constrained.
     */
    private void initStickers(){
        stickerView.configDefaultIcons();
        stickerView.setBackgroundColor(Color.WHITE);
        stickerView.setLocked(false);
        stickerView.setConstrained(true);
    }
    private void initRV() {
        RecyclerView rvHorizontalList = findViewById(R.id.rvHorizontalList);
        // The divider orientation matches the horizontal layout manager below.
        rvHorizontalList.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.HORIZONTAL));
        rvHorizontalList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        StickerRVAdapter stickerRVAdapter = new StickerRVAdapter(addStickers(), stickerView);
        rvHorizontalList.setAdapter(stickerRVAdapter);
    }

    /**
     * Plays a click sound and finishes this screen, returning to whatever is under it in the
     * stack.
     */
    public void backToStack(View v) {
        Sound.playSound(Sound.SoundType.CLICK);
        finish();
    }
    private Bitmap loadBitmap() {
        // The file name comes from picI; for example, picI 5 gives "1_pic_5.png" in the "bitmaps"
        // folder.
        ImageSaver imageSaver = new ImageSaver(this).setFileName("1_pic_" + picI + ".png").setDirectoryName("bitmaps");
        Bitmap bitmap = imageSaver.load();
        if (bitmap != null){
            // Replaces the loaded bitmap with a mutable ARGB_8888 copy. A null result is returned
            // as is, so the background gets a null bitmap.
            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        return bitmap;
    }

    /**
     * Called from onCreate and from both billing callbacks. With ads on, it sets up logging and
     * loads a banner. With ads off, it hides the banner but keeps its space (INVISIBLE) and
     * removes the remove-ads button from the layout (GONE).
     */
    private void initAds() {
        Log.i("[Ads]", "init Ads - Sticker");
        if(MyApplication.getInstance().getShowAds()) {
            AdView adView = findViewById(R.id.adView);
            // Only the ads branch checks for a missing banner view; the else branch assumes both
            // views exist.
            if (adView != null) {
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                        super.onAdFailedToLoad(adError);
                        Log.e("[Ads]", "Banner ad failed to load - Sticker! Code - " + adError.getCode() + ". Message - " + adError.getMessage());
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        Log.i("[Ads]", "Banner ad loaded successfully - Sticker.");
                    }
                });
                Log.i("[Ads]", "Load new banner ad - Sticker.");
                // The listener is set before loading so that load failures and successes are
                // logged.
                adView.loadAd(MyApplication.getInstance().getAdRequest());
            }
        } else {
            findViewById(R.id.adView).setVisibility(View.INVISIBLE);
            findViewById(R.id.removeAds).setVisibility(View.GONE);
        }
    }

    public void showDialog(View view) {
        final Dialog dialog = new Dialog(this);
        dialog.setCancelable(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_share_save_test);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        ImageView home = dialog.findViewById(R.id.homeButton);
        ImageView rate = dialog.findViewById(R.id.rateButton);
        final ImageView imageView = dialog.findViewById(R.id.imageView);

        // Takes a snapshot of the sticker canvas at the moment the dialog opens and keeps it in
        // bit.
        bit = stickerView.createBitmap();
        imageView.setImageBitmap(bit);

        home.setOnClickListener(v -> {
            Sound.playSound(Sound.SoundType.CLICK);
            dialog.dismiss();
            Intent intent = new Intent(StickerScreenActivity.this, SelectionActivity.class);
            // CLEAR_TOP with SINGLE_TOP finishes the activities above an existing
            // SelectionActivity and hands it this intent, instead of stacking a new instance.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        });

        rate.setOnClickListener(v -> {
            Sound.playSound(Sound.SoundType.CLICK);
            RateUsRequester.ShowRateUsDialog(this);
            dialog.dismiss();
        });

        dialog.show();
    }

    /**
     * The purchase starts only after the child guard accepts the input.
     */
    public void onPurchaseButtonClick(View view) {
        Sound.playSound(Sound.SoundType.CLICK);
        ShowChildGuardDialog();
    }

    public void onHomeButtonCLick(View view) {
        Sound.playSound(Sound.SoundType.CLICK);
        Intent intent = new Intent(StickerScreenActivity.this, SelectionActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Only onInputAccepted leads to purchase(); a rejected input does nothing.
     */
    private void ShowChildGuardDialog() {
        ChildGuardDialog.showDialog(this)
                .setChildGuardDialogListener(new ChildGuardDialogListener() {
                    @Override
                    public void onInputAccepted() {
                        purchase();
                    }

                    @Override
                    public void onInputRejected() {}
                });
    }

    private void purchase() {
        // Starts an in-app purchase for the product id in BuildConfig.PURCHASE_NO_AD; the success
        // path is handled by billingListener.onPurchasesSuccess.
        MyApplication.getInstance().getBilling().launchBillingFlow(this, SkuType.INAPP, BuildConfig.PURCHASE_NO_AD);
    }

    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
