/*
 * Drives a voice message row from a ChatMessage. loadChatVoice gets the RelativeLayout and the
 * whole message, and chatVoicePlay gets the ImageView and the message's voicePlaying value. The
 * message is observed under local field 0: a notice with field id 0 sets bit 0x1, one with field
 * id 49 sets bit 0x2, and invalidateAll sets 0x4. executeBindings uses mask 0x7 for the icon but
 * 0x5 for the layout, so a change limited to 0x2 refreshes the icon without reloading the layout.
 * voiceTime is exposed, but this binding writes nothing into it.
 */
package net.cylalix.app.eyu.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.tim.timApp.model.ChatMessage;
import net.cylalix.app.eyu.tim.timApp.utils.DataBindingAdapter;

/**
 * Binds the chat_item_voice content (a voice bubble, left side) to a ChatMessage: the bubble width and the
 * seconds label follow the duration, the wave icon animates while the message plays.
 */
public class ChatItemVoiceBinding extends android.databinding.ViewDataBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // voice_time is mapped by view id to slot 2, so that view is found through this map rather
        // than through a binding tag.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.voice_time, 2);
    }
    // views
    @NonNull
    public final android.widget.ImageView voiceIv;
    /**
     * Slot 0; it receives the whole message through loadChatVoice.
     */
    @NonNull
    public final android.widget.RelativeLayout voiceLayout;
    @NonNull
    public final android.widget.TextView voiceTime;
    // variables
    @Nullable
    private ChatMessage mChatMessage;
    // values
    // dirty flags
    private long mDirtyFlags = 0xffffffffffffffffL;
    // listeners
    // Inverse Binding Event Handlers

    public ChatItemVoiceBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // One observed local field: the ChatMessage registered in setChatMessage.
        super(bindingComponent, root, 1);
        // There are three slots: layout at 0, icon at 1, and voice_time at 2.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.voiceIv = (android.widget.ImageView) bindings[1];
        this.voiceIv.setTag(null);
        this.voiceLayout = (android.widget.RelativeLayout) bindings[0];
        this.voiceLayout.setTag(null);
        // Unlike the other two views, voiceTime's tag is not cleared, since it was found by view
        // id.
        this.voiceTime = (android.widget.TextView) bindings[2];
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x4 lies inside both masks, 0x7 and 0x5, so invalidateAll refreshes the icon
                // and the layout.
                mDirtyFlags = 0x4L;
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
        // 8 is the same id the setter passes to notifyPropertyChanged. Any other id returns false
        // and changes nothing.
        if (8 == variableId) {
            setChatMessage((ChatMessage) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setChatMessage(@Nullable ChatMessage ChatMessage) {
        // Registration moves to the new message before the field is stored, so later notices come
        // from this object.
        updateRegistration(0, ChatMessage);
        this.mChatMessage = ChatMessage;
        synchronized(this) {
            // 0x1 is in both masks, so a new message reloads the layout and resets the icon.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }
    @Nullable
    public ChatMessage getChatMessage() {
        return mChatMessage;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0 is registered. Other local field ids return false.
        switch (localFieldId) {
            case 0 :
                return onChangeChatMessage((ChatMessage) object, fieldId);
        }
        return false;
    }
    private boolean onChangeChatMessage(ChatMessage ChatMessage, int fieldId) {
        // Field id 0 sets 0x1, which triggers the full refresh of both views.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 49) {
            // Field id 49 sets only 0x2, which is inside mask 0x7 but outside 0x5.
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        // Notices with any other field id return false and mark nothing.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing together under the lock keeps bits from a concurrent notice for
            // the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ChatMessage chatMessage = mChatMessage;
        // read chatMessage.voicePlaying
        boolean chatMessageVoicePlaying = false;

        // With a null message, voicePlaying stays false, and chatVoicePlay receives false.
        if ((dirtyFlags & 0x7L) != 0) {

                if (chatMessage != null) {
                    chatMessageVoicePlaying = chatMessage.isVoicePlaying();
                }
        }
        // batch finished
        if ((dirtyFlags & 0x7L) != 0) {
            // api target 1

            DataBindingAdapter.chatVoicePlay(this.voiceIv, chatMessageVoicePlaying);
        }
        // Example: after only a field-49 notice the flags are 0x2. 0x2 & 0x7 = 0x2 updates the
        // icon, while 0x2 & 0x5 = 0 skips loadChatVoice.
        if ((dirtyFlags & 0x5L) != 0) {
            // api target 1

            DataBindingAdapter.loadChatVoice(this.voiceLayout, chatMessage);
        }
    }

    @NonNull
    public static ChatItemVoiceBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ChatItemVoiceBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates chat_item_voice with the given parent and attach flag and
        // returns this binding type.
        return android.databinding.DataBindingUtil.<ChatItemVoiceBinding>inflate(inflater, net.cylalix.app.eyu.R.layout.chat_item_voice, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ChatItemVoiceBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ChatItemVoiceBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // With a null parent and false, the view is inflated detached and without parent layout
        // params before bind wraps it.
        return bind(inflater.inflate(net.cylalix.app.eyu.R.layout.chat_item_voice, null, false), bindingComponent);
    }
    @NonNull
    public static ChatItemVoiceBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ChatItemVoiceBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // A view whose tag is not this layout's tag string throws a RuntimeException that reports
        // the tag found.
        if (!"layout/chat_item_voice_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ChatItemVoiceBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): chatMessage
        flag 1 (0x2L): chatMessage.voicePlaying
        flag 2 (0x4L): null
    flag mapping end*/
    //end
}
