// Stand-in for AdMob (ad services are not rebuilt here): it serves blank ads and names no ad host.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
    int getAmount();
}
