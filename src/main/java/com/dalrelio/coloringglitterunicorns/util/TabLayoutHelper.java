/*
 * Selects the tab of the pager's current page. When auto adjust is on, it also measures every tab
 * at its unconstrained width and picks fixed mode if the sum fits the layout's width, scrollable
 * if not. Adjusting is skipped until the layout has a width, so enabling posts the adjustment to
 * run after layout.
 */
package com.dalrelio.coloringglitterunicorns.util;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

/**
 * Keeps the tab dots on the pager's page, and with auto adjust on, fixed tabs while they fit in
 * the layout and scrollable ones otherwise.
 */
public class TabLayoutHelper {
    private final TabLayout tabLayout;
    private final ViewPager viewPager;
    private boolean autoAdjustTabMode;

    public TabLayoutHelper(TabLayout tabLayout, ViewPager viewPager) {
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
    }

    public void setAutoAdjustTabModeEnabled(boolean enabled) {
        autoAdjustTabMode = enabled;
        tabLayout.post(this::adjustTabMode);
    }

    public void updateAllTabs() {
        TabLayout.Tab tab = tabLayout.getTabAt(viewPager.getCurrentItem());
        if (tab != null && !tab.isSelected()) {
            tab.select();
        }
        adjustTabMode();
    }

    private void adjustTabMode() {
        // A width of 0 means the layout has not been measured yet, so no mode can be judged.
        if (!autoAdjustTabMode || tabLayout.getWidth() == 0) {
            return;
        }
        ViewGroup strip = (ViewGroup) tabLayout.getChildAt(0);
        int tabsWidth = 0;
        for (int i = 0; i < strip.getChildCount(); i++) {
            View tab = strip.getChildAt(i);
            tab.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            tabsWidth += tab.getMeasuredWidth();
        }
        // Example: three tabs of 120px in a 400px layout sum to 360, so fixed; a fourth tab makes
        // 480, so scrollable.
        int mode = tabsWidth <= tabLayout.getWidth() ? TabLayout.MODE_FIXED : TabLayout.MODE_SCROLLABLE;
        if (tabLayout.getTabMode() != mode) {
            tabLayout.setTabMode(mode);
        }
    }
}
