/*
 * Shows the full result list for a keyword over the user's collection, picking the source from the
 * type extra. Type 1 goes through the presenter and arrives in onSuccess; any other type
 * subscribes directly to the resource stream that MyCollectionActivity provides. Both paths build
 * a new adapter, give it the keyword and set it on the one RecyclerView.
 */
package net.cylalix.app.eyu.ui.article;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.ui.article.adapter.HarvestCollectAdapter;
import net.cylalix.app.eyu.ui.article.adapter.ResourceCollectAdapter;
import net.cylalix.app.eyu.ui.article.moudle.ArticleListResult;
import net.cylalix.app.eyu.ui.article.moudle.ResourceCollectBean;
import net.cylalix.app.eyu.ui.article.presenter.ArticlePresenter;

/**
 * 搜索结果：收藏中标题含关键词的全部文章（type 1）或资源（type 2）。
 */
public class ShowMoreHarvestOrResourceActivity extends BaseArticleActivity {

    public static final String EXTRA_KEYWORD = "keyword";
    /**
     * 1 为收获（文章），2 为资源
     */
    public static final String EXTRA_TYPE = "type";

    private RecyclerView list;
    private String keyword;

    /**
     * 查看关键词 keyword 的更多搜索结果，type 为 1（收获）或 2（资源）。
     */
    public static void launchSelf(Context context, String keyword, int type) {
        Intent intent = new Intent(context, ShowMoreHarvestOrResourceActivity.class);
        intent.putExtra(EXTRA_KEYWORD, keyword);
        intent.putExtra(EXTRA_TYPE, type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_more_harvest_or_resource);
        list = (RecyclerView) findViewById(R.id.more_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        keyword = getIntent().getStringExtra(EXTRA_KEYWORD);
        // A missing type defaults to 1, and any value other than 1, not only 2, takes the resource
        // branch.
        if (getIntent().getIntExtra(EXTRA_TYPE, 1) == 1) {
            // Request parameters come from MyCollectionActivity.favoriteParams, so this search
            // matches the one on that screen.
            getPresenter().getFavoriteList(MyCollectionActivity.favoriteParams(EyuApplication.I.getJyUser(), keyword),
                    ArticlePresenter.FAVORITE_LIST);
        } else {
            // No schedulers are applied here, yet doOnNext sets the adapter, so the stream
            // returned by loadResources has to deliver on the main thread.
            MyCollectionActivity.loadResources(EyuApplication.I.getJyUser(), keyword)
                    .subscribe(new BaseSubscriber<List<ResourceCollectBean>>() {
                        @Override
                        public void doOnNext(List<ResourceCollectBean> resources) {
                            ResourceCollectAdapter adapter = new ResourceCollectAdapter(resources);
                            adapter.setKeyword(keyword);
                            list.setAdapter(adapter);
                        }
                    });
        }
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
        // Both the type check and the literal code "000000" must pass; otherwise the list stays
        // without an adapter.
        if (object instanceof ArticleListResult && "000000".equals(((ArticleListResult) object).code)) {
            HarvestCollectAdapter adapter = new HarvestCollectAdapter(((ArticleListResult) object).result.list, this);
            adapter.setKeyword(keyword);
            list.setAdapter(adapter);
        }
    }

    @Override
    public void onFail(String msg, int what) {
    }

    @Override
    public void onComplete() {
    }
}
