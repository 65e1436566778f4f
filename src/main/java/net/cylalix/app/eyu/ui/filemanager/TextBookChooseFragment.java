package net.cylalix.app.eyu.ui.filemanager;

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

/**
 * 选择文件页的“教材资源”：选教材和章节，按我的、共享、精品、省级四个标签分页。
 * 视图由 TextBookChooseFragment_ViewBinding 绑定。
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

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.res_fragment_text_book_choose, container, false);
        unbinder = ButterKnife.bind(this, view);
        onPageSelected(0);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    void onViewClicked(View view) {
        int id = view.getId();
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
            tabViews[i].setSelected(i == position);
        }
    }
}
