/*
 * Shows one string in the TextView of a menu entry, using the same dirty-bit scheme as the other
 * row bindings. setItem sets bit 0x1 and invalidateAll sets 0x2, and executeBindings clears the
 * bits and writes the text when either one is present. No observable field is registered, so the
 * text changes only through setItem or setVariable. The static inflate and bind helpers build the
 * binding from discuss_operate_item or from a view tagged with that layout.
 */
package net.cylalix.app.eyu.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import net.cylalix.app.eyu.R;
import android.databinding.adapters.TextViewBindingAdapter;

/**
 * Binding for discuss_operate_item, one entry (复制, 撤回, 重发) of the long-press menu of the
 * discussion room.
 */
public class DiscussOperateItemBinding extends android.databinding.ViewDataBinding  {

    /**
     * Both null: mapBindings gets no included layouts and no extra id-mapped views.
     */
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    public final android.widget.TextView operateTv;
    // variables
    @Nullable
    private java.lang.String mItem;
    // values
    // dirty flags
    private long mDirtyFlags = 0xffffffffffffffffL;
    // listeners
    // Inverse Binding Event Handlers

    public DiscussOperateItemBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Zero observable local fields, because the item is a plain String that nothing watches.
        super(bindingComponent, root, 0);
        // Collects a single view, at index 0, and casts it to the TextView.
        final Object[] bindings = mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds);
        this.operateTv = (android.widget.TextView) bindings[0];
        this.operateTv.setTag(null);
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    /**
     * Sets only bit 0x2, which executeBindings treats like a changed item, so the first pass
     * writes the text even if setItem was never called; in that case it writes null.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Id 20 takes the item string and any other id returns false; a value that is not a String
     * throws ClassCastException from the cast.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (20 == variableId) {
            setItem((java.lang.String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Stores the string, sets bit 0x1, notifies id 20 and schedules a rebind; the view itself
     * changes only when executeBindings runs.
     */
    public void setItem(@Nullable java.lang.String Item) {
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(20);
        super.requestRebind();
    }
    @Nullable
    public java.lang.String getItem() {
        return mItem;
    }

    /**
     * Always false, since no observable is registered and there are no field changes to react to.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The bits are copied and cleared under the lock, so a bit set by a concurrent setItem is
        // kept for a later pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String item = mItem;

        // 0x3 covers both bits this class ever sets, so every pending pass rewrites the text.
        if ((dirtyFlags & 0x3L) != 0) {
            // api target 1

            TextViewBindingAdapter.setText(this.operateTv, item);
        }
    }

    /**
     * Uses the default binding component.
     */
    @NonNull
    public static DiscussOperateItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static DiscussOperateItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates through DataBindingUtil with the given parent, attaching to it only when
        // attachToRoot is true.
        return android.databinding.DataBindingUtil.<DiscussOperateItemBinding>inflate(inflater, net.cylalix.app.eyu.R.layout.discuss_operate_item, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static DiscussOperateItemBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static DiscussOperateItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent and no attachment, then runs the tag check in bind.
        return bind(inflater.inflate(net.cylalix.app.eyu.R.layout.discuss_operate_item, null, false), bindingComponent);
    }
    @NonNull
    public static DiscussOperateItemBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static DiscussOperateItemBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Any tag other than this layout's root marker, null included, throws a RuntimeException
        // that names the tag found.
        if (!"layout/discuss_operate_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new DiscussOperateItemBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): item
        flag 1 (0x2L): null
    flag mapping end*/
    //end
}
