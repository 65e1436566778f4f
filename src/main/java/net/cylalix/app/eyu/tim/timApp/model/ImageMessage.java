/*
 * Wraps an IM image message for the chat lists, built either from a received TIMMessage or from a
 * local file path. Both showMessage variants check for revocation first. They then put a
 * Glide-loaded ImageView, capped at 120dp, into the bubble on the sender's side and show the send
 * status.
 */
package net.cylalix.app.eyu.tim.timApp.model;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tencent.imsdk.TIMImage;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMMessage;

import java.util.List;

import net.cylalix.app.eyu.tim.timApp.adapters.ChatAdapter;
import net.cylalix.app.eyu.utils.DensityUtil;

/**
 * 图片消息
 */
public class ImageMessage extends Message {

    public ImageMessage(TIMMessage message) {
        this.message = message;
    }

    /**
     * 由本地图片路径生成
     */
    public ImageMessage(String path) {
        // Creates a new message with one image element pointing at the path; getImageSource
        // returns that path before any server URL.
        message = new TIMMessage();
        TIMImageElem elem = new TIMImageElem();
        elem.setPath(path);
        message.addElement(elem);
    }

    /**
     * 优先用本地路径，其次用服务端图片地址
     */
    private String getImageSource() {
        // Only element 0 is read, and it must be a TIMImageElem or the cast throws.
        TIMImageElem elem = (TIMImageElem) message.getElement(0);
        if (elem.getPath() != null && elem.getPath().length() > 0) {
            return elem.getPath();
        }
        List<TIMImage> images = elem.getImageList();
        if (images != null && !images.isEmpty()) {
            // Only the first entry of the image list is used. With no path and no images the
            // source is null, and Glide is given null.
            return images.get(0).getUrl();
        }
        return null;
    }

    private ImageView buildImageView(Context context) {
        ImageView imageView = new ImageView(context);
        // Max width and height together with adjustViewBounds keep the aspect ratio inside a 120dp
        // box, e.g. an image twice as wide as it is high shows at most 120dp wide and 60dp high.
        int size = DensityUtil.dp2px(context, 120);
        imageView.setMaxWidth(size);
        imageView.setMaxHeight(size);
        imageView.setAdjustViewBounds(true);
        Glide.with(context).load(getImageSource()).into(imageView);
        return imageView;
    }

    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, Context context) {
        clearView(viewHolder);
        if (checkRevoke(viewHolder)) {
            return;
        }
        getBubbleView(viewHolder).addView(buildImageView(context));
        showStatus(viewHolder);
    }

    @Override
    public void showMessage(BaseViewHolder viewHolder, Context context) {
        if (checkRevoke(viewHolder)) {
            return;
        }
        // This variant has no clearView call, so the bubble is emptied here before the new image
        // is added.
        getBubbleView(viewHolder).removeAllViews();
        getBubbleView(viewHolder).addView(buildImageView(context));
        showStatus(viewHolder);
    }

    @Override
    public String getSummary() {
        return "[图片]";
    }

    @Override
    public void save() {
    }
}
