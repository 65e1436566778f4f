/*
 * Hosts the textbook-resource picker. onCreateView binds the views and hands them to a
 * TextbookPages helper, which owns book and chapter choice and the ViewPager pages; it then marks
 * the first tab selected. Clicks on the book, chapter and add-book rows go to the helper or to
 * WorkAddBookActivity, and a tab click moves the pager to the page with the same index.
 */
package net.cylalix.app.eyu.ui.filemanager;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.recast.module.resource.helper.TextbookPages;
import net.cylalix.app.eyu.ui.work.WorkAddBookActivity;

/**
 * 选择文件页的“教材资源”：选教材和章节（TextbookPages），按我的、共享、精品、省级四个标签分页，
 * 点资源选中它（放进 FileManageActivityV6.resInfos）。视图由 TextBookChooseFragment_ViewBinding 绑定。
 */
public class TextBookChooseFragment extends Fragment {

    TextView tvBookName;
    TextView tvChapterName;
    LinearLayout layoutBook;
    LinearLayout layoutChapter;
    LinearLayout layoutChapterParent;
    ViewPager viewPager;
    LinearLayout bookEmptyLayout;
    TextView[] tabViews;

    private Unbinder unbinder;
    private TextbookPages mPages;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.res_fragment_text_book_choose, container, false);
        // Binding must come before TextbookPages is built, because the helper receives the bound
        // views.
        unbinder = ButterKnife.bind(this, view);
        mPages = new TextbookPages(getActivity(), getChildFragmentManager(), viewPager, tvBookName, tvChapterName,
                layoutChapterParent, bookEmptyLayout, true);
        // Marks tab 0 selected to match the pager's initial page.
        onPageSelected(0);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // 从添加教材页回来时书单可能变了
        mPages.loadBooks();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding clears the view references bound in onCreateView.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.layout_book) {
            mPages.chooseBook();
            return;
        } else if (id == R.id.layout_chapter) {
            mPages.chooseChapter();
            return;
        } else if (id == R.id.btn_add_book) {
            startActivity(new Intent(getActivity(), WorkAddBookActivity.class));
            return;
        }
        // A tab's index in tabViews equals its page index, so clicking tab 2 shows page 2; ids
        // that match nothing are ignored.
        for (int i = 0; i < tabViews.length; i++) {
            if (tabViews[i].getId() == id) {
                viewPager.setCurrentItem(i);
                return;
            }
        }
    }

    /**
     * 翻到第 position 页时，对应的标签显示为选中。
     */
    void onPageSelected(int position) {
        for (int i = 0; i < tabViews.length; i++) {
            // Exactly one tab ends up selected; a position outside the array leaves every tab
            // deselected.
            tabViews[i].setSelected(i == position);
        }
    }
}
