/*
 * Ties item type T and binding type B to BaseRvAdapter, with JDataBindingViewHolder holders,
 * passing null as the initial data.
 */
package net.cylalix.app.eyu.tim.timApp.adapters;

import android.databinding.ViewDataBinding;

/**
 * 数据绑定条目的基类：每个条目由一个 ViewDataBinding 持有，列表操作沿用 BaseRvAdapter。列表初始为空，
 * 子类可以直接替换 list。
 */
public abstract class JBaseDataBindingAdapter<T, B extends ViewDataBinding> extends BaseRvAdapter<T, JDataBindingViewHolder<B>> {

    public JBaseDataBindingAdapter() {
        super(null);
    }
}
