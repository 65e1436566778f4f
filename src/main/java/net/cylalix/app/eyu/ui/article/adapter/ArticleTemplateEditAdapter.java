/*
 * Binds each Article paragraph of a template article to one list row. Control visibility comes
 * from each item's hide and expand flags and from whether the row is the last data item. Clicks
 * become calls on EditArticleOperateListener with a data index. That index is taken from the
 * holder's adapter position minus the header count when the click happens, not from the position
 * seen at bind time. The adapter never changes mData itself: it only flips an item's expand flag
 * and refreshes the whole list, and leaves inserting, moving, deleting and editing to the
 * listener. A long press on any row except the last is passed to the separate long-click listener.
 */
package net.cylalix.app.eyu.ui.article.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import edu.cylalix.net.article.listener.EditArticleOperateListener;
import edu.cylalix.net.article.models.Article;

import java.util.List;

import net.cylalix.app.eyu.R;

/**
 * 模板编辑文章页的段落列表。每段上方有加号，展开后可在本段之前插入图片/文字/视频；
 * 段内显示图片或视频封面和文字，点了进入编辑，旁边有上移、下移、删除。
 * 列表最后一条是空的占位段，只显示加号。
 * 回调给 EditArticleOperateListener 的 pos 是数据下标（适配器位置减去头部）。
 */
public class ArticleTemplateEditAdapter extends BaseQuickAdapter<Article, BaseViewHolder> {

    /**
     * Null until a setter is called. Every click handler checks it before calling, so clicks with
     * no listener set do nothing.
     */
    private EditArticleOperateListener editArticleOperateListener;
    /** 与父类的 BaseQuickAdapter.OnItemLongClickListener 同名，故写全名 */
    private edu.cylalix.net.article.listener.OnItemLongClickListener onItemLongClickListener;

    public ArticleTemplateEditAdapter(@LayoutRes int layoutResId, @Nullable List<Article> data) {
        super(layoutResId, data);
    }

    public void setEditArticleOperateListener(EditArticleOperateListener listener) {
        this.editArticleOperateListener = listener;
    }

    public void setOnItemLongClickListener(edu.cylalix.net.article.listener.OnItemLongClickListener listener) {
        this.onItemLongClickListener = listener;
    }

    /**
     * 加载网络或本地图片，gif 按动图加载。
     */
    public static void setImage(ImageView imageView, String url, Context context) {
        // The gif test is case-insensitive because of toLowerCase, so "A.GIF" plays as a gif. A
        // null or empty url skips the test and takes the center-cropped bitmap path. The SOURCE
        // strategy caches the original gif data.
        if (!TextUtils.isEmpty(url) && url.toLowerCase().endsWith(".gif")) {
            Glide.with(context).load(url).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
        } else {
            Glide.with(context).load(url).asBitmap().centerCrop().into(imageView);
        }
    }

