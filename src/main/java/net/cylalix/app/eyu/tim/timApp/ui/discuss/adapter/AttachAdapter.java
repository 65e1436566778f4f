/*
 * Shows one message's attachments as a data-bound list and sends taps on them to the right
 * handler. Each row binds the adapter's tag and one attachment. The owner calls setMainPosition to
 * record which parent message the list belongs to and which listener handles clicks. With a
 * listener, taps and long presses are forwarded with the parent position; without one, taps open
 * the attachment directly through DataBindUtil and long presses are not consumed.
 */
package net.cylalix.app.eyu.tim.timApp.ui.discuss.adapter;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.util.EmptyUtils;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.BR;
import net.cylalix.app.eyu.databinding.AttachItemBinding;
import net.cylalix.app.eyu.tim.timApp.adapters.JBaseDataBindingAdapter;
import net.cylalix.app.eyu.tim.timApp.adapters.JDataBindingViewHolder;
import net.cylalix.app.eyu.tim.timApp.model.MsgAttachmentBean;
import net.cylalix.app.eyu.tim.timApp.utils.DataBindUtil;

public class AttachAdapter extends JBaseDataBindingAdapter<MsgAttachmentBean, AttachItemBinding> {
    public String tag;

    public AttachAdapter(List<MsgAttachmentBean> list, String tag) {
        // A null or empty list is replaced with a new ArrayList, so list is never null and item
        // lookups never hit a missing list.
        if (EmptyUtils.isEmpty(list))
            this.list = new ArrayList<>();
        else
            this.list = list;
        this.tag = tag;
    }

    int mainPosition;
    DiscussMsgAdapter.OnClickListener listener;

    /**
     * The click lambdas read these fields only when a row is tapped. Until this is called,
     * mainPosition is 0 and listener is null, so taps take the direct-open path.
     */
    public void setMainPosition(int mainPosition, DiscussMsgAdapter.OnClickListener listener) {
        this.mainPosition = mainPosition;
        this.listener = listener;
    }

    @NonNull
    @Override
    public JDataBindingViewHolder<AttachItemBinding> onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new JDataBindingViewHolder<>(AttachItemBinding.inflate(LayoutInflater.from(viewGroup.getContext()), viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull JDataBindingViewHolder<AttachItemBinding> holder, int i) {
        final AttachItemBinding binding = holder.getBinding();
        // generated data binding variable ids
        binding.setVariable(BR.attach_tag, tag);
        binding.setVariable(BR.attach, list.get(i));
        binding.executePendingBindings();
        binding.getRoot().setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onChatAttachClick(v, mainPosition, i);
                    } else {
                        DataBindUtil.attachmentItemClick(v.getContext(), list, i);
                    }
                }
        );
        binding.getRoot().setOnLongClickListener(v -> {
            if (listener != null)
                return listener.onItemLongClick(v, mainPosition, null);
            return false;
        });
    }
}
