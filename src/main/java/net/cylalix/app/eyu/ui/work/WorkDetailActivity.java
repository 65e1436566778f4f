/*
 * Loads one homework by hwId and classId, draws it and its answers as rows built through WorkRows
 * inside a single LinearLayout, and ties each button to a request manager. The detail listener
 * passes the parsed data to show(), which clears and rebuilds all rows. The praise, comment,
 * delete-comment, score and delete-answer managers share one OnDone listener that empties the
 * input box and calls load() again, so after each of these actions the page is redrawn from a
 * fresh server reply. The one EditText supplies both comment text and scores, read when a button
 * is clicked. Image answers are picked, zipped into the cache dir and sent by
 * CommintQrcodeWorkManager; audio answers go through UploadAudioFrequencyActivity, and the page
 * reloads when it returns.
 */
package net.cylalix.app.eyu.ui.work;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.manager.CommintQrcodeWorkManager;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.article.UploadAudioFrequencyActivity;
import net.cylalix.app.eyu.ui.article.ImagesSelectorActivity;
import net.cylalix.app.eyu.ui.work.bean.HomeWorkUncommitList;
import net.cylalix.app.eyu.ui.work.bean.WorkResponse2;
import net.cylalix.app.eyu.ui.work.manager.HomeWorkSendRemindManager;
import net.cylalix.app.eyu.ui.work.manager.HomeWorkUnCommitManager;
import net.cylalix.app.eyu.ui.work.manager.NewHomeWorkDelAnswerManager;
import net.cylalix.app.eyu.ui.work.manager.NewHomeWorkDetailCommentManager;
import net.cylalix.app.eyu.ui.work.manager.NewHomeWorkDetailDeleteCommentManager;
import net.cylalix.app.eyu.ui.work.manager.NewHomeWorkDetailPraiseManager;
import net.cylalix.app.eyu.ui.work.manager.NewHomeWorkDetaillManager;
import net.cylalix.app.eyu.ui.work.manager.WorkScoreManager;
import net.cylalix.app.eyu.utils.ToastUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 作业详情：作业内容和作答。每条作答可点赞、评论、删评论；老师可打分、删作答、看未提交名单并提醒；
 * 学生（家长）选图片打包提交作答，或选一段音频作答。作业和作答的音频、视频附件点一下播放。
 */
public class WorkDetailActivity extends BaseActivity {

    /**
     * Intent extra keys read in onCreate; launchFromMessage writes them.
     */
    public static final String EXTRA_HW_ID = "hwId";
    public static final String EXTRA_CLASS_ID = "classId";
    /**
     * Request codes that onActivityResult uses to tell the image picker's result from the audio
     * upload's result, so they must differ.
     */
    private static final int REQUEST_PICK_IMAGES = 1;
    private static final int REQUEST_AUDIO = 2;

    private String mHwId;
    private String mClassId;
    private JyUser mJyUser;
    private LinearLayout mRows;
    private EditText mInput;
    /**
     * Last work passed to show(); comment buttons read hwType from it when clicked. It starts as
     * an empty object, so optString returns "" rather than failing before the first load.
     */
    private JSONObject mWork = new JSONObject();

    /**
     * Each manager is created once per activity, so the listener set on it in onCreate stays
     * attached for every later request.
     */
    private final NewHomeWorkDetaillManager mDetailManager = new NewHomeWorkDetaillManager();
    private final NewHomeWorkDetailPraiseManager mPraiseManager = new NewHomeWorkDetailPraiseManager();
    private final NewHomeWorkDetailCommentManager mCommentManager = new NewHomeWorkDetailCommentManager();
    private final NewHomeWorkDetailDeleteCommentManager mDeleteCommentManager = new NewHomeWorkDetailDeleteCommentManager();
    private final WorkScoreManager mScoreManager = new WorkScoreManager();
    private final NewHomeWorkDelAnswerManager mDeleteAnswerManager = new NewHomeWorkDelAnswerManager();
    private final HomeWorkUnCommitManager mUncommitManager = new HomeWorkUnCommitManager();
    private final HomeWorkSendRemindManager mRemindManager = new HomeWorkSendRemindManager();

