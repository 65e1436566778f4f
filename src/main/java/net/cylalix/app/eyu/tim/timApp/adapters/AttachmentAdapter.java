/*
 * Lays out attachment thumbnails as square cells sized to a third of the screen width after 66dp
 * are taken off. The last cell can show a "remaining" label and has no divider or extra spacing.
 * setRemain, setTotal and setClick should be called before the rows bind or are tapped. A tap on
 * the labelled last cell calls the PointPositionClick callback, and any other tap opens the full
 * attachment list at that position.
 */
package net.cylalix.app.eyu.tim.timApp.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.blankj.utilcode.util.EmptyUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.tim.timApp.model.MsgAttachmentBean;
import net.cylalix.app.eyu.tim.timApp.utils.DataBindUtil;
import net.cylalix.app.eyu.tim.timApp.utils.ImageUtils;
import net.cylalix.app.eyu.tim.timApp.utils.LoadImageUtil;
import net.cylalix.app.eyu.utils.DensityUtil;

public class AttachmentAdapter extends BaseQuickAdapter<MsgAttachmentBean, BaseViewHolder> implements BaseQuickAdapter.OnItemClickListener {
    private String remain;
    private List<MsgAttachmentBean> total;
    private PointPositionClick click;

    public void setRemain(String remain) {
        this.remain = remain;
    }

    public void setTotal(List<MsgAttachmentBean> total) {
        this.total = total;
    }

    public void setClick(PointPositionClick click) {
        this.click = click;
    }

    public AttachmentAdapter( int layoutResId) {
        super( layoutResId);
        setOnItemClickListener(this);
    }

    @Override
    protected void convert(BaseViewHolder helper, MsgAttachmentBean item) {

        // For example, a 1080px-wide screen at density 3 gives 66dp = 198px, so (1080 − 198) / 3 =
        // 294px per side.
        int size = (int) ((mContext.getResources().getDisplayMetrics().widthPixels - DensityUtil.dp2px(mContext, 66)) / 3.0);
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) helper.itemView.getLayoutParams();
        int space = 0;
        // Every cell except the last is 3dp larger than its image, which leaves a gap between
        // cells.
        if (helper.getAdapterPosition() != mData.size() - 1) {
            space = DensityUtil.dp2px(mContext, 3);
        }
        layoutParams.width = size + space;
        layoutParams.height = size + space;


        ImageView imageView = helper.getView(R.id.showImage);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        params.width = size;
        params.height = size;

        // setGone shows a view when its flag is true. The remain label shows only on the last cell
        // and only when remain is non-empty, and the line view shows on every cell but the last.
        helper.setGone(R.id.showRemain, !EmptyUtils.isEmpty(remain) && helper.getAdapterPosition() == mData.size() - 1)
                .setText(R.id.showRemain, remain)
                .setGone(R.id.line, helper.getAdapterPosition() != mData.size() - 1);

        // Image attachments load from their URL, and other files get an icon chosen by file
        // extension.
        if (item.isImageType()) {
            loadImageByImageLoader(item.getAttachUrl(), imageView);
        } else {
            imageView.setImageResource(ImageUtils.getResourceByFileExt(item.getFileExt()));
        }
    }


    private void loadImageByImageLoader(String filePath, ImageView mImageView) {
        LoadImageUtil.loadAttachment(mImageView, filePath);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The labelled-last-cell case needs remain, the last position and a callback all to be
        // present. Otherwise the position is passed into total, which can hold more items than
        // this adapter displays.
        if (!EmptyUtils.isEmpty(remain) && position == mData.size() - 1 && click!=null) {
            click.doNext();
        } else {
            if (!EmptyUtils.isEmpty(total)){
                DataBindUtil.attachmentItemClick(mContext,total,position);
            }
        }
    }


    public interface PointPositionClick {
        void doNext();
    }
}
