/*
 * Hosts a two-page pager of web views and switches between the pages from a title bar whose left
 * and right titles follow the selected page. onCreate registers with the event bus and prepares IM
 * message storage for the identifier saved in preferences, and onDestroy unregisters. onCreateView
 * binds the views and builds the pager. A page change, whether from a swipe or a title tap,
 * reaches onPageSelected, which highlights the matching title. The adapter creates pages lazily
 * and caches them in map by position.
 */
package net.cylalix.app.eyu.ui.tabspec;

import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.tencent.imsdk.ext.message.TIMManagerExt;

import edu.cylalix.net.article.event.EventBusWrapper;

import java.util.HashMap;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.ui.BaseFragment;
import net.cylalix.app.eyu.ui.gateway.X5BrowserFragment;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.widget.TitleActionBar;

public class GrowingupFragment extends BaseFragment implements ViewPager.OnPageChangeListener {
    @BindView(R.id.action_bar)
    TitleActionBar actionBar;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.add)
    ImageView add;
    @BindView(R.id.networkTip)
    Button networkTip;
    Unbinder unbinder;
    private JyUser jyUser;
    /**
     * Keyed by pager position. It lives on the fragment rather than the adapter, so pages built
     * for one view survive the new adapter that initUI creates each time the view is recreated.
     */
    Map<Integer, Fragment> map = new HashMap<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusWrapper.register(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // IM storage is prepared for the saved identifier before any view of this fragment exists.
        String identifier = EyuPreference.I().getString("identifier", "");
        TIMManagerExt.getInstance().initStorage(identifier, null);
    }

    @Override
    public
    @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message_new, container, false);
        // Kept so onDestroyView can release these bindings; onCreateView binds again if the view
        // is recreated.
        unbinder = ButterKnife.bind(this, view);
        initUI();
        return view;
    }

    private void initUI() {
        add.setVisibility(View.GONE);
        jyUser = EyuApplication.I.getJyUser();
        initTitleActionBar();
        viewPager.setAdapter(new ClassFragmentAdapter(getChildFragmentManager()));
        viewPager.addOnPageChangeListener(GrowingupFragment.this);
        // Simulates a tap on the left title, as though the user had chosen the first page, so the
        // page and the title bar start out in step.
        if (actionBar.getLeftTitleView() != null) {
            actionBar.getLeftTitleView().performClick();
        }
    }

    private void initTitleActionBar() {
        actionBar.setLeftTitle("班级圈").setRightTitle("成长记录");
        actionBar.setLeftTitleClick(new TitleActionBar.OnBtnClickListener() {
            @Override
            public void doNext(View view) {
                viewPager.setCurrentItem(0);
            }
        }).setRightTitleClick(new TitleActionBar.OnBtnClickListener() {
            @Override
            public void doNext(View view) {
                viewPager.setCurrentItem(1);
            }
        }).onMoreBtnClick(new TitleActionBar.OnBtnClickListener() {
            @Override
            public void doNext(View view) {
                // Opens the add popup for the current user, anchored to the action bar.
                AddPopWindowUtils.getInstance(getActivity(), jyUser).showMainPopupWindow(actionBar);
            }
        });
    }

    @OnClick({R.id.networkTip, R.id.add})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.add:
                break;
            case R.id.networkTip:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields. The fragment itself and its event bus registration live on
        // until onDestroy.
        unbinder.unbind();
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Because getCount is 2, any position other than 0 can only be 1, which is the right
        // title's page.
        if (position == 0) {
            actionBar.setLeftTitleSelected();
        } else {
            actionBar.setRightTitleSelected();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so events stop only when the fragment itself
        // is destroyed, not its view.
        EventBusWrapper.unRegister(this);
    }

    class ClassFragmentAdapter extends FragmentPagerAdapter {
        public ClassFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The first time position 1 is requested, this builds a browser fragment for
            // HttpActions.H5_GROWNAPPMAIN + "growArch?inhome=1" and stores it under key 1. Later
            // calls for 1 return that same instance.
            Fragment fragment = map.get(position);
            if (fragment == null) {
                switch (position) {
                    case 0:
                        fragment = X5BrowserFragment.newInstance(HttpActions.H5_GROWNAPPMAIN+"growRecord?inhome=1");
                        break;
                    case 1:
                        fragment = X5BrowserFragment.newInstance(HttpActions.H5_GROWNAPPMAIN+"growArch?inhome=1");
                        break;
                }
                map.put(position, fragment);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Fixed at two, matching the two cases in getItem.
            return 2;
        }
    }
}
