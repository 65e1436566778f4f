/*
 * Loads one guidance plan by id and redraws it and its answers as WorkRows rows in a single
 * LinearLayout, with each button tied to a request manager. The detail listener feeds show(),
 * which clears and rebuilds the page; the praise, comment, delete, answer and score managers share
 * one OnDone listener that clears the input and calls load() again. The one EditText supplies
 * answer text, comment text and scores, read at click time. Audio answers go through
 * UploadAudioFrequencyActivity, and the page reloads when it returns OK.
 */
package net.cylalix.app.eyu.ui.work;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.LinearLayout;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.article.UploadAudioFrequencyActivity;
import net.cylalix.app.eyu.ui.work.bean.NewWorkGuidanceDetailBean;
import net.cylalix.app.eyu.ui.work.manager.WorkGuidanceDetailAddCommentManager;
import net.cylalix.app.eyu.ui.work.manager.WorkGuidanceDetailAddPraiseManager;
import net.cylalix.app.eyu.ui.work.manager.WorkGuidanceDetailAnswerManager;
import net.cylalix.app.eyu.ui.work.manager.WorkGuidanceDetailDeleteAnswerManager;
import net.cylalix.app.eyu.ui.work.manager.WorkGuidanceDetailDeleteCommentManager;
import net.cylalix.app.eyu.ui.work.manager.WorkGuidanceDetaillManager;
import net.cylalix.app.eyu.ui.work.manager.WorkGuidanceManager;
import net.cylalix.app.eyu.utils.ToastUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 导学案详情：导学内容和作答。作答可点赞、评论、删评论，老师或作答人可删作答，老师可给一条或全部作答打分；
 * 学生写下文字作答或选一段音频作答。
 */
public class WorkGuidanceDetailActivity extends BaseActivity {

    /**
     * Intent extra key that launchFromMessage writes and onCreate reads.
     */
    public static final String EXTRA_GUIDANCE_ID = "guidanceId";
    /**
     * Only result code handled in onActivityResult; it marks the return from the audio upload.
     */
    private static final int REQUEST_AUDIO = 1;

    private String mGuidanceId;
    private JyUser mJyUser;
    private LinearLayout mRows;
    private EditText mInput;

    /**
     * One manager per action, created once so listeners set in onCreate stay attached for later
     * requests.
     */
    private final WorkGuidanceDetaillManager mDetailManager = new WorkGuidanceDetaillManager();
    private final WorkGuidanceDetailAddPraiseManager mPraiseManager = new WorkGuidanceDetailAddPraiseManager();
    private final WorkGuidanceDetailAddCommentManager mCommentManager = new WorkGuidanceDetailAddCommentManager();
    private final WorkGuidanceDetailDeleteCommentManager mDeleteCommentManager = new WorkGuidanceDetailDeleteCommentManager();
    private final WorkGuidanceDetailDeleteAnswerManager mDeleteAnswerManager = new WorkGuidanceDetailDeleteAnswerManager();
    private final WorkGuidanceDetailAnswerManager mAnswerManager = new WorkGuidanceDetailAnswerManager();
    private final WorkGuidanceManager mScoreManager = new WorkGuidanceManager();

