// Stand-in for the billing module's BillingListenerAdapter (the module itself can't be had here).
package com.dalrelio.feature.billing.listener;

import java.util.List;

public class BillingListenerAdapter implements BillingListener {
    @Override
    public void onSubscribedSuccess(boolean restored, String productId) {
    }

    @Override
    public void onPurchasesSuccess(boolean restored, List<String> productIds) {
    }
}
