/*
 * Shows an exam paper in one of three ways, chosen from the signed-in user. For a student or
 * parent, mStudentId is set to the student's own id or the child's id. The submit-status request
 * then decides between that student's answer analysis and a form for answering. For anyone else,
 * mStudentId stays null and the paper summary loads, with each student's score and each question's
 * correct rate. Every listener is attached in onCreate before the first request goes out, and each
 * reply redraws or appends rows in mRows. A successful hand-in chains straight into the analysis
 * request.
 */
package net.cylalix.app.eyu.ui.work;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.work.bean.ExamQuestionBean;
import net.cylalix.app.eyu.ui.work.bean.ExamRequestAnalyzeBean;
import net.cylalix.app.eyu.ui.work.bean.ExamRequestBean;
import net.cylalix.app.eyu.ui.work.manager.ExamAnalyzeManager;
import net.cylalix.app.eyu.ui.work.manager.ExamAnswerDetailManager;
import net.cylalix.app.eyu.ui.work.manager.ExamAnswerManager;
import net.cylalix.app.eyu.ui.work.manager.ExamGetAnalyzeManager;
import net.cylalix.app.eyu.ui.work.manager.ExamHasSubmitManager;
import net.cylalix.app.eyu.ui.work.manager.ExamManager;
import net.cylalix.app.eyu.utils.ToastUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 考试详情。老师：试卷概况、每个学生的成绩（可看作答分析）、每道题的正确率（可看解析）。
 * 学生（家长看孩子的）：已交卷时看自己的作答分析；未交卷时逐题选选项后交卷。
 */
public class ExamDetailTeacherActivity extends BaseActivity {

    /**
     * 试卷 ID（String）
     */
    public static final String EXTRA_PAPER_ID = "PaperId";

    private String mPaperId;
    private String mStudentId;
    private LinearLayout mRows;
    /**
     * Set when the answering form is built; the hand-in sends the milliseconds elapsed since then.
     */
    private long mStartTime;
    /**
     * Parallel to mOptions: entry i of both lists belongs to the i-th question shown, so option
     * indexes and question beans line up by position.
     */
    private List<ExamQuestionBean> mQuestions = new ArrayList<>();
    /**
     * One list of check boxes per question, in the order the options were added.
     */
    private List<List<CheckBox>> mOptions = new ArrayList<>();

