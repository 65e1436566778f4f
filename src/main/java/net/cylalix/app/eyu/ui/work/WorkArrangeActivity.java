/*
 * Teacher screen that builds homework, guidance plans and exams from one form. The book list is
 * fetched on every onResume and cached in EyuPreference, and the remembered index picks the
 * current book, whose chapters load next. mBook, mChapterId and mChapterName then feed every
 * publish request through chapter(). Class check boxes come from the organize request at the end
 * of onCreate. The three question banks all draw into mQuestions, so publishing an exam sends
 * whichever check boxes are currently there. Attachments arrive through EventBus while the
 * activity is registered, from onCreate to onDestroy.
 */
package net.cylalix.app.eyu.ui.work;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.Organize;
import net.cylalix.app.eyu.recast.module.resource.dialog.BottomSelectBookDialog;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.article.UploadAudioFrequencyActivity;
import net.cylalix.app.eyu.ui.loacl.media.Action;
import net.cylalix.app.eyu.ui.loacl.media.Constant;
import net.cylalix.app.eyu.ui.loacl.media.video.VideoChooseActivity;
import net.cylalix.app.eyu.ui.work.bean.ExamQuestionBean;
import net.cylalix.app.eyu.ui.work.bean.SubjectChapterBean;
import net.cylalix.app.eyu.ui.work.bean.WorkBookBean;
import net.cylalix.app.eyu.ui.work.bean.WorkClassBean;
import net.cylalix.app.eyu.ui.work.bean.WorkMyQuesResponse;
import net.cylalix.app.eyu.ui.work.bean.WorkResponse;
import net.cylalix.app.eyu.ui.work.bean.WorkShareQuesResponse;
import net.cylalix.app.eyu.ui.work.manager.CreateHomeworkManager;
import net.cylalix.app.eyu.ui.work.manager.OrganizeManager;
import net.cylalix.app.eyu.ui.work.manager.WorkBookManager;
import net.cylalix.app.eyu.ui.work.manager.WorkExamManager;
import net.cylalix.app.eyu.ui.work.manager.WorkExamMyQuesManager;
import net.cylalix.app.eyu.ui.work.manager.WorkExamShareQuesManager;
import net.cylalix.app.eyu.ui.work.manager.WorkPublishGuidanceManager;
import net.cylalix.app.eyu.utils.ToastUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 布置作业：选教材（作业本）和章节，写内容，加视频、音频附件，选班级，布置作业或发布导学案；
 * 也可从我的题库、共享题库、精品题库（按知识点，可看详情、收藏）选题组卷发布考试；共享题可收藏到我的题库。
 */
public class WorkArrangeActivity extends BaseActivity {

    private JyUser mJyUser;
    private TextView mBookView;
    private TextView mChapterView;
    private LinearLayout mChapters;
    private LinearLayout mClasses;
    private LinearLayout mQuestions;
    private LinearLayout mAttachmentRows;
    private EditText mTitle;
    private EditText mContent;
    private EditText mFinishTime;

    /**
     * Replaced on each book-list reply; indexes from the book dialog and readLastBookIndex refer
     * to this list.
     */
    private ArrayList<WorkBookBean> mBooks = new ArrayList<>();
    /**
     * Null when no valid book is selected; the publish calls then send empty period ids and a
     * chapter() with no subject or textbook.
     */
    private WorkBookBean mBook;
    /**
     * Both chapter fields are cleared by selectBook and set only by tapping a chapter row.
     */
    private String mChapterId;
    private String mChapterName;
    /** 已上传的作业附件，布置作业时放在 fileResource 里 */
    private final List<JSONObject> mAttachments = new ArrayList<>();

