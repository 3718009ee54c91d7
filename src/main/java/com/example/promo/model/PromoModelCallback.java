package com.example.promo.model;

/**
 * Hears the promo list, or why it could not be had, on the main thread.
 */
public interface PromoModelCallback {
    void getPromoModels(PromoModel promoModel);

    void loadPromoFailed(String error);
}
