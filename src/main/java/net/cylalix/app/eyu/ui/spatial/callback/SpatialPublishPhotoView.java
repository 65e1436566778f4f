/*
 * Callbacks for uploading photos: loading text, creation of a new album, upload and save errors,
 * and completion of saving to an album.
 */
package net.cylalix.app.eyu.ui.spatial.callback;

import com.hannesdorfmann.mosby.mvp.MvpView;

import net.cylalix.app.eyu.ui.spatial.bean.SpatialAlbumBean;

/**
 * 上传照片到相册页（SpatialPublishPhotoPresenter）的回调。
 */
public interface SpatialPublishPhotoView extends MvpView {

    void onShowLoading(String message);

    void onHideLoading();

    void onCreateAlbumScusess(SpatialAlbumBean albumBean);

    void onUploadPhotoError(String error);

    void onSavePhotoToAblumComplete();

    void onSavePhotoError(String error);
}
