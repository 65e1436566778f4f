/*
 * Glide model for image URLs whose request header and cache key depend on whether the URL is a
 * Tencent cloud address.
 */
package net.cylalix.app.eyu.tim.timApp.utils;

import android.text.TextUtils;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;

import net.cylalix.app.eyu.tencent.utils.TencentCloudUploadUtils;
import net.cylalix.app.eyu.util.StringUtils;

/**
 * 类名称:LoadImageUrl
 * 类功能描述:图片加载对象，腾讯云地址附带 Referer 请求头，并以图片 id 作为缓存键
 */

public class LoadImageUrl extends GlideUrl {
    /**
     * The original input, kept unchanged for the cache key even when the URL passed to Glide was
     * replaced.
     */
    private String imageUrl;

    public LoadImageUrl(String url) {
        super(
                getUrl(url),
                TencentCloudUploadUtils.isTencentCloudUrl(url) ? new LazyHeaders.Builder()
                        .addHeader("Referer", "app.example").build()
                        : new LazyHeaders.Builder().build()
        );
        imageUrl = url;
    }

    public String getImageId() {
        return StringUtils.getUrlId(imageUrl);
    }

    @Override
    public String getCacheKey() {
        return TencentCloudUploadUtils.isTencentCloudUrl(imageUrl) ? getImageId() : imageUrl;
    }

    private static String getUrl(String url) {
        // An empty URL is replaced with "error", so GlideUrl receives a non-empty string.
        return TextUtils.isEmpty(url) ? "error" : url;
    }
}
