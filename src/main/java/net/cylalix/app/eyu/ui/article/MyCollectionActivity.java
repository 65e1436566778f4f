/*
 * Shows the user's favourites as two tabs, articles and resources, plus a combined keyword search.
 * Articles are requested through the presenter, and resources come from a gateway call through
 * loadResources, observed on the main thread. The keyword field tells onSuccess which mode it is
 * in. A null keyword means a plain article list. A non-empty keyword means a search, which
 * onSuccess continues by fetching matching resources and then builds a grouped list of headers,
 * items, "more" footers and a separator. favoriteParams and loadResources are static so other
 * screens, such as MyContributeActivity, can reuse them.
 */
package net.cylalix.app.eyu.ui.article;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.ui.article.adapter.HarvestCollectAdapter;
import net.cylalix.app.eyu.ui.article.adapter.ResourceCollectAdapter;
import net.cylalix.app.eyu.ui.article.adapter.SearchHarvestAndResourceAdapter;
import net.cylalix.app.eyu.ui.article.moudle.ArticleDetail;
import net.cylalix.app.eyu.ui.article.moudle.ArticleListResult;
import net.cylalix.app.eyu.ui.article.moudle.ResourceCollectBean;
import net.cylalix.app.eyu.ui.article.moudle.TitleBean;
import net.cylalix.app.eyu.ui.article.presenter.ArticlePresenter;
import net.cylalix.app.eyu.utils.HttpActions;

import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * 我的收藏：“文章”页为收藏的文章（HarvestCollectAdapter），“资源”页为收藏的资源
 * （ResourceCollectAdapter）；搜索框按关键词在两者中查找，结果分组显示（SearchHarvestAndResourceAdapter），
 * 组尾的“更多”打开 ShowMoreHarvestOrResourceActivity。
 */
public class MyCollectionActivity extends BaseArticleActivity implements View.OnClickListener {

