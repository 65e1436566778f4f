/*
 * Binds one chat row: it shows a ChatMessage's avatar, sender name and time in the chat_item_msg
 * views, and forwards clicks and long clicks to a ChatAdapterV2 together with the message and row
 * position. Each setter, and each change reported by the observed message, sets a bit in
 * mDirtyFlags and asks for a rebind. executeBindings then takes the bits and rebuilds only the
 * views whose inputs changed. The three listener objects are created once and call back with a
 * source id, so they always read the current listener, message and position at the moment of the
 * event.
 */
package net.cylalix.app.eyu.databinding;

import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.generated.callback.OnClickListener;
import android.databinding.generated.callback.OnLongClickListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.tim.timApp.adapters.ChatAdapterV2;
import net.cylalix.app.eyu.tim.timApp.model.ChatMessage;
import net.cylalix.app.eyu.tim.timApp.utils.DataBindUtil;
import net.cylalix.app.eyu.tim.timApp.utils.DataBindingAdapter;
import net.cylalix.app.eyu.utils.DateUtil;

/**
 * Implements both callback listener interfaces so the click objects built in the constructor can
 * route events back here, keyed by the source id each was given.
 */
public class ChatItemMsgBinding extends android.databinding.ViewDataBinding  implements OnClickListener.Listener, OnLongClickListener.Listener {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // No included layouts; leftPanel carries an id but no binding expression, so registering
        // it at slot 5 is the only way mapBindings places it in bindings[5].
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.leftPanel, 5);
    }
    // views
    @NonNull
    public final de.hdodenhof.circleimageview.CircleImageView leftAvatar;
    @NonNull
    public final android.widget.RelativeLayout leftMessage;
    @NonNull
    public final android.widget.RelativeLayout leftPanel;
    /**
     * The root LinearLayout has no id, so it is reachable only through its binding tag and stays
     * private.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    public final android.widget.TextView sender;
    @NonNull
    public final android.widget.TextView systemMessage;
    // variables
    @Nullable
    private ChatAdapterV2 mChatListener;
    /**
     * Observable; registered at local field id 0, so its change notifications arrive in
     * onFieldChange.
     */
    @Nullable
    private ChatMessage mChatMessage;
    /**
     * Used only when a click or long click is forwarded; no view shows it, so setting it updates
     * nothing on screen.
     */
    @Nullable
    private java.lang.Integer mPosition;
    // dirty flags, see the flag mapping at the end of the class
    private long mDirtyFlags = -1L;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback6;
    /**
     * Long-click source id 2; it is the only long-click source, so its handler has no switch.
     */
    @Nullable
    private final android.view.View.OnLongClickListener mCallback5;
    @Nullable
    private final android.view.View.OnClickListener mCallback4;

    public ChatItemMsgBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 1 is the number of observable fields this binding watches, matching chatMessage at
        // local field id 0.
        super(bindingComponent, root, 1);
        // 6 is the number of view slots (indices 0 to 5); mapBindings fills them from binding tags
        // and from sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.leftAvatar = (de.hdodenhof.circleimageview.CircleImageView) bindings[2];
        // Clearing the binding tags frees each view's tag for other use once its slot is resolved.
        this.leftAvatar.setTag(null);
        this.leftMessage = (android.widget.RelativeLayout) bindings[4];
        this.leftMessage.setTag(null);
        // leftPanel was found by id rather than by a binding tag, so it has no tag to clear.
        this.leftPanel = (android.widget.RelativeLayout) bindings[5];
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.sender = (android.widget.TextView) bindings[3];
        this.sender.setTag(null);
        this.systemMessage = (android.widget.TextView) bindings[1];
        this.systemMessage.setTag(null);
        // Stores this binding on the root view so a later lookup of that view returns it.
        setRootTag(root);
        // listeners
        mCallback6 = new OnClickListener(this, 3);
        mCallback5 = new OnLongClickListener(this, 2);
        mCallback4 = new OnClickListener(this, 1);
        // Marks a full bind so the first executeBindings fills every view and attaches the
        // listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns 0x8 rather than ORing it in; because 0x8 is part of every 0x9 test in
                // executeBindings, the message views are still rebuilt, and the listeners are
                // reattached.
                mDirtyFlags = 8L;
        }
        // Schedules executeBindings instead of running it now, so several invalidations collapse
        // into one pass.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means work is still pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // variable ids: 7 = chatListener, 8 = chatMessage, 33 = position
        boolean variableSet = true;
        if (7 == variableId) {
            setChatListener((ChatAdapterV2) variable);
        }
        else if (8 == variableId) {
            setChatMessage((ChatMessage) variable);
        }
        else if (33 == variableId) {
            setPosition((java.lang.Integer) variable);
        }
        else {
            // Returning false tells the caller this layout has no variable with that id.
            variableSet = false;
        }
            return variableSet;
    }

    public void setChatListener(@Nullable ChatAdapterV2 ChatListener) {
        this.mChatListener = ChatListener;
        synchronized(this) {
            // Bit 0x2 is never tested in executeBindings; the listener is read at click time, so a
            // new listener takes effect without touching the views.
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
        // Moves the change observer from the previous message to this one at local id 0; a null
        // message only drops the old registration.
        updateRegistration(0, ChatMessage);
        this.mChatMessage = ChatMessage;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Lets anyone observing this binding itself know the chatMessage variable changed.
        notifyPropertyChanged(8);
        super.requestRebind();
    }
    @Nullable
    public ChatMessage getChatMessage() {
        return mChatMessage;
    }
    public void setPosition(@Nullable java.lang.Integer Position) {
        this.mPosition = Position;
        synchronized(this) {
            // Sets a bit that no view depends on, so the rebind it asks for leaves the views as
            // they are.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(33);
        super.requestRebind();
    }
    @Nullable
    public java.lang.Integer getPosition() {
        return mPosition;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // chatMessage is the only watched field; any other local id returns false, so no rebind is
        // requested.
        switch (localFieldId) {
            case 0 :
                return onChangeChatMessage((ChatMessage) object, fieldId);
        }
        return false;
    }
    private boolean onChangeChatMessage(ChatMessage ChatMessage, int fieldId) {
        // field id 0 stands for any change of the observable
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            // Returning true tells the base class to schedule a rebind.
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and clearing the bits under the lock means a setter that runs during binding sets
        // fresh bits and causes another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // read chatMessage.getName()
        java.lang.String chatMessageName = null;
        // read chatMessage.isHasTime()
        boolean chatMessageIsHasTime = false;
        // read chatMessage.getPersonId()
        java.lang.String chatMessagePersonId = null;
        // read chatMessage.isHasTime() ? View.VISIBLE : View.GONE
        int chatMessageIsHasTimeViewVISIBLEViewGONE = 0;
        // read chatListener
        net.cylalix.app.eyu.tim.timApp.adapters.ChatAdapterV2 chatListener = mChatListener;
        // read chatMessage.getC2C()
        boolean chatMessageIsC2C = false;
        // read chatMessage
        ChatMessage chatMessage = mChatMessage;
        // read chatMessage.getC2C() ? View.GONE : View.VISIBLE
        int chatMessageIsC2CViewGONEViewVISIBLE = 0;
        // read position
        java.lang.Integer position = mPosition;
        // read DateUtil.getDateStr(chatMessage.getTime())
        java.lang.String chatMessageGetTime = null;
        // read chatMessage.getTime()
        long chatMessageTime = 0;
        // read DataBindUtil.getHeadUrl(chatMessage.getPersonId())
        java.lang.String chatMessageGetPersonId = null;

        // 0x9 is the chatMessage bit 0x1 or the full-bind bit 0x8; for example setPosition alone
        // leaves 0x4, and 0x4 & 0x9 is 0, so nothing below runs.
        if ((dirtyFlags & 0x9L) != 0) {

                // With a null message the defaults stand: hasTime false hides the time, c2C false
                // shows the sender, time 0 and a null person id go to the formatting helpers, and
                // the name is null.
                if (chatMessage != null) {
                    // read chatMessage.isHasTime()
                    chatMessageIsHasTime = chatMessage.isHasTime();
                    // read chatMessage.getName()
                    chatMessageName = chatMessage.getName();
                    // read chatMessage.getC2C()
                    chatMessageIsC2C = chatMessage.getC2C();
                    // read chatMessage.getTime()
                    chatMessageTime = chatMessage.getTime();
                    // read chatMessage.getPersonId()
                    chatMessagePersonId = chatMessage.getPersonId();
                }
            // Bits 0x10 to 0x80 only record which branch of each visibility condition was taken;
            // nothing later in this method reads them.
            if((dirtyFlags & 0x9L) != 0) {
                if(chatMessageIsHasTime) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }
            if((dirtyFlags & 0x9L) != 0) {
                if(chatMessageIsC2C) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }

                // read chatMessage.isHasTime() ? View.VISIBLE : View.GONE
                chatMessageIsHasTimeViewVISIBLEViewGONE = ((chatMessageIsHasTime) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read chatMessage.getC2C() ? View.GONE : View.VISIBLE
                chatMessageIsC2CViewGONEViewVISIBLE = ((chatMessageIsC2C) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                // read DateUtil.getDateStr(chatMessage.getTime())
                chatMessageGetTime = DateUtil.getDateStr(chatMessageTime);
                // read DataBindUtil.getHeadUrl(chatMessage.getPersonId())
                chatMessageGetPersonId = DataBindUtil.getHeadUrl(chatMessagePersonId);
        }
        if ((dirtyFlags & 0x9L) != 0) {

            // The avatar URL is built from the person id, so a message with the same person id
            // loads the same picture.
            DataBindingAdapter.loadImage(this.leftAvatar, chatMessageGetPersonId);
            TextViewBindingAdapter.setText(this.sender, chatMessageName);
            // The sender name is hidden when c2C is true and shown otherwise.
            this.sender.setVisibility(chatMessageIsC2CViewGONEViewVISIBLE);
            // The formatted time is shown only when hasTime is true; it is still written to the
            // view when hidden.
            this.systemMessage.setVisibility(chatMessageIsHasTimeViewVISIBLEViewGONE);
            TextViewBindingAdapter.setText(this.systemMessage, chatMessageGetTime);
        }
        // Listeners are attached only on a full bind; the callback objects never change and read
        // current state when fired, so reattaching after each data change is unneeded.
        if ((dirtyFlags & 0x8L) != 0) {

            // Avatar tap goes to source 1; the message area takes long press as source 2 and tap
            // as source 3.
            this.leftAvatar.setOnClickListener(mCallback4);
            this.leftMessage.setOnLongClickListener(mCallback5);
            this.leftMessage.setOnClickListener(mCallback6);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // chatListener
                net.cylalix.app.eyu.tim.timApp.adapters.ChatAdapterV2 chatListener = mChatListener;
                // chatMessage
                net.cylalix.app.eyu.tim.timApp.model.ChatMessage chatMessage = mChatMessage;
                // chatMessage != null
                boolean chatListenerJavaLangObjectNull = false;
                // chatListener != null
                boolean chatListenerJavaLangObjectNull1 = false;
                // chatMessage.getPersonId()
                java.lang.String chatMessagePersonId = null;

                // The avatar tap is dropped unless both a listener and a message are set; only the
                // message's person id is passed on.
                chatListenerJavaLangObjectNull1 = (chatListener) != (null);
                if (chatListenerJavaLangObjectNull1) {

                    chatListenerJavaLangObjectNull = (chatMessage) != (null);
                    if (chatListenerJavaLangObjectNull) {

                        chatMessagePersonId = chatMessage.getPersonId();

                        chatListener.onAvatarClick(callbackArg_0, chatMessagePersonId);
                    }
                }
                break;
            }
            // An item tap needs only the listener; position and message are passed even when null.
            case 3: {
                // localize variables for thread safety
                // chatListener
                net.cylalix.app.eyu.tim.timApp.adapters.ChatAdapterV2 chatListener = mChatListener;
                // position
                java.lang.Integer position = mPosition;
                // chatMessage
                net.cylalix.app.eyu.tim.timApp.model.ChatMessage chatMessage = mChatMessage;
                // chatListener != null
                boolean chatListenerJavaLangObjectNull1 = false;

                chatListenerJavaLangObjectNull1 = (chatListener) != (null);
                if (chatListenerJavaLangObjectNull1) {

                    chatListener.onItemClick(callbackArg_0, position, chatMessage);
                }
                break;
            }
        }
    }
    /**
     * The returned value tells Android whether the long press was consumed; with no listener it
     * returns false, so the press is not consumed and the view's default handling runs.
     */
    @Override
    public final boolean _internalCallbackOnLongClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // chatListener
        net.cylalix.app.eyu.tim.timApp.adapters.ChatAdapterV2 chatListener = mChatListener;
        // position
        java.lang.Integer position = mPosition;
        // chatMessage
        net.cylalix.app.eyu.tim.timApp.model.ChatMessage chatMessage = mChatMessage;
        // chatListener.onItemLongClick(callbackArg_0, position, chatMessage)
        boolean chatListenerOnItemLongClickCallbackArg0PositionChatMessage = false;
        // chatListener != null
        boolean chatListenerJavaLangObjectNull1 = false;

        chatListenerJavaLangObjectNull1 = (chatListener) != (null);
        if (chatListenerJavaLangObjectNull1) {

            chatListenerOnItemLongClickCallbackArg0PositionChatMessage = chatListener.onItemLongClick(callbackArg_0, position, chatMessage);
            return chatListenerOnItemLongClickCallbackArg0PositionChatMessage;
        }
        return false;
    }
    @NonNull
    public static ChatItemMsgBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Uses the app-wide default binding component.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ChatItemMsgBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // DataBindingUtil picks the binding class from the layout id, which is why the cast to
        // ChatItemMsgBinding holds.
        return (ChatItemMsgBinding)android.databinding.DataBindingUtil.<ViewDataBinding>inflate(inflater, net.cylalix.app.eyu.R.layout.chat_item_msg, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ChatItemMsgBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ChatItemMsgBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent, so the root gets no layout params from a container before it is
        // bound.
        return bind(inflater.inflate(net.cylalix.app.eyu.R.layout.chat_item_msg, null, false), bindingComponent);
    }
    @NonNull
    public static ChatItemMsgBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ChatItemMsgBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The root must carry the layout's binding tag; any other view throws, and the message
        // includes the tag that was found.
        if (!"layout/chat_item_msg_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ChatItemMsgBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): chatMessage
        flag 1 (0x2L): chatListener
        flag 2 (0x4L): position
        flag 3 (0x8L): null
        flag 4 (0x10L): chatMessage.c2C ? View.GONE : View.VISIBLE
        flag 5 (0x20L): chatMessage.c2C ? View.GONE : View.VISIBLE
        flag 6 (0x40L): chatMessage.hasTime ? View.VISIBLE : View.GONE
        flag 7 (0x80L): chatMessage.hasTime ? View.VISIBLE : View.GONE
    flag mapping end*/
}
