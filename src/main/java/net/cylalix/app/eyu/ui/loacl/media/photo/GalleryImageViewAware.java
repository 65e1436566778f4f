/*
 * Wraps an ImageView for Universal Image Loader and adds no behaviour to ImageViewAware.
 */
package net.cylalix.app.eyu.ui.loacl.media.photo;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

/**
 * 视频选择列表里显示缩略图的 ImageView。
 */
public class GalleryImageViewAware extends ImageViewAware {

    public GalleryImageViewAware(ImageView imageView) {
        super(imageView);
    }
}
