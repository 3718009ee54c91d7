/*
 * Callback through which a rewarded flow reports which type finished and whether the reward was
 * earned.
 */
package com.dalrelio.coloringglitterunicorns.rewarded;

public interface RewardedListener {
    void onRewardedComplete(RewardedType rewardedType, boolean complete);
}
