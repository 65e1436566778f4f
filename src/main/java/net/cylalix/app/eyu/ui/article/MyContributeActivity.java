/*
 * Lists the user's contributions, one row per article and the class and column it was sent to. The
 * rows are the raw string maps from a ContributeListResult and are shown by
 * SelectContributeClassAdapter. Tapping a row opens the article by its "id" and "platformCode"
 * keys. The data is loaded once in onCreate through the inherited presenter.
 */
package net.cylalix.app.eyu.ui.article;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.article.adapter.SelectContributeClassAdapter;
import net.cylalix.app.eyu.ui.article.moudle.ContributeListResult;
import net.cylalix.app.eyu.ui.article.presenter.ArticlePresenter;

/**
 * 我的投稿：每篇投稿投到的班级和栏目（SelectContributeClassAdapter），点一行打开那篇文章。
 */
public class MyContributeActivity extends BaseArticleActivity {

    private SelectContributeClassAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_contribute);
        RecyclerView list = (RecyclerView) findViewById(R.id.contribute_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SelectContributeClassAdapter(R.layout.adapter_select_contribute_class_item);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter a, View view, int position) {
                // Rows are maps, so the article's id and platform come from the "id" and
                // "platformCode" keys.
                Map<String, String> row = adapter.getData().get(position);
                ArticleDetailActivity.launchSelf(MyContributeActivity.this, row.get("id"), row.get("platformCode"));
            }
        });
        list.setAdapter(adapter);
        // Reuses the favourites parameters with no keyword: token, user id, page 1 and page size
        // 20.
        getPresenter().getContributeArticleList(
                MyCollectionActivity.favoriteParams(EyuApplication.I.getJyUser(), null),
                ArticlePresenter.CONTRIBUTE_ARTICLE_LIST);
    }

    @NonNull
    @Override
    public ArticlePresenter createPresenter() {
        return new ArticlePresenter(this);
    }

    @Override
    public void onLoad() {
    }

    @Override
    public void onSuccess(Object object, int what) {
        // This is the only request made here, so the reply is cast directly.
        ContributeListResult result = (ContributeListResult) object;
        if ("000000".equals(result.getCode())) {
            // setNewData replaces all rows; a reply with a non-success code leaves the current
            // rows in place.
            adapter.setNewData(result.getList());
        }
    }

    @Override
    public void onFail(String msg, int what) {
    }

    @Override
    public void onComplete() {
    }
}
