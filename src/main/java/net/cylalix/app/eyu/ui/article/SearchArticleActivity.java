/*
 * Searches the user's articles by keyword. Each tap of the search button sends the trimmed keyword
 * with page 1 and size 20 through the presenter, and onSuccess refills a shared list that the
 * ListView adapter shows. An empty-state view appears whenever no articles are listed. Tapping a
 * row opens that article's detail page.
 */
package net.cylalix.app.eyu.ui.article;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.ui.article.adapter.HarvestListAdapterForListView;
import net.cylalix.app.eyu.ui.article.api.ArticleService;
import net.cylalix.app.eyu.ui.article.moudle.ArticleDetail;
import net.cylalix.app.eyu.ui.article.moudle.ArticleListResult;
import net.cylalix.app.eyu.ui.article.presenter.ArticlePresenter;

/**
 * 搜索作品（type 为搜索的作品类别）：按关键词搜自己的文章，点一篇打开文章详情。
 */
public class SearchArticleActivity extends BaseArticleActivity implements View.OnClickListener {

    /**
     * launchSelf stores the type as an int extra under this key.
     */
    public static final String EXTRA_TYPE = "type";

    /**
     * The adapter shares this list instance, so onSuccess clears and refills it and then notifies
     * the adapter.
     */
    private final List<ArticleDetail> articles = new ArrayList<>();
    private HarvestListAdapterForListView adapter;
    private EditText searchEdit;

    public static void launchSelf(Context context, int type) {
        Intent intent = new Intent(context, SearchArticleActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_article);
        searchEdit = (EditText) findViewById(R.id.search_edit);
        findViewById(R.id.search_btn).setOnClickListener(this);
        ListView list = (ListView) findViewById(R.id.search_list);
        adapter = new HarvestListAdapterForListView();
        adapter.initAdapter(this, R.layout.adapter_collect_harvest_item_one, articles);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ArticleDetail detail = articles.get(position);
                ArticleDetailActivity.launchSelf(SearchArticleActivity.this, detail.getId(), detail.getPlatformCode());
            }
        });
    }

    @NonNull
    @Override
    public ArticlePresenter createPresenter() {
        return new ArticlePresenter(this);
    }

    @Override
    public void onClick(View v) {
        // Only the search button has this listener, so every click is a search request.
        String keyword = searchEdit.getText().toString().trim();
        // A blank keyword sends nothing and leaves the previous results on screen.
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        JyUser jyUser = EyuApplication.I.getJyUser();
        HashMap<String, Object> params = new HashMap<>();
        params.put("access_token", EyuPreference.I().getString(jyUser.getPersonid() + "_space_token", ""));
        params.put("userid", jyUser.getPersonid());
        params.put("page", 1);
        params.put("pagesize", 20);
        params.put("keyword", keyword);
        // The request is tagged MY_ARTICLE_LIST, and onSuccess reads the reply as an
        // ArticleListResult.
        getPresenter().searchArticleList(params, ArticlePresenter.MY_ARTICLE_LIST);
    }

    @Override
    public void onLoad() {
    }

    @Override
    public void onSuccess(Object object, int what) {
        // Cleared first, so an unsuccessful reply shows an empty list.
        articles.clear();
        if (object instanceof ArticleListResult && ArticleService.RESPONSE_OK.equals(((ArticleListResult) object).code)) {
            articles.addAll(((ArticleListResult) object).result.list);
        }
        adapter.notifyDataSetChanged();
        // The empty view tracks the list after every reply, including failed ones, which also show
        // it.
        findViewById(R.id.search_empty).setVisibility(articles.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onFail(String msg, int what) {
    }

    @Override
    public void onComplete() {
    }
}
