/*
 * Builds a Retrofit client for the given base url with a Gson converter and runs one asynchronous
 * GET of promo.json. Retrofit delivers its callbacks through a Handler on the main looper, so
 * PromoModelCallback hears either the parsed list or an error text on the main thread.
 */
package com.example.promo.RetrofitCustom;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.example.promo.model.PromoModel;
import com.example.promo.model.PromoModelCallback;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;

/**
 * One GET of promo.json under the url; the answer reaches the callback on the main thread.
 */
public class NetworkService implements Service {

    interface PromoApi {
        @GET("promo.json")
        Call<PromoModel> getPromo();
    }

    @Override
    public void initRetrofit(Context context, String url, PromoModelCallback callback) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        // Retrofit rejects a base url that does not end in a slash, so url must end with one.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(mainHandler::post)
                .build();
        retrofit.create(PromoApi.class).getPromo().enqueue(new Callback<PromoModel>() {
            @Override
            public void onResponse(Call<PromoModel> call, Response<PromoModel> response) {
                if (response.isSuccessful() && response.body() != null) {
                    callback.getPromoModels(response.body());
                } else {
                    // A non-2xx answer and a successful answer with an empty body both end here,
                    // for example as "HTTP 404".
                    callback.loadPromoFailed("HTTP " + response.code());
                }
            }

            @Override
            public void onFailure(Call<PromoModel> call, Throwable t) {
                // String.valueOf turns a null exception message into the text "null" instead of
                // passing null on.
                callback.loadPromoFailed(String.valueOf(t.getMessage()));
            }
        });
    }
}
