/*
 * Picture-selection screen: a pager of 18 pages (17 pages of four pictures plus a promo page),
 * arrow and dot navigation, a music toggle, share, rate and promo links, a banner ad, and the
 * routes to unlock a picture. A picture tap stores picId and rewarded, then either opens
 * ColoringActivity straight away or, for a rewarded picture while ads are shown, opens the
 * purchase dialog. From that dialog the rewarded-ad path ends in onRewardedComplete(), and the
 * purchase path goes through the child guard to the billing flow. Successful billing turns ads off
 * app-wide and reruns initAds() to hide the banner and purchase button.
 */
package com.dalrelio.coloringglitterunicorns.selection;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.material.tabs.TabLayout;
import com.infocombinat.coloringlib.Sound;
import com.dalrelio.coloringglitterunicorns.BuildConfig;
import com.dalrelio.coloringglitterunicorns.ColoringActivity;
import com.dalrelio.coloringglitterunicorns.MyApplication;
import com.dalrelio.coloringglitterunicorns.R;
import com.dalrelio.coloringglitterunicorns.billing.ChildGuardDialogListener;
import com.dalrelio.coloringglitterunicorns.billing.PurchaseDialogListener;
import com.dalrelio.coloringglitterunicorns.billing.subscribe.ChildGuardDialog;
import com.dalrelio.coloringglitterunicorns.billing.subscribe.PurchaseDialogTwo;
import com.dalrelio.coloringglitterunicorns.rewarded.RewardedCore;
import com.dalrelio.coloringglitterunicorns.rewarded.RewardedFactory;
import com.dalrelio.coloringglitterunicorns.rewarded.RewardedListener;
import com.dalrelio.coloringglitterunicorns.rewarded.RewardedType;
import com.dalrelio.coloringglitterunicorns.util.MusicManager;
import com.dalrelio.coloringglitterunicorns.util.RateUsRequester;
import com.dalrelio.coloringglitterunicorns.util.TabLayoutHelper;
import com.dalrelio.feature.billing.constant.SkuType;
import com.dalrelio.feature.billing.listener.BillingListener;
import com.dalrelio.feature.billing.listener.BillingListenerAdapter;

import hotchemi.android.rate.AppRate;

import java.util.List;

public class SelectionActivity extends AppCompatActivity implements RewardedListener, SelectionFragment.ISelectionFragmentCallback {

    /**
     * Page count of the pager; the last index (17) is the promo page, so pages 0 to 16 hold
     * pictures 1 to 68.
     */
    public static final int PAGES_N = 18;

    /**
     * Passed to AppRate in initRateMe() as the install days and launch count required before its
     * rate dialog may appear.
     */
    static final int RATE_ME_DAYS = 3;
    static final int RATE_ME_LAUNCHES = 3;


    private ViewPager pager;
    private TabLayoutHelper tabLayoutHelper;
    /**
     * Last selected page; kept across onStart() so the rebuilt pager reopens on it.
     */
    private int savedPosition = 0;
    private ImageButton leftArrow;
    private ImageButton rightArrow;
    /**
     * False while this screen runs the music; startColoringActivity() sets it true so onPause()
     * leaves the music playing into the next screen.
     */
    private boolean continueMusic = true;


    private ImageView buttonSoundOff;
    private ImageView buttonSoundOn;

    /**
     * Picture number and lock flag of the last tap, kept so startColoringActivity() can still use
     * them after the rewarded ad finishes.
     */
    private int picId = 1;
    private boolean rewarded = false;

    /**
     * Null when ads were off at start, since initRewarded() then skips the factory.
     */
    private RewardedCore rewardedPictureBlock;


