/*
 * Hands a ViewPager a fixed list of fragments, one page for each list entry, in list order.
 */
package net.cylalix.app.eyu.recast.module.resource.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 按给定的 Fragment 列表分页。
 */
public class BaseFragmentPagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> mFragments;

    public BaseFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        // The caller's list is kept as given, not copied, so getCount reflects later changes to
        // it. FragmentPagerAdapter asks for a page only when it does not already hold one for that
        // position.
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
