/*
 * Shows the signed-in user's homework, guidance plans and exams as plain text rows, ten per page,
 * with a filter for unfinished items. onCreate builds the filter bar and then a vertical list
 * inside ll_rows. It registers one listener on the list manager and calls reload. reload clears
 * the list and asks for page 1, and each reply goes through show, which appends rows and, while
 * pages come back full, a load-more button. Subclasses change the layout, the filter bar and the
 * per-row actions through layoutId, addFilters and addActions.
 */
package net.cylalix.app.eyu.ui.work;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.work.bean.NewHomeWorkItem;
import net.cylalix.app.eyu.ui.work.bean.NewHomeworkList;
import net.cylalix.app.eyu.ui.work.manager.NewHomeWorkManager;
import net.cylalix.app.eyu.ui.work.spoken.SpokenHWDetailActivity;
import net.cylalix.app.eyu.utils.ToastUtil;

import org.json.JSONObject;

/**
 * 作业：学生（家长）的作业、导学案和考试，可只看未完成的；点一行打开它的详情。
 */
public class WorkListStudentActivity extends BaseActivity {

    /**
     * A reply with exactly this many items is taken as a sign that another page may exist.
     */
    private static final int PAGE_SIZE = 10;

    protected JyUser mJyUser;
    protected LinearLayout mRows;
    /** 列表各行 */
    protected LinearLayout mList;
    /**
     * Page number of the last request, starting at 1; reload resets it and the load-more button
     * raises it.
     */
    private int mPage;
    /**
     * The current load-more button, kept so that the next page can remove it before appending
     * rows.
     */
    private View mMore;
    /**
     * Set by the filter buttons; query uses it to choose between unSubmitHomeWork and homeWork.
     */
    private boolean mUnsubmitted;
    private final NewHomeWorkManager mListManager = new NewHomeWorkManager();

    /**
     * 按 fromType/hwType 打开一项的详情，同网页里的 enterHomeWorkDetail：1 导学案，2 作业（t4 通知，t6 口语），3 考试。
     */
    public static void openWork(Activity activity, String hgid, String hwType, String fromType) {
        // An unknown fromType opens nothing. Example: fromType "2" with hwType "t6" opens the
        // spoken detail page, and any hwType under "2" other than t4 and t6 opens
        // WorkDetailActivity.
        if ("1".equals(fromType)) {
            WorkGuidanceDetailActivity.launchFromMessage(activity, hgid);
        } else if ("2".equals(fromType)) {
            if ("t4".equals(hwType)) {
                WorkNotificationDetailActivity.launchFromMessage(activity, hgid, "");
            } else if ("t6".equals(hwType)) {
                SpokenHWDetailActivity.launchFromMessage(activity, hgid);
            } else {
                WorkDetailActivity.launchFromMessage(activity, hgid, "");
            }
        } else if ("3".equals(fromType)) {
            // Exams open the exam detail page, with hgid passed as the paper id.
            Intent intent = new Intent(activity, ExamDetailTeacherActivity.class);
            intent.putExtra(ExamDetailTeacherActivity.EXTRA_PAPER_ID, hgid);
            activity.startActivity(intent);
        }
    }

    protected int layoutId() {
        return R.layout.activity_work_list_student;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutId());
        mJyUser = getJyUser();
        mRows = (LinearLayout) findViewById(R.id.ll_rows);
        // Runs before mList is added, so the filter bar sits above the list inside mRows. The
        // teacher subclass uses this hook to set up its delete manager instead.
        addFilters();
        mList = new LinearLayout(this);
        mList.setOrientation(LinearLayout.VERTICAL);
        mRows.addView(mList);
        // This one listener serves every page and both filters. A failure shows the server's desc,
        // or a generic message for a null reply, and leaves the list unchanged.
        mListManager.setOnWebLoadListener(new WorkRows.OnLoaded<NewHomeworkList>(this) {
            @Override
            public void OnEnd(NewHomeworkList result) {
                if (result != null && WorkRows.ok(result.getResult())) {
                    show(result.getList());
                } else {
                    ToastUtil.showToast(context, result == null ? "加载失败" : result.getDesc());
                }
            }
        });
        reload();
    }

    /** 全部 / 未完成 */
    protected void addFilters() {
        LinearLayout bar = WorkRows.bar(mRows);
        WorkRows.button(bar, "全部", v -> {
            mUnsubmitted = false;
            reload();
        });
        WorkRows.button(bar, "未完成", v -> {
            mUnsubmitted = true;
            reload();
        });
    }

    protected void reload() {
        // Clearing also drops the old load-more button, so switching filters starts from an empty
        // list at page 1.
        mList.removeAllViews();
        mPage = 1;
        query();
    }

    private void query() {
        if (mUnsubmitted) {
            // The unfinished query sends only the page number, with no page size.
            mListManager.unSubmitHomeWork(mPage, mJyUser.getPersonid(), mJyUser.getUsertype());
        } else {
            mListManager.homeWork(mPage, PAGE_SIZE, mJyUser.getPersonid(), mJyUser.getUsertype());
        }
    }

    private void show(List<NewHomeWorkItem> items) {
        // 去掉上一页末尾的“加载更多”
        mList.removeView(mMore);
        for (NewHomeWorkItem item : items) {
            addRow(WorkRows.json(item.getJson()));
        }
        // Example: a page of 10 items gets a load-more button that requests page mPage+1, while a
        // page of 7 ends the list. The empty message appears only when a short page arrives and
        // the list holds no views, as with an empty first page.
        if (items.size() == PAGE_SIZE) {
            mMore = WorkRows.button(mList, "加载更多", v -> {
                mPage++;
                query();
            });
        } else if (mList.getChildCount() == 0) {
            WorkRows.text(mList, "没有内容");
        }
    }

    private void addRow(JSONObject item) {
        String fromType = item.optString("fromType");
        // fromType decides the label first (1 guidance, 3 exam). Otherwise hwType t4 marks a
        // notification and anything else is homework, matching the branches of openWork.
        String kind = "1".equals(fromType) ? "导学案" : "3".equals(fromType) ? "考试" : "t4".equals(item.optString("hwType")) ? "通知" : "作业";
        // Items without hasSubmit show no state. hasSubmit 2 shows finished, and any other value
        // shows unfinished.
        String state = !item.has("hasSubmit") ? "" : item.optInt("hasSubmit") == 2 ? "  已完成" : "  未完成";
        // Each item gets a title view, then a details view, then whatever addActions adds; only
        // the title view opens the item.
        WorkRows.text(mList, "【" + kind + "】" + item.optString("title")).setOnClickListener(v ->
                openWork(this, item.optString("hgid"), item.optString("hwType"), fromType));
        WorkRows.text(mList, item.optString("subjectName") + "  " + item.optString("classNames") + "  "
                + item.optString("userName") + "  " + item.optString("createTime") + state);
        addActions(item);
    }

    /** 一行下面的操作；学生没有。 */
    protected void addActions(JSONObject item) {
    }
}