    /**
     * 从消息或网页打开作业 hwId 的详情，classId 可以为 ""。
     */
    public static void launchFromMessage(Context context, String hwId, String classId) {
        Intent intent = new Intent(context, WorkDetailActivity.class);
        intent.putExtra(EXTRA_HW_ID, hwId);
        intent.putExtra(EXTRA_CLASS_ID, classId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_detail);
        mHwId = getIntent().getStringExtra(EXTRA_HW_ID);
        // A missing classId extra becomes "", so load() and the uncommitted-list request always
        // receive a non-null string.
        mClassId = getIntent().getStringExtra(EXTRA_CLASS_ID) == null ? "" : getIntent().getStringExtra(EXTRA_CLASS_ID);
        // The current user's personid is sent with every request and compared with ids in the
        // reply to choose buttons, so load() depends on getJyUser() returning a user.
        mJyUser = getJyUser();
        mRows = (LinearLayout) findViewById(R.id.ll_rows);
        mInput = (EditText) findViewById(R.id.et_input);

        // On a successful result the data is turned into a JSONObject and shown; otherwise the
        // toast shows the server's desc, or "加载失败" when there is no result at all.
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
        // One listener shared by five managers: whichever action finishes, the typed text is
        // cleared and the whole detail is fetched again.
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
        mScoreManager.setOnWebLoadListener(reload);
        mDeleteAnswerManager.setOnWebLoadListener(reload);
        // The uncommitted list is appended below the current rows instead of rebuilding the page.
        mUncommitManager.setOnWebLoadListener(new WorkRows.OnLoaded<HomeWorkUncommitList>(this) {
            @Override
            public void OnEnd(HomeWorkUncommitList result) {
                if (result != null && WorkRows.ok(result.getResult())) {
                    showUncommitted(result.getStudents());
                } else {
                    ToastUtil.showToast(context, result == null ? "加载失败" : result.getDesc());
                }
            }
        });
        // The first request is sent only after every listener is attached, so no reply can arrive
        // without a handler.
        load();
    }

    private void load() {
        mDetailManager.request(1, mJyUser.getPersonid(), mJyUser.getUsertype(), mHwId, mClassId);
    }

    private void show(JSONObject work) {
        mWork = work;
        // Clearing first keeps a reload from duplicating rows. It also removes any
        // uncommitted-list block added since the last load.
        mRows.removeAllViews();
        WorkRows.text(mRows, work.optString("hwContent"));
        JSONArray attachments = WorkRows.array(work, "fileResource");
        for (int i = 0; i < attachments.length(); i++) {
            WorkRows.attachment(mRows, attachments.optJSONObject(i));
        }
        WorkRows.text(mRows, work.optString("subjectName") + "  " + work.optString("classNames"));
        WorkRows.text(mRows, "布置：" + work.optString("userName") + "  截止：" + work.optString("planFinishTime"));
        // The viewer counts as the teacher only when their personid equals the work's userId, the
        // person who assigned it. This one flag picks the list or submit buttons here and the
        // score and delete buttons for each answer.
        boolean teacher = mJyUser.getPersonid().equals(work.optString("userId"));
        if (teacher) {
            WorkRows.button(mRows, "未提交名单", v -> mUncommitManager.homeWork(mHwId, mClassId));
        } else {
            WorkRows.button(mRows, "提交作业", v -> {
                Intent intent = new Intent(this, ImagesSelectorActivity.class);
                // The picker allows at most 9 images; their paths return under "urls" in
                // onActivityResult.
                intent.putExtra(ImagesSelectorActivity.MAX_SELECT_IMAGE_COUNT, 9);
                intent.putExtra("come_from", "from_webview");
                startActivityForResult(intent, REQUEST_PICK_IMAGES);
            });
            // 选一段本机音频上传后作为作答提交，成功后回到这里
            WorkRows.button(mRows, "提交音频", v -> {
                Intent intent = new Intent(this, UploadAudioFrequencyActivity.class);
                intent.setAction("STUDENT_COMMIT_HOMEWORK_AGAIN");
                intent.putExtra("HwId", mHwId);
                startActivityForResult(intent, REQUEST_AUDIO);
            });
        }
        JSONArray answers = WorkRows.array(work, "answers");
        // Heading with the answer count, for example "作答（3）" for three answers; an absent
        // "answers" key is counted as however many items WorkRows.array returns.
        WorkRows.text(mRows, "作答（" + answers.length() + "）");
        for (int i = 0; i < answers.length(); i++) {
            showAnswer(answers.optJSONObject(i), teacher);
        }
    }

