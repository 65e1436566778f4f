/*
 * Adds PhotoViewAttacher's zoom and pan gestures to the given image view, with no change to their
 * behavior.
 */
package net.cylalix.app.eyu.widget;

import android.app.Activity;
import android.widget.ImageView;

import net.cylalix.app.eyu.widget.photoview.PhotoViewAttacher;

/**
 * 看图页（SpatialImagePreviewFragment）用的缩放手势，行为同 PhotoViewAttacher。
 */
public class CostomPhtoViewAttacher extends PhotoViewAttacher {

    public CostomPhtoViewAttacher(ImageView imageView, Activity activity) {
        super(imageView);
    }
}
