package com.example.promo.RetrofitCustom;

import android.content.Context;

import com.example.promo.model.PromoModelCallback;

public interface Service {
    /**
     * Fetches the promo list under url and hands it to callback.
     */
    void initRetrofit(Context context, String url, PromoModelCallback callback);
}
