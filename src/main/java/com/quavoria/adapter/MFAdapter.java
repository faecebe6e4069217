/*
 * Feeds a ViewPager from a fragment list the caller passes in. getItem returns the fragment at
 * that position and getCount the list size, so the stored list must not be null.
 */
package com.quavoria.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pager over a fixed fragment list (the main screen's pages).
 */
public class MFAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;

    public MFAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
