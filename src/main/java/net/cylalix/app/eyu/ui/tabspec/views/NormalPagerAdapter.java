/*
 * Each page is one of the supplied View objects, so instantiateItem returns the view itself as the
 * page key and isViewFromObject compares identity. A null list gives zero pages.
 */
package net.cylalix.app.eyu.ui.tabspec.views;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 以现成的 View 列表作为页面的 PagerAdapter（轮播广告用）。
 */
public class NormalPagerAdapter extends PagerAdapter {

    /**
     * The caller's list is kept as is. After changing it, notifyDataSetChanged must be called.
     */
    private final List<View> views;

    public NormalPagerAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views == null ? 0 : views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        // A view still attached elsewhere must be detached first, or addView throws
        // IllegalStateException.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The key is the view itself, so it can be removed directly.
        container.removeView((View) object);
    }
}
