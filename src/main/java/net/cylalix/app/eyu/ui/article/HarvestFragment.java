/*
 * One tab of the harvest screen, which lists articles for the category given by the "pos"
 * argument. On view creation, it wires a ListView to a shared articles list, attaches its own
 * ArticlePresenter, and requests the first page for that category. Every reply replaces the list:
 * standard article-list replies are copied in directly, and contribution rows are converted from
 * maps to ArticleDetail. Tapping a row reopens a draft in the editor or opens the article detail
 * page, depending on the tab.
 */
package net.cylalix.app.eyu.ui.article;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.ui.article.adapter.HarvestListAdapterForListView;
import net.cylalix.app.eyu.ui.article.moudle.ArticleDetail;
import net.cylalix.app.eyu.ui.article.moudle.ArticleListResult;
import net.cylalix.app.eyu.ui.article.moudle.ContributeListResult;
import net.cylalix.app.eyu.ui.article.presenter.ArticlePresenter;
import net.cylalix.app.eyu.ui.article.view.IArticleView;
import net.cylalix.app.eyu.utils.ToastUtil;

/**
 * 收获页的一个分类标签页（argument "pos" 为第几个分类，对应 HarvestActivity.TITLES）：
 * 0 我的文章、1 收藏文章、2 好友文章、3 我的投稿、4 草稿箱。点文章打开详情，点草稿接着编辑。
 */
public class HarvestFragment extends Fragment implements IArticleView {

    /**
     * The adapter holds this same list instance, so onSuccess mutates it in place and then calls
     * notifyDataSetChanged.
     */
    private final List<ArticleDetail> articles = new ArrayList<>();
    private HarvestListAdapterForListView adapter;
    private ArticlePresenter presenter;
    private int pos;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_harvest, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without arguments, the tab behaves as category 0.
        pos = getArguments() == null ? 0 : getArguments().getInt("pos");
        ListView listView = (ListView) view.findViewById(R.id.harvest_list);
        adapter = new HarvestListAdapterForListView();
        adapter.initAdapter(getActivity(), R.layout.adapter_collect_harvest_item_one, articles);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                ArticleDetail detail = articles.get(position);
                // Only tab 4 holds drafts, which reopen in the editor; every other tab opens the
                // read-only detail page by id and platform code.
                if (pos == 4) {
                    EditArticleActivity.launchSelf(getActivity(), detail, true);
                } else {
                    ArticleDetailActivity.launchSelf(getActivity(), detail.getId(), detail.getPlatformCode());
                }
            }
        });
        // The fragment is not a BaseArticleActivity, so it creates and attaches its own presenter
        // and detaches it in onDestroyView.
        presenter = new ArticlePresenter(this);
        presenter.attachView(this);
        load();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.detachView(false);
    }

    private void load() {
        JyUser jyUser = EyuApplication.I.getJyUser();
        HashMap<String, Object> params = new HashMap<>();
        params.put("access_token", EyuPreference.I().getString(jyUser.getPersonid() + "_space_token", ""));
        params.put("userid", jyUser.getPersonid());
        // Only the first page of 20 items is ever requested; nothing here loads further pages.
        params.put("page", 1);
        params.put("pagesize", 20);
        // Cases 0 to 3 pick their list calls; any other value, including 4, loads drafts.
        switch (pos) {
            case 0:
                presenter.getMineArticleList(params, ArticlePresenter.MY_ARTICLE_LIST);
                break;
            case 1:
                presenter.getFavoriteList(params, ArticlePresenter.FAVORITE_LIST);
                break;
            case 2:
                presenter.getFriendArticleList(params, ArticlePresenter.FRIEND_ARTICLE_LIST);
                break;
            case 3:
                presenter.getContributeArticleList(params, ArticlePresenter.CONTRIBUTE_ARTICLE_LIST);
                break;
            default:
                presenter.getDraftList(params, ArticlePresenter.QUERY_DRAFT_LIST);
                break;
        }
    }

    @Override
    public void onLoad() {
    }

    @Override
    public void onSuccess(Object object, int what) {
        // The list is cleared before the reply is checked, so an error reply leaves the tab empty
        // rather than stale.
        articles.clear();
        // "000000" is the success code the server returns.
        if (object instanceof ArticleListResult && "000000".equals(((ArticleListResult) object).code)) {
            articles.addAll(((ArticleListResult) object).result.list);
        } else if (object instanceof ContributeListResult && "000000".equals(((ContributeListResult) object).getCode())) {
            // 稿件行带班级和栏目，列表只取其中的文章字段
            for (Map<String, String> row : ((ContributeListResult) object).getList()) {
                // Each map row is serialized to JSON and parsed as ArticleDetail; keys that match
                // ArticleDetail fields are kept, and class and column keys are dropped.
                articles.add(new Gson().fromJson(new Gson().toJson(row), ArticleDetail.class));
            }
        } else if (getActivity() != null) {
            ToastUtil.showToast(getActivity(), "获取文章失败");
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onFail(String msg, int what) {
    }

    @Override
    public void onComplete() {
    }
}