    @Override
    protected void convert(final BaseViewHolder helper, final Article item) {
        // Used only to choose the layout at bind time. With one header, the row at layout position
        // 3 is data index 2.
        final int pos = helper.getLayoutPosition() - getHeaderLayoutCount();
        // With 4 items, only pos 3 is last, and that row is drawn as the bare placeholder.
        boolean last = pos == mData.size() - 1;
        boolean hasImage = !TextUtils.isEmpty(item.getImageUrl());
        boolean hasVideo = !TextUtils.isEmpty(item.getVideoUrl());

        // 拖动排序时（hide）只留内容
        helper.setGone(R.id.add_container, !item.isHide());
        // In BaseViewHolder a true second argument means visible, so the insert options show only
        // while the item is expanded.
        helper.setGone(R.id.add_options, item.isExpand());
        helper.setGone(R.id.content_container, !last);
        helper.setGone(R.id.operate, !item.isHide());
        // 最后一条是占位段，不能再往下移
        helper.setVisible(R.id.up, pos > 0);
        // With 4 items (3 paragraphs plus the placeholder), pos 0 and 1 show down. Pos 2 hides it
        // because moving it would swap it with the placeholder.
        helper.setVisible(R.id.down, pos < mData.size() - 2);

        helper.setGone(R.id.media_container, hasImage || hasVideo);
        helper.setGone(R.id.video_play, hasVideo);
        // The select control is offered only for image paragraphs and only outside the hide mode.
        helper.setGone(R.id.select, hasImage && !item.isHide());
        ImageView image = helper.getView(R.id.image);
        // When both urls are set, video wins, so the row shows the cover rather than the image.
        if (hasVideo) {
            // 视频显示本地截的封面，没有时用视频地址
            setImage(image, TextUtils.isEmpty(item.getLocaleVideoUrl()) ? item.getVideoUrl() : item.getLocaleVideoUrl(), mContext);
        } else if (hasImage) {
            setImage(image, item.getImageUrl(), mContext);
        }
        helper.setText(R.id.text, item.getText());
        // 视频段没有文字
        helper.setGone(R.id.text, !hasVideo);

        helper.getView(R.id.add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback fires only for the placeholder row, after the toggle and refresh.
                // Other rows just expand or collapse.
                int p = getDataPosition(helper);
                item.setExpand(!item.isExpand());
                notifyDataSetChanged();
                if (p == mData.size() - 1 && editArticleOperateListener != null) {
                    editArticleOperateListener.lastIndexClick(p);
                }
            }
        });
        setAddClick(helper, item, R.id.add_image, "image");
        setAddClick(helper, item, R.id.add_txt, "txt");
        setAddClick(helper, item, R.id.add_video, "video");

        helper.getView(R.id.media_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editArticleOperateListener != null) {
                    // The kind is chosen from the video url alone: non-empty gives "video",
                    // otherwise "image".
                    editArticleOperateListener.edit(TextUtils.isEmpty(item.getVideoUrl()) ? "image" : "video", getDataPosition(helper));
                }
            }
        });
        helper.getView(R.id.text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editArticleOperateListener != null) {
                    editArticleOperateListener.edit("txt", getDataPosition(helper));
                }
            }
        });
        helper.getView(R.id.select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editArticleOperateListener != null) {
                    editArticleOperateListener.select(getDataPosition(helper));
                }
            }
        });
        helper.getView(R.id.up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editArticleOperateListener != null) {
                    editArticleOperateListener.up(getDataPosition(helper));
                }
            }
        });
        helper.getView(R.id.down).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editArticleOperateListener != null) {
                    editArticleOperateListener.down(getDataPosition(helper));
                }
            }
        });
        helper.getView(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editArticleOperateListener != null) {
                    editArticleOperateListener.delete(getDataPosition(helper));
                }
            }
        });

        // 占位段不参与拖动
        if (last) {
            // Holders are reused. Without clearing, a placeholder row recycled from a normal
            // paragraph would keep that paragraph's long-press listener and could start a drag.
            helper.itemView.setOnLongClickListener(null);
            helper.itemView.setLongClickable(false);
        } else {
            helper.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (onItemLongClickListener != null) {
                        onItemLongClickListener.onLongClick(v, getDataPosition(helper));
                    }
                    // 不消费，让 ItemTouchHelper 接着开始拖动
                    return false;
                }
            });
        }
    }

    /**
     * 点了加号展开后的某个类型：在本段之前插入，并收起。
     */
    private void setAddClick(final BaseViewHolder helper, final Article item, int viewId, final String type) {
        // type is "image", "txt" or "video" as passed from convert. The item collapses before the
        // listener is told, so the refresh does not keep the options open.
        helper.getView(viewId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // taken before the refresh, which leaves the holder without a position until the next layout
                int p = getDataPosition(helper);
                item.setExpand(false);
                notifyDataSetChanged();
                if (editArticleOperateListener != null) {
                    editArticleOperateListener.add(type, p);
                }
            }
        });
    }

    /**
     * Adapter position is read at call time, so the index follows moves done since binding. If the
     * holder has no adapter position, it returns -1 minus the header count.
     */
    private int getDataPosition(BaseViewHolder helper) {
        return helper.getAdapterPosition() - getHeaderLayoutCount();
    }
}
