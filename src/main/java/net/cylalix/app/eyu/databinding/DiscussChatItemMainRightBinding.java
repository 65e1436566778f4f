/*
 * Binds one chat row to a DiscussChatRecord, a list position and a
 * DiscussMsgAdapter.OnClickListener. Each setter ORs a bit into mDirtyFlags and requests a rebind.
 * executeBindings later reads and clears those bits under the same lock, updates only the views
 * whose inputs changed, and passes the record, position and handler on to the included message
 * layout. Clicks and long clicks on the avatar, the message frame and the status image go through
 * shared callback objects tagged with a source id, and are forwarded to the handler with the
 * current record and position.
 */
package net.cylalix.app.eyu.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.generated.callback.OnClickListener;
import android.databinding.generated.callback.OnLongClickListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.tim.timApp.model.DiscussChatRecord;
import net.cylalix.app.eyu.tim.timApp.ui.discuss.adapter.DiscussMsgAdapter;
import net.cylalix.app.eyu.tim.timApp.utils.DataBindingAdapter;

public class DiscussChatItemMainRightBinding extends ViewDataBinding implements OnClickListener.Listener, OnLongClickListener.Listener {

    /**
     * Describes the one included layout: the view at index 3 hosts the message layout, whose
     * binding lands at index 6.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * systemMessage is located by view id rather than by tag, at index 7.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @Nullable
    public final DiscussChatItemMainMessageBinding messageLayout;
    @NonNull
    public final TextView notSupportTv;
    @NonNull
    public final CircleImageView rightAvatarIv;
    @NonNull
    public final RelativeLayout rootLayout;
    @NonNull
    public final TextView senderTv;
    @NonNull
    public final TextView systemMessage;
    @Nullable
    private DiscussChatRecord mDiscussChatMsg;
    @Nullable
    private DiscussMsgAdapter.OnClickListener mItemHandler;
    @Nullable
    private Integer mPosition;
    /**
     * Pending-work bits: 1 means the message layout changed, 2 the record was replaced or wholly
     * changed, 4 the position, 8 the handler, 16 a record change with field id 42, and 32
     * everything. It starts at -1, and the constructor's invalidateAll then narrows it to 32.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    private final FrameLayout mboundView3;
    @NonNull
    private final ImageView mboundView5;
    /**
     * Each listener carries the source id that the internal callbacks switch on: 1 for the avatar,
     * 2 for a message frame click, 3 for a message frame long click, and 4 for the status image.
     */
    @Nullable
    private final View.OnClickListener mCallback13;
    @Nullable
    private final View.OnClickListener mCallback11;
    @Nullable
    private final View.OnLongClickListener mCallback12;
    @Nullable
    private final View.OnClickListener mCallback10;

