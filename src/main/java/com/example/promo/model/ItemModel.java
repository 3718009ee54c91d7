package com.example.promo.model;

/**
 * One promoted app: its package and its icon's file under the promo url.
 */
public class ItemModel {
    private String app;
    private String icon;

    public String getApp() {
        return app;
    }

    public String getIcon() {
        return icon;
    }
}
