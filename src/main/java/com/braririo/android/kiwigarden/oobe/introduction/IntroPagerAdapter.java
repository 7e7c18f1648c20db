/*
 * Serves a fixed array of fragments to a pager: getCount is the array length and getItem returns
 * the fragment at that index, so positions run from 0 to length minus 1.
 */
package com.braririo.android.kiwigarden.oobe.introduction;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * Pages of the intro pager, in the order given.
 */
public class IntroPagerAdapter extends FragmentPagerAdapter {
    private final Fragment[] mPages;

    public IntroPagerAdapter(FragmentManager fm, Fragment... pages) {
        super(fm);
        // The varargs array reference is stored as passed; calling with no pages gives an empty
        // pager.
        mPages = pages;
    }

    @Override
    public Fragment getItem(int position) {
        return mPages[position];
    }

    @Override
    public int getCount() {
        return mPages.length;
    }
}