    /**
     * Both success callbacks switch ads off and rerun initAds() on the UI thread, because it
     * changes views. The toast is shown only for a new purchase, not a restored one.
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
                if (!restored) {
                    showToast(getString(R.string.purchase_text));
                }
            });
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selection);

        getLifecycle().addObserver(MyApplication.getInstance().getBilling());

        buttonSoundOff = findViewById(R.id.buttonSoundOff);
        buttonSoundOn = findViewById(R.id.buttonSoundOn);

        // The rate library is configured and the launch recorded before the condition check, so
        // this launch counts.
        initRateMe();
        showRateMe();

        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    @Override
    protected void onStart() {
        MyApplication.getInstance().getBilling().setBillingListener(billingListener);
        super.onStart();


        // Everything below runs on each start, so the rewarded object, the pager adapter and the
        // tab helper are rebuilt every time the screen comes back.
        initRewarded();
        // Arrows are looked up before the pager is built, so its page listener finds them set.
        initButtonArrow();
        initPager();
        initTabDotLayout();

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
        // Music pauses only when this screen was the one playing it, not when leaving for
        // ColoringActivity.
        if (continueMusic == false) {
            MusicManager.pause();
        }
    }

    private void initAds() {
        Log.i("[Ads]", "init Ads - Selection");

        // The flag is app-wide and can change at runtime through billing, so it is read on every
        // call.
        if (MyApplication.getInstance().getShowAds()) {

            AdView adView = findViewById(R.id.adView);

            if (adView != null) {

                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        super.onAdFailedToLoad(adError);
                        Log.e("[Ads]", "Banner ad failed to load - Selection! Code - " + adError.getCode() + ". Message - " + adError.getMessage());
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        Log.i("[Ads]", "Banner ad loaded successfully - Selection.");
                    }
                });

                Log.i("[Ads]", "Load new banner ad - Selection.");
                adView.loadAd(MyApplication.getInstance().getAdRequest());
            }
        } else {
            // INVISIBLE hides both views but keeps their layout space.
            findViewById(R.id.purchaseButton).setVisibility(View.INVISIBLE);
            findViewById(R.id.adView).setVisibility(View.INVISIBLE);
        }
    }

    private void initRateMe() {
        AppRate.with(this)
                .setInstallDays(RATE_ME_DAYS)
                .setLaunchTimes(RATE_ME_LAUNCHES)
                .monitor();
    }

    private void showRateMe() {
        AppRate.showRateDialogIfMeetsConditions(this);
    }

    private void initPager() {
        pager = findViewById(R.id.pager);
        //adapter
        SelectionPagerAdapter selectionPagerAdapter = new SelectionPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(selectionPagerAdapter);
        //позиция с которой пейджер начнет
        pager.setCurrentItem(savedPosition);
        //листнер на пейжер
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                savedPosition = position;

                // Arrows hide at the ends: index 0 hides the left one, index 17 the right one.
                if (position == 0) {
                    leftArrow.setVisibility(View.INVISIBLE);
                } else {
                    leftArrow.setVisibility(View.VISIBLE);
                }

                if (position == PAGES_N - 1) {
                    rightArrow.setVisibility(View.INVISIBLE);
                } else {
                    rightArrow.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    public void initTabDotLayout() {
        TabLayout tabLayout = findViewById(R.id.tabDots);

        tabLayout.setupWithViewPager(pager, true);

        tabLayoutHelper = new TabLayoutHelper(tabLayout, pager);
        tabLayoutHelper.setAutoAdjustTabModeEnabled(true);
    }

    public void onSoundOffClick(View view) {
        MusicManager.setSoundEnable(false);
        initSoundOnOff();
    }

    public void onSoundOnClick(View view) {
        MusicManager.setSoundEnable(true);
        initSoundOnOff();
    }


    /**
     * With sound on, the off button is the one shown (tapping it turns sound off) and music
     * starts. With sound off, music is paused only if this screen had started it.
     */
    private void initSoundOnOff() {
        if (MusicManager.isSoundEnable()) {
            buttonSoundOff.setVisibility(View.VISIBLE);
            buttonSoundOn.setVisibility(View.INVISIBLE);
            continueMusic = false;
            MusicManager.start(this, 0);
        } else {
            buttonSoundOn.setVisibility(View.VISIBLE);
            buttonSoundOff.setVisibility(View.INVISIBLE);
            if (continueMusic == false) {
                MusicManager.pause();
            }
        }
    }

    private void initButtonArrow() {
        leftArrow = findViewById(R.id.page_prev);
        rightArrow = findViewById(R.id.page_next);
    }

    // переелисыватель страниц
    public void onPrevPageClick(View v) {

        Sound.playSound(Sound.SoundType.CLICK);
        int i = pager.getCurrentItem();
        // Keeps the index at 0 or above; from the first page nothing happens.
        if (i > 0) {
            pager.setCurrentItem(i - 1, true);
            tabLayoutHelper.updateAllTabs();
        }
    }

    // переелисыватель страниц
    public void onNextPageClick(View v) {

        Sound.playSound(Sound.SoundType.CLICK);
        int i = pager.getCurrentItem();
        // Upper bound: from page 17 (PAGES_N - 1) nothing happens.
        if (i < PAGES_N - 1) {
            pager.setCurrentItem(i + 1, true);
            tabLayoutHelper.updateAllTabs();
        }
    }

