/*
 * Paged album list callbacks: start, clearing on refresh, each page of albums, errors, whether
 * more pages exist, and hiding the loading state.
 */
package net.cylalix.app.eyu.ui.spatial.callback;

import com.hannesdorfmann.mosby.mvp.MvpView;

import net.cylalix.app.eyu.ui.spatial.bean.SpatialAlbumBean;

import java.util.List;

/**
 * 选择相册页（SpatialSelectAlbumPresenter）的回调。
 */
public interface SpatialSelectAlbumView extends MvpView {

    void onLoadDataStart();

    void clearLoadData();

    void onLoadDataComplete(List<SpatialAlbumBean> list);

    void onLoadDataError(String error);

    void onLoadHasMoreData(boolean hasMore);

    void onHideLoading();
}
