/*
 * Binds image picker grid cells: each ImageItem becomes a square thumbnail. A camera entry shows a
 * fixed camera icon with no badge, and every other entry shows either an unchecked mark or its
 * 1-based position among the selected paths. Selection lives in mapList, supplied by the caller,
 * whose maps hold the image path under key, so the badge numbers follow that list's order.
 */
package net.cylalix.app.eyu.ui.article.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.EmptyUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import edu.cylalix.net.article.models.ImageItem;

import java.util.List;
import java.util.Map;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.utils.DensityUtil;

/**
 * 图片选择器的适配器
 */

public class ImageSelectedAdapter extends BaseQuickAdapter<ImageItem, BaseViewHolder> {

    /**
     * Selected images in pick order; each map must have a non-null key entry, whose string form is
     * compared with item paths.
     */
    private List<Map<String, Object>> mapList;

    public ImageSelectedAdapter(@LayoutRes int layoutResId, @Nullable List<ImageItem> data, @Nullable List<Map<String, Object>> list) {
        super(layoutResId, data);
        this.mapList = list;
    }

    @Override
    protected void convert(BaseViewHolder helper, ImageItem item) {

        ImageView imageView = helper.getView(R.id.image);
        TextView text = helper.getView(R.id.image_checked);
        // Three cells per row: a third of the screen width minus dp2px(4) for spacing, used for
        // both width and height.
        int width = (mContext.getResources().getDisplayMetrics().widthPixels / 3) - DensityUtil.dp2px(mContext, 4);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, width);
        imageView.setLayoutParams(params);

        //加载图片，gif 按动图加载
        if (!EmptyUtils.isEmpty(item.path) && item.path.toLowerCase().endsWith(".gif")) {
            // A path ending in .gif, in any letter case, loads as an animation with its source
            // cached; other paths, including null, take the plain load.
            Glide.with(mContext).load(item.path).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
        } else {
            Glide.with(mContext).load(item.path).into(imageView);
        }

        // For a camera entry the icon load replaces the earlier path load on the same view.
        if (item.isCamera()) {
            //拍照的处理
            Glide.with(mContext).load(R.drawable.article_btn_camera).into(imageView);
            text.setVisibility(View.GONE);
        } else {
            text.setVisibility(View.VISIBLE);
            // The badge shows the index plus one; for example, a path that is second in mapList
            // shows 2.
            if (isExist(item.path) == -1) {
                text.setText("");
                text.setBackgroundResource(R.drawable.image_unchecked);
            } else {
                text.setBackgroundResource(R.drawable.bg_image_selector_checked);
                text.setText(String.valueOf(isExist(item.path) + 1));
            }
        }

    }

    /**
     * Linear scan that returns the first matching index, or -1 when the path is not selected; path
     * must be non-null, and mapList must be set before a non-camera item is bound.
     */
    private int isExist(String path) {
        for (int i = 0; i < mapList.size(); i++) {
            if (path.equals(mapList.get(i).get("key").toString())) {
                return i;
            }
        }
        return -1;
    }
}
