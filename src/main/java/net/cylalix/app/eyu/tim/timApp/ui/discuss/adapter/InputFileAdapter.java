/*
 * Binds each pending attachment to discuss_input_file_item and decides between loading the
 * attachment's URL and showing an icon resource. The delete button removes the row from the
 * adapter's own data list, which is the list passed to the constructor.
 */
package net.cylalix.app.eyu.tim.timApp.ui.discuss.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.tim.timApp.model.MsgAttachmentBean;
import net.cylalix.app.eyu.tim.timApp.utils.ImageUtils;
import net.cylalix.app.eyu.tim.timApp.utils.LoadImageUtil;

/**
 * 讨论输入框上方待发送的附件：图片显示缩略图，其他文件显示类型图标，点右上角的删除按钮把它从待发送
 * 列表里去掉（列表就是输入框的 attachmenList）。
 */
public class InputFileAdapter extends BaseQuickAdapter<MsgAttachmentBean, BaseViewHolder> {

    public InputFileAdapter(List<MsgAttachmentBean> data) {
        super(R.layout.discuss_input_file_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MsgAttachmentBean item) {
        ImageView imageView = helper.getView(R.id.iv_logo);
        if (item.isImageType()) {
            LoadImageUtil.load(imageView, item.getAttachUrl());
        } else {
            imageView.setImageResource(ImageUtils.getResourceByFileExt(item.getFileExt()));
        }
        helper.getView(R.id.btn_delete).setOnClickListener(v -> {
            // The position is read when the click happens, not when the row is bound, because
            // earlier removals shift rows. The range check skips a row that is already detached
            // (RecyclerView reports -1) or that lies past the end of the list.
            int position = helper.getAdapterPosition();
            if (position >= 0 && position < getData().size()) {
                remove(position);
            }
        });
    }
}
