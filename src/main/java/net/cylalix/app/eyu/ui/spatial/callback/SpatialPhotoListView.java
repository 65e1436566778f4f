/*
 * Callbacks through which a photo list presenter drives its view; SpatialHomeActivity implements
 * them to fill its photo grid.
 */
package net.cylalix.app.eyu.ui.spatial.callback;

import com.hannesdorfmann.mosby.mvp.MvpView;

import net.cylalix.app.eyu.ui.spatial.bean.SpatialPhotoBean;

import java.util.List;

/**
 * 相册照片列表页（SpatialPhotoListPresenter）的回调。
 */
public interface SpatialPhotoListView extends MvpView {

    void onLoadDataStart();

    /**
     * 刷新到第一页时先清空已有的照片
     */
    void clearLoadData();

    void onLoadDataComplete(List<SpatialPhotoBean> list);

    void onLoadDataError(String error);

    /**
     * In SpatialHomeActivity a true value schedules loading of the next page.
     */
    void onLoadHasMoreData(boolean hasMore);

    void onHideLoading();

    /**
     * 已经显示的照片
     */
    List<SpatialPhotoBean> getData();
}
