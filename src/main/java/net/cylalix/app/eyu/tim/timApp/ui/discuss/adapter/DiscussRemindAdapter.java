/*
 * Lists new-message reminders in a data-bound layout. Each row receives its DiscussNewMessage, its
 * position and the listener, so the layout itself wires the voice tap back to
 * OnClickListener.onVoiceClick. The adapter sets no click handlers of its own.
 */
package net.cylalix.app.eyu.tim.timApp.ui.discuss.adapter;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.cylalix.app.eyu.BR;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.tim.timApp.adapters.JBaseDataBindingAdapter;
import net.cylalix.app.eyu.tim.timApp.adapters.JDataBindingViewHolder;
import net.cylalix.app.eyu.tim.timApp.model.DiscussNewMessage;

public class DiscussRemindAdapter extends JBaseDataBindingAdapter<DiscussNewMessage, ViewDataBinding> {

    OnClickListener listener;

    public DiscussRemindAdapter(OnClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public JDataBindingViewHolder<ViewDataBinding> onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The layout is inflated by resource id through DataBindingUtil, so the binding is known
        // only as ViewDataBinding and its variables have to be set by id.
        return new JDataBindingViewHolder<>(DataBindingUtil.inflate(LayoutInflater.from(viewGroup.getContext()), R.layout.discuss_remind_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull JDataBindingViewHolder<ViewDataBinding> holder, int i) {
        // generated data binding variable ids
        holder.getBinding().setVariable(BR.item, list.get(i));
        holder.getBinding().setVariable(BR.position, i);
        holder.getBinding().setVariable(BR.listener, listener);
        holder.getBinding().executePendingBindings();
    }

    /**
     * Implemented by the owning screen and called from the layout when a reminder's voice view is
     * tapped, with that row's bound position and item.
     */
    public interface OnClickListener {

        void onVoiceClick(View v, int position, DiscussNewMessage bean);
    }
}
