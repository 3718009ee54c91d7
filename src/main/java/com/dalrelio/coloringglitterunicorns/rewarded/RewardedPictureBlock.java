/*
 * Picture-unlock variant of RewardedCore: it asks the user with a yes/no dialog, shows the ad on
 * yes, and reports success to the listener as PICTURE_BLOCK with complete set to true. Its
 * constructor calls init(), so the first ad load begins as soon as the object exists, using a unit
 * id read from string resources through the stored context. The not-ready and canceled cases each
 * show a one-button message dialog.
 */
package com.dalrelio.coloringglitterunicorns.rewarded;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.dalrelio.coloringglitterunicorns.R;

public class RewardedPictureBlock extends RewardedCore {


    private static final int COUNTER_MAX = 3;


    RewardedPictureBlock(Context context, RewardedListener rewardedListener) {
        super(context, rewardedListener);
        // Runs after super() has stored context, which getAdId() needs for the resource lookup.
        init();
    }

    @Override
    protected RewardedType getRewardedType() {
        return RewardedType.PICTURE_BLOCK;
    }

    @Override
    protected String getAdId() {
        return context.getResources().getString(R.string.REWARDED_AD_UNIT_ID);
    }

    @Override
    public void showRewardedDialog(final Activity activity) {

        // Dialogs are built on the context given at construction, so it must be an Activity;
        // SelectionActivity passes itself.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(R.string.rewarded_dialog_text);

        builder.setNegativeButton(R.string.rewarded_dialog_no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(R.string.rewarded_dialog_yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Starts the ad, or the not-ready dialog if none is loaded, before closing this
                // prompt.
                showRewardedAd(activity);
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    protected void showCanceledRewardedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(R.string.cancel_rewarded_dialog_text);

        builder.setPositiveButton(R.string.cancel_rewarded_dialog_yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    protected void showVideoNotReadyDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(R.string.wait_reward_video);

        builder.setPositiveButton(R.string.cancel_rewarded_dialog_yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    public void onRewardedCompleted() {
        // With a null listener the result is dropped; false is never sent from here.
        if (rewardedListener != null) {
            rewardedListener.onRewardedComplete(getRewardedType(), true);
        }
    }

    @Override
    protected int getCounterMax() {
        return COUNTER_MAX;
    }
}
