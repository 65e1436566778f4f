/*
 * Loading, result and error callbacks for a trend detail screen, which receives one
 * SpatialPostDetailBean.
 */
package net.cylalix.app.eyu.ui.spatial.callback;

import com.hannesdorfmann.mosby.mvp.MvpView;

import net.cylalix.app.eyu.ui.spatial.bean.SpatialPostDetailBean;

/**
 * 空间动态详情页（SpatialPostDetailPresenter）的回调。
 */
public interface SpatialPostDetailView extends MvpView {

    void onShowLoading();

    void onHideLoading();

    void onLoadDataComplete(SpatialPostDetailBean bean);

    void onLoadDataError(String error);
}