    /**
     * 从消息或网页打开导学案 guidanceId 的详情。
     */
    public static void launchFromMessage(Context context, String guidanceId) {
        Intent intent = new Intent(context, WorkGuidanceDetailActivity.class);
        intent.putExtra(EXTRA_GUIDANCE_ID, guidanceId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_guidance_detail);
        // Unlike the homework page, no default is applied, so a missing extra leaves mGuidanceId
        // null.
        mGuidanceId = getIntent().getStringExtra(EXTRA_GUIDANCE_ID);
        mJyUser = getJyUser();
        mRows = (LinearLayout) findViewById(R.id.ll_rows);
        mInput = (EditText) findViewById(R.id.et_input);
        // A successful reply's data is parsed into a JSONObject and shown; otherwise the toast
        // shows the server desc, or "加载失败" when there is no result.
        mDetailManager.setOnWebLoadListener(new WorkRows.OnLoaded<NewWorkGuidanceDetailBean>(this) {
            @Override
            public void OnEnd(NewWorkGuidanceDetailBean result) {
                if (result != null && WorkRows.ok(result.getResult())) {
                    show(WorkRows.json(result.getData()));
                } else {
                    ToastUtil.showToast(context, result == null ? "加载失败" : result.getDesc());
                }
            }
        });
        // Shared by six managers: any finished action clears the typed text and fetches the whole
        // detail again.
        WorkRows.OnDone reload = new WorkRows.OnDone(this) {
            @Override
            protected void done() {
                mInput.setText("");
                load();
            }
        };
        mPraiseManager.setOnWebLoadListener(reload);
        mCommentManager.setOnWebLoadListener(reload);
        mDeleteCommentManager.setOnWebLoadListener(reload);
        mDeleteAnswerManager.setOnWebLoadListener(reload);
        mAnswerManager.setOnWebLoadListener(reload);
        mScoreManager.setOnWebLoadListener(reload);
        // The first request goes out only after all listeners are attached.
        load();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_AUDIO && resultCode == RESULT_OK) {
            load();
        }
    }

    /**
     * Sends the user's id, name, type and childId with the guidance id; the reply reaches show()
     * through the listener set in onCreate.
     */
    private void load() {
        mDetailManager.request(mJyUser.getPersonid(), mJyUser.getName(), mJyUser.getUsertype(), mGuidanceId, mJyUser.getChildId());
    }

    private void show(JSONObject guidance) {
        // Clearing first keeps each reload from stacking a second copy of the rows.
        mRows.removeAllViews();
        WorkRows.text(mRows, guidance.optString("title"));
        WorkRows.text(mRows, guidance.optString("content"));
        WorkRows.text(mRows, guidance.optString("subjectName") + "  " + guidance.optString("chapterName") + "  " + guidance.optString("classNames"));
        WorkRows.text(mRows, "发布：" + guidance.optString("userName") + "  " + guidance.optString("createTime"));
        // The viewer counts as the teacher when their personid equals the guidance's userId.
        // Teachers get scoring buttons; others get answer buttons.
        boolean teacher = mJyUser.getPersonid().equals(guidance.optString("userId"));
        if (!teacher) {
            // The answer text is taken from the shared input when clicked, so an empty box sends
            // an empty answer.
            WorkRows.button(mRows, "作答", v -> mAnswerManager.addAnswer(mGuidanceId, mJyUser.getPersonid(), mJyUser.getName(),
                    mInput.getText().toString(), null));
            // 选一段本机音频上传后作为作答提交，成功后回到这里
            WorkRows.button(mRows, "音频作答", v -> {
                Intent intent = new Intent(this, UploadAudioFrequencyActivity.class);
                intent.setAction("STUDENT_COMMIT_GUIDANCE_AGAIN");
                intent.putExtra("Pid", mGuidanceId);
                startActivityForResult(intent, REQUEST_AUDIO);
            });
        }
        JSONArray answers = WorkRows.array(guidance, "answers");
        WorkRows.text(mRows, "作答（" + answers.length() + "）");
        // The batch button appears only for the teacher and only when there is at least one
        // answer.
        if (teacher && answers.length() > 0) {
            // 输入框里的分数打给所有作答
            WorkRows.button(mRows, "全部打分", v -> {
                // Two arrays filled in the same order, so index i in answerIds and students
                // belongs to the same answer, e.g. answers [a1 by u1, a2 by u2] give [a1, a2] and
                // [u1, u2]. The answers array captured is the one from this show().
                JSONArray answerIds = new JSONArray();
                JSONArray students = new JSONArray();
                for (int i = 0; i < answers.length(); i++) {
                    answerIds.put(answers.optJSONObject(i).optString("answerId"));
                    students.put(answers.optJSONObject(i).optString("userId"));
                }
                // The single score typed in the input goes to every listed answer in one request.
                mScoreManager.batchComment(mJyUser.getPersonid(), mJyUser.getName(), mGuidanceId, answerIds, students,
                        mInput.getText().toString());
            });
        }
        for (int i = 0; i < answers.length(); i++) {
            showAnswer(answers.optJSONObject(i), teacher);
        }
    }

    /**
     * Appends one answer's rows: text with optional score, files, praise line, comments with
     * delete buttons for the viewer's own, then an action bar. Ids captured here are what the
     * buttons send.
     */
    private void showAnswer(JSONObject answer, boolean teacher) {
        String answerId = answer.optString("answerId");
        String answerUserId = answer.optString("userId");
        String score = answer.optString("score");
        WorkRows.text(mRows, answer.optString("userName") + "：" + answer.optString("answerContent")
                + (score.isEmpty() ? "" : "  得分：" + score));
        // Attachments of a guidance answer are read from "fileList", not the "fileResource" key
        // the homework page uses.
        JSONArray files = WorkRows.array(answer, "fileList");
        for (int i = 0; i < files.length(); i++) {
            WorkRows.attachment(mRows, files.optJSONObject(i));
        }
        JSONArray praises = WorkRows.array(answer, "praises");
        WorkRows.text(mRows, "赞（" + praises.length() + "）" + WorkRows.join(praises, "userName"));
        // praised ends true if any praise's userId matches the viewer, which chooses between 取消赞
        // and 赞.
        boolean praised = false;
        for (int i = 0; i < praises.length(); i++) {
            praised |= mJyUser.getPersonid().equals(praises.optJSONObject(i).optString("userId"));
        }
        JSONArray comments = WorkRows.array(answer, "comments");
        for (int i = 0; i < comments.length(); i++) {
            JSONObject comment = comments.optJSONObject(i);
            WorkRows.text(mRows, comment.optString("userName") + "：" + comment.optString("commentContent"));
            // A delete button is added only for comments the viewer wrote, holding that comment's
            // own id.
            if (mJyUser.getPersonid().equals(comment.optString("userId"))) {
                String commentId = comment.optString("commentId");
                WorkRows.button(mRows, "删除评论", v -> mDeleteCommentManager.send(commentId));
            }
        }
        LinearLayout bar = WorkRows.bar(mRows);
        if (praised) {
            WorkRows.button(bar, "取消赞", v -> mPraiseManager.sendDelPraise(answerId, mJyUser.getPersonid()));
        } else {
            WorkRows.button(bar, "赞", v -> mPraiseManager.send(answerId, mJyUser.getPersonid(), mJyUser.getName()));
        }
        // The comment text is read from the shared input at click time.
        WorkRows.button(bar, "评论", v -> mCommentManager.send(answerId, null, mInput.getText().toString(),
                mJyUser.getPersonid(), mJyUser.getName(), null, null));
        if (teacher) {
            // Scores this one answer with the input text; the 全部打分 button above scores all answers
            // at once.
            WorkRows.button(bar, "打分", v -> mScoreManager.batchCommentScore(mJyUser.getPersonid(), mJyUser.getName(), answerId,
                    mInput.getText().toString()));
        }
        // The teacher or the answer's author may delete it; the request names the author and the
        // guidance, not answerId.
        if (teacher || answerUserId.equals(mJyUser.getPersonid())) {
            WorkRows.button(bar, "删除作答", v -> mDeleteAnswerManager.deleteAnswer(answerUserId, mGuidanceId));
        }
    }
}
