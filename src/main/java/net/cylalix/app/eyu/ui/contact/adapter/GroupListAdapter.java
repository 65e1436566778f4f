/*
 * A data-binding RecyclerView adapter for the contact book's saved group chats and discussions.
 * Each bind gives the layout the owning GroupActivity as presenter, the row position, and the raw
 * item from the inherited list.
 */
package net.cylalix.app.eyu.ui.contact.adapter;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import net.cylalix.app.eyu.databinding.AdapterGroupItemBinding;
import net.cylalix.app.eyu.tim.timApp.adapters.JBaseDataBindingAdapter;
import net.cylalix.app.eyu.tim.timApp.adapters.JDataBindingViewHolder;
import net.cylalix.app.eyu.ui.contact.GroupActivity;

/**
 * 通讯录中保存的群聊与讨论（CommonGroupBean / ClassMessageBean），点击交给 GroupActivity.onItemClick
 */
public class GroupListAdapter extends JBaseDataBindingAdapter<Object, AdapterGroupItemBinding> {

    private GroupActivity activity;

    public GroupListAdapter(GroupActivity activity) {
        this.activity = activity;
    }

    @NonNull
    @Override
    public JDataBindingViewHolder<AdapterGroupItemBinding> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        AdapterGroupItemBinding binding = AdapterGroupItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new JDataBindingViewHolder<>(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull JDataBindingViewHolder<AdapterGroupItemBinding> holder, int position) {
        AdapterGroupItemBinding binding = holder.getBinding();
        binding.setPresenter(activity);
        binding.setCurrent(position);
        // Items are typed as Object, so the layout receives whichever bean type the list holds.
        binding.setData(list.get(position));
        // Bindings run at once rather than on the next frame, so a recycled row does not briefly
        // show the previous item.
        binding.executePendingBindings();
    }
}