    // кнопка оцени игра
    public void onRateClick(View view) {
        Sound.playSound(Sound.SoundType.CLICK);
        RateUsRequester.ShowRateUsDialog(this);
    }

    //Отправить другу игру (шэрить)
    public void onShareClick(View view) {
        Sound.playSound(Sound.SoundType.CLICK);

        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        String subject = getString(R.string.share_subject);
        // Body is share_body, a space, then the market URL prefix followed by this app's package
        // name.
        String body = getString(R.string.share_body) + " " + getString(R.string.market_url_details_prefix) + getPackageName();

        sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        sendIntent.putExtra(Intent.EXTRA_TEXT, body);
        startActivity(Intent.createChooser(sendIntent, getString(R.string.share_via)));
    }

    //переход на другое приложение
    public void onPromoClick(View view) {
        Sound.playSound(Sound.SoundType.CLICK);
        // The target package comes from the clicked view's tag, which must be set or toString()
        // throws.
        String tag = view.getTag().toString();
        showMarket(tag);
    }

    private void showMarket(String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Opens a redirect link carrying both the target package and this app's package.
        intent.setData(Uri.parse("https://promo.example/redirect.php?toID=" + packageName + "&fromID=" + getPackageName()));
        startActivity(intent);

    }


    //region rewarded
    private void initRewarded() {
        // No rewarded object is made when ads are off. showPurchaseDialog(), which uses it, is
        // reached from onPictureClick() only while ads are on.
        if (MyApplication.getInstance().getShowAds()) {
            rewardedPictureBlock = RewardedFactory.getRewarded(this, this, RewardedType.PICTURE_BLOCK);
        }
    }

    @Override
    public void onRewardedComplete(RewardedType rewardedType, boolean complete) {
        // Only a completed PICTURE_BLOCK reward opens the picture, using the picId and rewarded
        // stored by the earlier tap.
        if (rewardedType == RewardedType.PICTURE_BLOCK) {
            if (complete) {
                startColoringActivity();
            }
        }
    }

    @Override
    public void onPictureClick(int picId, boolean rewarded) {
        Sound.playSound(Sound.SoundType.CLICK);
        this.picId = picId;
        this.rewarded = rewarded;
        // A locked picture goes to the purchase dialog only while ads are shown; once ads are off
        // every picture opens directly.
        if (rewarded && MyApplication.getInstance().getShowAds()) {
            showPurchaseDialog();
        } else {
            startColoringActivity();
        }
    }

    public void startColoringActivity() {

        Intent intent = new Intent(this, ColoringActivity.class);
        // For picture 12, ColoringActivity gets rewarded, picI 12, sCategoryNumber "1/pic_b/" and
        // nCategoryNumber 1.
        intent.putExtra("rewarded", rewarded);
        intent.putExtra("picI", picId);

        intent.putExtra("sCategoryNumber", "1" + "/pic_b/");
        intent.putExtra("nCategoryNumber", 1);

        continueMusic = true;
        startActivity(intent);
    }

    public void onPurchaseButtonClick(View view) {
        Sound.playSound(Sound.SoundType.CLICK);
        ShowChildGuardDialog();
    }

    private void showPurchaseDialog() {
        PurchaseDialogTwo.showDialog(this)
                .setPurchaseDialogListener(new PurchaseDialogListener() {
                    @Override
                    public void onPurchaseSelect() {
                        ShowChildGuardDialog();
                    }

                    @Override
                    public void onRewardedClick() {
                        // getActivity() is used because this inside the listener would be the
                        // listener object.
                        rewardedPictureBlock.showRewardedDialog(getActivity());
                    }
                });
    }

    private void ShowChildGuardDialog() {
        // Only accepted input leads to the purchase; rejected input does nothing.
        ChildGuardDialog.showDialog(this)
                .setChildGuardDialogListener(new ChildGuardDialogListener() {
                    @Override
                    public void onInputAccepted() {

                        purchase();
                    }

                    @Override
                    public void onInputRejected() {

                    }
                });
    }

    private void purchase() {
        // Buys the in-app product named by BuildConfig.PURCHASE_NO_AD; success arrives in
        // billingListener.
        MyApplication.getInstance().getBilling().launchBillingFlow(this, SkuType.INAPP, BuildConfig.PURCHASE_NO_AD);
    }

    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    //endregion

    private Activity getActivity() {
        return this;
    }
}