    static {
        // Eight views in total, indices 0 to 7, matching the count passed to mapBindings below.
        sIncludes = new ViewDataBinding.IncludedLayouts(8);
        sIncludes.setIncludes(3, new String[]{"discuss_chat_item_main_message"}, new int[]{6}, new int[]{R.layout.discuss_chat_item_main_message});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.systemMessage, 7);
    }

    public DiscussChatItemMainRightBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 2 is the number of observable local fields: 0 for the included message binding and 1 for
        // the record.
        super(bindingComponent, root, 2);
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.mboundView3 = (FrameLayout) bindings[3];
        // The tags only served to locate views during mapBindings, so each is cleared once its
        // view is taken.
        this.mboundView3.setTag(null);
        this.mboundView5 = (ImageView) bindings[5];
        this.mboundView5.setTag(null);
        this.messageLayout = (DiscussChatItemMainMessageBinding) bindings[6];
        // Registers the included binding as a child, so its pending state is checked and its
        // bindings run along with this one.
        this.setContainedBinding(this.messageLayout);
        this.notSupportTv = (TextView) bindings[4];
        this.notSupportTv.setTag(null);
        this.rightAvatarIv = (CircleImageView) bindings[1];
        this.rightAvatarIv.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.senderTv = (TextView) bindings[2];
        this.senderTv.setTag(null);
        // No setTag call here, because systemMessage was found by id, not by tag.
        this.systemMessage = (TextView) bindings[7];
        this.setRootTag(root);
        this.mCallback13 = new OnClickListener(this, 4);
        this.mCallback11 = new OnClickListener(this, 2);
        this.mCallback12 = new OnLongClickListener(this, 3);
        this.mCallback10 = new OnClickListener(this, 1);
        // Schedules the first full bind; without it the views stay unbound until a setter is
        // called.
        this.invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // 32 is the bit that executeBindings tests alongside every specific bit, so one pass
            // refreshes all views and attaches the listeners.
            this.mDirtyFlags = 32L;
        }
        this.messageLayout.invalidateAll();
        this.requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
        }

        // A pending change in the included layout also counts, even when this binding's own flags
        // are clear.
        if (this.messageLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // An unknown id returns false, telling the caller that this binding has no such variable.
        if (15 == variableId) {
            this.setDiscussChatMsg((DiscussChatRecord) variable);
        } else if (33 == variableId) {
            this.setPosition((Integer) variable);
        } else if (21 == variableId) {
            this.setItemHandler((DiscussMsgAdapter.OnClickListener) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setDiscussChatMsg(@Nullable DiscussChatRecord DiscussChatMsg) {
        // Moves observation to the new record as local field 1, so property changes on it reach
        // onChangeDiscussChatMsg.
        this.updateRegistration(1, DiscussChatMsg);
        this.mDiscussChatMsg = DiscussChatMsg;
        synchronized (this) {
            this.mDirtyFlags |= 2L;
        }
        this.notifyPropertyChanged(15);
        super.requestRebind();
    }

    @Nullable
    public DiscussChatRecord getDiscussChatMsg() {
        return this.mDiscussChatMsg;
    }

    public void setPosition(@Nullable Integer Position) {
        // The position is stored but not observed; only calling this setter again refreshes it.
        this.mPosition = Position;
        synchronized (this) {
            this.mDirtyFlags |= 4L;
        }
        this.notifyPropertyChanged(33);
        super.requestRebind();
    }

    @Nullable
    public Integer getPosition() {
        return this.mPosition;
    }

    public void setItemHandler(@Nullable DiscussMsgAdapter.OnClickListener ItemHandler) {
        this.mItemHandler = ItemHandler;
        synchronized (this) {
            this.mDirtyFlags |= 8L;
        }
        this.notifyPropertyChanged(21);
        super.requestRebind();
    }

    @Nullable
    public DiscussMsgAdapter.OnClickListener getItemHandler() {
        return this.mItemHandler;
    }

    /**
     * Dispatches by local field id: 0 is the included message binding and 1 is the record
     * registered in setDiscussChatMsg.
     */
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return this.onChangeMessageLayout((DiscussChatItemMainMessageBinding) object, fieldId);
            case 1:
                return this.onChangeDiscussChatMsg((DiscussChatRecord) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onChangeMessageLayout(DiscussChatItemMainMessageBinding MessageLayout, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1L;
            }
            return true;
        } else {
            return false;
        }
    }

    private boolean onChangeDiscussChatMsg(DiscussChatRecord DiscussChatMsg, int fieldId) {
        // Field id 0 marks the same bit as a new record. Field 42 marks only bit 16, which reruns
        // the state animation but leaves name, avatar and visibility alone.
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 2L;
            }
            return true;
        } else if (fieldId == 42) {
            synchronized (this) {
                this.mDirtyFlags |= 16L;
            }
            return true;
        } else {
            return false;
        }
    }

    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Taking and clearing the flags inside the lock means a setter called during this pass
            // sets fresh bits and triggers another pass instead of being lost.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        String discussChatMsgName = null;
        int messageLayoutVisibility = 0;
        String discussChatMsgPersonId = null;
        DiscussChatRecord DiscussChatMsg = this.mDiscussChatMsg;
        int notSupportTvVisibility = 0;
        int discussChatMsgState = 0;
        Integer Position = this.mPosition;
        DiscussMsgAdapter.OnClickListener ItemHandler = this.mItemHandler;
        int msgType = 0;
        // 50 is 32|16|2: a full pass, a record change with field id 42, or a new record.
        if ((dirtyFlags & 50L) != 0L) {
            // 34 is 32|2: only a full pass or a replaced record re-reads name, person id and type.
            if ((dirtyFlags & 34L) != 0L) {
                if (DiscussChatMsg != null) {
                    discussChatMsgName = DiscussChatMsg.getName();
                    discussChatMsgPersonId = DiscussChatMsg.getPersonId();
                    msgType = DiscussChatMsg.getMsgType();
                }

                // msgType stays 0 when the record is null, so a null record shows the message
                // layout and hides the notice.
                boolean isNotSupported = msgType == 1;
                if ((dirtyFlags & 34L) != 0L) {
                    if (isNotSupported) {
                        dirtyFlags |= 128L;
                        dirtyFlags |= 512L;
                    } else {
                        dirtyFlags |= 64L;
                        dirtyFlags |= 256L;
                    }
                }

                // Example: msgType 1 gives 8 (View.GONE) for the message layout and 0
                // (View.VISIBLE) for notSupportTv; any other type reverses the two.
                messageLayoutVisibility = isNotSupported ? 8 : 0;
                notSupportTvVisibility = isNotSupported ? 0 : 8;
            }

            if (DiscussChatMsg != null) {
                // State stays 0 when the record is null, and that 0 is still passed to the
                // animation below.
                discussChatMsgState = DiscussChatMsg.getState();
            }
        }

        // Listeners are attached only on a full pass, because the callbacks read the current
        // fields at click time and need no rebinding.
        if ((dirtyFlags & 32L) != 0L) {
            this.mboundView3.setOnClickListener(this.mCallback11);
            this.mboundView3.setOnLongClickListener(this.mCallback12);
            this.mboundView5.setOnClickListener(this.mCallback13);
            this.rightAvatarIv.setOnClickListener(this.mCallback10);
        }

        if ((dirtyFlags & 50L) != 0L) {
            // The state animation reruns for a new record, a field id 42 change, or a full pass.
            DataBindingAdapter.startSendingAnimal(this.mboundView5, discussChatMsgState);
        }

        if ((dirtyFlags & 34L) != 0L) {
            this.messageLayout.getRoot().setVisibility(messageLayoutVisibility);
            // Hands the same record to the included binding, which records its own dirty bits for
            // the child pass below.
            this.messageLayout.setDiscussChatMsg(DiscussChatMsg);
            this.notSupportTv.setVisibility(notSupportTvVisibility);
            DataBindingAdapter.loadHeadImage(this.rightAvatarIv, discussChatMsgPersonId);
            TextViewBindingAdapter.setText(this.senderTv, discussChatMsgName);
        }

        // 36 is 32|4 and 40 below is 32|8, so position and handler are forwarded only when they
        // changed or on a full pass.
        if ((dirtyFlags & 36L) != 0L) {
            this.messageLayout.setPosition(Position);
        }

        if ((dirtyFlags & 40L) != 0L) {
            this.messageLayout.setItemHandler(ItemHandler);
        }

        // Runs the child's pending bindings now, so the message layout is current by the end of
        // this same pass.
        executeBindingsOn(this.messageLayout);
    }

    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        DiscussChatRecord DiscussChatMsg;
        Integer Position;
        boolean ItemHandlerNotNull;
        DiscussMsgAdapter.OnClickListener ItemHandler;
        switch (sourceId) {
            case 1:
                DiscussChatMsg = this.mDiscussChatMsg;
                ItemHandler = this.mItemHandler;
                ItemHandlerNotNull = ItemHandler != null;
                // The avatar click needs both a handler and a record, since it passes the person
                // id. Item and retry clicks below forward record and position even when these are
                // null.
                if (ItemHandlerNotNull) {
                    boolean discussChatMsgNotNull = DiscussChatMsg != null;
                    if (discussChatMsgNotNull) {
                        String discussChatMsgPersonId = DiscussChatMsg.getPersonId();
                        ItemHandler.onAvatarClick(callbackArg_0, discussChatMsgPersonId);
                    }
                }
                break;
            case 2:
                DiscussChatMsg = this.mDiscussChatMsg;
                Position = this.mPosition;
                ItemHandler = this.mItemHandler;
                ItemHandlerNotNull = ItemHandler != null;
                if (ItemHandlerNotNull) {
                    ItemHandler.onItemClick(callbackArg_0, Position, DiscussChatMsg);
                }
                break;
            // There is no case 3, because id 3 belongs to the long-click listener.
            case 4:
                DiscussChatMsg = this.mDiscussChatMsg;
                Position = this.mPosition;
                ItemHandler = this.mItemHandler;
                ItemHandlerNotNull = ItemHandler != null;
                if (ItemHandlerNotNull) {
                    ItemHandler.onRetryClick(callbackArg_0, Position, DiscussChatMsg);
                }
        }

    }

    /**
     * sourceId is not checked, since the only long-click listener is on the message frame. With no
     * handler the method returns false and the long click is left unconsumed.
     */
    public final boolean _internalCallbackOnLongClick(int sourceId, View callbackArg_0) {
        boolean result = false;
        DiscussChatRecord DiscussChatMsg = this.mDiscussChatMsg;
        Integer Position = this.mPosition;
        DiscussMsgAdapter.OnClickListener ItemHandler = this.mItemHandler;
        boolean ItemHandlerNotNull = ItemHandler != null;
        if (ItemHandlerNotNull) {
            result = ItemHandler.onItemLongClick(callbackArg_0, Position, DiscussChatMsg);
        }

        return result;
    }

    @NonNull
    public static DiscussChatItemMainRightBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default DataBindingComponent set through DataBindingUtil.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static DiscussChatItemMainRightBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (DiscussChatItemMainRightBinding) DataBindingUtil.inflate(inflater, R.layout.discuss_chat_item_main_right, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static DiscussChatItemMainRightBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static DiscussChatItemMainRightBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and without attaching, then goes through bind, so the tag check
        // still applies.
        return bind(inflater.inflate(R.layout.discuss_chat_item_main_right, null, false), bindingComponent);
    }

    @NonNull
    public static DiscussChatItemMainRightBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static DiscussChatItemMainRightBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The layout's root must carry exactly this tag. Any other view, including one with no
        // tag, is rejected with a RuntimeException.
        if (!"layout/discuss_chat_item_main_right_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn\'t correct on view:" + view.getTag());
        } else {
            return new DiscussChatItemMainRightBinding(bindingComponent, view);
        }
    }
}
