/*
 * Drives the textbook resource screen from three chained requests: the book query picks the
 * last-used book, the chosen book starts a chapter query, and the chapter result sets the current
 * chapter on all four list pages. Each request kind has its own WorkBookManager, so each response
 * reaches only its own listener. The book list, chapter array and current chapter id and name are
 * shared state that the two dialogs read. When no valid book is selected, the empty view replaces
 * the chapter bar and every page gets a null chapter. Deleting a book re-runs the book query.
 */
package net.cylalix.app.eyu.recast.module.resource.helper;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.data.Resources;
import net.cylalix.app.eyu.recast.module.resource.adapter.BaseFragmentPagerAdapter;
import net.cylalix.app.eyu.recast.module.resource.dialog.BottomSelectBookDialog;
import net.cylalix.app.eyu.recast.module.resource.dialog.ResourceExpandDialog;
import net.cylalix.app.eyu.recast.module.resource.fragment.TextbookResListFragment;
import net.cylalix.app.eyu.ui.work.WorkRows;
import net.cylalix.app.eyu.ui.work.bean.WorkBookBean;
import net.cylalix.app.eyu.ui.work.manager.WorkBookManager;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 教材资源的选书、选章节和四个标签页（我的、共享、精品、省级），TextbookResourcesActivity 和选择文件页的
 * TextBookChooseFragment 共用。书是用户添加的教材（WorkBookManager.queryBook，默认上次选的那本），
 * 在 BottomSelectBookDialog 里换；章节来自 queryChapter（默认第一章），在章节菜单里换。没有书时显示 bookEmpty。
 */
public class TextbookPages {

    private final FragmentActivity mActivity;
    private final JyUser mUser;
    private final TextView mBookView;
    private final TextView mChapterView;
    private final View mChapterParent;
    private final View mBookEmpty;
    /**
     * Holds the same fragment objects that the pager adapter shows, so selectChapter can reach
     * every tab directly.
     */
    private final List<TextbookResListFragment> mPages = new ArrayList<>();
    private final WorkBookManager mBookManager = new WorkBookManager();
    private final WorkBookManager mChapterManager = new WorkBookManager();
    private final WorkBookManager mDeleteManager = new WorkBookManager();
    private ArrayList<WorkBookBean> mBooks = new ArrayList<>();
    private JSONArray mChapters = new JSONArray();
    private String mChapterId;
    private String mChapterName;

    public TextbookPages(FragmentActivity activity, FragmentManager fragmentManager, ViewPager pager, TextView bookView,
                         TextView chapterView, View chapterParent, View bookEmpty, boolean choose) {
        mActivity = activity;
        mUser = EyuApplication.I.getJyUser();
        mBookView = bookView;
        mChapterView = chapterView;
        mChapterParent = chapterParent;
        mBookEmpty = bookEmpty;
        List<Fragment> fragments = new ArrayList<>();
        // The order of these types is the tab order; page i of the pager is mPages.get(i).
        for (int type : new int[]{Resources.RESOURCE_TYPR_MY_TEXTBOOK, Resources.RESOURCE_TYPR_SHARE,
                Resources.RESOURCE_TYPR_BOUTIQUE, Resources.RESOURCE_TYPR_PROVINCIAL}) {
            TextbookResListFragment page = TextbookResListFragment.newInstance(type, choose);
            mPages.add(page);
            fragments.add(page);
        }
        // With four pages the limit is 3, so the pager keeps every page alive and none is rebuilt
        // when the user swipes far away.
        pager.setOffscreenPageLimit(fragments.size() - 1);
        pager.setAdapter(new BaseFragmentPagerAdapter(fragmentManager, fragments));
        mBookManager.setOnWebLoadListener(new WorkRows.OnLoaded<String>(activity) {
            @Override
            public void OnEnd(String result) {
                // Parses the "data" array of the response into beans, then stores the list for
                // this person before picking a book.
                List<WorkBookBean> books = new Gson().fromJson(WorkRows.array(WorkRows.json(result), "data").toString(),
                        new TypeToken<List<WorkBookBean>>() {
                        }.getType());
                mBooks = new ArrayList<>(books);
                EyuPreference.I().saveBookListData(mUser.getPersonid(), mBooks);
                // The index comes from the stored last choice. An index outside the list, for
                // example when the list is empty, leads selectBook into its no-book branch.
                selectBook(EyuPreference.I().readLastBookIndex(mUser.getPersonid(), mBooks));
            }
        });
        mChapterManager.setOnWebLoadListener(new WorkRows.OnLoaded<String>(activity) {
            @Override
            public void OnEnd(String result) {
                // Replaces the chapter list with the new book's chapters and selects the first
                // one, index 0; an empty array gives a null chapter.
                mChapters = WorkRows.array(WorkRows.json(result), "data");
                selectChapter(0);
            }
        });
        mDeleteManager.setOnWebLoadListener(new WorkRows.OnLoaded<String>(activity) {
            @Override
            public void OnEnd(String result) {
                // After a delete the whole book list is fetched again, so the dialog and current
                // book reflect the server's list.
                loadBooks();
            }
        });
    }

