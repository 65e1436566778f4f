/*
 * Lets the user browse textbook resources by book and chapter across four tabs. TextbookPages owns
 * the book and chapter state and the pager pages, so this activity only forwards clicks to it and
 * keeps the tab highlight in step with the page. The book list is reloaded on every resume,
 * including the first one after onCreate. Uploads are allowed only once a chapter is chosen.
 */
package net.cylalix.app.eyu.recast.module.resource.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.recast.data.Resources;
import net.cylalix.app.eyu.recast.module.resource.dialog.ResourceExpandDialog;
import net.cylalix.app.eyu.recast.module.resource.helper.TextbookPages;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.work.WorkAddBookActivity;
import net.cylalix.app.eyu.utils.ToastUtil;

/**
 * 教材资源：选教材和章节（TextbookPages），按我的、共享、精品、省级四个标签分页；上传图片或视频到
 * 所选章节，没有教材时可添加教材。视图由 TextbookResourcesActivity_ViewBinding 绑定。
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
    /**
     * Tab views whose array index equals the pager page they select; onViewClicked and
     * onPageSelected both rely on this order.
     */
    TextView[] tabViews;

    private TextbookPages mPages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.res_activity_textbook_resources);
        ButterKnife.bind(this);
        // TextbookPages receives views that are already bound, so it must be built after
        // ButterKnife.bind.
        mPages = new TextbookPages(this, getSupportFragmentManager(), viewPager, tvBookName, tvChapterName,
                layoutChapterParent, bookEmptyLayout, false);
        // No page-change callback fires for the first page, so tab 0 is highlighted by hand.
        onPageSelected(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 从添加教材页回来时书单可能变了
        mPages.loadBooks();
    }

    /**
     * The fixed buttons are checked first and each returns at once. Any other id is matched
     * against the tabs, and an id that matches nothing does nothing.
     */
    void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.leftBtn) {
            finish();
            return;
        } else if (id == R.id.layout_book) {
            mPages.chooseBook();
            return;
        } else if (id == R.id.layout_chapter) {
            mPages.chooseChapter();
            return;
        } else if (id == R.id.btn_upload) {
            upload();
            return;
        }
        for (int i = 0; i < tabViews.length; i++) {
            if (tabViews[i].getId() == id) {
                // Clicking the third tab (i = 2) moves the pager to page 2.
                viewPager.setCurrentItem(i);
                return;
            }
        }
    }

    /**
     * 添加教材
     */
    void onViewClicked() {
        startActivity(new Intent(this, WorkAddBookActivity.class));
    }

    /**
     * 翻到第 position 页时，对应的标签显示为选中。
     */
    void onPageSelected(int position) {
        for (int i = 0; i < tabViews.length; i++) {
            tabViews[i].setSelected(i == position);
        }
    }

    /**
     * 上传图片或视频到所选章节（传完“我的”刷新）
     */
    private void upload() {
        // A null chapter id means no chapter is chosen yet, so only a toast is shown and no picker
        // opens.
        if (mPages.getChapterId() == null) {
            ToastUtil.showToast(this, getString(R.string.res_textbook_no_chapter));
            return;
        }
        List<String> items = new ArrayList<>();
        items.add(getString(R.string.disk_upload_image));
        items.add(getString(R.string.disk_upload_video));
        new ResourceExpandDialog(this, items).setOnItemClickListener(new ResourceExpandDialog.OnItemClickListener() {
            @Override
            public void onItemClick(int pos, String str) {
                String userId = getJyUser().getPersonid();
                // Position 0 is the image entry because it was added to items first; any other
                // position opens the video picker.
                if (pos == 0) {
                    Resources.openCustomGalleryFromTextbookRes(TextbookResourcesActivity.this, userId,
                            mPages.getChapterId(), mPages.getChapterName());
                } else {
                    Resources.openVideoChooseFromTextbookRes(TextbookResourcesActivity.this, userId,
                            mPages.getChapterId(), mPages.getChapterName());
                }
            }
        }).show();
    }
}
