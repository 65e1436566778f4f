/*
 * Lists the classroom interactions passed in the "list" extra, one block each, under the text from
 * the "title" extra. Each block is an Item with four managers of its own: praise info, praise
 * add/remove, comment list, and comment add/reply/delete. Creating an Item builds its rows and
 * requests its praises and comments at once. A successful praise action reloads praises, and a
 * successful comment action clears the input and reloads comments; failures show a toast. Every
 * item shares the single mInput, so a Comment or Reply tap sends whatever text it holds at that
 * moment.
 */
package net.cylalix.app.eyu.ui.message;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.InteractiveClass;
import net.cylalix.app.eyu.entity.InteractiveResponseBean;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.manager.InteractiveCommentManager;
import net.cylalix.app.eyu.manager.InteractiveGetCommentManager;
import net.cylalix.app.eyu.manager.InteractivePraiseInfoManager;
import net.cylalix.app.eyu.manager.InteractivePraiseManager;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.work.WorkRows;
import net.cylalix.app.eyu.utils.ToastUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 互动课堂：课堂推送里的各条互动（extra：list、title、size），每条显示点赞和评论，可点赞、取消赞、评论、回复、删除自己的评论。
 */
public class InteractiveClassDetailActivity extends BaseActivity {

    /**
     * The current user from BaseActivity. Its personid, name and account go into every request and
     * decide which comments get a delete button.
     */
    private JyUser mJyUser;
    private EditText mInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interactive_class_detail);
        mJyUser = getJyUser();
        mInput = (EditText) findViewById(R.id.et_input);
        LinearLayout rows = (LinearLayout) findViewById(R.id.ll_rows);
        WorkRows.text(rows, getIntent().getStringExtra("title"));
        // With a null list extra, only the title row is shown.
        @SuppressWarnings("unchecked")
        List<InteractiveClass> items = (List<InteractiveClass>) getIntent().getSerializableExtra("list");
        if (items != null) {
            for (InteractiveClass item : items) {
                // The Item is not stored in a field; the listeners registered in its constructor
                // keep it reachable.
                new Item(rows, item);
            }
        }
    }

    /** 一条互动：标题、点赞、评论，各自的管理器。 */
    private class Item {
        private final InteractiveClass mItem;
        private final TextView mPraises;
        private final LinearLayout mBar;
        private final LinearLayout mComments;
        /**
         * Each item has its own manager instances, so replies to one item's requests reach only
         * that item's listeners.
         */
        private final InteractiveGetCommentManager mListManager = new InteractiveGetCommentManager();
        private final InteractiveCommentManager mCommentManager = new InteractiveCommentManager();
        private final InteractivePraiseInfoManager mPraiseInfoManager = new InteractivePraiseInfoManager();
        private final InteractivePraiseManager mPraiseManager = new InteractivePraiseManager();

        /**
         * Adds four rows per item, in order: the heading with the type name in brackets, the
         * praise summary, the button bar, and the comment container.
         */
        Item(LinearLayout rows, InteractiveClass item) {
            mItem = item;
            WorkRows.text(rows, "【" + item.getTypeName() + "】" + item.getTitle());
            mPraises = WorkRows.text(rows, "");
            mBar = WorkRows.bar(rows);
            mComments = WorkRows.bar(rows);
            // Only the comment container is made vertical, so comment rows stack one under
            // another.
            mComments.setOrientation(LinearLayout.VERTICAL);
            mListManager.setOnWebLoadListener(new WorkRows.OnLoaded<String>(InteractiveClassDetailActivity.this) {
                @Override
                public void OnEnd(String result) {
                    JSONObject data = WorkRows.json(result).optJSONObject("data");
                    // A missing data object is rendered as an empty list, which also clears
                    // earlier comment rows.
                    showComments(data == null ? new JSONArray() : WorkRows.array(data, "list"));
                }
            });
            mPraiseInfoManager.setOnWebLoadListener(new WorkRows.OnLoaded<String>(InteractiveClassDetailActivity.this) {
                @Override
                public void OnEnd(String result) {
                    JSONObject data = WorkRows.json(result).optJSONObject("data");
                    // A missing data object renders as count 0 with the like button, since optInt
                    // and optBoolean default to 0 and false.
                    showPraises(data == null ? new JSONObject() : data);
                }
            });
            mCommentManager.setOnWebLoadListener(new WorkRows.OnLoaded<InteractiveResponseBean>(InteractiveClassDetailActivity.this) {
                @Override
                public void OnEnd(InteractiveResponseBean result) {
                    // Add, reply and delete all report here, so any success clears the input, even
                    // a delete, and then reloads the list.
                    if (result != null && WorkRows.ok(result.getResult())) {
                        mInput.setText("");
                        loadComments();
                    } else {
                        // A null result shows the fixed failure text; otherwise the server's desc
                        // is shown.
                        ToastUtil.showToast(context, result == null ? "评论失败" : result.getDesc());
                    }
                }
            });
            mPraiseManager.setOnWebLoadListener(new WorkRows.OnLoaded<InteractiveResponseBean>(InteractiveClassDetailActivity.this) {
                @Override
                public void OnEnd(InteractiveResponseBean result) {
                    // Adding and removing a praise both report here; on success, the refetch
                    // updates the count and switches the button through isPraise.
                    if (result != null && WorkRows.ok(result.getResult())) {
                        loadPraises();
                    } else {
                        ToastUtil.showToast(context, result == null ? "点赞失败" : result.getDesc());
                    }
                }
            });
            loadPraises();
            loadComments();
        }

        private void loadPraises() {
            // The reply is drawn by showPraises from its count, list and isPraise fields.
            mPraiseInfoManager.getInfo(mJyUser.getPersonid(), mJyUser.getName(), mItem.getModId());
        }

        private void loadComments() {
            // Refetches the whole list; showComments then rebuilds the container from scratch.
            mListManager.getComment(mItem.getModId(), mItem.getId(), mItem.getTypeId(), 1);
        }

        private void showPraises(JSONObject info) {
            // The text is the like count in brackets followed by the userName values of the list,
            // joined by WorkRows.join.
            mPraises.setText("赞（" + info.optInt("count") + "）" + WorkRows.join(WorkRows.array(info, "list"), "userName"));
            // The bar is rebuilt on every refresh, so exactly one of like or unlike appears,
            // matching the latest isPraise.
            mBar.removeAllViews();
            if (info.optBoolean("isPraise")) {
                WorkRows.button(mBar, "取消赞", v -> mPraiseManager.sendDeletePraise(mJyUser.getPersonid(), mItem.getModId(),
                        mJyUser.getName(), mItem.getId(), mItem.getTypeId()));
            } else {
                WorkRows.button(mBar, "赞", v -> mPraiseManager.sendAddPraise(mJyUser.getPersonid(), mItem.getModId(),
                        mJyUser.getName(), mItem.getId(), mItem.getTypeId()));
            }
            // mInput is read when the button is tapped, not when the bar is drawn.
            WorkRows.button(mBar, "评论", v -> mCommentManager.sendAddComment(mJyUser.getPersonid(), mItem.getModId(),
                    mItem.getId(), mItem.getTypeId(), mInput.getText().toString(), mJyUser.getAccount(), mJyUser.getName()));
        }

        private void showComments(JSONArray comments) {
            mComments.removeAllViews();
            for (int i = 0; i < comments.length(); i++) {
                JSONObject comment = comments.optJSONObject(i);
                // optString gives "" for a missing key. A comment without replyedRealName shows as
                // name：content, and one with it as name 回复 replied：content.
                String replied = comment.optString("replyedRealName");
                WorkRows.text(mComments, comment.optString("realName") + (replied.isEmpty() ? "" : " 回复 " + replied)
                        + "：" + comment.optString("content"));
                LinearLayout bar = WorkRows.bar(mComments);
                // Each lambda captures its own comment object, so Reply and Delete act on that
                // row's id and author.
                WorkRows.button(bar, "回复", v -> mCommentManager.sendAddReply(mJyUser.getPersonid(), mItem.getModId(),
                        mItem.getId(), mItem.getTypeId(), mInput.getText().toString(), mJyUser.getAccount(), mJyUser.getName(),
                        comment.optString("id"), comment.optString("userId"), comment.optString("realName"),
                        comment.optString("id"), null, null));
                // Delete is offered only on comments whose userId equals the current user's
                // personid.
                if (mJyUser.getPersonid().equals(comment.optString("userId"))) {
                    WorkRows.button(bar, "删除", v -> mCommentManager.sendDeleteComment(comment.optString("id")));
                }
            }
        }
    }
}
