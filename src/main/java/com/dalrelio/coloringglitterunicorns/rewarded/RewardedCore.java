/*
 * Keeps one preloaded rewarded ad and runs the show cycle for it, while subclasses supply the ad
 * unit id, the dialogs and what happens after a reward. init() starts the first load.
 * showRewardedAd() hands the held ad to the screen, clears the field and at once loads the next
 * one. The dismiss callback then routes to onRewardedCompleted() or showCanceledRewardedDialog(),
 * depending on whether the reward listener fired. The rewardedAd field is the shared state: null
 * means nothing is ready, whether a load is pending, has failed, or the last ad was just shown.
 */
package com.dalrelio.coloringglitterunicorns.rewarded;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.dalrelio.coloringglitterunicorns.MyApplication;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public abstract class RewardedCore {

    protected Context context;
    RewardedListener rewardedListener;
    String pictureName;
    /**
     * Reset before each show and set by the reward listener passed to show(); read when the ad is
     * dismissed.
     */
    private boolean isRewarded = false;
    private RewardedAd rewardedAd;

    RewardedCore(Context context, RewardedListener rewardedListener) {
        this.context = context;
        this.rewardedListener = rewardedListener;
    }

    void init() {
        loadRewardedVideoAd();
    }

    /**
     * Run by init() and after each show: loads the next rewarded ad for getAdId().
     */
    void loadRewardedVideoAd() {
        // The callback only fills or clears the field. A failed load is not retried here; the next
        // attempt comes from the next show or the not-ready branch.
        RewardedAd.load(context, getAdId(), MyApplication.getInstance().getAdRequest(), new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull RewardedAd ad) {
                rewardedAd = ad;
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                rewardedAd = null;
            }
        });
    }

    @SuppressWarnings("unused")
    public abstract void showRewardedDialog(Activity activity);

    protected abstract RewardedType getRewardedType();

    protected abstract String getAdId();

    protected abstract void showCanceledRewardedDialog();

    @SuppressWarnings("unused")
    protected abstract void showVideoNotReadyDialog();

    public abstract void onRewardedCompleted();

    protected abstract int getCounterMax();

    /**
     * Not loaded: the not-ready dialog. Closed with the reward earned: onRewardedCompleted;
     * without it: the canceled dialog.
     */
    protected void showRewardedAd(Activity activity) {
        if (rewardedAd == null) {
            showVideoNotReadyDialog();
            loadRewardedVideoAd();
            return;
        }
        isRewarded = false;
        rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                if (isRewarded) {
                    onRewardedCompleted();
                } else {
                    showCanceledRewardedDialog();
                }
            }
        });
        // The field is cleared before show because a loaded rewarded ad can be shown only once. A
        // call arriving while this ad is on screen takes the not-ready branch instead of reusing
        // it.
        RewardedAd ad = rewardedAd;
        rewardedAd = null;
        ad.show(activity, rewardItem -> isRewarded = true);
        loadRewardedVideoAd();
    }
}
