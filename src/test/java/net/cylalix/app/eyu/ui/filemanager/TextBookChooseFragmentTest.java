package net.cylalix.app.eyu.ui.filemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import net.cylalix.app.eyu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * 选择文件页的“教材资源”标签：点“共享”标签时，TextBookChooseFragment_ViewBinding 把点击交给
 * onViewClicked 翻到第 2 页，翻页后“共享”标签显示为选中。
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TextBookChooseFragmentTest {

    @Test
    public void tappingSharedTabShowsSharedPage() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TextBookChooseFragment fragment = new TextBookChooseFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        fragment.viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 4;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(container.getContext());
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });

        fragment.getView().findViewById(R.id.tv_shared).performClick();
        // ButterKnife blocks further clicks until a main-looper task re-enables them; run it so the
        // block does not outlive this test (the looper's queue is dropped between tests).
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, fragment.viewPager.getCurrentItem());
        assertTrue(fragment.tabViews[1].isSelected());
        assertFalse(fragment.tabViews[0].isSelected());
    }
}