    /**
     * A single RecyclerView whose adapter is swapped for each tab or search result.
     */
    private RecyclerView list;
    private EditText searchEdit;
    private JyUser jyUser;
    /**
     * Null outside search mode; the tab handlers reset it before requesting, and the search button
     * sets it before calling the presenter.
     */
    private String keyword;
    /**
     * Mixed items for the search adapter: TitleBean headers and footers, ArticleDetail and
     * ResourceCollectBean items, and a plain Object used as the separator.
     */
    private final List<Object> searchResult = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collection);
        jyUser = EyuApplication.I.getJyUser();
        list = (RecyclerView) findViewById(R.id.collection_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        searchEdit = (EditText) findViewById(R.id.search_edit);
        findViewById(R.id.search_btn).setOnClickListener(this);
        findViewById(R.id.tab_harvest).setOnClickListener(this);
        findViewById(R.id.tab_resource).setOnClickListener(this);
        showArticles();
    }

    @NonNull
    @Override
    public ArticlePresenter createPresenter() {
        return new ArticlePresenter(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tab_harvest) {
            showArticles();
        } else if (v.getId() == R.id.tab_resource) {
            // Clearing the keyword stops a pending search reply from being read as a search.
            keyword = null;
            loadResources(jyUser, null).subscribe(new BaseSubscriber<List<ResourceCollectBean>>() {
                @Override
                public void doOnNext(List<ResourceCollectBean> resources) {
                    list.setAdapter(new ResourceCollectAdapter(resources));
                }
            });
        } else if (v.getId() == R.id.search_btn) {
            keyword = searchEdit.getText().toString().trim();
            // A blank search does nothing; keyword is left as an empty string, not null.
            if (!TextUtils.isEmpty(keyword)) {
                getPresenter().getFavoriteList(favoriteParams(jyUser, keyword), ArticlePresenter.FAVORITE_LIST);
            }
        }
    }

    private void showArticles() {
        keyword = null;
        // With a null keyword, onSuccess shows the reply as the plain article list.
        getPresenter().getFavoriteList(favoriteParams(jyUser, null), ArticlePresenter.FAVORITE_LIST);
    }

    /** 收藏文章列表的参数，keyword 不为空时只要标题含它的。 */
    static HashMap<String, Object> favoriteParams(JyUser jyUser, String keyword) {
        HashMap<String, Object> params = new HashMap<>();
        // Same token key as other article screens: "<personid>_space_token", or an empty string
        // when nothing is stored.
        params.put("access_token", EyuPreference.I().getString(jyUser.getPersonid() + "_space_token", ""));
        params.put("userid", jyUser.getPersonid());
        params.put("page", 1);
        params.put("pagesize", 20);
        // An empty or null keyword leaves the key out, so the server returns all favourites.
        if (!TextUtils.isEmpty(keyword)) {
            params.put("keyword", keyword);
        }
        return params;
    }

    /** 收藏的资源（keyword 为空时全部，否则按关键词搜索），结果在主线程给出。 */
    static Flowable<List<ResourceCollectBean>> loadResources(JyUser jyUser, String keyword) {
        Flowable<ResponseBody> request;
        if (TextUtils.isEmpty(keyword)) {
            // Listing all favourites is a request with the user id in the query string of the
            // path; searching passes the id and keyword as a map.
            request = HttpApi.Instanse().getArticleService(HttpActions.NETDISK_CMS_GATEWAY)
                    .getCollectResourceList("cms-gateway/getCollectsRes?userId=" + jyUser.getPersonid());
        } else {
            HashMap<String, Object> params = new HashMap<>();
            params.put("userId", jyUser.getPersonid());
            params.put("keyword", keyword);
            request = HttpApi.Instanse().getArticleService(HttpActions.NETDISK_CMS_GATEWAY).searchRes(params);
        }
        return request.map(new Function<ResponseBody, List<ResourceCollectBean>>() {
            @Override
            public List<ResourceCollectBean> apply(ResponseBody body) throws Exception {
                // The body can be read only once, so it is parsed into a JSONObject in a single
                // step.
                JSONObject reply = new JSONObject(body.string());
                List<ResourceCollectBean> resources = null;
                // Only a "result" of "000000" together with a "data" array counts as success.
                if ("000000".equals(reply.optString("result")) && reply.optJSONArray("data") != null) {
                    resources = new Gson().fromJson(reply.optJSONArray("data").toString(),
                            new TypeToken<List<ResourceCollectBean>>() {
                            }.getType());
                }
                // Never returns null; any failure becomes an empty list, so callers can call
                // isEmpty safely.
                return resources == null ? new ArrayList<ResourceCollectBean>() : resources;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public void onLoad() {
    }

    @Override
    public void onSuccess(Object object, int what) {
        // Starts empty, so a failed reply still produces an empty list or empty group instead of
        // null.
        List<ArticleDetail> articles = new ArrayList<>();
        if (object instanceof ArticleListResult && "000000".equals(((ArticleListResult) object).code)) {
            articles = ((ArticleListResult) object).result.list;
        }
        if (keyword == null) {
            list.setAdapter(new HarvestCollectAdapter(articles, this));
            return;
        }
        // The keyword and articles are captured before the second request, because the user may
        // change tabs or search again before the resources arrive.
        final String searched = keyword;
        final List<ArticleDetail> foundArticles = articles;
        loadResources(jyUser, searched).subscribe(new BaseSubscriber<List<ResourceCollectBean>>() {
            @Override
            public void doOnNext(List<ResourceCollectBean> resources) {
                searchResult.clear();
                addGroup(1, foundArticles);
                // Example: with 2 articles and 3 resources, the list is a header, 2 articles and a
                // footer, then a separator, then a header, 3 resources and a footer, giving 10
                // items.
                if (!foundArticles.isEmpty() && !resources.isEmpty()) {
                    searchResult.add(new Object()); // 分隔
                }
                addGroup(2, resources);
                SearchHarvestAndResourceAdapter adapter = new SearchHarvestAndResourceAdapter(searchResult, MyCollectionActivity.this);
                adapter.setKeyword(searched);
                list.setAdapter(adapter);
            }
        });
    }

    /** 一组搜索结果：组头、结果、组尾的“更多”。 */
    private void addGroup(int type, List<?> items) {
        // Empty groups add nothing, so a search with no matches for a type shows no header or
        // footer for it.
        if (items.isEmpty()) {
            return;
        }
        TitleBean top = new TitleBean();
        top.type = type;
        top.top = true;
        searchResult.add(top);
        searchResult.addAll(items);
        TitleBean more = new TitleBean();
        more.type = type;
        searchResult.add(more);
    }

    @Override
    public void onFail(String msg, int what) {
    }

    @Override
    public void onComplete() {
    }
}
