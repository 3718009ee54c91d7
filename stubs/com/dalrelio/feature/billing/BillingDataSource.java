// Stand-in for the billing module's BillingDataSource. Billing is not rebuilt here: this source
// answers unpaid, so launchBillingFlow buys nothing. Only a test's own call to
// markOwnedByTest makes a product owned; from then on it is reported as the real module would.
package com.dalrelio.feature.billing;

import android.app.Activity;
import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.dalrelio.feature.billing.listener.BillingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import kotlinx.coroutines.CoroutineScope;

public class BillingDataSource implements DefaultLifecycleObserver {
    private static BillingDataSource instance;

    private final List<String> subscriptionIds;
    private final Set<String> owned = new LinkedHashSet<>();
    private BillingListener billingListener;

    private BillingDataSource(List<String> subscriptionIds) {
        this.subscriptionIds = subscriptionIds;
    }

    public static synchronized BillingDataSource getInstance(Application application, CoroutineScope scope,
                                                             List<String> inAppIds, List<String> subscriptionIds) {
        if (instance == null) {
            instance = new BillingDataSource(subscriptionIds);
        }
        return instance;
    }

    public void setBillingListener(BillingListener billingListener) {
        this.billingListener = billingListener;
    }

    /** The only way a product becomes owned here; called by tests alone. */
    public void markOwnedByTest(String productId) {
        owned.add(productId);
    }

    public void launchBillingFlow(Activity activity, String skuType, String productId) {
        if (owned.contains(productId)) {
            report(productId, false);
        }
    }

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
        for (String productId : new ArrayList<>(owned)) {
            report(productId, true);
        }
    }

    private void report(String productId, boolean restored) {
        if (billingListener == null) {
            return;
        }
        if (subscriptionIds.contains(productId)) {
            billingListener.onSubscribedSuccess(restored, productId);
        } else {
            billingListener.onPurchasesSuccess(restored, Collections.singletonList(productId));
        }
    }
}