    /** 查用户的教材（回到页面时再查：可能刚添加了教材） */
    public void loadBooks() {
        mBookManager.queryBook(mUser.getPersonid());
    }

    public String getChapterId() {
        return mChapterId;
    }

    public String getChapterName() {
        return mChapterName;
    }

    /** 换教材：底部的书单，当前的一本高亮 */
    public void chooseBook() {
        // The index passed to the dialog marks the current book; the dialog's item positions are
        // indexes into mBooks.
        new BottomSelectBookDialog(mActivity, mBooks, EyuPreference.I().readLastBookIndex(mUser.getPersonid(), mBooks))
                .setOnItemClickListener(new BottomSelectBookDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(int index) {
                        selectBook(index);
                    }

                    @Override
                    public void delBook(int index) {
                        // Only sends the delete request; mBooks is not changed until the reload in
                        // the delete listener finishes.
                        mDeleteManager.deleteBookById(mBooks.get(index).getId());
                    }
                }).show();
    }

    /** 换章节：本教材的章节（小节缩进） */
    public void chooseChapter() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < mChapters.length(); i++) {
            JSONObject chapter = mChapters.optJSONObject(i);
            // A chapter with an empty parentId is top level; any other gets four spaces of indent.
            // Names keep the array order, so a dialog position maps straight to an index in
            // mChapters.
            names.add((chapter.optString("parentId").isEmpty() ? "" : "    ") + chapter.optString("chapterName"));
        }
        new ResourceExpandDialog(mActivity, names).setOnItemClickListener(new ResourceExpandDialog.OnItemClickListener() {
            @Override
            public void onItemClick(int pos, String str) {
                selectChapter(pos);
            }
        }).show();
    }

    private void selectBook(int index) {
        // Clearing the chapters first makes the chapter menu empty while the new chapter query is
        // running. mChapterId keeps the old book's chapter until that query answers.
        mChapters = new JSONArray();
        // Any index outside 0 to size-1, for example -1 or an empty list, counts as no book.
        boolean hasBook = index >= 0 && index < mBooks.size();
        mBookEmpty.setVisibility(hasBook ? View.GONE : View.VISIBLE);
        mChapterParent.setVisibility(hasBook ? View.VISIBLE : View.GONE);
        if (!hasBook) {
            mBookView.setText("");
            // optJSONObject(-1) returns null on the now empty array, so the pages get a null
            // chapter and the chapter text is cleared.
            selectChapter(-1);
            return;
        }
        WorkBookBean book = mBooks.get(index);
        mBookView.setText(book.getTextbookName());
        // Saves the chosen book's id for this person before the chapter query starts.
        EyuPreference.I().saveLastBookId(mUser.getPersonid(), book.getId());
        // Passes the textbook id, the string "0", the user's org id and the user-book id; the
        // answer arrives in mChapterManager's listener.
        mChapterManager.queryChapter(book.getTextbookId(), "0", mUser.getOrgid(), book.getId());
    }

    private void selectChapter(int index) {
        // opt returns null for an out-of-range index instead of throwing, which is what gives the
        // -1 case its null chapter.
        JSONObject chapter = mChapters.optJSONObject(index);
        mChapterId = chapter == null ? null : chapter.optString("chapterId");
        mChapterName = chapter == null ? null : chapter.optString("chapterName");
        mChapterView.setText(mChapterName == null ? "" : mChapterName);
        // Every tab receives the same chapter id, null included.
        for (TextbookResListFragment page : mPages) {
            page.setChapter(mChapterId);
        }
    }
}
