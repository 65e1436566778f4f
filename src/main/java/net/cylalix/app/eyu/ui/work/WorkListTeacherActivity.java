/*
 * Reuses the student list with the teacher layout and puts a delete button under every row. It
 * overrides addFilters, so no filter bar is built and the list always queries all items. The
 * delete manager is created in that hook because the parent calls addFilters in onCreate, before
 * any row exists. A successful delete reloads the list from page 1.
 */
package net.cylalix.app.eyu.ui.work;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.work.manager.NewHomeWorkDelManager;
import net.cylalix.app.eyu.utils.ToastUtil;

import org.json.JSONObject;

/**
 * 作业：老师布置的作业、导学案和考试；点一行打开详情，“删除”删掉它。
 */
public class WorkListTeacherActivity extends WorkListStudentActivity {

    private NewHomeWorkDelManager mDeleteManager;

    @Override
    protected int layoutId() {
        return R.layout.activity_work_list_teacher;
    }

    @Override
    protected void addFilters() {
        mDeleteManager = new NewHomeWorkDelManager();
        mDeleteManager.setOnWebLoadListener(new WorkRows.OnLoaded<String>(this) {
            @Override
            public void OnEnd(String result) {
                if (WorkRows.ok(result)) {
                    reload();
                } else {
                    ToastUtil.showToast(context, "删除失败");
                }
            }
        });
    }

    @Override
    protected void addActions(JSONObject item) {
        String id = item.optString("hgid");
        String fromType = item.optString("fromType");
        // The delete call follows the same fromType split as openWork: 1 is guidance, 3 is exam,
        // and anything else is homework with an empty second argument.
        WorkRows.button(mList, "删除", v -> {
            if ("1".equals(fromType)) {
                mDeleteManager.deleteGuidance(id);
            } else if ("3".equals(fromType)) {
                mDeleteManager.deleteExam(id);
            } else {
                mDeleteManager.deletehomeWork(id, "");
            }
        });
    }
}
