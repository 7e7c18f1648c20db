/*
 * Pager adapter over ready-made PageView objects. Each page is its own key object, so
 * isViewFromObject compares identity and destroyItem only detaches the view. The list is held as
 * given.
 */
package com.braririo.android.kiwigarden.storybox.viewPager;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Shows the given pages in order, each page being its own item.
 */
public class ViewPagerAdapter extends PagerAdapter {
    private final List<PageView> mPageList;

    public ViewPagerAdapter(List<PageView> pageList) {
        mPageList = pageList;
    }

    @Override
    public int getCount() {
        return mPageList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The returned page becomes the key object that the pager later hands to isViewFromObject
        // and destroyItem.
        container.addView(mPageList.get(position));
        return mPageList.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
