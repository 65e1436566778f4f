/*
 * Loads images into ImageViews with Glide. Paths starting with "http" are wrapped in LoadImageUrl
 * so remote requests get its headers and cache key; other paths are passed as given. A ".gif"
 * ending, in any letter case, selects animated GIF decoding instead of a bitmap. Every request
 * crops to the view, shows the image list icon while loading and on error, and caches the source
 * data on disk. signUrl separately yields a URL for Tencent cloud addresses signed through
 * TencentCloudUploadUtils.
 */
package net.cylalix.app.eyu.tim.timApp.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.blankj.utilcode.util.EmptyUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import io.reactivex.Flowable;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.recast.flowable.FlowableCreator;
import net.cylalix.app.eyu.tencent.utils.TencentCloudUploadUtils;

public class LoadImageUtil {

    /**
     * Accepts null or empty paths; they take the local branch, and the GIF check there skips them.
     */
    public static void loadAttachment(ImageView iv, String filePath) {
        // The "http" prefix also covers "https".
        if (!TextUtils.isEmpty(filePath) && filePath.startsWith("http")) {
            if (!EmptyUtils.isEmpty(filePath) && filePath.toLowerCase().endsWith(".gif")) {
                Glide.with(iv.getContext())
                        .load(new LoadImageUrl(filePath))
                        .asGif()
                        .centerCrop()
                        .placeholder(R.drawable.extra_img_list)
                        .error(R.drawable.extra_img_list)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(iv);
            } else {
                Glide.with(iv.getContext())
                        .load(new LoadImageUrl(filePath))
                        .asBitmap()
                        .centerCrop()
                        .placeholder(R.drawable.extra_img_list)
                        .error(R.drawable.extra_img_list)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(iv);
            }
        } else {
            if (!EmptyUtils.isEmpty(filePath) && filePath.toLowerCase().endsWith(".gif")) {
                Glide.with(iv.getContext())
                        .load(filePath)
                        .asGif()
                        .centerCrop()
                        .placeholder(R.drawable.extra_img_list)
                        .error(R.drawable.extra_img_list)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(iv);
            } else {
                // Only this local bitmap case turns off animation, so the image appears without
                // Glide's transition.
                Glide.with(iv.getContext())
                        .load(filePath)
                        .asBitmap()
                        .dontAnimate()
                        .centerCrop()
                        .placeholder(R.drawable.extra_img_list)
                        .error(R.drawable.extra_img_list)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(iv);
            }
        }
    }

    /**
     * Makes the same choices as loadAttachment, except that local bitmaps keep Glide's default
     * animation. filePath must not be null here, because the local branch calls toLowerCase on it.
     */
    public static void load(ImageView iv, String filePath) {
        if (!TextUtils.isEmpty(filePath) && filePath.startsWith("http")) {
            if (filePath.toLowerCase().endsWith(".gif")) {
                Glide.with(iv.getContext())
                        .load(new LoadImageUrl(filePath))
                        .asGif()
                        .placeholder(R.drawable.extra_img_list)
                        .error(R.drawable.extra_img_list)
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(iv);
            } else {
                Glide.with(iv.getContext())
                        .load(new LoadImageUrl(filePath))
                        .asBitmap()
                        .placeholder(R.drawable.extra_img_list)
                        .error(R.drawable.extra_img_list)
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(iv);
            }
        } else {
            if (filePath.toLowerCase().endsWith(".gif")) {
                Glide.with(iv.getContext())
                        .load(filePath)
                        .asGif()
                        .placeholder(R.drawable.extra_img_list)
                        .error(R.drawable.extra_img_list)
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(iv);
            } else {
                Glide.with(iv.getContext())
                        .load(filePath)
                        .asBitmap()
                        .placeholder(R.drawable.extra_img_list)
                        .error(R.drawable.extra_img_list)
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(iv);
            }
        }
    }

    /**
     * Returns the input URL unchanged when it is not a Tencent cloud address, and otherwise the
     * signed URL from TencentCloudUploadUtils.getSignUrl. Either value is delivered through the
     * Flowable built by FlowableCreator.
     */
    public static Flowable<String> signUrl(Context context, String url) {
        return FlowableCreator.create(() -> TencentCloudUploadUtils.isTencentCloudUrl(url) ? TencentCloudUploadUtils.getSignUrl(context, url) : url);
    }

}
