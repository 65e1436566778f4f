/*
 * RecyclerView adapter binding one attachment, the list size and itself as presenter to each cell.
 * A tap in the layout calls onItemClick, which previews the list starting from that attachment's
 * index.
 */
package net.cylalix.app.eyu.tim.timApp.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import net.cylalix.app.eyu.databinding.AdapterAttachmentItemBinding;
import net.cylalix.app.eyu.tim.timApp.model.MsgAttachmentBean;
import net.cylalix.app.eyu.tim.timApp.utils.DataBindUtil;

/**
 * AttachmentAdapter 的数据绑定版本：每格由 adapter_attachment_item 显示一个附件，点开时按附件在列表里的
 * 位置预览。
 */
public class AttachmentAdapter2 extends JBaseDataBindingAdapter<MsgAttachmentBean, AdapterAttachmentItemBinding> {

    /**
     * Captured from the first parent; it stays null until a view holder has been created, and
     * onItemClick ignores taps until then.
     */
    private Context context;

    @NonNull
    @Override
    public JDataBindingViewHolder<AdapterAttachmentItemBinding> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        return new JDataBindingViewHolder<>(AdapterAttachmentItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull JDataBindingViewHolder<AdapterAttachmentItemBinding> holder, int position) {
        holder.getBinding().setAttachment(list.get(position));
        holder.getBinding().setCount(list.size());
        // Binding the adapter as presenter lets the layout's click expression call onItemClick.
        holder.getBinding().setPresenter(this);
        holder.getBinding().executePendingBindings();
    }

    public void onItemClick(MsgAttachmentBean attachment) {
        // indexOf uses equals, so of two equal attachments the first one's index is used. An
        // attachment no longer in the list gives -1 and the tap is ignored.
        int index = list.indexOf(attachment);
        if (context != null && index >= 0) {
            DataBindUtil.attachmentItemClick(context, list, index);
        }
    }
}
