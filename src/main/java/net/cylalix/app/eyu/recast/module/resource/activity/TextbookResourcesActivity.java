package net.cylalix.app.eyu.recast.module.resource.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * 教材资源：选教材和章节，按我的、共享、精品、省级四个标签分页。
 * 视图由 TextbookResourcesActivity_ViewBinding 绑定。
 */
public class TextbookResourcesActivity extends BaseActivity {

    TextView leftBtn;
    TextView titleTv;
    ImageView btnUpload;
    TextView tvBookName;
    TextView tvChapterName;
    LinearLayout layoutBook;
    LinearLayout layoutChapter;
    LinearLayout layoutChapterParent;
    ViewPager viewPager;
    LinearLayout bookEmptyLayout;
    TextView[] tabViews;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.res_activity_textbook_resources);
        ButterKnife.bind(this);
        onPageSelected(0);
    }

    void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.leftBtn) {
            finish();
            return;
        }
        for (int i = 0; i < tabViews.length; i++) {
            if (tabViews[i].getId() == id) {
                viewPager.setCurrentItem(i);
                return;
            }
        }
    }

    void onViewClicked() {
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
