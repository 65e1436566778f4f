/*
 * Lets the user pick work days and a start and end time, then sends them to
 * WorkTimeManager.setWorkTime. onCreate builds seven day checkboxes and fills them and the two
 * time labels from an optional WorkTimerBean, falling back to no days and 08:00 to 17:30. save
 * encodes the checked days as 1-based numbers and the labels as "start-end", checks them, and on
 * success opens the completed page with the same values. TimeClick edits a label through a 24-hour
 * time picker.
 */
package net.cylalix.app.eyu.ui.classinfo;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.WorkTimerBean;
import net.cylalix.app.eyu.manager.WorkTimeManager;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.JsonReply;
import net.cylalix.app.eyu.utils.ToastUtil;

import org.json.JSONObject;

/**
 * 设置工作时间：选工作日（周一至周日）和上下班时间，经 WorkTimeManager.setWorkTime 保存；
 * 带着已设置的工作时间（bean）进来时从它开始改。保存后显示设置好的工作时间。
 */
public class ClassWorkTimeStep1Activity extends BaseActivity {

    /**
     * Index i holds the checkbox for day number i + 1, labelled with entry i of work_week_days.
     */
    private final CheckBox[] mDays = new CheckBox[7];
    private TextView mStart;
    private TextView mEnd;

    public static void enterIn(Context context, WorkTimerBean bean) {
        Intent intent = new Intent(context, ClassWorkTimeStep1Activity.class);
        intent.putExtra("bean", bean);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_work_time_step1);
        WorkTimerBean bean = (WorkTimerBean) getIntent().getSerializableExtra("bean");
        // Matching is by exact string, so a stored "1,3" checks the first and third boxes.
        List<String> week = Arrays.asList(bean == null ? new String[0] : bean.getWorkweek().split(","));
        String[] names = getResources().getStringArray(R.array.work_week_days);
        LinearLayout days = (LinearLayout) findViewById(R.id.ll_days);
        for (int i = 0; i < mDays.length; i++) {
            mDays[i] = new CheckBox(this);
            mDays[i].setText(names[i]);
            mDays[i].setChecked(week.contains(String.valueOf(i + 1)));
            days.addView(mDays[i]);
        }
        // Only a value that splits into exactly two parts is used; anything else shows the
        // defaults.
        String[] time = bean == null ? new String[0] : bean.getWorktime().split("-");
        mStart = (TextView) findViewById(R.id.tv_start);
        mEnd = (TextView) findViewById(R.id.tv_end);
        mStart.setText(time.length == 2 ? time[0] : "08:00");
        mEnd.setText(time.length == 2 ? time[1] : "17:30");
        mStart.setOnClickListener(new TimeClick(mStart));
        mEnd.setOnClickListener(new TimeClick(mEnd));
        findViewById(R.id.leftBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        StringBuilder week = new StringBuilder();
        for (int i = 0; i < mDays.length; i++) {
            if (mDays[i].isChecked()) {
                // Checking the first, third and fifth boxes gives "1,3,5".
                week.append(week.length() > 0 ? "," : "").append(i + 1);
            }
        }
        final String workweek = week.toString();
        final String worktime = mStart.getText() + "-" + mEnd.getText();
        if (TextUtils.isEmpty(workweek)) {
            ToastUtil.showToast(this, "请选择工作日");
            return;
        }
        // Plain string comparison orders the times correctly when both are zero-padded HH:mm, as
        // the picker writes them: "09:00" then "17:30" is accepted, while equal times or "17:30"
        // then "08:00" are rejected.
        if (mStart.getText().toString().compareTo(mEnd.getText().toString()) >= 0) {
            ToastUtil.showToast(this, "下班时间要晚于上班时间");
            return;
        }
        WorkTimeManager manager = new WorkTimeManager();
        manager.setOnWebLoadListener(new JsonReply(this, "设置失败") {
            @Override
            protected void onOk(JSONObject reply) {
                // The completed page is given a bean built from the values just sent, not re-read
                // from the server.
                ClassWorkTimeCompleteSettingActivity.enterIN(ClassWorkTimeStep1Activity.this, new WorkTimerBean(workweek, worktime));
                finish();
            }
        });
        manager.setWorkTime(workweek, worktime);
    }

    /** 点时间弹出选时间的对话框，选好写回 "HH:mm"。 */
    private class TimeClick implements View.OnClickListener {
        private final TextView mView;

        TimeClick(TextView view) {
            mView = view;
        }

        @Override
        public void onClick(View v) {
            // The current label seeds the picker, so it must hold "HH:mm".
            String[] hm = mView.getText().toString().split(":");
            new TimePickerDialog(ClassWorkTimeStep1Activity.this, new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                    // Locale.US keeps the digits ASCII and zero-padded; for example, 8 and 5
                    // become "08:05".
                    mView.setText(String.format(Locale.US, "%02d:%02d", hourOfDay, minute));
                }
            }, Integer.parseInt(hm[0]), Integer.parseInt(hm[1]), true).show();
        }
    }
}
