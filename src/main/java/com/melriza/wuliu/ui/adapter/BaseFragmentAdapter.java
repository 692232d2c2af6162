/*
 * Hands a ViewPager its pages from a fragment list given at construction: getCount reports the
 * list's size, and getItem returns the fragment stored at the requested position.
 */
package com.melriza.wuliu.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of a ViewPager, one fragment each, in list order.
 */
public class BaseFragmentAdapter extends FragmentPagerAdapter {
    /**
     * Kept by reference, not copied. FragmentPagerAdapter calls getItem only when no fragment is
     * attached for that position yet.
     */
    private List<Fragment> mFragmentList;

    public BaseFragmentAdapter(FragmentManager fm, List<Fragment> fragmentList) {
        super(fm);
        mFragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }
}
