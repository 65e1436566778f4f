/*
 * Callbacks for posting a trend: loading with optional text, the upload result as server paths or
 * a failure, and the outcome of the post itself.
 */
package net.cylalix.app.eyu.ui.spatial.callback;

import com.hannesdorfmann.mosby.mvp.MvpView;

import net.cylalix.app.eyu.ui.spatial.bean.SpatialPostPhotoBean;

import java.util.List;

/**
 * 发表空间动态页（SpatialPublishPostPresenter）的回调。
 */
public interface SpatialPublishPostView extends MvpView {

    /**
     * message 可以为 null（不显示文字）
     */
    void onShowLoading(String message);

    void onHideLoading();

    void onUploadPhotoComplete(List<SpatialPostPhotoBean> list);

    void onUploadPhotoError();

    void onLoadDataComplete();

    void onLoadDataError(String error);
}