    /**
     * Appends one answer's rows in a fixed order: text with score, attachments, praise line,
     * comments with their delete buttons, then a bar of actions. The ids it captures here are what
     * the buttons send later.
     */
    private void showAnswer(JSONObject answer, boolean teacher) {
        String aid = answer.optString("aid");
        String studentId = answer.optString("studentId");
        String score = answer.optString("score");
        // The score suffix appears only when score is non-empty, e.g. score "90" gives
        // "name：content  得分：90".
        WorkRows.text(mRows, answer.optString("studentName") + "：" + answer.optString("answerContent")
                + (score.isEmpty() ? "" : "  得分：" + score));
        JSONArray files = WorkRows.array(answer, "fileResource");
        for (int i = 0; i < files.length(); i++) {
            WorkRows.attachment(mRows, files.optJSONObject(i));
        }
        JSONArray praises = WorkRows.array(answer, "praises");
        WorkRows.text(mRows, "赞（" + praises.length() + "）" + WorkRows.join(praises, "ownerName"));
        // praised ends true if any praise's ownerId equals the viewer's personid, which picks 取消赞
        // instead of 赞 below.
        boolean praised = false;
        for (int i = 0; i < praises.length(); i++) {
            praised |= mJyUser.getPersonid().equals(praises.optJSONObject(i).optString("ownerId"));
        }
        JSONArray evaluations = WorkRows.array(answer, "evaluations");
        for (int i = 0; i < evaluations.length(); i++) {
            JSONObject evaluation = evaluations.optJSONObject(i);
            WorkRows.text(mRows, evaluation.optString("ownerName") + "：" + evaluation.optString("evaluationContent"));
            // A delete button is added only under comments the viewer wrote.
            if (mJyUser.getPersonid().equals(evaluation.optString("ownerId"))) {
                // Copied into a per-comment local so each button's lambda holds its own comment
                // id.
                String eid = evaluation.optString("eid");
                WorkRows.button(mRows, "删除评论", v -> mDeleteCommentManager.send(eid));
            }
        }
        LinearLayout bar = WorkRows.bar(mRows);
        if (praised) {
            WorkRows.button(bar, "取消赞", v -> mPraiseManager.delPraise(mJyUser.getPersonid(), aid, mHwId));
        } else {
            WorkRows.button(bar, "赞", v -> mPraiseManager.praise(mJyUser.getPersonid(), mJyUser.getName(), aid, mHwId));
        }
        // The comment text is read from the shared input at click time, so an empty box sends an
        // empty comment.
        WorkRows.button(bar, "评论", v -> mCommentManager.homeWorkDetailComment(mJyUser.getPersonid(), mJyUser.getName(), aid,
                null, mInput.getText().toString(), mHwId, mWork.optString("hwType"), mJyUser.getUsertype(), studentId,
                new JSONArray(), null));
        if (teacher) {
            // The score is whatever text is in the shared input when clicked; no format check is
            // done here.
            WorkRows.button(bar, "打分", v -> mScoreManager.homeworkScore(aid, mInput.getText().toString()));
        }
        // The teacher or the student who owns this answer may delete it; the request names the
        // student and homework, not the aid.
        if (teacher || studentId.equals(mJyUser.getPersonid())) {
            WorkRows.button(bar, "删除作答", v -> mDeleteAnswerManager.delete(studentId, mHwId));
        }
    }

