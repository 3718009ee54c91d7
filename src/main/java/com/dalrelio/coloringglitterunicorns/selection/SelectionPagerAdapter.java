/*
 * Supplies the 18 pager pages: index 17, the last, is the promo page, and every other index is a
 * picture page that takes that index as its page number. FragmentStatePagerAdapter builds pages on
 * demand and may destroy off-screen ones, keeping only their saved state.
 */
package com.dalrelio.coloringglitterunicorns.selection;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class SelectionPagerAdapter extends FragmentStatePagerAdapter {
    SelectionPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public Fragment getItem(int position) {
        //last page
        if (position == SelectionActivity.PAGES_N - 1) {
            return SelectionFragmentLast.newInstance();
        } else {
            return SelectionFragment.newInstance(position);
        }
    }

    @Override
    public int getCount() {
        return SelectionActivity.PAGES_N;
    }
}
