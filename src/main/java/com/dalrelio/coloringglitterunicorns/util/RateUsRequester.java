package com.dalrelio.coloringglitterunicorns.util;

import android.app.Activity;

import hotchemi.android.rate.AppRate;

public class RateUsRequester {

    /**
     * Shows AppRate's rate dialog now, whatever its launch and day counts.
     */
    public static void ShowRateUsDialog(Activity activity) {
        AppRate.with(activity).showRateDialog(activity);
    }
}
