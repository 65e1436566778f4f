/*
 * Keeps the system row's TextView in step with a DiscussChatRecord through a long of dirty bits.
 * Each setter, and each observed change on the record, sets a bit and asks for a rebind.
 * executeBindings later takes and clears the bits under the instance lock, and it writes the text
 * only when the record bit or the full-refresh bit is set. The constructor collects the views with
 * mapBindings and then invalidates everything, so the first pass always writes the text. The
 * static inflate and bind helpers either inflate discuss_chat_item_system or wrap an existing view
 * whose tag names that layout.
 */
package net.cylalix.app.eyu.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import net.cylalix.app.eyu.R;
import android.databinding.adapters.TextViewBindingAdapter;
import net.cylalix.app.eyu.tim.timApp.model.DiscussChatRecord;
import net.cylalix.app.eyu.tim.timApp.ui.discuss.adapter.DiscussMsgAdapter;

/**
 * Binds a system line of the discussion (recalls, joins, the end of the discussion…) to its
 * record. Position and item handler are declared like in the other row layouts and drive no view.
 */
public class DiscussChatItemSystemBinding extends android.databinding.ViewDataBinding  {

    /**
     * Null, so mapBindings gets no included layouts and no extra id-mapped views for this row.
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
     * The TextView that shows the system line; it is public so callers can reach it directly.
     */
    @NonNull
    public final android.widget.TextView systemTv;
    // variables
    @Nullable
    private DiscussChatRecord mDiscussChatMsg;
    /**
     * Only stored and returned by getPosition; executeBindings never reads it, so setting it
     * raises bit 0x2 without changing any view.
     */
    @Nullable
    private java.lang.Integer mPosition;
    /**
     * Like the position, it is only stored: setting it raises bit 0x4, which the text mask 0x9
     * ignores.
     */
    @Nullable
    private DiscussMsgAdapter.OnClickListener mItemHandler;
    // values
    // dirty flags
    private long mDirtyFlags = 0xffffffffffffffffL;
    // listeners
    // Inverse Binding Event Handlers

    public DiscussChatItemSystemBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 1 is the number of observable local fields; slot 0 is the chat record registered in
        // setDiscussChatMsg.
        super(bindingComponent, root, 1);
        // Collects 2 views; index 0 is cast to the LinearLayout and index 1 to the system
        // TextView.
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // The tags are cleared after lookup, and setRootTag then stores this binding on the root.
        this.mboundView0.setTag(null);
        this.systemTv = (android.widget.TextView) bindings[1];
        this.systemTv.setTag(null);
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    /**
     * Replaces all pending bits with 0x8 alone; because executeBindings tests 0x9, the text is
     * still rewritten even though the record bit is not set.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    /**
     * True from any setter or invalidateAll call until the next executeBindings clears the bits.
     */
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
     * Routes a value by numeric id: 15 goes to the chat record, 21 to the item handler and 33 to
     * the position. Any other id returns false and changes nothing, and a value of the wrong type
     * fails its cast with ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (15 == variableId) {
            setDiscussChatMsg((DiscussChatRecord) variable);
        }
        else if (21 == variableId) {
            setItemHandler((DiscussMsgAdapter.OnClickListener) variable);
        }
        else if (33 == variableId) {
            setPosition((java.lang.Integer) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Registers the record in observable slot 0 before storing it, so later changes on the record
     * reach onFieldChange. It then sets bit 0x1, notifies id 15 and schedules a rebind. Passing
     * null drops the registration, and the next pass writes null text.
     */
    public void setDiscussChatMsg(@Nullable DiscussChatRecord DiscussChatMsg) {
        updateRegistration(0, DiscussChatMsg);
        this.mDiscussChatMsg = DiscussChatMsg;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(15);
        super.requestRebind();
    }
    @Nullable
    public DiscussChatRecord getDiscussChatMsg() {
        return mDiscussChatMsg;
    }
    /**
     * Sets bit 0x2 and notifies id 33, but the following pass leaves the text alone.
     */
    public void setPosition(@Nullable java.lang.Integer Position) {
        this.mPosition = Position;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(33);
        super.requestRebind();
    }
    @Nullable
    public java.lang.Integer getPosition() {
        return mPosition;
    }
    public void setItemHandler(@Nullable DiscussMsgAdapter.OnClickListener ItemHandler) {
        this.mItemHandler = ItemHandler;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(21);
        super.requestRebind();
    }
    @Nullable
    public DiscussMsgAdapter.OnClickListener getItemHandler() {
        return mItemHandler;
    }

    /**
     * Only slot 0, the record, is registered; any other slot returns false, so no rebind is
     * requested.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeDiscussChatMsg((DiscussChatRecord) object, fieldId);
        }
        return false;
    }
    /**
     * Only field id 0, the change id that covers the whole object, sets bit 0x1 and returns true.
     * A change reported for one specific property id returns false and leaves the text as it is.
     */
    private boolean onChangeDiscussChatMsg(DiscussChatRecord DiscussChatMsg, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and zeroing the bits inside the lock means a setter that runs during this pass
        // sets fresh bits and gets its own later pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read once into a local so the whole pass works on one record even if setDiscussChatMsg
        // runs meanwhile.
        DiscussChatRecord discussChatMsg = mDiscussChatMsg;
        // read discussChatMsg.sysContent, or discussChatMsg.content where it has none (IM's tips, the new discussion)
        java.lang.String discussChatMsgSysContent = null;

        // 0x9 is the record bit 0x1 plus the full-refresh bit 0x8; with only 0x2 set, for example
        // after setPosition, the text is left unchanged.
        if ((dirtyFlags & 0x9L) != 0) {

                if (discussChatMsg != null) {
                    // TextUtils.isEmpty treats null and an empty string alike. For example, a
                    // record with sysContent null and content "Li joined" shows "Li joined".
                    discussChatMsgSysContent = android.text.TextUtils.isEmpty(discussChatMsg.getSysContent())
                            ? discussChatMsg.getContent() : discussChatMsg.getSysContent();
                }
        }
        // batch finished
        if ((dirtyFlags & 0x9L) != 0) {
            // api target 1

            TextViewBindingAdapter.setText(this.systemTv, discussChatMsgSysContent);
        }
    }

    /**
     * Uses the default binding component.
     */
    @NonNull
    public static DiscussChatItemSystemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates through DataBindingUtil with the given parent, attaching to it only when
     * attachToRoot is true.
     */
    @NonNull
    public static DiscussChatItemSystemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<DiscussChatItemSystemBinding>inflate(inflater, net.cylalix.app.eyu.R.layout.discuss_chat_item_system, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static DiscussChatItemSystemBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates with no parent and no attachment, then passes the view through bind and its tag
     * check.
     */
    @NonNull
    public static DiscussChatItemSystemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(net.cylalix.app.eyu.R.layout.discuss_chat_item_system, null, false), bindingComponent);
    }
    @NonNull
    public static DiscussChatItemSystemBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static DiscussChatItemSystemBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The tag must equal this layout's root marker exactly; any other tag, including null,
        // throws a RuntimeException that names the tag found.
        if (!"layout/discuss_chat_item_system_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new DiscussChatItemSystemBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): discussChatMsg
        flag 1 (0x2L): position
        flag 2 (0x4L): itemHandler
        flag 3 (0x8L): null
    flag mapping end*/
    //end
}
