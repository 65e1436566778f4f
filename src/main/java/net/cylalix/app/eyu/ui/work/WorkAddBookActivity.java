/*
 * Builds a textbook picker out of plain rows. onCreate lays out the user's saved books, a path
 * line and a choice area, then queries the saved books and starts level 0. Each choice button
 * stores its id and name for the current level in mIds and mNames. It then either opens the next
 * level or, at the last level, looks up the matching textbook. Adding that textbook saves all four
 * ids and names and closes the screen; deleting a saved book re-queries the list.
 */
package net.cylalix.app.eyu.ui.work;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.work.manager.WorkBookManager;
import net.cylalix.app.eyu.utils.ToastUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 添加作业本：依次选学段、学科、版本、册别，查到教材后添加；上面列出已添加的教材，可删除。
 */
public class WorkAddBookActivity extends BaseActivity {

    private static final String[] LEVELS = {"学段", "学科", "版本", "册别"};

    private JyUser mJyUser;
    private LinearLayout mMine;
    private TextView mPath;
    private LinearLayout mChoices;
    /**
     * Indexed by level, 0 to 3; each level's query reads only the entries below it, so stale
     * entries above mLevel from an earlier pass are never sent.
     */
    private final String[] mIds = new String[LEVELS.length];
    private final String[] mNames = new String[LEVELS.length];
    /**
     * The level the choice buttons currently fill; the click handlers read it when tapped, not
     * when created.
     */
    private int mLevel;

    private final WorkBookManager mMineManager = new WorkBookManager();
    /**
     * Separate managers so each request kind has its own listener.
     */
    private final WorkBookManager mDeleteManager = new WorkBookManager();
    private final WorkBookManager mLevelManager = new WorkBookManager();
    private final WorkBookManager mTextbookManager = new WorkBookManager();
    private final WorkBookManager mSaveManager = new WorkBookManager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_add_book);
        mJyUser = getJyUser();
        LinearLayout rows = (LinearLayout) findViewById(R.id.ll_rows);
        WorkRows.text(rows, "我的教材");
        mMine = WorkRows.bar(rows);
        mMine.setOrientation(LinearLayout.VERTICAL);
        mPath = WorkRows.text(rows, "");
        mChoices = WorkRows.bar(rows);
        mChoices.setOrientation(LinearLayout.VERTICAL);

        mMineManager.setOnWebLoadListener(new WorkRows.OnLoaded<String>(this) {
            @Override
            public void OnEnd(String result) {
                showMine(WorkRows.array(WorkRows.json(result), "data"));
            }
        });
        mDeleteManager.setOnWebLoadListener(new WorkRows.OnLoaded<String>(this) {
            @Override
            public void OnEnd(String result) {
                // The delete reply is not inspected; the list is always reloaded to show the
                // server's current state.
                mMineManager.queryBook(mJyUser.getPersonid());
            }
        });
        mLevelManager.setOnWebLoadListener(new WorkRows.OnLoaded<String>(this) {
            @Override
            public void OnEnd(String result) {
                showChoices(WorkRows.array(WorkRows.json(result), "data"));
            }
        });
        mTextbookManager.setOnWebLoadListener(new WorkRows.OnLoaded<String>(this) {
            @Override
            public void OnEnd(String result) {
                JSONObject reply = WorkRows.json(result);
                if (WorkRows.ok(reply.optString("result"))) {
                    showTextbook(reply.optJSONObject("data"));
                } else {
                    ToastUtil.showToast(context, reply.optString("desc", "没有这本教材"));
                }
            }
        });
        mSaveManager.setOnWebLoadListener(new WorkRows.OnLoaded<String>(this) {
            @Override
            public void OnEnd(String result) {
                JSONObject reply = WorkRows.json(result);
                if (WorkRows.ok(reply.optString("result"))) {
                    ToastUtil.showToast(context, "添加成功");
                    finish();
                } else {
                    ToastUtil.showToast(context, reply.optString("desc", "添加失败"));
                }
            }
        });
        mMineManager.queryBook(mJyUser.getPersonid());
        choose(0);
    }

    private void showMine(JSONArray books) {
        mMine.removeAllViews();
        for (int i = 0; i < books.length(); i++) {
            JSONObject book = books.optJSONObject(i);
            WorkRows.text(mMine, book.optString("textbookName"));
            String id = book.optString("id");
            WorkRows.button(mMine, "删除", v -> mDeleteManager.deleteBookById(id));
        }
    }

    /** 选第 level 级：学段、学科（按学段）、版本（按学段、学科）、册别（按学段、学科、版本）。 */
    private void choose(int level) {
        // For level 2 with names "A" and "B" chosen, the path reads "A / B / 选择版本".
        mLevel = level;
        StringBuilder path = new StringBuilder();
        for (int i = 0; i < level; i++) {
            path.append(mNames[i]).append(" / ");
        }
        mPath.setText(path + "选择" + LEVELS[level]);
        mChoices.removeAllViews();
        if (level == 0) {
            mLevelManager.queryPeriosd();
        } else if (level == 1) {
            mLevelManager.querySubject(mIds[0]);
        } else if (level == 2) {
            mLevelManager.queryEditions(mIds[0], mIds[1]);
        } else {
            mLevelManager.queryVolumes(mIds[0], mIds[1], mIds[2]);
        }
    }

    private void showChoices(JSONArray items) {
        mChoices.removeAllViews();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            WorkRows.button(mChoices, item.optString("name"), v -> {
                mIds[mLevel] = item.optString("id");
                mNames[mLevel] = item.optString("name");
                // LEVELS.length - 1 is 3, so the volume choice triggers the textbook lookup
                // instead of another level.
                if (mLevel < LEVELS.length - 1) {
                    choose(mLevel + 1);
                } else {
                    mTextbookManager.queryBookById(mIds[0], mIds[1], mIds[2], mIds[3]);
                }
            });
        }
    }

    private void showTextbook(JSONObject book) {
        mChoices.removeAllViews();
        WorkRows.text(mChoices, "教材：" + book.optString("textbookName"));
        // Sends the textbook together with all four level ids and names chosen on the way to it.
        WorkRows.button(mChoices, "添加", v -> mSaveManager.saveBook(mJyUser.getPersonid(), mJyUser.getName(),
                book.optString("textbookId"), book.optString("textbookName"), mIds[0], mNames[0], mIds[1], mNames[1],
                mIds[2], mNames[2], mIds[3], mNames[3]));
    }
}
