/*
 * Binds a LinearLayout holding an EmojiTextView to one observable ChatMessage and shows the
 * message's tip text. A new message, or a whole-object change reported by it, sets bit 0x1 and
 * requests a rebind. executeBindings reads getTipText only while that bit or the refresh bit is
 * set, then passes the text to DataBindingAdapter.setEmojiText2. The root LinearLayout itself
 * never receives a value.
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
 * Binds the chat_item_modify content (a changed group notice) to a ChatMessage. The adapter has
 * already put the notice text, with "@所有人" when everyone is notified, into the tip text.
 */
public class ChatItemModifyBinding extends android.databinding.ViewDataBinding  {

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
    @NonNull
    public final net.cylalix.app.eyu.widget.EmojiTextView modifyContent;
    // variables
    @Nullable
    private ChatMessage mChatMessage;
    // values
    // dirty flags
    private long mDirtyFlags = 0xffffffffffffffffL;
    // listeners
    // Inverse Binding Event Handlers

    public ChatItemModifyBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // There is one observable slot, and two views are mapped: the root at index 0 and the text
        // view at index 1.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.modifyContent = (net.cylalix.app.eyu.widget.EmojiTextView) bindings[1];
        this.modifyContent.setTag(null);
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the full-refresh bit, so the first pass sets the text even when no
                // message has been given yet.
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
        // Id 8 is the same id setChatMessage announces through notifyPropertyChanged; any other id
        // is refused with false.
        if (8 == variableId) {
            setChatMessage((ChatMessage) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setChatMessage(@Nullable ChatMessage ChatMessage) {
        // The listener moves from the previous message to this one, or is dropped when the message
        // is null.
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

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeChatMessage((ChatMessage) object, fieldId);
        }
        return false;
    }
    private boolean onChangeChatMessage(ChatMessage ChatMessage, int fieldId) {
        // Only an all-fields change (id 0) marks the binding dirty. Changes to single properties,
        // including the tip text, return false and do not update the view.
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
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The message is read once after the flags are cleared; a later setter sets its bit again
        // and triggers another pass.
        ChatMessage chatMessage = mChatMessage;
        // read chatMessage.tipText
        java.lang.String chatMessageTipText = null;

        // The tip text is fetched only when one of the two bits is set, and it stays null when the
        // message is null. For example, setChatMessage(null) sets 0x1, 0x1 & 0x3 is nonzero, and
        // setEmojiText2 receives null.
        if ((dirtyFlags & 0x3L) != 0) {

                if (chatMessage != null) {
                    chatMessageTipText = chatMessage.getTipText();
                }
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {
            // api target 1

            DataBindingAdapter.setEmojiText2(this.modifyContent, chatMessageTipText);
        }
    }

    @NonNull
    public static ChatItemModifyBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ChatItemModifyBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<ChatItemModifyBinding>inflate(inflater, net.cylalix.app.eyu.R.layout.chat_item_modify, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ChatItemModifyBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ChatItemModifyBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The view is inflated with no parent, so root attributes that need one are not applied;
        // bind then checks the tag.
        return bind(inflater.inflate(net.cylalix.app.eyu.R.layout.chat_item_modify, null, false), bindingComponent);
    }
    @NonNull
    public static ChatItemModifyBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ChatItemModifyBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Any view other than the root of chat_item_modify, including one without a tag, throws
        // here before a binding is created.
        if (!"layout/chat_item_modify_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ChatItemModifyBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): chatMessage
        flag 1 (0x2L): null
    flag mapping end*/
    //end
}
