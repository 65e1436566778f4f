/*
 * Single-choice picker of the user's catalogs, used to copy an article into one of them. onCreate
 * requests the catalog list, and onSuccess fills catalogs, which stays index-aligned with the
 * ListView rows, and pre-checks the row whose id equals the id extra. The done button builds a
 * copy request from the checked row and the articleId extra. The same onSuccess, told apart by
 * what, shows the server message and closes with RESULT_OK only on an OK code.
 */
package net.cylalix.app.eyu.ui.article;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.ui.article.api.ArticleService;
import net.cylalix.app.eyu.ui.article.moudle.BaseResult;
import net.cylalix.app.eyu.ui.article.moudle.CopyRequest;
import net.cylalix.app.eyu.ui.article.moudle.GetArticleCatalogResponse;
import net.cylalix.app.eyu.ui.article.presenter.ArticlePresenter;
import net.cylalix.app.eyu.utils.ToastUtil;

/**
 * 转载文章时选择目录（extras：目录 id、文章 articleId）：列出我的目录（与 id 相同的先选上），
 * “确定”把文章复制到选中的目录，成功后以 RESULT_OK 关闭。
 */
public class SelectedCatalogActivity extends BaseArticleActivity implements View.OnClickListener {

    private ListView list;
    private JyUser jyUser;
    private final List<GetArticleCatalogResponse.Catalog> catalogs = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selected_catalog);
        jyUser = EyuApplication.I.getJyUser();
        list = (ListView) findViewById(R.id.catalog_list);
        // Single choice mode is what lets getCheckedItemPosition report the chosen row for the
        // done button.
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.done).setOnClickListener(this);
        getPresenter().getArticleCatalogList(ArticlePresenter.CATEGORY_LIST);
    }

    @NonNull
    @Override
    public ArticlePresenter createPresenter() {
        return new ArticlePresenter(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cancel) {
            finish();
            return;
        }
        // INVALID_POSITION means nothing is checked, e.g. before the list loads, or when no
        // catalog matched the id extra and the user picked none.
        int checked = list.getCheckedItemPosition();
        if (checked == ListView.INVALID_POSITION) {
            ToastUtil.showToast(this, R.string.selected_catalog_none);
            return;
        }
        CopyRequest request = new CopyRequest();
        request.setAccess_token(EyuPreference.I().getString(jyUser.getPersonid() + "_space_token", ""));
        request.setUserid(jyUser.getPersonid());
        request.setUsername(jyUser.getName());
        request.setId(getIntent().getStringExtra("articleId"));
        // checked indexes catalogs directly because the rows were built from it in the same order.
        request.setCategoryid(catalogs.get(checked).getId());
        getPresenter().copyArticle(request, ArticlePresenter.COPY_ARTICLE);
    }

    @Override
    public void onLoad() {
    }

    @Override
    public void onSuccess(Object object, int what) {
        // Any other what is handled as the copy response.
        if (what == ArticlePresenter.CATEGORY_LIST) {
            GetArticleCatalogResponse response = (GetArticleCatalogResponse) object;
            List<String> names = new ArrayList<>();
            if (ArticleService.RESPONSE_OK.equals(response.getCode())) {
                catalogs.addAll(response.getResult().getList());
            }
            for (GetArticleCatalogResponse.Catalog catalog : catalogs) {
                names.add(catalog.getName());
            }
            list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, names));
            // Only one row can stay checked in single mode, so if several ids matched, the last
            // one wins.
            for (int i = 0; i < catalogs.size(); i++) {
                if (catalogs.get(i).getId().equals(getIntent().getStringExtra("id"))) {
                    list.setItemChecked(i, true);
                }
            }
        } else {
            BaseResult result = (BaseResult) object;
            // The message is shown whatever the code, so failures are reported too, and on failure
            // the screen stays open for another try.
            ToastUtil.showToast(this, result.getMessage());
            if (ArticleService.RESPONSE_OK.equals(result.getCode())) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    public void onFail(String msg, int what) {
    }

    @Override
    public void onComplete() {
    }
}
