/*
 * Supplies a ViewPager with pages from a list of fragments and a list of titles, and swaps those
 * lists at runtime. The one-argument setFragments removes the old fragments from the
 * FragmentManager at once before switching lists, and it keeps the current titles. The
 * two-argument version switches both lists and leaves the cleanup to getItemPosition and
 * destroyItem.
 */
package com.quavoria.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import java.util.List;

public class VPFAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragmentList;
    private List<String> titleList;
    private FragmentManager fm;

    public VPFAdapter(FragmentManager fm, List<Fragment> fragmentList, List<String> titleList) {
        super(fm);
        this.fm = fm;
        this.fragmentList = fragmentList;
        this.titleList = titleList;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles repeat when there are more pages than titles: with 2 titles, page 2 shows title
        // 0. An empty title list makes the modulo throw ArithmeticException.
        return titleList.get(position % titleList.size());//动态的标题
    }

    public void setFragments(List<Fragment> fragments) {
        if (this.fragmentList != null) {
            FragmentTransaction ft = fm.beginTransaction();
            for (Fragment f : this.fragmentList) {
                ft.remove(f);
            }
            ft.commit();
            // Runs the removal immediately, so the manager no longer holds the old pages when the
            // pager asks for new ones.
            fm.executePendingTransactions();
        }
        this.fragmentList = fragments;
        notifyDataSetChanged();
    }

    /**
     * For lists refilled in place: the old pages are gone from the list, so getItemPosition drops
     * them and destroyItem removes them from the manager before the new pages are added.
     */
    public void setFragments(List<Fragment> fragments, List<String> titles) {
        this.titleList = titles;
        this.fragmentList = fragments;
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy that page and call getItem again.
        return fragmentList.contains(object) ? POSITION_UNCHANGED : POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Pages still in the list take FragmentPagerAdapter's normal path, which detaches them but
        // keeps them in the manager for reuse.
        if (fragmentList.contains(object)) {
            super.destroyItem(container, position, object);
        } else {
            fm.beginTransaction().remove((Fragment) object).commitNowAllowingStateLoss();
        }
    }
}
