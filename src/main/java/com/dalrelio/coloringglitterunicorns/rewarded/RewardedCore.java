package com.dalrelio.coloringglitterunicorns.rewarded;

import android.app.Activity;
import android.content.Context;

/**
 * Base for one rewarded offer: keeps the context used for dialogs and the listener told on
 * completion. Subclass constructors call init().
 */
public abstract class RewardedCore {

    protected Context context;
    RewardedListener rewardedListener;
    String pictureName;
    private boolean isRewarded = false;

    RewardedCore(Context context, RewardedListener rewardedListener) {
        this.context = context;
        this.rewardedListener = rewardedListener;
    }

    void init() {
        loadRewardedVideoAd();
    }

    /**
     * Hook run by init(); empty here.
     */
    void loadRewardedVideoAd() {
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

    protected void showRewardedAd(Activity activity) {


    }
}