    private final ExamManager mExamManager = new ExamManager();
    private final ExamAnalyzeManager mAnalyzeManager = new ExamAnalyzeManager();
    private final ExamGetAnalyzeManager mQuestionAnalyzeManager = new ExamGetAnalyzeManager();
    private final ExamHasSubmitManager mHasSubmitManager = new ExamHasSubmitManager();
    /**
     * Loads the unanswered paper for the answering form, used only when the status request reports
     * no hand-in.
     */
    private final ExamAnswerDetailManager mPaperManager = new ExamAnswerDetailManager();
    private final ExamAnswerManager mAnswerManager = new ExamAnswerManager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_detail_teacher);
        mPaperId = getIntent().getStringExtra(EXTRA_PAPER_ID);
        mRows = (LinearLayout) findViewById(R.id.ll_rows);
        JyUser user = getJyUser();
        // Teacher mode: a good reply rebuilds the summary; a null reply shows a generic failure
        // toast, otherwise the server's desc.
        mExamManager.setOnWebLoadListener(new WorkRows.OnLoaded<ExamRequestBean>(this) {
            @Override
            public void OnEnd(ExamRequestBean result) {
                if (result != null && WorkRows.ok(result.getResult())) {
                    showPaper(WorkRows.json(result.getData()));
                } else {
                    ToastUtil.showToast(context, result == null ? "加载失败" : result.getDesc());
                }
            }
        });
        mAnalyzeManager.setOnWebLoadListener(new WorkRows.OnLoaded<ExamRequestAnalyzeBean>(this) {
            @Override
            public void OnEnd(ExamRequestAnalyzeBean result) {
                if (result != null && WorkRows.ok(result.getResult())) {
                    showAnalysis(WorkRows.json(result.getData()));
                } else {
                    ToastUtil.showToast(context, result == null ? "加载失败" : result.getDesc());
                }
            }
        });
        mQuestionAnalyzeManager.setOnWebLoadListener(new WorkRows.OnLoaded<String>(this) {
            @Override
            public void OnEnd(String result) {
                // The question analysis is appended at the bottom of mRows, not under the question
                // it belongs to; a null reply shows an empty analysis.
                WorkRows.text(mRows, "解析：" + (result == null ? "" : result));
            }
        });
        mHasSubmitManager.setOnWebLoadListener(new WorkRows.OnLoaded<Boolean>(this) {
            @Override
            public void OnEnd(Boolean submitted) {
                // True goes straight to the analysis; otherwise the paper is fetched so the
                // student can answer it.
                if (submitted) {
                    mAnalyzeManager.request(mStudentId, mPaperId);
                } else {
                    mPaperManager.request(mStudentId, mPaperId);
                }
            }
        });
        mPaperManager.setOnWebLoadListener(new WorkRows.OnLoaded<ExamRequestBean>(this) {
            @Override
            public void OnEnd(ExamRequestBean result) {
                if (result != null && WorkRows.ok(result.getResult())) {
                    showAnswering(WorkRows.json(result.getData()));
                } else {
                    ToastUtil.showToast(context, result == null ? "加载失败" : result.getDesc());
                }
            }
        });
        mAnswerManager.setOnWebLoadListener(new WorkRows.OnLoaded<String>(this) {
            @Override
            public void OnEnd(String result) {
                // The hand-in reply arrives as a raw string, so its result and desc fields are
                // read from the parsed object.
                JSONObject reply = WorkRows.json(result);
                if (WorkRows.ok(reply.optString("result"))) {
                    mAnalyzeManager.request(mStudentId, mPaperId);
                } else {
                    ToastUtil.showToast(context, reply.optString("desc", "交卷失败"));
                }
            }
        });
        // Only the student and parent types set mStudentId; any other user type leaves it null and
        // gets the teacher view.
        if (UserType.STUDENT.toString().equals(user.getUsertype())) {
            mStudentId = user.getPersonid();
        } else if (UserType.PARENT.toString().equals(user.getUsertype())) {
            mStudentId = user.getChildId();
        }
        // The null check picks the mode: the summary needs only the paper id, while the student
        // path first asks whether this student has handed in.
        if (mStudentId == null) {
            mExamManager.request(mPaperId);
        } else {
            mHasSubmitManager.request(mStudentId, mPaperId);
        }
    }

    /** 选项下标 "0,3" 显示为 "AD"。 */
    private static String letters(String indexes) {
        StringBuilder text = new StringBuilder();
        for (String index : indexes.split(",")) {
            if (!index.trim().isEmpty()) {
                text.append((char) ('A' + Integer.parseInt(index.trim())));
            }
        }
        return text.toString();
    }

    /**
     * Clears mRows and lists a header, then one row per student, then one row per question; each
     * button's lambda captures its own studentId or paperQuesId.
     */
    private void showPaper(JSONObject paper) {
        mRows.removeAllViews();
        WorkRows.text(mRows, paper.optString("title") + "  总分 " + paper.optString("totalScore") + "  已交卷 " + paper.optString("submitCount"));
        JSONArray students = WorkRows.array(paper, "students");
        for (int i = 0; i < students.length(); i++) {
            JSONObject student = students.optJSONObject(i);
            boolean submitted = student.optBoolean("hasSubmit");
            WorkRows.text(mRows, student.optString("studentName") + "  " + (submitted ? student.optString("score") + "分" : "未交卷"));
            if (submitted) {
                String studentId = student.optString("studentId");
                // In teacher mode showAnalysis does not clear the rows, so the chosen student's
                // answers are appended below the summary.
                WorkRows.button(mRows, "查看作答", v -> mAnalyzeManager.request(studentId, mPaperId));
            }
        }
        JSONArray questions = WorkRows.array(paper, "questions");
        for (int i = 0; i < questions.length(); i++) {
            JSONObject question = questions.optJSONObject(i);
            WorkRows.text(mRows, question.optString("quesNo") + ". " + question.optString("content") + "  正确率 " + question.optString("rightRate"));
            String paperQuesId = question.optString("paperQuesId");
            WorkRows.button(mRows, "解析", v -> mQuestionAnalyzeManager.request(paperQuesId));
        }
    }

    private void showAnalysis(JSONObject analysis) {
        // Only the student and parent modes replace the whole view; teacher mode keeps the summary
        // and appends.
        if (mStudentId != null) {
            mRows.removeAllViews();
        }
        WorkRows.text(mRows, analysis.optString("studentName") + "  得分：" + analysis.optString("score"));
        JSONArray questions = WorkRows.array(analysis, "questions");
        for (int i = 0; i < questions.length(); i++) {
            JSONObject question = questions.optJSONObject(i);
            // answer and stuAnswer are comma-separated option indexes, shown as letters through
            // letters().
            WorkRows.text(mRows, question.optString("quesNo") + ". " + question.optString("content") + "  答案：" + letters(question.optString("answer"))
                    + "  作答：" + letters(question.optString("stuAnswer")) + "  " + (question.optBoolean("right") ? "对" : "错"));
        }
    }

    /**
     * Rebuilds the form from scratch, clearing both parallel lists so indexes restart at 0 for
     * this paper.
     */
    private void showAnswering(JSONObject paper) {
        mRows.removeAllViews();
        mQuestions.clear();
        mOptions.clear();
        mStartTime = System.currentTimeMillis();
        WorkRows.text(mRows, paper.optString("title"));
        JSONArray questions = WorkRows.array(paper, "questions");
        for (int i = 0; i < questions.length(); i++) {
            JSONObject question = questions.optJSONObject(i);
            ExamQuestionBean bean = new ExamQuestionBean();
            bean.setId(question.optString("id"));
            // Only id and type are kept in the bean; that list is what the hand-in sends alongside
            // the answers.
            bean.setType(question.optInt("type"));
            mQuestions.add(bean);
            // Questions are numbered by their position, i + 1, not by any number from the server.
            WorkRows.text(mRows, (i + 1) + ". " + question.optString("content"));
            List<CheckBox> boxes = new ArrayList<>();
            JSONArray options = WorkRows.array(question, "options");
            for (int j = 0; j < options.length(); j++) {
                CheckBox box = new CheckBox(this);
                // Option letters come from position: the third option, j = 2, is labelled "C.
                // ...".
                box.setText((char) ('A' + j) + ". " + options.optString(j));
                mRows.addView(box);
                boxes.add(box);
            }
            mOptions.add(boxes);
        }
        WorkRows.button(mRows, "交卷", v -> {
            // 答案按题目下标记；没选的题不记
            HashMap<String, Object> answers = new HashMap<>();
            // Keys are question positions as strings and values are the checked option positions.
            // For example, checking A and C on the third question gives "2" → [0, 2]; a question
            // with nothing checked gets no key.
            for (int i = 0; i < mOptions.size(); i++) {
                List<Integer> chosen = new ArrayList<>();
                for (int j = 0; j < mOptions.get(i).size(); j++) {
                    if (mOptions.get(i).get(j).isChecked()) {
                        chosen.add(j);
                    }
                }
                if (!chosen.isEmpty()) {
                    answers.put(String.valueOf(i), chosen);
                }
            }
            // The duration is the wall-clock milliseconds since showAnswering ran.
            mAnswerManager.send(mStudentId, mPaperId, System.currentTimeMillis() - mStartTime, answers, mQuestions);
        });
    }
}
