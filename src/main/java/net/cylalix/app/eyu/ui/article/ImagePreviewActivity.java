/*
 * Lets the user page through the images that were selected when the page opened and toggle whether
 * the current one stays selected. The images list is a snapshot of
 * ImageListContent.SELECTED_IMAGES, so deselecting an image keeps its page; only the shared
 * selection changes. The title and check label are redrawn on every page change and toggle. Back,
 * done and the system back key all return RESULT_OK, so the caller always re-reads the shared
 * selection.
 */
package net.cylalix.app.eyu.ui.article;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import edu.cylalix.net.article.models.ImageItem;
import edu.cylalix.net.article.models.ImageListContent;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * 预览选中的图片（extras：path 当前文件夹、selected、position、come_from）：左右翻看打开时选中的图片，
 * 可取消或重新选中当前这张（改的是 ImageListContent.SELECTED_IMAGES）；“完成”或返回都以 RESULT_OK 回到选图页。
 */
public class ImagePreviewActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Copied once in onCreate; later toggles change ImageListContent, not this list, so the page
     * count stays fixed.
     */
    private final List<ImageItem> images = new ArrayList<>();
    private ViewPager pager;
    private TextView check;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_image_preview);
        images.addAll(ImageListContent.SELECTED_IMAGES);
        pager = (ViewPager) findViewById(R.id.preview_pager);
        check = (TextView) findViewById(R.id.preview_check);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key object is its own ImageView, which lets destroyItem remove it
                // directly.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(ImagePreviewActivity.this);
                // Glide loads the file path asynchronously into a freshly created ImageView for
                // each page.
                Glide.with(ImagePreviewActivity.this).load(images.get(position).path).into(image);
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPage();
            }
        });
        // Defaults to the first image when no position extra is given.
        pager.setCurrentItem(getIntent().getIntExtra("position", 0));
        check.setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.done).setOnClickListener(this);
        // ViewPager does not call onPageSelected when the requested page is already current, for
        // example position 0, so the first title and label are drawn here explicitly.
        showPage();
    }

    private void showPage() {
        // With no selected images, there is no current item to read, so the title and label are
        // left as they are.
        if (images.isEmpty()) {
            return;
        }
        ((TextView) findViewById(R.id.tv_screen_title)).setText((pager.getCurrentItem() + 1) + "/" + images.size());
        boolean selected = ImageListContent.isImageSelected(images.get(pager.getCurrentItem()));
        check.setText(selected ? R.string.image_preview_selected : R.string.image_preview_unselected);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.preview_check) {
            if (!images.isEmpty()) {
                // The toggle changes the shared selection used by the image picker; showPage then
                // relabels the check button.
                ImageListContent.toggleImageSelected(images.get(pager.getCurrentItem()));
                showPage();
            }
        } else {
            // The back and done buttons share one path, so both set RESULT_OK before closing.
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // The result must be set before super.onBackPressed finishes the activity, or the caller
        // would not receive it.
        setResult(RESULT_OK);
        super.onBackPressed();
    }
}
