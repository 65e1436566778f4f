/*
 * Callbacks through which a presenter reports a request's start, its result or failure message,
 * and its end to the view.
 */
package net.cylalix.app.eyu.ui.article.view;

import com.hannesdorfmann.mosby.mvp.MvpView;

/**
 * 文章相关页面（ArticlePresenter）的回调：what / taskCode 为发请求时给的编号。
 */
public interface IArticleView extends MvpView {

    /**
     * 开始请求（显示加载中）
     */
    void onLoad();

    void onSuccess(Object object, int what);

    void onFail(String msg, int what);

    /**
     * 请求结束（隐藏加载中）
     */
    void onComplete();
}
