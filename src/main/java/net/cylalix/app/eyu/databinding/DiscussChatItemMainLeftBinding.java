/*
 * Binds one left-side chat row to a DiscussChatRecord, a list position and a
 * DiscussMsgAdapter.OnClickListener, pushing the record into the avatar, the sender name and an
 * included message binding. Each setter stores its value, raises a bit in mDirtyFlags and requests
 * a rebind. executeBindings later snapshots those bits, updates only the views tied to them, then
 * forwards record, position and handler to the included messageLayout and runs its bindings.
 * Clicks on the avatar, and clicks or long clicks on the message frame, come back through the two
 * _internalCallback methods, which read the current fields at event time and call the handler when
 * one is set.
 */
package net.cylalix.app.eyu.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.generated.callback.OnClickListener;
import android.databinding.generated.callback.OnLongClickListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.tim.timApp.model.DiscussChatRecord;
import net.cylalix.app.eyu.tim.timApp.ui.discuss.adapter.DiscussMsgAdapter;

/**
 * Both listener interfaces are implemented so the three callback wrappers built in the constructor
 * can route their events back here by source id.
 */
public class DiscussChatItemMainLeftBinding extends ViewDataBinding implements OnClickListener.Listener, OnLongClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Six slots match the count passed to mapBindings; the include entry says view slot 3, the
        // FrameLayout, holds the included message layout, whose binding lands in slot 5.
        sIncludes = new ViewDataBinding.IncludedLayouts(6);
        sIncludes.setIncludes(3, 
            new String[] {"discuss_chat_item_main_message"},
            new int[] {5},
            new int[] {R.layout.discuss_chat_item_main_message});
        // No views are looked up by id; every bound view comes from the numbered slots.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    public final de.hdodenhof.circleimageview.CircleImageView leftAvatarIv;
    @NonNull
    private final android.widget.FrameLayout frameLayout;
    /**
     * invalidateAll, hasPendingBindings and executeBindings all use this without a null check, so
     * the code relies on the layout supplying the include.
     */
    @Nullable
    public final net.cylalix.app.eyu.databinding.DiscussChatItemMainMessageBinding messageLayout;
    @NonNull
    public final android.widget.TextView notSupportTv;
    @NonNull
    public final android.widget.RelativeLayout rootLayout;
    @NonNull
    public final android.widget.TextView sender;
    // variables
    @Nullable
    private DiscussChatRecord mDiscussChatMsg;
    /**
     * Boxed, and the frame click and long-click paths unbox it with intValue(), so a position
     * needs to be set before those events arrive.
     */
    @Nullable
    private Integer mPosition;
    @Nullable
    private DiscussMsgAdapter.OnClickListener mItemHandler;
    // listeners
    private final android.view.View.OnClickListener mCallback16;
    private final android.view.View.OnClickListener mCallback17;
    private final android.view.View.OnLongClickListener mCallback18;
    // dirty flags
    private long mDirtyFlags = -1L;

    public DiscussChatItemMainLeftBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 2 is the number of observed local fields: id 0 for messageLayout and id 1 for the
        // record, the same ids onFieldChange switches on.
        super(bindingComponent, root, 2);
        // Slots 0 to 4 are the row's views and slot 5 is the included binding, as declared in
        // sIncludes.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.leftAvatarIv = (de.hdodenhof.circleimageview.CircleImageView) bindings[1];
        this.leftAvatarIv.setTag(null);
        this.frameLayout = (android.widget.FrameLayout) bindings[3];
        this.frameLayout.setTag(null);
        this.messageLayout = (net.cylalix.app.eyu.databinding.DiscussChatItemMainMessageBinding) bindings[5];
        // Links the included binding to this one as its container.
        setContainedBinding(this.messageLayout);
        this.notSupportTv = (android.widget.TextView) bindings[4];
        this.notSupportTv.setTag(null);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.sender = (android.widget.TextView) bindings[2];
        this.sender.setTag(null);
        // Stores this binding on the root view so the root can later be mapped back to it.
        setRootTag(root);
        // listeners
        mCallback16 = new OnClickListener(this, 1);
        mCallback17 = new OnClickListener(this, 2);
        mCallback18 = new OnLongClickListener(this, 3);
        // Forces a first full bind; without it the listeners and the record-driven views would
        // stay unset until some setter ran.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigned rather than ORed: 0x10 alone stands for everything, and every check in
                // executeBindings (0x10, 0x12, 0x14, 0x18) includes that bit, so each branch runs
                // on the next pass.
                mDirtyFlags = 0x10L;
        }
        // The child keeps its own dirty bits, so it is invalidated separately.
        messageLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Pending if either this binding or the included one still has dirty bits.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (messageLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Ids 15, 33 and 21 select the record, position and handler setters; any other id returns
     * false so the caller knows this layout has no such variable. A value of the wrong type for a
     * known id fails in the cast.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (15 == variableId) {
            setDiscussChatMsg((DiscussChatRecord) variable);
        }
        else if (33 == variableId) {
            setPosition((Integer) variable);
        }
        else if (21 == variableId) {
            setItemHandler((DiscussMsgAdapter.OnClickListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setDiscussChatMsg(@Nullable DiscussChatRecord DiscussChatMsg) {
        // Observes the record under local field id 1, so a change it reports comes back through
        // onFieldChange and marks bit 0x2 again.
        updateRegistration(1, DiscussChatMsg);
        this.mDiscussChatMsg = DiscussChatMsg;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(15);
        super.requestRebind();
    }
    @Nullable
    public DiscussChatRecord getDiscussChatMsg() {
        return mDiscussChatMsg;
    }
    /**
     * Unlike the record, position is not observed; only calling this setter again triggers a
     * rebind.
     */
    public void setPosition(@Nullable Integer Position) {
        this.mPosition = Position;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(33);
        super.requestRebind();
    }
    @Nullable
    public Integer getPosition() {
        return mPosition;
    }
    /**
     * The handler is also read fresh in each callback, so a new one takes effect on the next click
     * even before a rebind runs.
     */
    public void setItemHandler(@Nullable DiscussMsgAdapter.OnClickListener ItemHandler) {
        this.mItemHandler = ItemHandler;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(21);
        super.requestRebind();
    }
    @Nullable
    public DiscussMsgAdapter.OnClickListener getItemHandler() {
        return mItemHandler;
    }

    /**
     * Local ids 0 and 1 map to the included binding and the record; any other id reports no
     * change.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeMessageLayout((net.cylalix.app.eyu.databinding.DiscussChatItemMainMessageBinding) object, fieldId);
            case 1 :
                return onChangeDiscussChatMsg((DiscussChatRecord) object, fieldId);
        }
        return false;
    }
    /**
     * Only field id 0 marks this binding dirty; a change to a single named property returns false,
     * so no rebind is requested for it.
     */
    private boolean onChangeMessageLayout(net.cylalix.app.eyu.databinding.DiscussChatItemMainMessageBinding MessageLayout, int fieldId) {
        // field id 0 means that all properties changed
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeDiscussChatMsg(DiscussChatRecord DiscussChatMsg, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Flags are copied and cleared under the lock, so a setter running while views are being
        // updated sets fresh bits for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String javaLangStringGetName = null;
        int androidViewViewGONEAndroidViewViewVISIBLE = 0;
        java.lang.String javaLangStringGetPersonId = null;
        net.cylalix.app.eyu.tim.timApp.model.DiscussChatRecord discussChatMsg = mDiscussChatMsg;
        int androidViewViewVISIBLEAndroidViewViewGONE = 0;
        java.lang.Integer position = mPosition;
        int discussChatMsgMsgTypeInt1 = 0;
        boolean discussChatMsgMsgTypeInt1AndroidViewViewVISIBLEAndroidViewViewGONE = false;
        net.cylalix.app.eyu.tim.timApp.ui.discuss.adapter.DiscussMsgAdapter.OnClickListener itemHandler = mItemHandler;

        // 0x12 is the record bit 0x2 or the invalidate-all bit 0x10; either one means the
        // record-derived views need refreshing.
        if ((dirtyFlags & 0x12L) != 0) {

                // A null record leaves name and personId null and msgType at 0, so the row shows
                // the message layout, hides notSupportTv and passes a null person id to the avatar
                // loader.
                if (discussChatMsg != null) {
                    // read discussChatMsg.name
                    javaLangStringGetName = discussChatMsg.getName();
                    // read discussChatMsg.personId
                    javaLangStringGetPersonId = discussChatMsg.getPersonId();
                    // read discussChatMsg.msgType
                    discussChatMsgMsgTypeInt1 = discussChatMsg.getMsgType();
                }


                // read discussChatMsg.msgType == 1
                discussChatMsgMsgTypeInt1AndroidViewViewVISIBLEAndroidViewViewGONE = (discussChatMsgMsgTypeInt1) == (1);
            if((dirtyFlags & 0x12L) != 0) {
                // For msgType 1 the visibilities come out GONE for the message layout and VISIBLE
                // for notSupportTv; any other type, such as 2, gives the reverse, so exactly one
                // of the two is shown.
                if(discussChatMsgMsgTypeInt1AndroidViewViewVISIBLEAndroidViewViewGONE) {
                        dirtyFlags |= 0x40L;
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x20L;
                        dirtyFlags |= 0x80L;
                }
            }
                // read discussChatMsg.msgType == 1 ? View.GONE : View.VISIBLE
                androidViewViewGONEAndroidViewViewVISIBLE = ((discussChatMsgMsgTypeInt1AndroidViewViewVISIBLEAndroidViewViewGONE) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                // read discussChatMsg.msgType == 1 ? View.VISIBLE : View.GONE
                androidViewViewVISIBLEAndroidViewViewGONE = ((discussChatMsgMsgTypeInt1AndroidViewViewVISIBLEAndroidViewViewGONE) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // batch finished

        if ((dirtyFlags & 0x12L) != 0) {

                // DataBindingAdapter.loadHeadImage(leftAvatarIv, discussChatMsg.personId)
                    net.cylalix.app.eyu.tim.timApp.utils.DataBindingAdapter.loadHeadImage(this.leftAvatarIv, javaLangStringGetPersonId);
                // hide the message layout for unsupported messages
                this.messageLayout.getRoot().setVisibility(androidViewViewGONEAndroidViewViewVISIBLE);
                // The same record is forwarded so the included layout draws this entry; its
                // position and handler are forwarded in the branches below.
                this.messageLayout.setDiscussChatMsg(discussChatMsg);
                // show the "not supported" text for unsupported messages
                this.notSupportTv.setVisibility(androidViewViewVISIBLEAndroidViewViewGONE);
                // read discussChatMsg.name
                    android.databinding.adapters.TextViewBindingAdapter.setText(this.sender, javaLangStringGetName);

        }
        // The listeners depend on no variable, so they are attached only on a full invalidation,
        // as after construction.
        if ((dirtyFlags & 0x10L) != 0) {

            this.leftAvatarIv.setOnClickListener(mCallback16);
            this.frameLayout.setOnClickListener(mCallback17);
            this.frameLayout.setOnLongClickListener(mCallback18);
        }
        // 0x14 is position or invalidate-all; the 0x18 check below is handler or invalidate-all.
        if ((dirtyFlags & 0x14L) != 0) {

                this.messageLayout.setPosition(position);
        }
        if ((dirtyFlags & 0x18L) != 0) {

                this.messageLayout.setItemHandler(itemHandler);
        }
        // Runs the child's pending bindings after all values have been pushed into it, so it
        // renders with this pass's data.
        executeBindingsOn(messageLayout);
    }
    // Listener Stub Implementations
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Record and handler are read at click time, so a click sees the latest setter values even
        // if no rebind has happened yet.
        switch(sourceId) {
            case 1: {
                // discussChatMsg != null
                boolean discussChatMsgJavaLangObjectNull = false;
                // discussChatMsg
                net.cylalix.app.eyu.tim.timApp.model.DiscussChatRecord discussChatMsg = mDiscussChatMsg;
                // itemHandler != null
                boolean dataAdapterJavaLangObjectNull = false;
                // itemHandler
                net.cylalix.app.eyu.tim.timApp.ui.discuss.adapter.DiscussMsgAdapter.OnClickListener itemHandler = mItemHandler;
                // discussChatMsg.personId
                java.lang.String discussChatMsgPersonId = null;



                // Nothing happens without a handler, and the avatar click also needs a record
                // because it passes the record's personId.
                dataAdapterJavaLangObjectNull = (itemHandler) != (null);
                if (dataAdapterJavaLangObjectNull) {


                    discussChatMsgJavaLangObjectNull = (discussChatMsg) != (null);
                    if (discussChatMsgJavaLangObjectNull) {

                        discussChatMsgPersonId = discussChatMsg.getPersonId();

                        itemHandler.onAvatarClick(callbackArg_0, discussChatMsgPersonId);
                    }
                }
                break;
            }
            // The frame click checks only the handler; the record is passed as is, even when null,
            // and position is unboxed.
            case 2: {
                // discussChatMsg
                net.cylalix.app.eyu.tim.timApp.model.DiscussChatRecord discussChatMsg = mDiscussChatMsg;
                // itemHandler != null
                boolean dataAdapterJavaLangObjectNull = false;
                // position
                java.lang.Integer position = mPosition;
                // itemHandler
                net.cylalix.app.eyu.tim.timApp.ui.discuss.adapter.DiscussMsgAdapter.OnClickListener itemHandler = mItemHandler;



                dataAdapterJavaLangObjectNull = (itemHandler) != (null);
                if (dataAdapterJavaLangObjectNull) {


                        itemHandler.onItemClick(callbackArg_0, position.intValue(), discussChatMsg);
                }
                break;
            }
        }
    }
    /**
     * Only the frame has a long-click wrapper, so sourceId is not checked here.
     */
    public final boolean _internalCallbackOnLongClick(int sourceId , android.view.View callbackArg_0) {
        // discussChatMsg
        net.cylalix.app.eyu.tim.timApp.model.DiscussChatRecord discussChatMsg = mDiscussChatMsg;
        // itemHandler != null
        boolean dataAdapterJavaLangObjectNull = false;
        // position
        java.lang.Integer position = mPosition;
        // itemHandler.onItemLongClick(view, position, discussChatMsg)
        boolean dataAdapterOnItemLongClickViewPositionDiscussChatMsg = false;
        // itemHandler
        net.cylalix.app.eyu.tim.timApp.ui.discuss.adapter.DiscussMsgAdapter.OnClickListener itemHandler = mItemHandler;



        dataAdapterJavaLangObjectNull = (itemHandler) != (null);
        if (dataAdapterJavaLangObjectNull) {


                dataAdapterOnItemLongClickViewPositionDiscussChatMsg = itemHandler.onItemLongClick(callbackArg_0, position.intValue(), discussChatMsg);
        }
        // Returns false when no handler is set, leaving the long click unconsumed; otherwise the
        // handler's answer decides.
        return dataAdapterOnItemLongClickViewPositionDiscussChatMsg;
    }
    @NonNull
    public static DiscussChatItemMainLeftBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static DiscussChatItemMainLeftBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // Inflates discuss_chat_item_main_left through DataBindingUtil, which builds this binding
        // for the new views, optionally attached to root.
        return android.databinding.DataBindingUtil.<DiscussChatItemMainLeftBinding>inflate(inflater, net.cylalix.app.eyu.R.layout.discuss_chat_item_main_left, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static DiscussChatItemMainLeftBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static DiscussChatItemMainLeftBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and without attaching, then binds the resulting view.
        return bind(inflater.inflate(net.cylalix.app.eyu.R.layout.discuss_chat_item_main_left, null, false), bindingComponent);
    }
    @NonNull
    public static DiscussChatItemMainLeftBinding bind(@NonNull View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static DiscussChatItemMainLeftBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root's tag must equal this layout's marker string; any other view is rejected with a
        // RuntimeException that includes its tag.
        if (!"layout/discuss_chat_item_main_left_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new DiscussChatItemMainLeftBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): messageLayout
        flag 1 (0x2L): discussChatMsg
        flag 2 (0x4L): position
        flag 3 (0x8L): itemHandler
        flag 4 (0x10L): invalidate all
        flag 5 (0x20L): discussChatMsg.msgType == 1 is false
        flag 6 (0x40L): discussChatMsg.msgType == 1 is true
        flag 7 (0x80L): discussChatMsg.msgType == 1 is false
        flag 8 (0x100L): discussChatMsg.msgType == 1 is true
    flag mapping end*/
}
