package net.cylalix.app.eyu.ui.work;

import android.os.Bundle;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * 考试详情
 */
public class ExamDetailTeacherActivity extends BaseActivity {

    /**
     * 试卷 ID（String）
     */
    public static final String EXTRA_PAPER_ID = "PaperId";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_detail_teacher);
    }
}