    /**
     * Names are joined with "、" and no separator before the first, e.g. A, B, C give
     * "未提交（3）A、B、C".
     */
    private void showUncommitted(List<Map<String, String>> students) {
        StringBuilder names = new StringBuilder();
        for (Map<String, String> student : students) {
            names.append(names.length() == 0 ? "" : "、").append(student.get("studentName"));
        }
        WorkRows.text(mRows, "未提交（" + students.size() + "）" + names);
        // The remind button exists only when someone has not submitted; it captures this list of
        // students.
        if (!students.isEmpty()) {
            // 提醒请求是同步的网络请求，放到 io 线程，结果回到主线程提示
            WorkRows.button(mRows, "提醒未提交的学生", v -> Schedulers.io().scheduleDirect(() ->
                    mRemindManager.sendRemind(mHwId, mClassId, 2, students, ok -> runOnUiThread(() ->
                            ToastUtil.showToast(this, ok ? "发送提醒成功" : "发送提醒失败")))));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful audio upload only needs a reload. The code then reaches the next check,
        // which returns because the request code is not the image one.
        if (requestCode == REQUEST_AUDIO && resultCode == RESULT_OK) {
            load();
        }
        // Continues only for an OK image-picker result that carries data.
        if (requestCode != REQUEST_PICK_IMAGES || resultCode != RESULT_OK || data == null) {
            return;
        }
        // Nothing is submitted when the picker returns no paths or an empty list.
        ArrayList<String> paths = data.getStringArrayListExtra("urls");
        if (paths == null || paths.isEmpty()) {
            return;
        }
        try {
            // zip() runs before the request, on the calling thread; any IOException it throws
            // skips the upload and shows the failure toast in the catch.
            new CommintQrcodeWorkManager().commit(zip(paths), mJyUser.getPersonid(), mHwId, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    JSONObject reply = WorkRows.json(responseInfo.result);
                    // The response string is parsed as JSON; an ok result reloads the page,
                    // otherwise the server's desc is shown, or "提交失败" when desc is missing.
                    if (WorkRows.ok(reply.optString("result"))) {
                        ToastUtil.showToast(WorkDetailActivity.this, "提交成功");
                        load();
                    } else {
                        ToastUtil.showToast(WorkDetailActivity.this, reply.optString("desc", "提交失败"));
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    ToastUtil.showToast(WorkDetailActivity.this, "提交失败");
                }
            });
        } catch (IOException e) {
            ToastUtil.showToast(this, "提交失败");
        }
    }

    /** 把选中的图片打成一个 zip，作为作答提交。 */
    private File zip(List<String> paths) throws IOException {
        // One file per homework, e.g. hwId 42 gives answer_42.zip in the cache dir; a later submit
        // for the same homework overwrites it.
        File zip = new File(getCacheDir(), "answer_" + mHwId + ".zip");
        // Closing the stream at the end of the try writes the zip's central directory, so the file
        // is complete only after this block exits.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            byte[] buf = new byte[8192];
            for (String path : paths) {
                File file = new File(path);
                // Entries are named by file name alone, so two selected files with the same name
                // make putNextEntry throw ZipException, which ends as a failed submit.
                out.putNextEntry(new ZipEntry(file.getName()));
                try (InputStream in = new FileInputStream(file)) {
                    int n;
                    // Copies in 8 KB chunks until read returns -1 at end of file.
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                    }
                }
                out.closeEntry();
            }
        }
        return zip;
    }
}
