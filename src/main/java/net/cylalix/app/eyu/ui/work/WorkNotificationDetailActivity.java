/*
 * Loads one homework notification by hwId and an optional classId. It shows the content, subject,
 * classes, publisher and time, and offers a read confirmation to anyone except the publisher. Two
 * managers share the page: the detail reply rebuilds the rows through show, and a successful
 * confirmation calls load again so that the rebuilt page shows the confirmed state. Both listeners
 * are registered in onCreate before the first load.
 */
package net.cylalix.app.eyu.ui.work;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.work.bean.WorkResponse2;
import net.cylalix.app.eyu.ui.work.manager.HomeWorkNotificationConfirmManager;
import net.cylalix.app.eyu.ui.work.manager.NewHomeWorkDetaillManager;
import net.cylalix.app.eyu.utils.ToastUtil;

import org.json.JSONObject;

/**
 * 作业通知详情：通知内容；学生（家长）未确认时可“确认已读”。
 */
public class WorkNotificationDetailActivity extends BaseActivity {

    /**
     * Intent extra keys; launchFromMessage writes both and onCreate reads them back.
     */
    public static final String EXTRA_HW_ID = "hwId";
    public static final String EXTRA_CLASS_ID = "classId";

    private String mHwId;
    private JyUser mJyUser;
    private LinearLayout mRows;
    private final NewHomeWorkDetaillManager mDetailManager = new NewHomeWorkDetaillManager();
    private final HomeWorkNotificationConfirmManager mConfirmManager = new HomeWorkNotificationConfirmManager();

    /**
     * 从消息或网页打开作业通知 hwId 的详情，classId 可以为 ""。
     */
    public static void launchFromMessage(Context context, String hwId, String classId) {
        Intent intent = new Intent(context, WorkNotificationDetailActivity.class);
        intent.putExtra(EXTRA_HW_ID, hwId);
        intent.putExtra(EXTRA_CLASS_ID, classId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_notification_detail);
        mHwId = getIntent().getStringExtra(EXTRA_HW_ID);
        // Kept as a local that the confirm listener captures, so the reload after confirming asks
        // for the same class.
        String classId = getIntent().getStringExtra(EXTRA_CLASS_ID);
        mJyUser = getJyUser();
        mRows = (LinearLayout) findViewById(R.id.ll_rows);
        mDetailManager.setOnWebLoadListener(new WorkRows.OnLoaded<WorkResponse2>(this) {
            @Override
            public void OnEnd(WorkResponse2 result) {
                if (result != null && WorkRows.ok(result.getResult())) {
                    show(WorkRows.json(result.getData()));
                } else {
                    ToastUtil.showToast(context, result == null ? "加载失败" : result.getDesc());
                }
            }
        });
        mConfirmManager.setOnWebLoadListener(new WorkRows.OnLoaded<String>(this) {
            @Override
            public void OnEnd(String result) {
                // The confirm reply arrives as raw text. Text that is not a JSON object becomes an
                // empty object; its missing result counts as failure and its missing desc falls
                // back to the default message.
                JSONObject reply = WorkRows.json(result);
                if (WorkRows.ok(reply.optString("result"))) {
                    load(classId);
                } else {
                    ToastUtil.showToast(context, reply.optString("desc", "确认失败"));
                }
            }
        });
        load(classId);
    }

    private void load(String classId) {
        // Always requests page 1, and a null classId is sent as an empty string.
        mDetailManager.request(1, mJyUser.getPersonid(), mJyUser.getUsertype(), mHwId, classId == null ? "" : classId);
    }

    private void show(JSONObject work) {
        // Clearing first lets the reload after confirming replace the rows instead of adding a
        // second copy.
        mRows.removeAllViews();
        WorkRows.text(mRows, work.optString("hwContent"));
        WorkRows.text(mRows, work.optString("subjectName") + "  " + work.optString("classNames"));
        WorkRows.text(mRows, "发布：" + work.optString("userName") + "  " + work.optString("createTime"));
        // The publisher sees only the content, with neither the confirmed label nor the button.
        if (mJyUser.getPersonid().equals(work.optString("userId"))) {
            return;
        }
        if (work.optBoolean("confirmed")) {
            WorkRows.text(mRows, "已确认");
        } else {
            WorkRows.button(mRows, "确认已读", v -> mConfirmManager.send(mJyUser.getPersonid(), mHwId));
        }
    }
}
