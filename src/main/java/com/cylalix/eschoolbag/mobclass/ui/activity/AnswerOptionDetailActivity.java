/*
 * Lists, for one answer session, each student's name under the option they chose, grouped into
 * sections by option. The data is the AnswerResultInfo put in the launching intent, and later
 * EventBus result events replace it; flush turns either into one ClassHeartBeatStudentBean row per
 * option and student and gives the list to OptionsListAdapter. The right title button reloads the
 * intent snapshot, and the optionsIndex extra sets where the list scrolls on first load.
 */
package com.cylalix.eschoolbag.mobclass.ui.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cylalix.eschoolbag.mobclass.AppData;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.service.heartbeat.bean.ClassHeartBeatStudentBean;
import com.cylalix.eschoolbag.mobclass.ui.answer.bean.AnswerOptionInfo;
import com.cylalix.eschoolbag.mobclass.ui.answer.bean.AnswerResultInfo;
import com.cylalix.eschoolbag.mobclass.ui.vote.adapter.OptionsListAdapter;
import com.cylalix.eschoolbag.mobclass.ui.vote.bean.VoteDetailInfo;
import com.cylalix.eschoolbag.mobclass.util.ButtonClickutil;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;
import com.cylalix.eschoolbag.mobclass.view.BackView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//答题选项详情


public class AnswerOptionDetailActivity extends BaseActivity {
    private BackView viewback;
    private TextView tvTitle;
    private TextView tvRight;


    private ListView options_listview;


    ArrayList<VoteDetailInfo> voteDetailInfos = new ArrayList<>();
    private OptionsListAdapter mlistAdapter;
    private View viewTitle;

    /**
     * Row to scroll to on first load, read from the optionsIndex extra.
     */
    private int optionsIndex = 0;//当前选项的位置

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_vote_optionsinfo);

    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initView() {
        viewTitle = findViewById(R.id.layout_title);
        viewback = (BackView) findViewById(R.id.view_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvRight = (TextView) findViewById(R.id.tv_right);
        viewback.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                onBackPressed();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // A tap that ButtonClickutil reports as a fast double click does not refresh.
                boolean isfast = ButtonClickutil.isFastDoubleClick();
                if (!isfast) {
                    refreshData();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        options_listview = (ListView) findViewById(R.id.options_listview);
        mlistAdapter = new OptionsListAdapter(this);
        options_listview.setAdapter(mlistAdapter);
        // Runs last because flush needs options_listview and mlistAdapter set above.
        initData();
    }

    @Override
    protected void resetViewSize() {
        LinearLayout.LayoutParams viewTitleLayoutParams = (LinearLayout.LayoutParams) viewTitle.getLayoutParams();
        viewTitleLayoutParams.height = ViewUtil.titleHeight(mInstance);
        viewTitle.setLayoutParams(viewTitleLayoutParams);
        tvTitle.setTextSize(ViewUtil.font(mInstance, 34));
        tvRight.setTextSize(ViewUtil.font(mInstance, 32));
    }

    private AnswerResultInfo answerResultInfo;

    private void initData() {
        // Snapshot put into the intent by the caller; a missing extra leaves it null, and flush
        // then only scrolls.
        answerResultInfo = (AnswerResultInfo) getIntent().getSerializableExtra(AnswerResultInfo.class.getSimpleName());
        optionsIndex = getIntent().getIntExtra("optionsIndex", 0);
        flush(true);
    }

    private void refreshData() {
        // Re-reads the launch intent, so a refresh returns to the launch snapshot and drops any
        // result received by event since.
        initData();
        mlistAdapter.notifyDataSetChanged();

    }

    public void flush(boolean isfrist) {
        if (answerResultInfo != null) {
            // The same list is cleared, refilled and handed to the adapter again.
            mStudentBean.clear();
            Map<String, Long> mapOptions = new HashMap<>();
            long section = 0;
            for (int i = 0; i < answerResultInfo.getOptionsArr().size(); i++) {
                for (int j = 0; j < answerResultInfo.getOptionsArr().get(i).getStudentIds().size(); j++) {
                    // Student ids are 1-based; subtracting one gives the index getSNameByIndex
                    // takes, e.g. id 1 looks up index 0.
                    int sIndex = answerResultInfo.getOptionsArr().get(i).getStudentIds().get(j) - 1;
                    AppData.getData().getSNameByIndex(sIndex);
                    String optionName = answerResultInfo.getOptionsArr().get(i).getOptionName();
                    ClassHeartBeatStudentBean bean = new ClassHeartBeatStudentBean("", AppData.getData().getSNameByIndex(sIndex), optionName, optionName);
                    Log.e(TAG, "mapOptions.get(optionId):" + mapOptions.get(optionName));
                    // Sections number distinct option names in first-seen order, and options with
                    // no students get no section; e.g. A {1,2}, B {}, C {5} gives rows in sections
                    // 0, 0, 1.
                    if (mapOptions.get(optionName) == null) {
                        bean.setSection(section);
                        mapOptions.put(optionName, section);
                        section++;
                    } else {
                        bean.setSection(mapOptions.get(optionName));
                    }
                    mStudentBean.add(bean);
                }
            }
            Log.e(TAG, mStudentBean.toString());
            mlistAdapter.setDatas(mStudentBean);
        }
        // Only the first load scrolls; event updates pass false so the list is not moved back to
        // the launch position.
        if (isfrist) {
            options_listview.setSelection(optionsIndex);
        }
    }

    private List<ClassHeartBeatStudentBean> mStudentBean = new ArrayList<>();


    /**
     * 收到答题结果
     *
     * @param answerResultInfo
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AnswerResultInfo answerResultInfo) {
        // Live results replace the intent snapshot and rebuild the rows without scrolling.
        if (answerResultInfo != null) {
            this.answerResultInfo = answerResultInfo;
            flush(false);
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


}
