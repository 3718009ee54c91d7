// Stand-in for AdMob (ad services are not rebuilt here): it serves blank ads and names no ad host.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
