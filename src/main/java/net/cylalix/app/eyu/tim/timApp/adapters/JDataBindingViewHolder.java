/*
 * Wraps a generated binding so that adapters can reach its views and variables; RecyclerView
 * recycles the binding's root view as the item view.
 */
package net.cylalix.app.eyu.tim.timApp.adapters;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;

/**
 * 持有条目绑定的 ViewHolder，条目视图就是绑定的根视图。
 */
public class JDataBindingViewHolder<B extends ViewDataBinding> extends RecyclerView.ViewHolder {

    private final B binding;

    public JDataBindingViewHolder(B binding) {
        super(binding.getRoot());
        this.binding = binding;
    }

    public B getBinding() {
        return binding;
    }
}
