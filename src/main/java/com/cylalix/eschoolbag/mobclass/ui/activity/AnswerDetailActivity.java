/*
 * Shows and controls one answer session: it takes the current AnswerResultInfo from
 * SocketClientHandler at start and from EventBus events afterwards, and flush rebuilds every view
 * from it (elapsed-time clock, per-option counts, correct rate, answered and unanswered counts).
 * User actions become protocol commands passed to sendData: marking correct options sends
 * SetAnswer, the stop button alternates StopAnswer and AnswerAgain, and leaving by back sends
 * CloseAnswer. The clock is startTime plus a self-reposting runnable on timeHandler, started or
 * cancelled by flush, the stop button and onDestroy. answerResultInfos is the display copy of the
 * options shared by both adapters and the option click handler.
 */
package com.cylalix.eschoolbag.mobclass.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;
import com.cylalix.eschoolbag.mobclass.service.CommandProtocol;
import com.cylalix.eschoolbag.mobclass.service.model.command.SetResult;
import com.cylalix.eschoolbag.mobclass.service.socketclient.SocketClientHandler;
import com.cylalix.eschoolbag.mobclass.ui.answer.adapter.AnswerOptionInfoAdapter;
import com.cylalix.eschoolbag.mobclass.ui.answer.adapter.AnswerResultAdapter;
import com.cylalix.eschoolbag.mobclass.ui.answer.bean.AnswerOptionInfo;
import com.cylalix.eschoolbag.mobclass.ui.answer.bean.AnswerResultInfo;
import com.cylalix.eschoolbag.mobclass.ui.dialog.WaitingDialog;
import com.cylalix.eschoolbag.mobclass.ui.vote.utils.TimeFromat;
import com.cylalix.eschoolbag.mobclass.util.GsonUtils;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;
import com.cylalix.eschoolbag.mobclass.view.BackView;
import com.cylalix.eschoolbag.mobclass.view.HorizontalListView;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AnswerDetailActivity extends BaseActivity {

    private BackView viewback;
    private TextView tvTitle;
    private TextView tvRight;
    private View viewTitle;
    private WaitingDialog waitingDialog;
    /**
     * Copied from the "detailType" intent extra in initView; being static, it holds the value of
     * the most recently initialised instance for the whole class.
     */
    public static int detailType = 0;
    /**
     * Wall-clock millis the clock counts from; zero means not yet set, and flush and the restart
     * branch of the stop button move it.
     */
    private long startTime = 0;
    /**
     * Last computed elapsed millis; flush reads it to tell the first in-progress update (under
     * 1000) from later ones.
     */
    private long countTime = 0;


    private HorizontalListView horizontalListView;
    private ListView listView;
    private TextView time_textview;//时间
    private LinearLayout next_lyt;//下一步
    private TextView answered_num_textview;//已答人数
    private TextView noanswer_num_textview;//未答人数
    private TextView right_rate;//正确率

    AnswerOptionInfoAdapter optionsAdapter;
    AnswerResultAdapter adapter;

    Button answer_stop;//答题按钮

    AnswerResultInfo answerResultInfo;
    /**
     * Display copy of the options, rebuilt by flush and edited in place by option clicks; both
     * adapters are given this same list.
     */
    ArrayList<AnswerOptionInfo> answerResultInfos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answer_detail);
        // Gives the clock a baseline at creation; flush usually replaces it once a result arrives.
        if (startTime == 0) {
            startTime = System.currentTimeMillis();
        }
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initView() {
        detailType = getIntent().getIntExtra("detailType", 0);
        waitingDialog = new WaitingDialog(mInstance);
        waitingDialog.setWaitingText(getString(R.string.waiting));

        viewTitle = findViewById(R.id.layout_title);
        viewback = (BackView) findViewById(R.id.view_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvRight = (TextView) findViewById(R.id.tv_right);

        time_textview = (TextView) findViewById(R.id.time_textview);
        next_lyt = (LinearLayout) findViewById(R.id.next_lyt);
        answered_num_textview = (TextView) findViewById(R.id.answered_num_textview);
        noanswer_num_textview = (TextView) findViewById(R.id.noanswer_num_textview);

        horizontalListView = (HorizontalListView) findViewById(R.id.horizontalListView);
        listView = (ListView) findViewById(R.id.listview);

        right_rate = (TextView) findViewById(R.id.right_rate);

        answer_stop = (Button) findViewById(R.id.vote_stop);


        optionsAdapter = new AnswerOptionInfoAdapter(this);
        adapter = new AnswerResultAdapter(this);

        horizontalListView.setAdapter(optionsAdapter);
        listView.setAdapter(adapter);

        horizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Options are only listed after flush has filled answerResultInfos, which needs a
                // non-null answerResultInfo, so the type is read from the latest result rather
                // than from the AnswerType field.
                int AnswerType = answerResultInfo.getAnswerType();
                // 类型 1、3、5 只能有一个正确选项
                if (AnswerType == 1
                        || AnswerType == 3
                        || AnswerType == 5) {
                    // Single-answer types: the tapped option flips and every other one is cleared,
                    // so at most one stays marked; e.g. tapping B while A is marked leaves only B,
                    // and tapping B again leaves none.
                    for (int i = 0; i < answerResultInfos.size(); i++) {
                        if (i == position) {
                            answerResultInfos.get(position).setRightOption(!answerResultInfos.get(position).isRightOption());
                        } else {
                            answerResultInfos.get(i).setRightOption(false);
                        }

                    }
                } else {
                    // Other types toggle just the tapped option, so several options can be marked
                    // correct.
                    answerResultInfos.get(position).setRightOption(!answerResultInfos.get(position).isRightOption());
                }
                optionsAdapter.setDatas(answerResultInfos);
                adapter.setDatas(answerResultInfos);
                // Concatenates the names of marked options in list order, e.g. A and C marked
                // gives "AC", none marked gives an empty string; for type 5 the names are the 对/错
                // labels set by flush.
                String answers = "";
                for (int i = 0; i < answerResultInfos.size(); i++) {
                    if (answerResultInfos.get(i).isRightOption()) {
                        answers = answers + answerResultInfos.get(i).getOptionName();
                    }
                }
                // The marked names are paired with getAnswerTimes() in a SetResult and sent as a
                // SetAnswer command.
                SetResult setResult = new SetResult(answerResultInfo.getAnswerTimes(), answers);
                sendData(GsonUtils.getByte(CommandProtocol.SetAnswer, setResult));
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });

        viewback.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Goes through onBackPressed so CloseAnswer is sent as well; the right title
                // button does the same.
                onBackPressed();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                onBackPressed();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });


        /**
         * 下一步（查看未答的人）
         * */
        next_lyt.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                Intent intent = new Intent();
                // Hands the current result to AnswerPersonDetailActivity as an extra; results
                // received here later do not reach it this way.
                intent.putExtra(AnswerResultInfo.class.getSimpleName(), answerResultInfo);
                intent.setClass(mInstance, AnswerPersonDetailActivity.class);
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(mInstance, AnswerOptionDetailActivity.class);
                // The tapped row position travels as optionsIndex, which
                // AnswerOptionDetailActivity scrolls to on first load.
                intent.putExtra("optionsIndex", position);
                intent.putExtra(AnswerResultInfo.class.getSimpleName(), answerResultInfo);
                mInstance.startActivity(intent);
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });

        /**
         * 停止答题 / 再次答题
         */
        answer_stop.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                Log.i(TAG, "vote_stop.........");
                // The button label carries the state: the stop label means a round is running, any
                // other label means the tap starts a new round.
                if (answer_stop.getText().equals(getString(R.string.stop))) {
                    // Freezes the shown time at the moment of stopping; countTime is cast to int
                    // before dividing, e.g. 75 500 ms shows sec2Time(75).
                    countTime = System.currentTimeMillis() - startTime;
                    time_textview.setText(TimeFromat.sec2Time((int) countTime / 1000));
                    // Cancels the pending tick so the clock no longer advances.
                    timeHandler.removeCallbacks(recordTimeRunnable);
                    // Fewer than 3 answer times allow another round and switch the button to the
                    // again label; at 3 or more the button is hidden.
                    if (answerResultInfo != null && answerResultInfo.getAnswerTimes() < 3) {
                        answer_stop.setText(R.string.answer_again);
                        answer_stop.setBackgroundResource(R.drawable.answer_type_pressed_bg);
                    } else {
                        answer_stop.setVisibility(View.GONE);
                    }
                    sendData(GsonUtils.getByte(CommandProtocol.StopAnswer));

                } else {
                    // Restart: the clock counts from zero again, AnswerAgain is sent, then ticking
                    // resumes.
                    startTime = System.currentTimeMillis();
                    answer_stop.setText(R.string.stop);
                    answer_stop.setBackgroundResource(R.drawable.answer_stop_bg);
                    sendData(GsonUtils.getByte(CommandProtocol.AnswerAgain));
                    timeHandler.post(recordTimeRunnable);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Initial state comes from the static SocketClientHandler field; when it is null, flush
        // does nothing and the screen stays empty until a result event arrives.
        answerResultInfo = SocketClientHandler.answerResultInfo;
        flush();
    }

    @Override
    protected void resetViewSize() {
        // Sets the title bar height and the title text sizes from ViewUtil's values for this
        // context.
        LinearLayout.LayoutParams viewTitleLayoutParams = (LinearLayout.LayoutParams) viewTitle.getLayoutParams();
        viewTitleLayoutParams.height = ViewUtil.titleHeight(mInstance);
        viewTitle.setLayoutParams(viewTitleLayoutParams);
        tvTitle.setTextSize(ViewUtil.font(mInstance, 34));
        tvRight.setTextSize(ViewUtil.font(mInstance, 32));
    }

    // 答题计时
    private Handler timeHandler = new Handler() {
        // Message 1 redraws the clock as whole seconds since startTime, e.g. 125 999 ms elapsed
        // shows sec2Time(125).
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    countTime = System.currentTimeMillis() - startTime;
                    time_textview.setText(TimeFromat.sec2Time((int) countTime / 1000));
                    break;
            }
        }
    };


    /**
     * Each run queues a redraw and schedules itself again 500 ms later, so it repeats until
     * removeCallbacks cancels it.
     */
    Runnable recordTimeRunnable = new Runnable() {
        @Override
        public void run() {
            timeHandler.sendEmptyMessage(1);
            timeHandler.postDelayed(recordTimeRunnable, 500);
        }
    };

    /**
     * Called from initView and on every result event; returns at once on null, otherwise
     * overwrites every shown value from answerResultInfo.
     */
    public void flush() {
        if (answerResultInfo == null) {
            return;
        }

        Log.e("eeeeeeeee", answerResultInfo.toString());
        Log.e("eeeeeeeee", "answerResultInfo.getAnswerState():" + answerResultInfo.getAnswerState());
        Log.e("eeeeeeeee", "answerResultInfo.getAnswerStartSeconds():" + answerResultInfo.getAnswerStartSeconds());
        Log.e("eeeeeeeee", "TimeFromat.sec2Time(answerResultInfo.getAnswerStartSeconds():" + TimeFromat.sec2Time(answerResultInfo.getAnswerStartSeconds()));
        // Stored in the field so the option loop below can relabel type 5 options.
        AnswerType = answerResultInfo.getAnswerType();

        switch (answerResultInfo.getAnswerState()) {
            case 0:
            // States 0 and 1 restart the clock from now and start ticking.
            case 1://创建，已开始
                startTime = System.currentTimeMillis();

                timeHandler.post(recordTimeRunnable);
                break;
            case 2://进行中
                // Only the first in-progress update back-dates startTime by the reported elapsed
                // seconds; e.g. 30 reported gives startTime = now − 30 000, so the clock shows 30
                // s at once. Later updates keep the running local clock.
                if (countTime < 1000) {  //首次时 更改startTime值，否则会从新开始。
                    startTime = System.currentTimeMillis() - answerResultInfo.getAnswerStartSeconds() * 1000;
                }
                timeHandler.post(recordTimeRunnable);
                answer_stop.setText(R.string.stop);
                answer_stop.setBackgroundResource(R.drawable.answer_stop_bg);
                break;
            case 3://已结束
                // Ended: stops ticking and shows the reported seconds as the final time instead of
                // the local count.
                timeHandler.removeCallbacks(recordTimeRunnable);
                time_textview.setText(TimeFromat.sec2Time(answerResultInfo.getAnswerStartSeconds()));

                answer_stop.setText(R.string.answer_again);
                // Same three-times limit as the stop button: below 3 the again button stays,
                // otherwise it is hidden.
                if (answerResultInfo != null && answerResultInfo.getAnswerTimes() < 3) {
                    answer_stop.setBackgroundResource(R.drawable.answer_type_pressed_bg);
                } else {
                    answer_stop.setVisibility(View.GONE);
                }
                break;
        }

        // Rebuilt from scratch each time, so marks made by option clicks are replaced by the
        // isRightOption values of the received result.
        answerResultInfos.clear();
        for (int i = 0; i < answerResultInfo.getOptionsArr().size(); i++) {
            AnswerOptionInfo answerOptionInfo = answerResultInfo.getOptionsArr().get(i);
            String optionName = answerOptionInfo.getOptionName();
            // Type 5 options are shown as 对/错: an option named "1" becomes 对 and any other name
            // becomes 错.
            if (AnswerType == 5) {
                if (optionName.equals("1")) {
                    optionName = "对";
                } else {
                    optionName = "错";
                }
            }
            boolean IsRightOption = answerOptionInfo.isRightOption();
            // num is how many students chose this option; total is submitted plus unsubmitted
            // students, the same for every option.
            int num = answerOptionInfo.getStudentIds().size();
            int total = answerResultInfo.getSubmittedStudentIdsArr().size() + answerResultInfo.getUnSubmitStudentIdsArr().size();
            answerResultInfos.add(new AnswerOptionInfo(optionName, IsRightOption, num, total));
        }

        // A student counts as correct only when their id is in every correct option and in no
        // wrong option. The first correct option seeds rightIds, each later correct option
        // intersects it, and each wrong option adds its ids to wrongIds and removes them. E.g. A
        // right {1,2,3}, B right {2,3}, C wrong {3}: {1,2,3}, then {2,3}, then {2}.
        ArrayList<Integer> rightIds = new ArrayList<Integer>();
        ArrayList<Integer> wrongIds = new ArrayList<Integer>();
        // Once cleared, isFrist keeps a rightIds emptied by an intersection from being reseeded by
        // a later correct option.
        boolean isFrist = true;
        //计算正确率
        for (int i = 0; i < answerResultInfo.getOptionsArr().size(); i++) {
            Log.e("eeeeeeeeeeeeee", answerResultInfo.getOptionsArr().get(i).getOptionName() + "   " + answerResultInfo.getOptionsArr().get(i).isRightOption());
            if (answerResultInfo.getOptionsArr().get(i).isRightOption()) {
                if (rightIds.size() == 0 && isFrist) {
                    isFrist = false;
                    rightIds.addAll(answerResultInfo.getOptionsArr().get(i).getStudentIds());
                } else {
                    // A correct option nobody chose means nobody chose all correct options, so the
                    // set is emptied and the loop stops.
                    if (answerResultInfo.getOptionsArr().get(i).getStudentIds().size() == 0) {
                        rightIds.clear();
                        break;
                    }
                    rightIds.retainAll(answerResultInfo.getOptionsArr().get(i).getStudentIds());

                }
            } else {
                wrongIds.addAll(answerResultInfo.getOptionsArr().get(i).getStudentIds());
                if (rightIds.size() > 0) {
                    for (int j = 0; j < wrongIds.size(); j++) {
                        if (rightIds.contains(wrongIds.get(j))) {
                            Log.e("eeee", " B..............rightIds.remove.........." + wrongIds.get(j));
                            rightIds.remove(wrongIds.get(j));
                        }
                    }
                }
            }
        }

        // Also drops wrong-option ids collected before the first correct option seeded rightIds,
        // since the removal inside the loop only runs while rightIds is non-empty.
        rightIds.removeAll(wrongIds);
        if (rightIds.size() > 0) {
            // Correct students over all students as a percentage, rounded half up to one decimal;
            // e.g. 1 of 3 gives 33.3, 2 of 8 gives 25.0.
            double ratenum = new BigDecimal(rightIds.size() * 100.0 / (answerResultInfo.getUnSubmitStudentIdsArr().size() + answerResultInfo.getSubmittedStudentIdsArr().size())).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();

            // The number is wrapped in a font tag inside the localized string, the percent sign is
            // appended, and Html.fromHtml renders the markup.
            String rate = String.format(getString(R.string.right_rate), "<font color='#b1b1b1'>" + ratenum + "</font>");
            right_rate.setText(Html.fromHtml(rate + "%"));
        } else {
            // No correct student, or no option marked correct, shows 0.
            String rate = String.format(getString(R.string.right_rate), "<font color='#b1b1b1'>" + 0 + "</font>");
            right_rate.setText(Html.fromHtml(rate + "%"));
        }

        optionsAdapter.setDatas(answerResultInfos);
        adapter.setDatas(answerResultInfos);

        // Answered and unanswered counts are the sizes of the submitted and unsubmitted id lists,
        // each wrapped in a font tag and rendered through Html.fromHtml.
        String voted_msg = String.format(getString(R.string.question_answered), "<font color='#d7d7d7'>" + answerResultInfo.getSubmittedStudentIdsArr().size() + "</font>");
        answered_num_textview.setText(Html.fromHtml(voted_msg));

        String novote_msg = String.format(getString(R.string.question_no_answer), "<font color='#d7d7d7'>" + answerResultInfo.getUnSubmitStudentIdsArr().size() + "</font>");
        noanswer_num_textview.setText(Html.fromHtml(novote_msg));

    }

    /**
     * Message 2 closes the waiting dialog if it exists and is showing.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    if (waitingDialog != null && waitingDialog.isShowing()) {
                        waitingDialog.dismiss();
                    }
                    break;
            }
        }
    };


    /**
     * 收到答题结果
     *
     * @param answerResultInfo
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AnswerResultInfo answerResultInfo) {
        // Null events are ignored; otherwise the event replaces the stored result and the screen
        // is redrawn on the main thread.
        if (answerResultInfo != null) {
            this.answerResultInfo = answerResultInfo;
            flush();
        }
    }

    /**
     * 收到退出广播
     *
     * @param message
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String message) {
        // Only the exact string "exit" closes the screen; finish does not go through
        // onBackPressed, so no CloseAnswer is sent on this path.
        if (!TextUtil.isEmpty(message)) {
            if (message.equals("exit")) {
                finish();
            }
        }
    }


    /**
     * Overwritten from the result on every flush; 3 applies only before the first flush.
     */
    public int AnswerType = 3;//答题类型

    @Override
    public void onBackPressed() {
        // Every back exit, by key or by either title button, sends CloseAnswer after the base
        // handling.
        super.onBackPressed();
        sendData(GsonUtils.getByte(CommandProtocol.CloseAnswer));
    }

    @Override
    protected void onDestroy() {
        // Stops the tick chain so it no longer posts redraws for this activity once it is
        // destroyed.
        timeHandler.removeCallbacks(recordTimeRunnable);
        super.onDestroy();
    }
}
