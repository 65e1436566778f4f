/*
 * Picks a row layout for each item. A SpatialBean becomes a space-post row. Every other item is
 * treated as Goods and split into video or article by whether resPlayUrl is set, with the tab
 * position choosing between the two video types. convert dispatches on that view type to one
 * binder per kind, and only the article and video binders attach the long-press menu.
 */
package net.cylalix.app.eyu.ui.tabspec.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.nicevideoplayer.NiceVideoPlayer;

import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.article.ArticleDetailActivity;
import net.cylalix.app.eyu.ui.article.VideoDetailActivity;
import net.cylalix.app.eyu.ui.spatial.bean.SpatialBean;
import net.cylalix.app.eyu.ui.tabspec.DeleteNewsPopWindowUtils;
import net.cylalix.app.eyu.ui.tabspec.SimpleTitleFragment;
import net.cylalix.app.eyu.ui.tabspec.bean.BaseRecommond;
import net.cylalix.app.eyu.ui.tabspec.bean.Goods;

/**
 * 发现页列表：推荐/课程内容（Goods：文章 100，推荐视频 200，课程视频 600）和空间动态（SpatialBean，300）。
 * 视频项使用共享的 NiceVideoPlayer，回收时由 SimpleTitleFragment 释放。长按推荐内容可选择“不感兴趣”。
 */
public class SimpleFragmentAdapter extends BaseQuickAdapter<BaseRecommond, BaseViewHolder> {

    /**
     * These view types only need to be distinct keys for registerItemType.
     */
    public static final int TYPE_ARTICLE = 100;
    public static final int TYPE_VIDEO = 200;
    public static final int TYPE_SPATIAL = 300;
    public static final int TYPE_COURSE_VIDEO = 600;

    /** 动态栏目显示的是关注的人（true）还是推荐的人（false），决定是否显示“已关注” */
    public static boolean showAttend = true;

    private final JyUser mJyUser;
    private final SimpleTitleFragment mFragment;
    /**
     * Tab position. A value of 2 switches video items to TYPE_COURSE_VIDEO, which shares the video
     * layout.
     */
    private final int mPos;

    public SimpleFragmentAdapter(List<BaseRecommond> data, JyUser jyUser, SimpleTitleFragment fragment, int pos) {
        super(data);
        mJyUser = jyUser;
        mFragment = fragment;
        mPos = pos;
        setMultiTypeDelegate(new MultiTypeDelegate<BaseRecommond>() {
            @Override
            protected int getItemType(BaseRecommond item) {
                if (item instanceof SpatialBean) {
                    return TYPE_SPATIAL;
                }
                // Precondition: every item that is not a SpatialBean must be a Goods.
                Goods goods = (Goods) item;
                if (!TextUtils.isEmpty(goods.resPlayUrl)) {
                    // For example, a Goods with a play URL gets 600 at pos 2 and 200 at pos 0.
                    // Without a URL it gets 100 at any pos.
                    return mPos == 2 ? TYPE_COURSE_VIDEO : TYPE_VIDEO;
                }
                return TYPE_ARTICLE;
            }
        });
        // Both video types map to item_simple_video, so convert binds them with the same method.
        getMultiTypeDelegate()
                .registerItemType(TYPE_ARTICLE, R.layout.item_simple_article)
                .registerItemType(TYPE_VIDEO, R.layout.item_simple_video)
                .registerItemType(TYPE_COURSE_VIDEO, R.layout.item_simple_video)
                .registerItemType(TYPE_SPATIAL, R.layout.item_simple_spatial);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final BaseRecommond item) {
        // Any type other than spatial or the two video types falls into the article binder.
        switch (helper.getItemViewType()) {
            case TYPE_SPATIAL:
                convertSpatial(helper, (SpatialBean) item);
                break;
            case TYPE_VIDEO:
            case TYPE_COURSE_VIDEO:
                convertVideo(helper, (Goods) item);
                break;
            default:
                convertArticle(helper, (Goods) item);
                break;
        }
    }

    private void convertArticle(BaseViewHolder helper, final Goods goods) {
        helper.setText(R.id.article_title, goods.title)
                .setText(R.id.read_count, mContext.getString(R.string.read_count, "" + goods.resViewCount));
        ImageView image = helper.getView(R.id.image);
        // The image is cleared when there is no preview, so a recycled row does not keep the
        // previous item's picture.
        if (!TextUtils.isEmpty(goods.resPreviewUrl)) {
            Glide.with(mContext).load(goods.resPreviewUrl).into(image);
        } else {
            image.setImageDrawable(null);
        }
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every tap is logged, but only category ART1 opens the article page. Other
                // categories are only logged.
                BaseActivity.addShareVideo(mContext, goods, "ERS-RCMD-CLICK", "");
                if ("ART1".equals(goods.category)) {
                    ArticleDetailActivity.launchSelf(mContext, goods.businessId, goods.platformCode);
                }
            }
        });
        setDislike(helper, goods);
    }

    private void convertVideo(BaseViewHolder helper, final Goods goods) {
        helper.setText(R.id.article_title, goods.title)
                .setText(R.id.read_count, mContext.getString(R.string.read_count, "" + goods.resViewCount));
        NiceVideoPlayer player = helper.getView(R.id.videoplayer);
        // setUp runs on every bind with the current URL, so a reused player cell shows this item's
        // video.
        player.setUp(goods.resPlayUrl, goods.resPreviewUrl, goods.title, null);
        // Only the title opens the detail page, which leaves taps on the video area to the player.
        helper.getView(R.id.article_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseActivity.addPlayVideo(mContext, goods, mJyUser);
                VideoDetailActivity.launchSelf(mContext, goods);
            }
        });
        setDislike(helper, goods);
    }

    private void convertSpatial(BaseViewHolder helper, SpatialBean bean) {
        helper.setText(R.id.name, bean.username)
                .setText(R.id.content, bean.content)
                .setText(R.id.time, bean.createtime)
                .setText(R.id.praise_count, String.valueOf(bean.praiseList == null ? 0 : bean.praiseList.size()))
                .setText(R.id.comment_count, String.valueOf(bean.commentList == null ? 0 : bean.commentList.size()))
                .setGone(R.id.attend, showAttend);
        ImageView image = helper.getView(R.id.image);
        // Only the first image is shown. The view is hidden when the list is null or empty, or
        // when its first URL is blank.
        if (bean.imgList != null && !bean.imgList.isEmpty() && !TextUtils.isEmpty(bean.imgList.get(0).url)) {
            image.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(bean.imgList.get(0).url).into(image);
        } else {
            image.setVisibility(View.GONE);
        }
    }

    /**
     * 长按推荐内容弹出“不感兴趣”选择。
     */
    private void setDislike(BaseViewHolder helper, final Goods goods) {
        helper.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // No popup opens once the fragment is detached, but the long press is still
                // consumed.
                if (mFragment.isAdded()) {
                    DeleteNewsPopWindowUtils.getInstance(mContext, mJyUser).openPop(v, goods);
                }
                // Returning true stops a normal click from also firing after the long press.
                return true;
            }
        });
    }
}
