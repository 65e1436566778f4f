/*
 * Shows a list of operation labels through a data-binding item layout and hands the tapped label's
 * own text to a ClickListener. The list itself is held by the base adapter.
 */
package net.cylalix.app.eyu.tim.timApp.adapters;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import net.cylalix.app.eyu.databinding.DiscussOperateItemBinding;

/**
 * 讨论长按弹窗里的操作列表（复制、撤回、重发），点一项把它的文字交给 ClickListener。
 */
public class DiscussOperateAdapter extends JBaseDataBindingAdapter<String, DiscussOperateItemBinding> {

    /**
     * Optional; taps do nothing while it is null.
     */
    private ClickListener clickListener;

    public interface ClickListener {
        void onClick(String msg);
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    public JDataBindingViewHolder<DiscussOperateItemBinding> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view is inflated with the parent for layout params but not attached, because
        // RecyclerView attaches item views itself.
        return new JDataBindingViewHolder<>(DiscussOperateItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull JDataBindingViewHolder<DiscussOperateItemBinding> holder, int position) {
        final String item = list.get(position);
        holder.getBinding().setItem(item);
        // Applies the new label at once, so a recycled row does not show its old label until the
        // next frame.
        holder.getBinding().executePendingBindings();
        // The listener captures this bind's label and replaces any listener left from an earlier
        // bind.
        holder.getBinding().getRoot().setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onClick(item);
            }
        });
    }
}
