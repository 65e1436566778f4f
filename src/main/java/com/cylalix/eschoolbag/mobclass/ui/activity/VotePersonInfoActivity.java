/*
 * Shows which students of the current class voted and which did not, in two grids on a ViewPager
 * that is kept in step with a two-tab TabHost. Vote details arrive first from the launching Intent
 * and later from EventBus events. Each time, flush() rebuilds both student lists and hands them to
 * their adapters. initView must run initMyTabHost() before the pager listener can use mTabWidget
 * and mTabHost. It must also run initViewPagerContainter() before the adapter is set, because
 * getCount() reads viewContainter.
 */
package com.cylalix.eschoolbag.mobclass.ui.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cylalix.eschoolbag.mobclass.AppData;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.service.heartbeat.bean.ClassHeartBeatStudentBean;
import com.cylalix.eschoolbag.mobclass.ui.dialog.WaitingDialog;
import com.cylalix.eschoolbag.mobclass.ui.vote.adapter.PersonInfoAdapter;
import com.cylalix.eschoolbag.mobclass.ui.vote.bean.VoteDetailInfo;
import com.cylalix.eschoolbag.mobclass.ui.vote.bean.VoteMemberInfo;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;
import com.cylalix.eschoolbag.mobclass.view.BackView;
import com.cylalix.eschoolbag.mobclass.view.RectFDrawable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VotePersonInfoActivity extends BaseActivity {
    private Context mContext;
    private ViewPager viewPager = null;
    /**
     * Pager pages in tab order: index 0 is the voted grid and index 1 the not-voted grid, matching
     * "tab1" and "tab2".
     */
    private List<View> viewContainter = new ArrayList<View>();
    private ViewPagerAdapter viewPagerAdapter = null;
    private GridView voted_listview;
    private GridView novote_listview;
    private TabHost mTabHost = null;
    private TabWidget mTabWidget = null;
    /**
     * Holds whichever detail flush() looked at last; it is reassigned on every pass of the outer
     * loop.
     */
    VoteDetailInfo currentVoteDetailInfo;
    ArrayList<VoteDetailInfo> voteDetailInfos = new ArrayList<VoteDetailInfo>();
    private PersonInfoAdapter voted_adapter;
    private PersonInfoAdapter novote_adapter;
    private List<VoteMemberInfo> voted_Infos = new ArrayList<VoteMemberInfo>();
    private List<VoteMemberInfo> novote_Infos = new ArrayList<VoteMemberInfo>();
    private WaitingDialog waitingDialog;
    private View viewTitle;
    private BackView viewback;
    private TextView tvTitle;
    private TextView tvRight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vote_personinfo);
        mContext = this;
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initView() {
        waitingDialog = new WaitingDialog(mInstance);
        waitingDialog.setWaitingText(getString(R.string.waiting));

        viewTitle = findViewById(R.id.layout_title);
        viewback = (BackView) findViewById(R.id.view_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvRight = (TextView) findViewById(R.id.tv_right);

        // The list is stored in the extras under the VoteDetailInfo simple class name. A missing
        // extra becomes an empty list, so flush() and the event handler never see null here.
        voteDetailInfos = (ArrayList<VoteDetailInfo>) getIntent().getSerializableExtra(VoteDetailInfo.class.getSimpleName());
        if (voteDetailInfos == null) {
            voteDetailInfos = new ArrayList<VoteDetailInfo>();
        }

        viewback.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                onBackPressed();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        initMyTabHost();
        viewPager = (ViewPager) this.findViewById(R.id.viewpager);
        initViewPagerContainter();
        viewPagerAdapter = new ViewPagerAdapter();
        viewPager.setAdapter(viewPagerAdapter);
        // Swiping the pager selects the tab with the same index, and the tab listener below does
        // the reverse, so both widgets always show the same page.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(int position) {
                mTabWidget.setCurrentTab(position);
                mTabHost.setCurrentTab(position);
             }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            @SensorsDataInstrumented
            public void onTabChanged(String tabId) {
                // Tab ids are matched by the strings given in initMyTabHost(); any other id leaves
                // the pager where it is.
                if(tabId.equals("tab1")){
                    viewPager.setCurrentItem(0);
                }else if(tabId.equals("tab2")){
                    viewPager.setCurrentItem(1);
                }
                SensorsDataAutoTrackHelper.trackTabHost(tabId);
            }
        });
        // The first added tab is already current, so setting tab 0 alone would not count as a
        // change. Going to tab 1 first makes the switch back a real change, so the listener runs
        // and moves the pager to page 0.
        mTabHost.setCurrentTab(1);
        mTabHost.setCurrentTab(0);
    }

    @Override
    protected void resetViewSize() {
        // The cast assumes the title bar sits inside a LinearLayout, or it throws
        // ClassCastException.
        LinearLayout.LayoutParams viewTitleLayoutParams = (LinearLayout.LayoutParams) viewTitle.getLayoutParams();
        viewTitleLayoutParams.height = ViewUtil.titleHeight(mInstance);
        viewTitle.setLayoutParams(viewTitleLayoutParams);

        tvTitle.setTextSize(ViewUtil.font(mInstance,34));
        tvRight.setTextSize(ViewUtil.font(mInstance,32));
    }

    /**
     * 初始化自定义的tabhost
     */
    public void initMyTabHost() {
        // setup() must run before tabs are added, because a TabHost found by id does not set up
        // its widget and content frame by itself.
        mTabHost = (TabHost) findViewById(android.R.id.tabhost);
        mTabHost.setup();
        mTabWidget = mTabHost.getTabWidget();

        LayoutInflater inflater = getLayoutInflater();
        // Both indicators inflate the same layout with a null parent, so each tab gets its own
        // view, and only the label text differs.
        View voted_View = inflater.inflate(R.layout.tabwidget_layout, null);
        TextView voted_tablable = (TextView) voted_View.findViewById(R.id.tab_lable);
        voted_tablable.setText(getString(R.string.vote_voted_text));

        View novote_View = inflater.inflate(R.layout.tabwidget_layout, null);
        TextView novote_tablable = (TextView) novote_View.findViewById(R.id.tab_lable);
        novote_tablable.setText(getString(R.string.vote_no_vote_text));


        mTabHost.addTab(mTabHost.newTabSpec("tab1").setContent(R.id.tab1).setIndicator(voted_View));
        mTabHost.addTab(mTabHost.newTabSpec("tab2").setContent(R.id.tab2).setIndicator(novote_View));
       }

    /**
     * 初始化自定义的tabhost的内容
     */
    public void initViewPagerContainter() {
        // Corner radius is 8 units scaled to the screen by ViewUtil.x, so the rounded background
        // keeps its look across densities.
        int r = ViewUtil.x(VotePersonInfoActivity.this, 8);
        StateListDrawable bg_selector = new StateListDrawable();
        // 默认图片
        bg_selector.addState(new int[]{-android.R.attr.state_pressed}, new RectFDrawable(Color.parseColor("#404a56")).setRadius(r));

        View view_voted = LayoutInflater.from(getApplicationContext()).inflate(R.layout.viewpager_layout_voteinfo, null);
        voted_listview = (GridView) view_voted.findViewById(R.id.gv_names);
        voted_listview.setBackgroundDrawable(bg_selector);

        View view_novote = LayoutInflater.from(getApplicationContext()).inflate(R.layout.viewpager_layout_voteinfo, null);
        novote_listview = (GridView) view_novote.findViewById(R.id.gv_names);
        novote_listview.setBackgroundDrawable(bg_selector);

        viewContainter.add(view_voted);
        viewContainter.add(view_novote);

        voted_adapter = new PersonInfoAdapter(this);
        novote_adapter = new PersonInfoAdapter(this);

        // Fills the adapters before they are attached, so the grids show the Intent data on first
        // layout.
        flush();

        voted_listview.setAdapter(voted_adapter);
        novote_listview.setAdapter(novote_adapter);
    }

    public void flush() {

        // With no details, nothing is cleared or reset, and both grids keep whatever lists they
        // had before.
        if (voteDetailInfos != null && voteDetailInfos.size() >= 1) {
            voted_Infos.clear();
            novote_Infos.clear();

            List<Integer> voteStuentIds = new ArrayList<>();
            List<Integer> novoteStuentIds = new ArrayList<>();
        for(int k = 0;k<voteDetailInfos.size();k++){
            currentVoteDetailInfo = voteDetailInfos.get(k);
            if (currentVoteDetailInfo != null) {
                for (int i = 0; i < currentVoteDetailInfo.getQuestions().size(); i++) {
                    for (int j = 0; j < currentVoteDetailInfo.getQuestions().get(i).getOptions().size(); j++) {
                        Log.i(TAG, "currentVoteDetailInfo.getQuestions().get(i).getOptions().get(j).getStudentIds():"
                                + currentVoteDetailInfo.getQuestions().get(i).getOptions().get(j).getStudentIds().size()
                                + " & " + currentVoteDetailInfo.getQuestions().get(i).getOptions().get(j).getStudentIds().toString());
                        // Within each question, every option except the last counts as voted, and
                        // the ids of the last option count as not voted. Example: options A, B, C
                        // give A and B to voteStuentIds and C to novoteStuentIds. Ids from every
                        // detail and question go into the same two lists.
                        if (j != currentVoteDetailInfo.getQuestions().get(i).getOptions().size() - 1) {
                            voteStuentIds.addAll(currentVoteDetailInfo.getQuestions().get(i).getOptions().get(j).getStudentIds());
                        } else {
                            novoteStuentIds.addAll(currentVoteDetailInfo.getQuestions().get(i).getOptions().get(j).getStudentIds());
                        }
                    }
                }
            }
        }
           Log.e(TAG,"voteStuentIds.size():"+voteStuentIds.size());
            Map<Integer, Integer> mapVoteStudetIds = new HashMap<>();
            for (int i = 0; i < voteStuentIds.size(); i++) {
                try{
                    // Each id is keyed as id minus one so that it can be compared with a student's
                    // position in the class list. Repeated ids collapse to one key. A null id
                    // throws when it is unboxed; the catch skips that entry.
                    mapVoteStudetIds.put(voteStuentIds.get(i)-1, voteStuentIds.get(i)-1);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            Map<Integer, Integer> mapNovoteStudetIds = new HashMap<>();
            for (int i = 0; i < novoteStuentIds.size(); i++) {
                try {
                    mapNovoteStudetIds.put(novoteStuentIds.get(i)-1, novoteStuentIds.get(i)-1);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            // A student is matched by list position, not by getsId(): the student at index i
            // counts as voted when id i+1 appeared. For example, voted ids [1,3] in a class of
            // three mark positions 0 and 2.
            for (int i = 0; i < AppData.getData().getCurrentClassStudents().size(); i++) {

                ClassHeartBeatStudentBean bean = AppData.getData().getCurrentClassStudents().get(i);
                if (mapVoteStudetIds.get(i) != null) {
                    voted_Infos.add(new VoteMemberInfo(bean.getsId(), bean.getsName(), 0, false));
                }
            }

            for (int i = 0; i < AppData.getData().getCurrentClassStudents().size(); i++) {

                ClassHeartBeatStudentBean bean = AppData.getData().getCurrentClassStudents().get(i);
                // A student in both sets shows only as voted. For example, not-voted ids [2,3]
                // with voted ids [1,3] leave only position 1 in the not-voted grid.
                if (mapNovoteStudetIds.get(i) != null && mapVoteStudetIds.get(i) == null) {
                    novote_Infos.add(new VoteMemberInfo(bean.getsId(), bean.getsName(), 0, false));
                }
            }
            Log.e(TAG, "voted_Infos.size():" + voted_Infos.size() + "   novote_Infos.size()" + novote_Infos.size());
            // Both lists are cleared and refilled in place on each flush, and the same list
            // objects are passed to the adapters every time.
            voted_adapter.setDatas(voted_Infos);
            novote_adapter.setDatas(novote_Infos);
        }
    }
    /**
     * 指定在主线程回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ArrayList<VoteDetailInfo> tempVoteDetailInfos) {
        // EventBus delivers the event on the main thread, so the lists and adapters are only
        // touched from there. A null event is ignored. Otherwise its contents replace
        // voteDetailInfos in place, and flush() rebuilds both grids.
        if(tempVoteDetailInfos!=null) {
            voteDetailInfos.clear();
            voteDetailInfos.addAll(tempVoteDetailInfos);
            flush();
        }
    }

    /**
     * The pages are the two pre-built grid views, so the adapter adds and removes those same views
     * and creates nothing.
     */
    private class ViewPagerAdapter extends PagerAdapter {

        // 这个方法用来告诉ViewPager有几个page页卡;
        @Override
        public int getCount() {
            return viewContainter.size();
        }

        // 这个方法判断是否由对象生成page页卡，view = page页卡，object= 对象
        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so identity is enough to
            // match a view to its page.
            return view == object;
        }

        // 这个方法用来销毁page页卡
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view is taken from viewContainter by position rather than from object, which is
            // the same view.
            container.removeView(viewContainter.get(position));
        }

        // 这个方法用来实例化page页卡
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(viewContainter.get(position));
            return viewContainter.get(position);
        }
    }

    @Override
    public void onBackPressed() {
        // Only defers to the base class; the back view's click calls this, so both back paths
        // behave the same.
        super.onBackPressed();
    }
}
