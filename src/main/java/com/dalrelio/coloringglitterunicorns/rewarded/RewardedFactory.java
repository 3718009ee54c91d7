/*
 * Maps a RewardedType to its RewardedCore subclass. PICTURE_BLOCK, the only constant, yields a
 * RewardedPictureBlock, which starts loading an ad on construction; any type without a case yields
 * null.
 */
package com.dalrelio.coloringglitterunicorns.rewarded;

import android.content.Context;

public class RewardedFactory {

    public static RewardedCore getRewarded(Context context, RewardedListener rewardedListener, RewardedType rewardedType) {

        RewardedCore core = null;
        switch (rewardedType) {
            case PICTURE_BLOCK:
                core = new RewardedPictureBlock(context, rewardedListener);
                break;
            default:
                break;
        }
        return core;
    }
}
