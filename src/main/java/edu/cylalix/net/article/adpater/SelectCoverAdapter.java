/*
 * Shows selectable cover images in a three-column grid. convert gives each image a square size
 * derived from the screen width, shows the check overlay when the Cover's check flag is set, and
 * loads imageUrl into the image view as a bitmap with Glide.
 */
package edu.cylalix.net.article.adpater;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import edu.cylalix.net.article.R;
import edu.cylalix.net.article.models.Cover;
import edu.cylalix.net.article.tools.ABTextUtil;

import java.util.List;

public class SelectCoverAdapter extends BaseQuickAdapter<Cover, BaseViewHolder> {

    public SelectCoverAdapter(@LayoutRes int layoutResId, @Nullable List<Cover> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Cover item) {
        ImageView checked = helper.getView(R.id.image_checked);
        ImageView drawable = helper.getView(R.id.image_drawee);
        // A third of the screen width in integer division, minus ABTextUtil.dip2px(mContext, 4);
        // e.g. 1080 px gives 360 and 1081 px also gives 360 before the subtraction.
        int cellSize = mContext.getResources().getDisplayMetrics().widthPixels / 3 - ABTextUtil.dip2px(mContext, 4);
        FrameLayout.LayoutParams l = new FrameLayout.LayoutParams(cellSize, cellSize);
        drawable.setLayoutParams(l);
        if (item.check) {
            checked.setVisibility(View.VISIBLE);
        } else {
            checked.setVisibility(View.GONE);
        }
        Glide.with(mContext)
                .load(item.imageUrl)
                .asBitmap()
                .into(drawable);
    }
}
