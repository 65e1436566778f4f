/*
 * Shows two pages in a ViewPager under a title bar whose left and right titles switch between
 * them: page 0 is a class management fragment and page 1 a web view of the growth record page. A
 * title tap sets the pager item, and onPageSelected highlights the matching title, so bar and
 * pager stay in step. The inner adapter builds page fragments lazily and caches them in map. The
 * fragment joins the event bus and prepares IM storage in onCreate, binds views in onCreateView,
 * unbinds in onDestroyView and leaves the event bus in onDestroy.
 */
package net.cylalix.app.eyu.ui;

import android.content.IntentFilter;
import android.net.ConnectivityManager;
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
import net.cylalix.app.eyu.tim.timApp.model.MessageRemindEvent;
import net.cylalix.app.eyu.ui.classinfo.ClassFragment;
import net.cylalix.app.eyu.ui.gateway.X5BrowserFragment;
import net.cylalix.app.eyu.ui.tabspec.AddPopWindowUtils;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.UmengEvent;
import net.cylalix.app.eyu.widget.TitleActionBar;

public class ClassNewFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

    Unbinder unbinder;
    @BindView(R.id.action_bar)
    TitleActionBar actionBar;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.networkTip)
    Button networkTip;
    @BindView(R.id.add)
    ImageView add;
    /**
     * Page cache keyed by pager position; getItem fills it on first request and returns the same
     * instance afterwards, and it is not cleared in onDestroyView, so cached pages outlive a view
     * rebuild.
     */
    Map<Integer, Fragment> map = new HashMap<>();
    private JyUser jyUser;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusWrapper.register(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Local IM storage is initialized for the identifier saved in preferences, or for the
        // empty default when none is saved.
        String identifier = EyuPreference.I().getString("identifier", "");
        TIMManagerExt.getInstance().initStorage(identifier, null);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message_new, container, false);
        // Kept so onDestroyView can release these bindings.
        unbinder = ButterKnife.bind(this, view);
        initUI();
        return view;
    }

    private void initUI() {
        // The add icon stays hidden on this screen.
        add.setVisibility(View.GONE);
        jyUser = EyuApplication.I.getJyUser();
        initTitleActionBar();
        // The adapter must be in place before the programmatic click below, which calls
        // setCurrentItem(0).
        viewPager.setAdapter(new ClassFragmentAdapter(getChildFragmentManager()));
        viewPager.addOnPageChangeListener(this);
        // Clicking the left title through the view runs the same listener as a user tap, which
        // selects the class management page.
        if (actionBar.getLeftTitleView() != null) {
            actionBar.getLeftTitleView().performClick();
        }
        UmengEvent.addDiscussEvent(getActivity(), "action_dialog_discuss_main");
    }

    private void initTitleActionBar() {
        // The left title reads class management and the right title class circle; their listeners
        // map to pager items 0 and 1.
        actionBar.setLeftTitle("班级管理").setRightTitle("班级圈");
        actionBar.setLeftTitleClick(new TitleActionBar.OnBtnClickListener() {
            @Override
            public void doNext(View v) {
                viewPager.setCurrentItem(0);
            }
        }).setRightTitleClick(new TitleActionBar.OnBtnClickListener() {
            @Override
            public void doNext(View v) {
                viewPager.setCurrentItem(1);
            }
        }).onMoreBtnClick(new TitleActionBar.OnBtnClickListener() {
            @Override
            public void doNext(View v) {
                // Builds the add popup from jyUser, which initUI reads before this bar is set up,
                // and anchors it to the action bar.
                AddPopWindowUtils.getInstance(getActivity(), jyUser).showMainPopupWindow(actionBar);
            }
        });
    }

    @OnClick({R.id.btn_more, R.id.add})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.btn_more:
                break;
            case R.id.add:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Position 0 highlights the left title; any other position, which with two pages can only
        // be 1, highlights the right one.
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
        // Matches the register call in onCreate, so the event bus holds no reference once the
        // fragment is gone.
        EventBusWrapper.unRegister(this);
    }

    public void onEventMainThread(MessageRemindEvent event) {
    }


    /**
     * Supplies the two pages from the cache in map, creating each one the first time the pager
     * asks for its position.
     */
    class ClassFragmentAdapter extends FragmentPagerAdapter {
        public ClassFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = map.get(position);
            if (fragment != null) {
                return fragment;
            }
            switch (position) {
                case 0:
                    fragment = new ClassFragment();
                    break;
                case 1:
                    // the class circle, as GrowingupFragment shows it under the same title
                    fragment = X5BrowserFragment.newInstance(HttpActions.H5_GROWNAPPMAIN + "growRecord?inhome=1");
                    break;
                // Not reached while getCount limits positions to 0 and 1; if it were, null would
                // be cached and returned.
                default:
                    break;
            }
            map.put(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }
}
