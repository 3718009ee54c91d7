/*
 * Callbacks for choosing a purchase or the rewarded option.
 */
package com.dalrelio.coloringglitterunicorns.billing;

public interface PurchaseDialogListener {
    void onPurchaseSelect();

    void onRewardedClick();
}
