// Stand-in for the billing module's BillingListener (the module itself can't be had here).
package com.dalrelio.feature.billing.listener;

import java.util.List;

public interface BillingListener {
    void onSubscribedSuccess(boolean restored, String productId);

    void onPurchasesSuccess(boolean restored, List<String> productIds);
}
