/*
 * Holds one String and writes it into tipTv with TextViewBindingAdapter.setText. setTipText stores
 * the text, sets bit 0x1 and asks for a rebind. invalidateAll sets 0x2, and executeBindings
 * updates the view when either bit is set. The string is not observed, so only the setter or
 * invalidateAll changes what is shown.
 */
package net.cylalix.app.eyu.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import net.cylalix.app.eyu.R;
import android.databinding.adapters.TextViewBindingAdapter;

/**
 * Binding for chat_item_tip, a centred grey tip line inside the chat (recalls, group events…).
 */
public class ChatItemTipBinding extends android.databinding.ViewDataBinding  {

    /**
     * Both stay null because nothing is included and no view is looked up by view id.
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
    private final android.widget.LinearLayout mboundView0;
    /**
     * Slot 1 of the mapped array; the only view that receives data.
     */
    @NonNull
    public final android.widget.TextView tipTv;
    // variables
    @Nullable
    private java.lang.String mTipText;
    // values
    // dirty flags
    private long mDirtyFlags = 0xffffffffffffffffL;
    // listeners
    // Inverse Binding Event Handlers

    public ChatItemTipBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Zero observed local fields, matching an onFieldChange that always returns false.
        super(bindingComponent, root, 0);
        // There are two slots: the LinearLayout at 0 and tipTv at 1.
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tipTv = (android.widget.TextView) bindings[1];
        this.tipTv.setTag(null);
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This is an assignment, so it drops a pending 0x1. That is harmless, since mask
                // 0x3 covers both bits.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // The starting all-ones value keeps this true until the first executeBindings pass
            // clears it.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 45 is the same id the setter passes to notifyPropertyChanged. A value with this id that
        // is not a String throws ClassCastException, and any other id returns false.
        if (45 == variableId) {
            setTipText((java.lang.String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setTipText(@Nullable java.lang.String TipText) {
        this.mTipText = TipText;
        synchronized(this) {
            // The OR keeps a pending 0x2 from invalidateAll.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(45);
        super.requestRebind();
    }
    @Nullable
    public java.lang.String getTipText() {
        return mTipText;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is registered for observation, so no field change can mark the text dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and clearing the flags under one lock keeps a concurrent setter's bit for the
            // next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String tipText = mTipText;

        // Example: setTipText on clean flags gives 0x1, and 0x1 & 0x3 = 0x1, so the text is
        // written. A null tip is written as null text.
        if ((dirtyFlags & 0x3L) != 0) {
            // api target 1

            TextViewBindingAdapter.setText(this.tipTv, tipText);
        }
    }

    @NonNull
    public static ChatItemTipBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ChatItemTipBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates chat_item_tip with the given parent and attach flag and returns
        // this binding type.
        return android.databinding.DataBindingUtil.<ChatItemTipBinding>inflate(inflater, net.cylalix.app.eyu.R.layout.chat_item_tip, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ChatItemTipBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ChatItemTipBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // With a null parent and false, the view is inflated detached and without parent layout
        // params, then passed to bind.
        return bind(inflater.inflate(net.cylalix.app.eyu.R.layout.chat_item_tip, null, false), bindingComponent);
    }
    @NonNull
    public static ChatItemTipBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ChatItemTipBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Only a view tagged with this layout's tag string is accepted. Any other tag throws a
        // RuntimeException that names it.
        if (!"layout/chat_item_tip_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ChatItemTipBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): tipText
        flag 1 (0x2L): null
    flag mapping end*/
    //end
}