    /**
     * One manager per request kind so each keeps its own listener.
     */
    private final WorkBookManager mBookListManager = new WorkBookManager();
    private final WorkBookManager mChapterManager = new WorkBookManager();
    private final WorkBookManager mDeleteBookManager = new WorkBookManager();
    private final OrganizeManager mOrganizeManager = new OrganizeManager();
    private final CreateHomeworkManager mHomeworkManager = new CreateHomeworkManager();
    private final WorkPublishGuidanceManager mGuidanceManager = new WorkPublishGuidanceManager();
    private final WorkExamMyQuesManager mMyQuestionManager = new WorkExamMyQuesManager();
    private final WorkExamShareQuesManager mShareQuestionManager = new WorkExamShareQuesManager();
    /**
     * Publishes the exam; it shares the success handling with the guidance manager.
     */
    private final WorkExamManager mExamManager = new WorkExamManager();
    private final WorkExamManager mPointManager = new WorkExamManager();
    /**
     * Fetches the selected-question list for the current knowledge point; it is also re-run after
     * a favorite toggle.
     */
    private final WorkExamManager mQualityManager = new WorkExamManager();
    private final WorkExamManager mQuestionDetailManager = new WorkExamManager();
    private final WorkExamManager mQualityFavoriteManager = new WorkExamManager();
    private final WorkExamManager mShareFavoriteManager = new WorkExamManager();
    /** 精品题库当前的知识点 */
    private String mPointId;
    /** 点了“详情”的那道题的按钮行，答案和解析显示在它下面 */
    private View mDetailAnchor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_arrange);
        mJyUser = getJyUser();
        mBookView = (TextView) findViewById(R.id.tv_book);
        mChapterView = (TextView) findViewById(R.id.tv_chapter);
        mChapters = (LinearLayout) findViewById(R.id.ll_chapters);
        mClasses = (LinearLayout) findViewById(R.id.ll_classes);
        mQuestions = (LinearLayout) findViewById(R.id.ll_questions);
        mAttachmentRows = (LinearLayout) findViewById(R.id.ll_attachments);
        mTitle = (EditText) findViewById(R.id.et_title);
        mContent = (EditText) findViewById(R.id.et_content);
        mFinishTime = (EditText) findViewById(R.id.et_finish_time);

        mBookListManager.setOnWebLoadListener(new WorkRows.OnLoaded<String>(this) {
            @Override
            public void OnEnd(String result) {
                JSONObject reply = WorkRows.json(result);
                // The data array is turned back into a string so Gson can map it to WorkBookBean
                // objects.
                List<WorkBookBean> books = new Gson().fromJson(WorkRows.array(reply, "data").toString(),
                        new TypeToken<List<WorkBookBean>>() {
                        }.getType());
                mBooks = new ArrayList<>(books);
                EyuPreference.I().saveBookListData(mJyUser.getPersonid(), mBooks);
                // Uses the id last saved by selectBook to find that book's position in the fresh
                // list.
                int index = EyuPreference.I().readLastBookIndex(mJyUser.getPersonid(), mBooks);
                // selectBook clears the chapter, so it is saved first and restored when the same
                // book id is still selected. A refresh in onResume then keeps the chosen chapter,
                // while switching to a different book drops it.
                String chapterId = mChapterId;
                String chapterName = mChapterName;
                // Ids are compared as strings, and only when the index points inside the new list.
                boolean sameBook = mBook != null && index >= 0 && index < mBooks.size()
                        && String.valueOf(mBook.getId()).equals(String.valueOf(mBooks.get(index).getId()));
                selectBook(index);
                if (sameBook && chapterId != null) {
                    mChapterId = chapterId;
                    mChapterName = chapterName;
                    mChapterView.setText("章节：" + chapterName);
                }
            }
        });
        mChapterManager.setOnWebLoadListener(new WorkRows.OnLoaded<String>(this) {
            @Override
            public void OnEnd(String result) {
                showChapters(WorkRows.array(WorkRows.json(result), "data"));
            }
        });
        mDeleteBookManager.setOnWebLoadListener(new WorkRows.OnLoaded<String>(this) {
            @Override
            public void OnEnd(String result) {
                mBookListManager.queryBook(mJyUser.getPersonid());
            }
        });
        mOrganizeManager.setOnWebLoadListener(new WorkRows.OnLoaded<String>(this) {
            @Override
            public void OnEnd(String result) {
                // A null reply gives an empty class list instead of parsing.
                showClasses(result == null ? new ArrayList<>() : Organize.parseJSON(result));
            }
        });
        mHomeworkManager.setOnWebLoadListener(new WorkRows.OnLoaded<String>(this) {
            @Override
            public void OnEnd(String result) {
                // The whole reply string is handed to WorkRows.ok here, unlike the publish
                // listener below, which checks the result field.
                published(WorkRows.ok(result), "布置失败");
            }
        });
        // Guidance and exam publishing both end in published(), with the server's desc as the
        // failure message.
        WorkRows.OnLoaded<WorkResponse> publishedListener = new WorkRows.OnLoaded<WorkResponse>(this) {
            @Override
            public void OnEnd(WorkResponse result) {
                published(result != null && WorkRows.ok(result.getResult()), result == null ? "发布失败" : result.getDesc());
            }
        };
        mGuidanceManager.setOnWebLoadListener(publishedListener);
        mExamManager.setOnWebLoadListener(publishedListener);
        mMyQuestionManager.setOnWebLoadListener(new WorkRows.OnLoaded<WorkMyQuesResponse>(this) {
            @Override
            public void OnEnd(WorkMyQuesResponse result) {
                showQuestions(result == null ? null : result.getData(), false);
            }
        });
        mShareQuestionManager.setOnWebLoadListener(new WorkRows.OnLoaded<WorkShareQuesResponse>(this) {
            @Override
            public void OnEnd(WorkShareQuesResponse result) {
                showQuestions(result == null ? null : result.getData(), true);
            }
        });
        mPointManager.setOnWebLoadListener(new WorkRows.OnLoaded<WorkResponse>(this) {
            @Override
            public void OnEnd(WorkResponse result) {
                // rows() turns a failed or unparsable reply into an empty array, so showPoints
                // then shows its empty message.
                showPoints(rows(result));
            }
        });
        mQualityManager.setOnWebLoadListener(new WorkRows.OnLoaded<WorkResponse>(this) {
            @Override
            public void OnEnd(WorkResponse result) {
                showQualityQuestions(rows(result));
            }
        });
        mQuestionDetailManager.setOnWebLoadListener(new WorkRows.OnLoaded<WorkResponse>(this) {
            @Override
            public void OnEnd(WorkResponse result) {
                // Failed detail replies are dropped without a message.
                if (result != null && WorkRows.ok(result.getResult())) {
                    showQuestionDetail(WorkRows.json(result.getData()));
                }
            }
        });
        // After a favorite toggle the list reloads, so each button label matches the new state.
        mQualityFavoriteManager.setOnWebLoadListener(new WorkRows.OnDone(this) {
            @Override
            protected void done() {
                loadQualityQuestions();
            }
        });
        mShareFavoriteManager.setOnWebLoadListener(new WorkRows.OnDone(this) {
            @Override
            protected void done() {
                ToastUtil.showToast(context, "已收藏到我的题库");
            }
        });

        // The dialog reads the cached list that the latest reply saved from mBooks, so its indexes
        // line up with mBooks for both selection and deletion.
        findViewById(R.id.btn_choose_book).setOnClickListener(v -> new BottomSelectBookDialog(this,
                EyuPreference.I().readBookListData(mJyUser.getPersonid()),
                EyuPreference.I().readLastBookIndex(mJyUser.getPersonid(), mBooks))
                .setOnItemClickListener(new BottomSelectBookDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(int index) {
                        selectBook(index);
                    }

                    @Override
                    public void delBook(int index) {
                        mDeleteBookManager.deleteBookById(mBooks.get(index).getId());
                    }
                }).show());
        // Sends the chapter, the checked classes and every attachment collected so far.
        findViewById(R.id.btn_publish_homework).setOnClickListener(v -> mHomeworkManager.pushHomework("t",
                mFinishTime.getText().toString(), mContent.getText().toString(), mAttachments, checkedClasses(), "0", chapter()));
        // 附件：视频、音频选择页上传后以 EventBus 发来 teacher_homework_upload
        findViewById(R.id.btn_add_video).setOnClickListener(v -> {
            Intent intent = new Intent(this, VideoChooseActivity.class);
            intent.setAction(Action.ACTION_VIDEO_PICK_TO_TEACHER_WORK_HOMEWORK_UPLOAD);
            intent.putExtra("UserId", mJyUser.getPersonid());
            startActivity(intent);
        });
        findViewById(R.id.btn_add_audio).setOnClickListener(v -> {
            Intent intent = new Intent(this, UploadAudioFrequencyActivity.class);
            intent.setAction("TEACHER_PUBLISH_HOMEWORK");
            startActivity(intent);
        });
        // Registered here and unregistered in onDestroy; onEventMainThread receives the uploaded
        // attachments.
        EventBus.getDefault().register(this);
        findViewById(R.id.btn_publish_guidance).setOnClickListener(v -> {
            // Classes go as a JSONArray from classArray(), not as beans.
            SubjectChapterBean c = chapter();
            mGuidanceManager.send(c.chapterId, c.chapterName, c.subjectId, c.subjectName, c.textbookId, c.textbookName,
                    mTitle.getText().toString(), mContent.getText().toString(), "1", "1", classArray(), null);
        });
        findViewById(R.id.btn_my_questions).setOnClickListener(v ->
                mMyQuestionManager.getMyQuestion(mChapterId, mJyUser.getPersonid(), 0, 100, "", 1, 20));
        findViewById(R.id.btn_share_questions).setOnClickListener(v -> mShareQuestionManager.getShareQuestion(mChapterId,
                mJyUser.getPersonid(), "0", "", "0", "0", 100, mJyUser.getOrgid(), 1, 20));
        // Lists the chapter's knowledge points first; tapping one loads its selected questions.
        findViewById(R.id.btn_quality_questions).setOnClickListener(v -> mPointManager.getQuestionPoint(mChapterId, "1"));
        findViewById(R.id.btn_publish_exam).setOnClickListener(v -> {
            SubjectChapterBean c = chapter();
            // Question ids come from the check boxes now in mQuestions, whichever bank filled
            // them.
            mExamManager.publishQuestion(mJyUser.getPersonid(), mJyUser.getName(), mTitle.getText().toString(), "0",
                    mBook == null ? "" : mBook.getPeriodId(), c.chapterId, c.chapterName, c.subjectId, c.subjectName,
                    c.textbookId, c.textbookName, checkedQuestions(), checkedClasses());
        });
        // Classes are loaded once per activity, not on each resume.
        mOrganizeManager.send();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 视频或音频选择页上传完一个作业附件（teacher_homework_upload，extra_info 为上传结果，extra_type 3 视频、2 音频）。
     */
    public void onEventMainThread(Bundle bundle) {
        // Any bundle without the success value in teacher_homework_upload is ignored.
        if (!Constant.UPLOAD_SUCCESS.equals(bundle.getString("teacher_homework_upload"))) {
            return;
        }
        JSONObject info = WorkRows.json(bundle.getString("extra_info"));
        JSONObject file = new JSONObject();
        // If a put throws, the exception is printed and the partly filled object is still added as
        // an attachment.
        try {
            file.put("resourceOldName", info.optString("resourceName")).put("resourceExt", info.optString("resourceExt"))
                    .put("resourceSize", info.optString("resourceSize")).put("fileType", String.valueOf(bundle.getInt("extra_type")))
                    .put("fid", info.optString("resourceUrl")).put("md5", info.optString("md5"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Each upload adds one entry with no de-duplication, so uploading the same file twice
        // attaches it twice.
        mAttachments.add(file);
        WorkRows.text(mAttachmentRows, "附件：" + info.optString("resourceName"));
    }

    @Override
    protected void onResume() {
        // onResume also runs right after onCreate, so this is also the first book-list load.
        super.onResume();
        // 从添加教材页回来时书单可能变了
        mBookListManager.queryBook(mJyUser.getPersonid());
    }

    /**
     * Clears the chapter and chapter list before checking the index. An index out of range, such
     * as -1 when no remembered book is found, leaves no book selected.
     */
    private void selectBook(int index) {
        mChapters.removeAllViews();
        mChapterId = null;
        mChapterName = null;
        mChapterView.setText("");
        if (index < 0 || index >= mBooks.size()) {
            mBook = null;
            mBookView.setText("教材：未选择");
            return;
        }
        mBook = mBooks.get(index);
        mBookView.setText("教材：" + mBook.getTextbookName());
        // Remembered per user so the next list reply can find this book's index again.
        EyuPreference.I().saveLastBookId(mJyUser.getPersonid(), mBook.getId());
        mChapterManager.queryChapter(mBook.getTextbookId(), "0", mJyUser.getOrgid(), mBook.getId());
    }

    /** 章节按上级缩进显示，点一行选中它。 */
    private void showChapters(JSONArray chapters) {
        mChapters.removeAllViews();
        for (int i = 0; i < chapters.length(); i++) {
            JSONObject chapter = chapters.optJSONObject(i);
            String id = chapter.optString("chapterId");
            String name = chapter.optString("chapterName");
            // Only one level of indent: any non-empty parentId gets four spaces, so deeper
            // chapters look the same as their parents' children.
            String indent = chapter.optString("parentId").isEmpty() ? "" : "    ";
            WorkRows.text(mChapters, indent + name).setOnClickListener(v -> {
                mChapterId = id;
                mChapterName = name;
                mChapterView.setText("章节：" + name);
            });
        }
    }

    private void showClasses(List<Organize> organizes) {
        mClasses.removeAllViews();
        for (Organize organize : organizes) {
            // Only organizes flagged isClass get a check box.
            if (organize.isClass) {
                CheckBox box = new CheckBox(this);
                box.setText(organize.getOrganizeName());
                // The Organize tag is what checkedClasses reads back.
                box.setTag(organize);
                mClasses.addView(box);
            }
        }
    }

    private List<WorkClassBean> checkedClasses() {
        List<WorkClassBean> classes = new ArrayList<>();
        for (int i = 0; i < mClasses.getChildCount(); i++) {
            // The cast holds because showClasses adds nothing but check boxes to mClasses.
            CheckBox box = (CheckBox) mClasses.getChildAt(i);
            if (box.isChecked()) {
                Organize organize = (Organize) box.getTag();
                WorkClassBean bean = new WorkClassBean();
                bean.setClassId(organize.getOrganizeId());
                bean.setClassName(organize.getOrganizeName());
                bean.setClassType(String.valueOf(organize.organizeType));
                classes.add(bean);
            }
        }
        return classes;
    }

    /** 导学案要的班级数组：classId、className、type。 */
    private JSONArray classArray() {
        JSONArray array = new JSONArray();
        // The try wraps the whole loop, so a JSONException stops adding the remaining classes and
        // returns what was built.
        try {
            for (WorkClassBean bean : checkedClasses()) {
                array.put(new JSONObject().put("classId", bean.getClassId()).put("className", bean.getClassName())
                        .put("type", bean.getClassType()));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return array;
    }

    private SubjectChapterBean chapter() {
        SubjectChapterBean bean = new SubjectChapterBean();
        // Subject and textbook fields stay null without a book; the chapter fields are null until
        // a chapter is tapped.
        if (mBook != null) {
            bean.subjectId = mBook.getSubjectId();
            bean.subjectName = mBook.getSubjectName();
            bean.textbookId = mBook.getTextbookId();
            bean.textbookName = mBook.getTextbookName();
        }
        bean.chapterId = mChapterId;
        bean.chapterName = mChapterName;
        return bean;
    }

    /** 我的题库或共享题库的题，可勾选组卷；共享题可收藏到我的题库（记在当前章节下）。 */
    private void showQuestions(List<ExamQuestionBean> questions, boolean shared) {
        mQuestions.removeAllViews();
        // A null or empty list shows a message instead of check boxes.
        if (questions == null || questions.isEmpty()) {
            WorkRows.text(mQuestions, "没有试题");
            return;
        }
        for (ExamQuestionBean question : questions) {
            CheckBox box = new CheckBox(this);
            box.setText(question.getContent());
            // The question id tag is what checkedQuestions collects.
            box.setTag(question.getId());
            mQuestions.addView(box);
            if (shared) {
                // The favorite button sits in its own bar row after the box; checkedQuestions
                // skips it because it is not a CheckBox.
                WorkRows.button(WorkRows.bar(mQuestions), "收藏到我的题库", v -> {
                    SubjectChapterBean c = chapter();
                    mShareFavoriteManager.excellentQuesFav(question.getId(), mJyUser.getPersonid(), mJyUser.getName(),
                            mJyUser.getOrgid(), mJyUser.getOrganame(), mJyUser.getAreaCode(), null, c.chapterId, c.chapterName,
                            c.subjectId, c.subjectName, c.textbookId, c.textbookName, mBook == null ? "" : mBook.getPeriodId());
                });
            }
        }
    }

    /** 题库接口的 data 数组；失败时提示并当作空的。 */
    private JSONArray rows(WorkResponse result) {
        if (result == null || !WorkRows.ok(result.getResult())) {
            ToastUtil.showToast(this, result == null ? "加载失败" : result.getDesc());
            return new JSONArray();
        }
        try {
            return new JSONArray(result.getData());
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    /** 本章节的知识点，点一个列出它的精品试题。 */
    private void showPoints(JSONArray points) {
        mQuestions.removeAllViews();
        // There is no early return; with zero points the loop below simply adds nothing.
        if (points.length() == 0) {
            WorkRows.text(mQuestions, "没有知识点");
        }
        for (int i = 0; i < points.length(); i++) {
            String id = points.optJSONObject(i).optString("exampointId");
            WorkRows.text(mQuestions, "知识点：" + points.optJSONObject(i).optString("exampointName")).setOnClickListener(v -> {
                // Kept so that loadQualityQuestions can reload the same point after a favorite
                // toggle.
                mPointId = id;
                loadQualityQuestions();
            });
        }
    }

    private void loadQualityQuestions() {
        // The book's period and subject go as empty strings when no book is selected.
        mQualityManager.getQualityQuestion("1", mBook == null ? "" : mBook.getPeriodId(), mBook == null ? "" : mBook.getSubjectId(),
                "1", mChapterId, mPointId, "", "", "");
    }

    /** 精品试题：可勾选组卷，看详情（答案、解析），收藏或取消收藏（收藏的题也在我的题库里）。 */
    private void showQualityQuestions(JSONArray questions) {
        mQuestions.removeAllViews();
        if (questions.length() == 0) {
            WorkRows.text(mQuestions, "没有试题");
        }
        for (int i = 0; i < questions.length(); i++) {
            JSONObject question = questions.optJSONObject(i);
            String id = question.optString("id");
            // Only the string "1" counts as favorite; this decides both the button label and the
            // value sent.
            boolean favorite = "1".equals(question.optString("favorite"));
            CheckBox box = new CheckBox(this);
            box.setText(question.optString("content"));
            box.setTag(id);
            mQuestions.addView(box);
            LinearLayout bar = WorkRows.bar(mQuestions);
            WorkRows.button(bar, "详情", v -> {
                // The bar is remembered so the detail reply can insert its lines right under this
                // question.
                mDetailAnchor = bar;
                mQuestionDetailManager.getQuestionDetailById(id);
            });
            // Sends "0" to remove a favorite and "1" to add one.
            WorkRows.button(bar, favorite ? "取消收藏" : "收藏", v -> mQualityFavoriteManager.questionFav(id, mJyUser.getPersonid(),
                    mJyUser.getName(), mJyUser.getOrgid(), mJyUser.getOrganame(), mJyUser.getAreaCode(),
                    question.optString("score"), favorite ? "0" : "1"));
        }
    }

    /** 在题目下面显示选项、答案（选项序号写成字母）和解析。 */
    private void showQuestionDetail(JSONObject question) {
        List<String> lines = new ArrayList<>();
        JSONArray options = WorkRows.array(question, "options");
        StringBuilder answer = new StringBuilder();
        for (int i = 0; i < options.length(); i++) {
            lines.add((char) ('A' + i) + ". " + options.optString(i));
        }
        // Digit pieces become letters only when the question has options. For example, "0,2" with
        // four options gives "AC", while a non-digit piece or a question with no options keeps the
        // text as written.
        for (String index : question.optString("answer").split(",")) {
            answer.append(options.length() > 0 && index.matches("\\d+") ? String.valueOf((char) ('A' + Integer.parseInt(index))) : index);
        }
        lines.add("答案：" + answer);
        lines.add("解析：" + question.optString("analysis"));
        // If the anchor is no longer in mQuestions, for example because the list was rebuilt,
        // indexOfChild gives -1 and the lines go to the top.
        int at = mQuestions.indexOfChild(mDetailAnchor) + 1;
        for (String line : lines) {
            // WorkRows.text appends the row, so it is removed and re-added at the anchor position;
            // at++ keeps the lines in order under that question.
            View row = WorkRows.text(mQuestions, line);
            mQuestions.removeView(row);
            mQuestions.addView(row, at++);
        }
    }

    private JSONArray checkedQuestions() {
        JSONArray ids = new JSONArray();
        // Only CheckBox children count, so text rows and button bars are skipped; ids come out in
        // display order.
        for (int i = 0; i < mQuestions.getChildCount(); i++) {
            if (mQuestions.getChildAt(i) instanceof CheckBox && ((CheckBox) mQuestions.getChildAt(i)).isChecked()) {
                ids.put(mQuestions.getChildAt(i).getTag());
            }
        }
        return ids;
    }

    /**
     * Success closes the screen; failure keeps the form so the teacher can retry.
     */
    private void published(boolean ok, String failure) {
        if (ok) {
            ToastUtil.showToast(this, "发布成功");
            finish();
        } else {
            ToastUtil.showToast(this, failure);
        }
    }
}
