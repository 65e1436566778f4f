/*
 * Lets the user pick one cover from a three-column grid built from the article's own image paths
 * plus template covers fetched through the presenter. addCover keeps the shared covers list free
 * of duplicate URLs, and the adapter renders that same list, so selecting is just setting check
 * flags and notifying the adapter. The done button returns the first checked URL as the result.
 * The album button instead opens the image selector for one image and finishes without setting a
 * result.
 */
package net.cylalix.app.eyu.ui.article;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

import edu.cylalix.net.article.adpater.SelectCoverAdapter;
import edu.cylalix.net.article.models.Cover;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.article.moudle.ArticleTemplateResponse;
import net.cylalix.app.eyu.ui.article.presenter.ArticlePresenter;

/**
 * 选择封面（extras：paths 为文章里的图片，coverPath 为当前封面）：文章图片和模板封面排成网格，
 * 点一张选中，“完成”带着 coverPath 返回；“从相册选择”交给图片选择页，选中的图片由封面编辑页接收。
 */
public class SelectCoverActivity extends BaseArticleActivity implements View.OnClickListener {

    private final List<Cover> covers = new ArrayList<>();
    private SelectCoverAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_cover);
        String coverPath = getIntent().getStringExtra("coverPath");
        ArrayList<String> paths = getIntent().getStringArrayListExtra("paths");
        if (paths != null) {
            for (String path : paths) {
                // The path equal to the incoming coverPath starts checked; when coverPath is null,
                // no path starts checked.
                addCover(path, path != null && path.equals(coverPath));
            }
        }
        RecyclerView grid = (RecyclerView) findViewById(R.id.cover_grid);
        grid.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new SelectCoverAdapter(R.layout.adapter_select_cover_item, covers);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter a, View view, int position) {
                // Single choice: every flag is rewritten, so only the tapped cover is checked,
                // e.g. tapping position 2 clears positions 0, 1 and 3 onward.
                for (int i = 0; i < covers.size(); i++) {
                    covers.get(i).check = i == position;
                }
                adapter.notifyDataSetChanged();
            }
        });
        grid.setAdapter(adapter);
        findViewById(R.id.cover_done).setOnClickListener(this);
        findViewById(R.id.cover_album).setOnClickListener(this);
        getPresenter().getTemplateList(ArticlePresenter.TEMPLATE_LIST);
    }

    /**
     * Skips a URL already present, comparing with equals and treating two nulls as equal, so a
     * template matching an article image keeps the article image's checked state.
     */
    private void addCover(String imageUrl, boolean check) {
        for (Cover cover : covers) {
            if (cover.imageUrl == null ? imageUrl == null : cover.imageUrl.equals(imageUrl)) {
                return;
            }
        }
        Cover cover = new Cover();
        cover.imageUrl = imageUrl;
        cover.check = check;
        covers.add(cover);
    }

    @NonNull
    @Override
    public ArticlePresenter createPresenter() {
        return new ArticlePresenter(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cover_album) {
            Intent intent = new Intent(this, ImagesSelectorActivity.class);
            intent.putExtra("max_count", 1);
            intent.putExtra("come_from", SelectCoverActivity.class.getSimpleName());
            startActivity(intent);
            // This screen finishes at once, so its caller gets no result from here; the selector
            // learns who opened it from come_from.
            finish();
            return;
        }
        // If nothing is checked, no result is set and finishing leaves the default canceled
        // result.
        for (Cover cover : covers) {
            if (cover.check) {
                Intent data = new Intent();
                data.putExtra("coverPath", cover.imageUrl);
                setResult(RESULT_OK, data);
                break;
            }
        }
        finish();
    }

    @Override
    public void onLoad() {
    }

    @Override
    public void onSuccess(Object object, int what) {
        ArticleTemplateResponse response = (ArticleTemplateResponse) object;
        // Success is the literal code "000000" with a non-null result; templates are appended
        // after the article images and start unchecked.
        if ("000000".equals(response.getCode()) && response.getResult() != null) {
            for (Map<String, String> template : response.getResult()) {
                // A template without a cover key adds a null URL, and only once, since later nulls
                // are deduplicated.
                addCover(template.get("cover"), false);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFail(String msg, int what) {
    }

    @Override
    public void onComplete() {
    }
}
