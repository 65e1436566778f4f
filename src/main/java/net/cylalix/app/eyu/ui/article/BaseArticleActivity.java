/*
 * Base for article screens that talk to an ArticlePresenter. It creates the presenter from the
 * subclass's createPresenter, attaches this activity as its IArticleView, and detaches it when the
 * activity is destroyed. Subclasses then reach the presenter through getPresenter.
 */
package net.cylalix.app.eyu.ui.article;

import android.os.Bundle;

import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.article.presenter.ArticlePresenter;
import net.cylalix.app.eyu.ui.article.view.IArticleView;

/**
 * 文章相关页面的基类：创建时建好 ArticlePresenter 并挂上本页，销毁时解除。
 * 子类实现 IArticleView 的回调和 createPresenter。
 */
public abstract class BaseArticleActivity extends BaseActivity implements IArticleView {

    private ArticlePresenter mPresenter;

    public abstract ArticlePresenter createPresenter();

    public ArticlePresenter getPresenter() {
        return mPresenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The presenter is created and attached before super.onCreate. A subclass's onCreate runs
        // its own body only after this returns, so a getPresenter() call there already finds an
        // attached presenter.
        mPresenter = createPresenter();
        mPresenter.attachView(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null guard covers a destroy that happens before onCreate has assigned the presenter;
        // detachView(false) is the single teardown call made here.
        if (mPresenter != null) {
            mPresenter.detachView(false);
        }
    }
}
