/*
 * Binds one chat row for a message the current user sent: a ChatMessage fills in the avatar, an
 * optional time header, a sending-state image and a read-status label, and the avatar and bubble
 * forward clicks to a ChatAdapterV2. Each setter and each observed change of the message ORs a bit
 * into mDirtyFlags and asks for a rebind. executeBindings then takes those bits and refreshes only
 * the views whose mask overlaps them. Click callbacks read the current listener, position and
 * message when the click happens, so those values do not have to be bound first.
 */
package net.cylalix.app.eyu.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.generated.callback.OnClickListener;
import android.databinding.generated.callback.OnLongClickListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.tim.timApp.adapters.ChatAdapterV2;
import net.cylalix.app.eyu.tim.timApp.model.ChatMessage;

public class ChatItemMsgSelfBinding extends ViewDataBinding implements OnLongClickListener.Listener, OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // rightPanel has an id but no binding expression, so it is listed here to reserve slot 6
        // for it, and the constructor does not clear its tag.
        sViewsWithIds.put(R.id.rightPanel, 6);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    /**
     * Image view at slot 4 that chatSendingAnimal updates from the message state.
     */
    @NonNull
    private final android.widget.ImageView mboundView4;
    @NonNull
    public final de.hdodenhof.circleimageview.CircleImageView rightAvatar;
    @NonNull
    public final android.widget.RelativeLayout rightMessage;
    @NonNull
    public final android.widget.RelativeLayout rightPanel;
    @NonNull
    public final android.widget.TextView systemMessage;
    @NonNull
    public final android.widget.TextView tvReadStatus;
    // variables
    @Nullable
    private ChatAdapterV2 mChatListener;
    /**
     * The message is the only observable this binding watches; setChatMessage registers it in
     * local field slot 0.
     */
    @Nullable
    private ChatMessage mChatMessage;
    @Nullable
    private Integer mPosition;
    // listeners
    @Nullable
    private final View.OnLongClickListener mCallback28;
    /**
     * Callback ids: 1 is the avatar click, 2 is the long click on the message bubble and 3 is the
     * plain click on it; _internalCallbackOnClick and _internalCallbackOnLongClick switch on these
     * ids.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback27;
    @Nullable
    private final android.view.View.OnClickListener mCallback29;

    public ChatItemMsgSelfBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 1 is the number of observable slots, which matches the single slot used for
        // chatMessage.
        super(bindingComponent, root, 1);
        // Collects the 7 tagged views into an array indexed 0 to 6; the index each cast below uses
        // must match the tag index in the layout.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView4 = (android.widget.ImageView) bindings[4];
        this.mboundView4.setTag(null);
        this.rightAvatar = (de.hdodenhof.circleimageview.CircleImageView) bindings[2];
        this.rightAvatar.setTag(null);
        this.rightMessage = (android.widget.RelativeLayout) bindings[3];
        this.rightMessage.setTag(null);
        this.rightPanel = (android.widget.RelativeLayout) bindings[6];
        this.systemMessage = (android.widget.TextView) bindings[1];
        this.systemMessage.setTag(null);
        this.tvReadStatus = (android.widget.TextView) bindings[5];
        this.tvReadStatus.setTag(null);
        setRootTag(root);
        // listeners
        mCallback28 = new OnLongClickListener(this, 2);
        mCallback27 = new OnClickListener(this, 1);
        mCallback29 = new OnClickListener(this, 3);
        // Sets bit 0x20 so that the first executeBindings runs every block, including the one-time
        // listener wiring.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assignment rather than OR on purpose: 0x20 is included in every mask that
                // executeBindings tests, so it makes the earlier bits redundant.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Returns true from the time a setter or field change sets a bit until executeBindings
            // copies the flags and clears them.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Maps the binding-variable ids used in the layout to their setters; any other id returns
        // false so the caller knows this binding has no such variable.
        if (7 == variableId) {
            setChatListener((ChatAdapterV2) variable);
        }
        else if (8 == variableId) {
            setChatMessage((ChatMessage) variable);
        }
        else if (33 == variableId) {
            setPosition((Integer) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setChatListener(@Nullable ChatAdapterV2 ChatListener) {
        this.mChatListener = ChatListener;
        synchronized(this) {
            // Bit 0x2 is in none of the masks that executeBindings tests, so changing the listener
            // redraws nothing; the callbacks pick up the new listener at click time.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }
    @Nullable
    public ChatAdapterV2 getChatListener() {
        return mChatListener;
    }
    public void setChatMessage(@Nullable ChatMessage ChatMessage) {
        // Stops watching the previous message and starts watching this one in slot 0, so its
        // property changes reach onFieldChange; passing null only drops the old registration.
        updateRegistration(0, ChatMessage);
        this.mChatMessage = ChatMessage;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }
    @Nullable
    public ChatMessage getChatMessage() {
        return mChatMessage;
    }
    public void setPosition(@Nullable Integer Position) {
        this.mPosition = Position;
        synchronized(this) {
            // Bit 0x4 is in no refresh mask either, because position is used only by the click
            // callbacks.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(33);
        super.requestRebind();
    }
    @Nullable
    public Integer getPosition() {
        return mPosition;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Slot 0 is the only registered observable, so every other slot falls through and
                // reports no change.
                return onChangeChatMessage((ChatMessage) object, fieldId);
        }
        return false;
    }
    private boolean onChangeChatMessage(ChatMessage ChatMessage, int fieldId) {
        // Field id 0 means the whole object changed, which marks it dirty as if it had been set
        // again; ids 42 and 19 map to the narrower bits 0x8 and 0x10.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 42) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 19) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copies the bits and clears them under one lock, so a change made while views are
            // being updated sets fresh bits and triggers another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int chatMessageState = 0;
        int chatMessageHasTimeViewVISIBLEViewGONE = 0;
        boolean chatMessageHasTime = false;
        int tvReadStatusVisibility = 0;
        java.lang.String chatMessageHeadUrl = null;
        ChatAdapterV2 chatListener = mChatListener;
        ChatMessage chatMessage = mChatMessage;
        boolean chatMessageIsC2C = false;
        boolean chatMessageIsRead = false;
        long chatMessageTime = 0;
        boolean chatMessageStateSuccess = false;
        java.lang.String chatMessageIsReadText = null;
        java.lang.String chatMessageTimeDateStr = null;
        java.lang.String chatMessagePersonId = null;
        Integer position = mPosition;

        // 0x39 is the union of the three view masks below (0x29, 0x21 and 0x31); bits 0x2 and 0x4
        // alone skip all of them.
        if ((dirtyFlags & 0x39L) != 0) {
            // 0x29 covers the message object, field 42 and a full refresh; for example, a change
            // to field 42 alone sets 0x8, which updates only the sending image and the read-status
            // visibility.
            if ((dirtyFlags & 0x29L) != 0) {
                if (chatMessage != null) {
                    // read chatMessage.state
                    chatMessageState = chatMessage.getState();
                }
                // state 12 means the message was sent successfully
                chatMessageStateSuccess = chatMessageState == 12;

                if ((dirtyFlags & 0x29L) != 0) {
                    if (chatMessageStateSuccess) {
                            // Of the bits set on this local copy, only 0x200 is read later, and it
                            // gates reading isC2C.
                            dirtyFlags |= 0x200L;
                    }
                    else {
                            dirtyFlags |= 0x100L;
                    }
                }
            }
            // 0x21 is set only when the whole message is replaced or everything is refreshed; no
            // single-field notification redraws the time header or the avatar.
            if ((dirtyFlags & 0x21L) != 0) {
                if (chatMessage != null) {
                    // read chatMessage.hasTime
                    chatMessageHasTime = chatMessage.isHasTime();
                    // read chatMessage.time
                    chatMessageTime = chatMessage.getTime();
                    // read chatMessage.personId
                    chatMessagePersonId = chatMessage.getPersonId();
                }

                if ((dirtyFlags & 0x21L) != 0) {
                    if (chatMessageHasTime) {
                            dirtyFlags |= 0x80L;
                    }
                    else {
                            dirtyFlags |= 0x40L;
                    }
                }
                if (chatMessageHasTime) {
                        chatMessageHasTimeViewVISIBLEViewGONE = View.VISIBLE;
                } else {
                        chatMessageHasTimeViewVISIBLEViewGONE = View.GONE;
                }
                // With a null message the time is 0 and the person id is null, so the header is
                // hidden and these helpers still get called with those defaults.
                chatMessageTimeDateStr = net.cylalix.app.eyu.utils.DateUtil.getDateStr(chatMessageTime);
                chatMessageHeadUrl = net.cylalix.app.eyu.tim.timApp.utils.DataBindUtil.getHeadUrl(chatMessagePersonId);
            }
            // 0x31 adds bit 0x10 from field id 19, so that notification changes only the
            // read-status label text.
            if ((dirtyFlags & 0x31L) != 0) {
                if (chatMessage != null) {
                    // read chatMessage.isRead
                    chatMessageIsRead = chatMessage.getIsRead();
                }

                if ((dirtyFlags & 0x31L) != 0) {
                    if (chatMessageIsRead) {
                            dirtyFlags |= 0x2000L;
                    }
                    else {
                            dirtyFlags |= 0x1000L;
                    }
                }
                // Chooses the first label when isRead is true and the second one otherwise,
                // including when the message is null.
                if (chatMessageIsRead) {
                        chatMessageIsReadText = "已读";
                } else {
                        chatMessageIsReadText = "未读";
                }
            }
        }
        // isC2C is read only when the state check succeeded, because the visibility test below
        // ignores it in every other case.
        if ((dirtyFlags & 0x200L) != 0 && chatMessage != null) {
            // read chatMessage.isC2C
            chatMessageIsC2C = chatMessage.isC2C();
        }
        if ((dirtyFlags & 0x29L) != 0) {
            // read status is only shown for successfully sent one-to-one messages
            boolean chatMessageStateSuccessAndC2C = chatMessageStateSuccess ? chatMessageIsC2C : false;
            if ((dirtyFlags & 0x29L) != 0) {
                if (chatMessageStateSuccessAndC2C) {
                        dirtyFlags |= 0x800L;
                }
                else {
                        dirtyFlags |= 0x400L;
                }
            }
            if (chatMessageStateSuccessAndC2C) {
                    tvReadStatusVisibility = View.VISIBLE;
            } else {
                    tvReadStatusVisibility = View.GONE;
            }
        }
        if ((dirtyFlags & 0x29L) != 0) {
            net.cylalix.app.eyu.tim.timApp.utils.DataBindingAdapter.chatSendingAnimal(mboundView4, chatMessageState);
            tvReadStatus.setVisibility(tvReadStatusVisibility);
        }
        if ((dirtyFlags & 0x21L) != 0) {
            net.cylalix.app.eyu.tim.timApp.utils.DataBindingAdapter.loadImage(rightAvatar, chatMessageHeadUrl);
            systemMessage.setVisibility(chatMessageHasTimeViewVISIBLEViewGONE);
            android.databinding.adapters.TextViewBindingAdapter.setText(systemMessage, chatMessageTimeDateStr);
        }
        // Listeners are attached only on a full refresh, because they read the current fields each
        // time they fire.
        if ((dirtyFlags & 0x20L) != 0) {
            rightAvatar.setOnClickListener(mCallback27);
            rightMessage.setOnLongClickListener(mCallback28);
            rightMessage.setOnClickListener(mCallback29);
        }
        if ((dirtyFlags & 0x31L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(tvReadStatus, chatMessageIsReadText);
        }
    }

    // Listener Stub Implementations
    @Override
    public final boolean _internalCallbackOnLongClick(int sourceId, View callbackArg_0) {
        // The long-click result is returned to the view, so with a null listener this returns
        // false and the long click is not consumed; position and message are passed through even
        // when null.
        ChatAdapterV2 chatListener = mChatListener;
        Integer position = mPosition;
        ChatMessage chatMessage = mChatMessage;
        boolean chatListenerJavaLangObjectNull = false;
        boolean chatListenerOnItemLongClickPositionChatMessage = false;



        chatListenerJavaLangObjectNull = (chatListener) != (null);
        if (chatListenerJavaLangObjectNull) {


            chatListenerOnItemLongClickPositionChatMessage = chatListener.onItemLongClick(callbackArg_0, position, chatMessage);
        }
        return chatListenerOnItemLongClickPositionChatMessage;
    }
    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        switch(sourceId) {
            // Avatar click: it needs both a listener and a message, because the person id is read
            // from the message.
            case 1: {
                ChatAdapterV2 chatListener = mChatListener;
                ChatMessage chatMessage = mChatMessage;
                boolean chatListenerJavaLangObjectNull = false;
                String chatMessagePersonId = null;



                chatListenerJavaLangObjectNull = (chatListener) != (null);
                if (chatListenerJavaLangObjectNull) {
                    boolean chatMessageJavaLangObjectNull = false;
                    chatMessageJavaLangObjectNull = (chatMessage) != (null);
                    if (chatMessageJavaLangObjectNull) {

                        // read chatMessage.personId
                        chatMessagePersonId = chatMessage.getPersonId();
                        chatListener.onAvatarClick(callbackArg_0, chatMessagePersonId);
                    }
                }
                break;
            }
            // Bubble click: only the listener has to be non-null; position and message are passed
            // on even when they are null.
            case 3: {
                ChatAdapterV2 chatListener = mChatListener;
                Integer position = mPosition;
                ChatMessage chatMessage = mChatMessage;
                boolean chatListenerJavaLangObjectNull = false;



                chatListenerJavaLangObjectNull = (chatListener) != (null);
                if (chatListenerJavaLangObjectNull) {


                    chatListener.onItemClick(callbackArg_0, position, chatMessage);
                }
                break;
            }
        }
    }

    @NonNull
    public static ChatItemMsgSelfBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the app-wide default binding component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ChatItemMsgSelfBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (ChatItemMsgSelfBinding) DataBindingUtil.inflate(inflater, R.layout.chat_item_msg_self, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ChatItemMsgSelfBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ChatItemMsgSelfBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and then checks the root tag in bind, unlike the overload that
        // goes through DataBindingUtil.inflate.
        return bind(inflater.inflate(R.layout.chat_item_msg_self, null, false), bindingComponent);
    }
    @NonNull
    public static ChatItemMsgSelfBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ChatItemMsgSelfBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Accepts only a root view whose tag matches this layout; any other view throws, so the
        // slot indices above are never applied to the wrong tree.
        if (!"layout/chat_item_msg_self_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ChatItemMsgSelfBinding(bindingComponent, view);
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
