/*
 * Shows a tappable text inside a LinearLayout and forwards each tap on it to
 * ChatAdapterV2.onSetTimeClick. The constructor builds one OnClickListener with source id 1, and
 * its clicks come back through _internalCallbackOnClick. executeBindings attaches that listener to
 * setTimeTv only on an invalidate pass (bit 0x2). setChatListener only stores the adapter and sets
 * bit 0x1, because the callback reads mChatListener at the moment of each tap. A tap before any
 * adapter is set does nothing.
 */
package net.cylalix.app.eyu.databinding;

import android.databinding.ViewDataBinding;
import android.databinding.generated.callback.OnClickListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.tim.timApp.adapters.ChatAdapterV2;

/**
 * Binding for chat_item_set_time, the tip that invites the user to set working hours. A tap on the
 * link goes to the adapter's onSetTimeClick.
 */
public class ChatItemSetTimeBinding extends android.databinding.ViewDataBinding  implements OnClickListener.Listener {

    /**
     * Both stay null because no view here is found by view id and no layout is included.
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
     * Slot 1 of the mapped array; the only view that receives the click listener.
     */
    @NonNull
    public final android.widget.TextView setTimeTv;
    // variables
    @Nullable
    private ChatAdapterV2 mChatListener;
    // values
    // dirty flags
    private long mDirtyFlags = 0xffffffffffffffffL;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    // Inverse Binding Event Handlers

    public ChatItemSetTimeBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Zero observed local fields, so onFieldChange has nothing to report and returns false.
        super(bindingComponent, root, 0);
        // There are two slots: the LinearLayout at 0 and setTimeTv at 1.
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.setTimeTv = (android.widget.TextView) bindings[1];
        this.setTimeTv.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new OnClickListener(this, 1);
        // This must come after mCallback1 is built, because the pass it schedules attaches that
        // listener to setTimeTv.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the only bit executeBindings acts on. A pass with just 0x1, from a new
                // adapter, leaves the listener as it was.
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

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 7 is the same id the setter passes to notifyPropertyChanged. A value with this id that
        // is not a ChatAdapterV2 throws ClassCastException at the cast, and any other id returns
        // false.
        if (7 == variableId) {
            setChatListener((ChatAdapterV2) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setChatListener(@Nullable ChatAdapterV2 ChatListener) {
        this.mChatListener = ChatListener;
        synchronized(this) {
            // executeBindings never tests 0x1, so the rebind this triggers only clears the flag
            // and touches no view.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }
    @Nullable
    public ChatAdapterV2 getChatListener() {
        return mChatListener;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under the lock means a setter's bit set during this pass is
            // kept for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ChatAdapterV2 chatListener = mChatListener;
        // batch finished
        if ((dirtyFlags & 0x2L) != 0) {
            // api target 1

            this.setTimeTv.setOnClickListener(mCallback1);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // chatListener
        net.cylalix.app.eyu.tim.timApp.adapters.ChatAdapterV2 chatListener = mChatListener;
        // chatListener != null
        boolean chatListenerJavaLangObjectNull = false;

        // With no adapter set, the tap is dropped. sourceId is not checked, since 1 is the only
        // callback created.
        chatListenerJavaLangObjectNull = (chatListener) != (null);
        if (chatListenerJavaLangObjectNull) {

            // The tapped view, setTimeTv, is passed through to the adapter unchanged.
            chatListener.onSetTimeClick(callbackArg_0);
        }
    }

    @NonNull
    public static ChatItemSetTimeBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ChatItemSetTimeBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates chat_item_set_time with the given parent and attach flag and
        // returns this binding type.
        return android.databinding.DataBindingUtil.<ChatItemSetTimeBinding>inflate(inflater, net.cylalix.app.eyu.R.layout.chat_item_set_time, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ChatItemSetTimeBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ChatItemSetTimeBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // A null parent with false leaves the view unattached and without parent layout params;
        // bind then wraps it.
        return bind(inflater.inflate(net.cylalix.app.eyu.R.layout.chat_item_set_time, null, false), bindingComponent);
    }
    @NonNull
    public static ChatItemSetTimeBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ChatItemSetTimeBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Only a view carrying this layout's tag string is accepted. Any other tag, including
        // null, throws a RuntimeException that names the tag found.
        if (!"layout/chat_item_set_time_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ChatItemSetTimeBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): chatListener
        flag 1 (0x2L): null
    flag mapping end*/
    //end
}
