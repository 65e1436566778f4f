/*
 * Binds ArticleDetail rows for a ListView: the title, the author name in the comment colour, a
 * yyyy-MM-dd date from updatetime or else datetime (seconds times 1000), a view count that falls
 * back to 0, and the cover image only when one is set.
 */
package net.cylalix.app.eyu.ui.article.adapter;

import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import edu.cylalix.net.article.adpater.CommonAdapter;
import edu.cylalix.net.article.tools.ViewHolder;

import java.text.SimpleDateFormat;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.article.moudle.ArticleDetail;

public class HarvestListAdapterForListView extends CommonAdapter<ArticleDetail> {

    @Override
    protected void fillData(ViewHolder holder, int position) {
        ArticleDetail articleDetail = dataList.get(position);
        TextView content = holder.getView(R.id.tv_content);
        TextView name = holder.getView(R.id.tv_time);
        TextView time = holder.getView(R.id.tv_readNum);
        TextView readNum = holder.getView(R.id.tv_readScop);
        content.setText(articleDetail.getTitle());
        name.setText(articleDetail.getUsername());
        name.setTextColor(ContextCompat.getColor(context, R.color.comment_color));
        // Blank when both timestamps are empty, so a reused view shows no stale date.
        if (!TextUtils.isEmpty(articleDetail.getUpdatetime())) {
            time.setText(new SimpleDateFormat("yyyy-MM-dd").format(Long.parseLong(articleDetail.getUpdatetime()) * 1000));
        } else if (!TextUtils.isEmpty(articleDetail.getDatetime())) {
            time.setText(new SimpleDateFormat("yyyy-MM-dd").format(Long.parseLong(articleDetail.getDatetime()) * 1000));
        } else {
            time.setText("");
        }
        readNum.setText(context.getString(R.string.how_many_view, TextUtils.isEmpty(articleDetail.getView_count()) ? "0" : articleDetail.getView_count()));
        // With no cover the image view is hidden rather than left empty, and it is made visible
        // again before loading, because views are reused.
        if (TextUtils.isEmpty(articleDetail.getCover_image())) {
            holder.getView(R.id.iv).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.iv).setVisibility(View.VISIBLE);
            Glide.with(context)
                    .load(articleDetail.getCover_image())
                    .error(R.drawable.icon_img_fail)
                    .into((ImageView) holder.getView(R.id.iv));
        }


    }


}
