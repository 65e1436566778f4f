/*
 * Shows a saved work time passed in as a WorkTimerBean and lets the user change or delete it.
 * onCreate turns the comma-separated day numbers into day names and shows the time range as
 * stored. Change reopens the setting page with the same bean, and Delete asks for confirmation
 * before calling WorkTimeManager. Change and a successful delete both finish this page after
 * opening the next one, so it does not stay beneath it.
 */
package net.cylalix.app.eyu.ui.classinfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import edu.cylalix.net.article.tools.DialogUtils;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.WorkTimerBean;
import net.cylalix.app.eyu.manager.WorkTimeManager;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.JsonReply;

import org.json.JSONObject;

/**
 * 工作时间（已设置）：显示设置的工作日和时段；"修改"回到设置页，"删除"经 WorkTimeManager.deleteWorkTime
 * 删去后显示未设置页。
 */
public class ClassWorkTimeCompleteSettingActivity extends BaseActivity {

    public static void enterIN(Activity activity, WorkTimerBean bean) {
        Intent intent = new Intent(activity, ClassWorkTimeCompleteSettingActivity.class);
        intent.putExtra("bean", bean);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_work_time_complete_setting);
        final WorkTimerBean bean = (WorkTimerBean) getIntent().getSerializableExtra("bean");
        String[] names = getResources().getStringArray(R.array.work_week_days);
        StringBuilder days = new StringBuilder();
        for (String day : bean.getWorkweek().split(",")) {
            // Day numbers are 1-based: "1,3,5" gives indexes 0, 2 and 4 of work_week_days, joined
            // with "、"; numbers outside the array are skipped, and spaces around a number are
            // trimmed.
            int index = Integer.parseInt(day.trim()) - 1;
            if (index >= 0 && index < names.length) {
                days.append(days.length() > 0 ? "、" : "").append(names[index]);
            }
        }
        ((TextView) findViewById(R.id.tv_week)).setText(days);
        ((TextView) findViewById(R.id.tv_time)).setText(bean.getWorktime());
        findViewById(R.id.leftBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.change).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bean lets the setting page start from the current days and times.
                ClassWorkTimeStep1Activity.enterIn(ClassWorkTimeCompleteSettingActivity.this, bean);
                finish();
            }
        });
        findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDelete();
            }
        });
    }

    private void confirmDelete() {
        DialogUtils.showCustomDialog(this, "确定删除工作时间？", "取消", "删除", new DialogUtils.OnDialogClickListener() {
            @Override
            public void onConfirmClick(View view) {
                delete();
            }

            // Cancelling does nothing further.
            @Override
            public void onCancelClick(View view) {
            }
        }, false);
    }

    private void delete() {
        WorkTimeManager manager = new WorkTimeManager();
        // The listener is set before deleteWorkTime is called so the reply reaches it; on failure
        // JsonReply is given "删除失败" as its message.
        manager.setOnWebLoadListener(new JsonReply(this, "删除失败") {
            @Override
            protected void onOk(JSONObject reply) {
                // After a successful delete the unset page replaces this one.
                ClassWorkTimeUnSettingActivity.enterIN(ClassWorkTimeCompleteSettingActivity.this);
                finish();
            }
        });
        manager.deleteWorkTime();
    }
}
