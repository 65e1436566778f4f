/*
 * Shows the user's article lists as five swipeable pages with a tab strip above them. getTitles
 * builds the tab names and one HarvestFragment per tab, each told its index through the "pos"
 * argument. It must run before the adapter and initMagicIndicator are set up, because both read
 * mDataList and the fragments array. The pager adapter hands out these prebuilt fragments and only
 * shows or hides them as pages come and go, so each fragment keeps its state. ViewPagerHelper
 * keeps the tab strip and the pager in step, and the header buttons open search, open the image
 * picker to start an article, or close the screen.
 */
package net.cylalix.app.eyu.ui.article;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.tabspec.bean.MyChannel;

public class HarvestActivity extends BaseActivity {
    @BindView(R.id.page_title)
    TextView pageTitle;
    @BindView(R.id.tab)
    MagicIndicator tab;
    @BindView(R.id.search)
    ImageView search;
    @BindView(R.id.viewpager)
    ViewPager viewpager;
    @BindView(R.id.edit)
    ImageView edit;
    @BindView(R.id.tab_layout)
    LinearLayout tabLayout;
    @BindView(R.id.cancel)
    TextView cancel;
    @BindView(R.id.operate_linear)
    LinearLayout operateLinear;

    JyUser jyUser;
    List<MyChannel> mDataList;
    TitleFragmentAdapter adapter;
    /**
     * Shared by every instance: getTitles replaces the first three entries from string resources
     * and leaves the last two as written. Its length of five sets the number of fragments and
     * pages.
     */
    public static final String[] TITLES = {"我的文章", "收藏文章", "好友文章", "我的投稿", "草稿箱"};
    /**
     * Filled by getTitles so that index equals page position.
     */
    Fragment[] fragments = new Fragment[TITLES.length];

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_harvest);
        // The bound view fields are null until this runs.
        ButterKnife.bind(this);
        jyUser = EyuApplication.I.getJyUser();
        pageTitle.setText(R.string.harvest_list);
        // Also fills fragments, which the adapter's getItem reads.
        mDataList = getTitles();
        adapter = new TitleFragmentAdapter(getSupportFragmentManager(), mDataList);
        viewpager.setAdapter(adapter);
        initMagicIndicator();
    }

    @OnClick({R.id.search, R.id.cancel, R.id.edit})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.search:
                // The search screen is opened with the argument 1.
                SearchArticleActivity.launchSelf(this, 1);

                break;
            case R.id.edit://投稿
                // Opens the image picker with no extras and does not wait for a result.
                Intent intent = new Intent(this, ImagesSelectorActivity.class);
                startActivity(intent);
                break;
            case R.id.cancel:
                finish();
                break;

        }

    }


    private void initMagicIndicator() {
        // Looks up the same view already bound to tab.
        MagicIndicator magicIndicator = (MagicIndicator) findViewById(R.id.tab);
        magicIndicator.setBackgroundColor(Color.parseColor("#ffffff"));
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Scrolling keeps the selected title about a quarter of the way across the strip.
        commonNavigator.setScrollPivotX(0.25f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // An empty strip is shown if the list is missing.
                return mDataList == null ? 0 : mDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
                simplePagerTitleView.setText(mDataList.get(index).name);
                simplePagerTitleView.setNormalColor(Color.parseColor("#333333"));
                simplePagerTitleView.setSelectedColor(ContextCompat.getColor(HarvestActivity.this, R.color.app_color));
                simplePagerTitleView.setTextSize(16);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        // Tapping a title moves the pager; the strip then follows through the
                        // binding below.
                        viewpager.setCurrentItem(index);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws a line of fixed width (20 dp here) rather than matching the
                // title's width, 3 dp off the bottom edge.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setYOffset(UIUtil.dip2px(context, 3));
                indicator.setLineWidth(UIUtil.dip2px(context, 20));
                indicator.setColors(ContextCompat.getColor(HarvestActivity.this, R.color.app_color));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Keeps page swipes and tab selection in sync in both directions.
        ViewPagerHelper.bind(magicIndicator, viewpager);
    }

    public List<MyChannel> getTitles() {
        List<MyChannel> list = new ArrayList<>();
        // These writes change the shared static array, so the translated names stay in it for
        // later instances as well.
        TITLES[0] = getString(R.string.my_article);
        TITLES[1] = getString(R.string.collect_harvest);
        TITLES[2] = getString(R.string.other_harvest);
        for (int i = 0; i < TITLES.length; i++) {
            MyChannel entry = new MyChannel();
            entry.name = TITLES[i];
            list.add(entry);
            HarvestFragment articleFragment = new HarvestFragment();
            Bundle bundle = new Bundle();
            // Each fragment learns its tab index (0 to 4) through "pos".
            bundle.putInt("pos", i);
            articleFragment.setArguments(bundle);
            fragments[i] = articleFragment;
        }
        return list;
    }


    private class TitleFragmentAdapter extends FragmentStatePagerAdapter {
        List<MyChannel> channels;

        public TitleFragmentAdapter(FragmentManager fm, @NonNull List<MyChannel> mDataList) {
            super(fm);
            this.channels = mDataList;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the fragment prebuilt for this position rather than making a new one.
            return fragments[position];
        }


        @Override
        public int getCount() {
            // Equals the number of titles, five.
            return channels.size();
        }


        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            // Pages hidden by destroyItem are shown again when the pager needs them back.
            getSupportFragmentManager().beginTransaction().show(fragment).commit();
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Fragments are kept and only hidden instead of being destroyed
            Fragment fragment = (Fragment) object;
            // super.destroyItem is not called, so the fragment stays attached and only leaves
            // view.
            getSupportFragmentManager().beginTransaction().hide(fragment).commit();
        }


        @Override
        public CharSequence getPageTitle(int position) {
            // Tab titles come from the same channel list as the strip.
            return channels.get(position).name;
        }


    }


}
