// Stand-in for the billing module's SkuType (the module itself can't be had here).
package com.dalrelio.feature.billing.constant;

public final class SkuType {
    public static final String INAPP = "inapp";
    public static final String SUBS = "subs";

    private SkuType() {
    }
}
