/*
 * Keeps the five bound views of discuss_chat_item_reply_audio in step with one DiscussCommentBean
 * held in mReplyMsg. The bean is observed in slot 0. Its notices mark 0x1 for a whole-object
 * change, 0x2 for state (field 42) and 0x4 for voicePlaying (field 49), while invalidateAll marks
 * 0x8. executeBindings reads voiceTime, state and voicePlaying together, then calls each group of
 * DataBindingAdapter methods only when a bit it depends on is set. As a result, a state change
 * reruns just the sending-icon call and a voicePlaying change just the voice-icon call.
 */
package net.cylalix.app.eyu.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.tim.timApp.model.DiscussCommentBean;
import net.cylalix.app.eyu.tim.timApp.utils.DataBindingAdapter;

/**
 * Binds one voice comment under a discussion record: who sent it, a voice bar whose width and label
 * follow the length, the playing animation and the sending / failed state icon.
 */
public class DiscussChatItemReplyAudioBinding extends android.databinding.ViewDataBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // voice_time is found by id into slot 5 and keeps its tag; no adapter call in this class
        // writes to it.
        sViewsWithIds.put(R.id.voice_time, 5);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    public final android.widget.TextView replyName;
    @NonNull
    public final android.widget.ImageView sendingIv;
    @NonNull
    public final android.widget.ImageView voiceIv;
    @NonNull
    public final android.widget.FrameLayout voiceLinear;
    @NonNull
    public final android.widget.TextView voiceTime;
    // variables
    @Nullable
    private DiscussCommentBean mReplyMsg;
    // values
    // dirty flags
    private long mDirtyFlags = 0xffffffffffffffffL;
    // listeners
    // Inverse Binding Event Handlers

    public DiscussChatItemReplyAudioBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // One observed slot, index 0, filled by setReplyMsg.
        super(bindingComponent, root, 1);
        // 6 entries: 0 root, 1 name, 2 voice bar, 3 voice icon, 4 sending icon, 5 voice_time.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.replyName = (android.widget.TextView) bindings[1];
        this.replyName.setTag(null);
        this.sendingIv = (android.widget.ImageView) bindings[4];
        this.sendingIv.setTag(null);
        this.voiceIv = (android.widget.ImageView) bindings[3];
        this.voiceIv.setTag(null);
        this.voiceLinear = (android.widget.FrameLayout) bindings[2];
        this.voiceLinear.setTag(null);
        this.voiceTime = (android.widget.TextView) bindings[5];
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is part of all three masks (0x9, 0xb, 0xd), so the next pass runs every
                // adapter call.
                mDirtyFlags = 0x8L;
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
        // 38 is the variable id for replyMsg, the same id the text-reply binding uses; other ids
        // return false.
        if (38 == variableId) {
            setReplyMsg((DiscussCommentBean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setReplyMsg(@Nullable DiscussCommentBean ReplyMsg) {
        // Moves the change listener to the new bean in slot 0, so its notices arrive at
        // onFieldChange with localFieldId 0.
        updateRegistration(0, ReplyMsg);
        this.mReplyMsg = ReplyMsg;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(38);
        super.requestRebind();
    }
    @Nullable
    public DiscussCommentBean getReplyMsg() {
        return mReplyMsg;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeReplyMsg((DiscussCommentBean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeReplyMsg(DiscussCommentBean ReplyMsg, int fieldId) {
        // fieldId 0 is the whole-object notice and marks 0x1, which every mask contains.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 42) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 49) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and clearing the bits under the lock lets a change that arrives mid-pass set bits
        // for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        DiscussCommentBean replyMsg = mReplyMsg;
        // read replyMsg.voiceTime
        long replyMsgVoiceTime = 0;
        // read replyMsg.state
        int replyMsgState = 0;
        // read replyMsg.voicePlaying
        boolean replyMsgVoicePlaying = false;

        if ((dirtyFlags & 0xfL) != 0) {

                // All three values are read whenever any bit is set; a null bean yields 0, 0 and
                // false, which the adapters then receive.
                if (replyMsg != null) {
                    replyMsgVoiceTime = replyMsg.getVoiceTime();
                    replyMsgState = replyMsg.getState();
                    replyMsgVoicePlaying = replyMsg.isVoicePlaying();
                }
        }
        // batch finished
        if ((dirtyFlags & 0x9L) != 0) {
            // api target 1

            DataBindingAdapter.replyName(this.replyName, replyMsg);
            // This group runs under 0x9, the bean or a full refresh. voiceTime has no bit of its
            // own, so a change to it alone reaches the voice bar only with a whole-object notice.
            DataBindingAdapter.setDiscussVoiceLayoutParam(this.voiceLinear, replyMsgVoiceTime);
        }
        // 0xb is 0x1 | 0x2 | 0x8. With flags 0x2 from a state notice, 0x2 & 0x9 and 0x2 & 0xd are
        // both 0, so only startSendingAnimal runs.
        if ((dirtyFlags & 0xbL) != 0) {
            // api target 1

            DataBindingAdapter.startSendingAnimal(this.sendingIv, replyMsgState);
        }
        // 0xd is 0x1 | 0x4 | 0x8: the voicePlaying bit plus the bean and full-refresh bits.
        if ((dirtyFlags & 0xdL) != 0) {
            // api target 1

            DataBindingAdapter.discussVoicePlay(this.voiceIv, replyMsgVoicePlaying);
        }
    }

    @NonNull
    public static DiscussChatItemReplyAudioBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static DiscussChatItemReplyAudioBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<DiscussChatItemReplyAudioBinding>inflate(inflater, net.cylalix.app.eyu.R.layout.discuss_chat_item_reply_audio, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static DiscussChatItemReplyAudioBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static DiscussChatItemReplyAudioBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent, then validates the root tag in bind.
        return bind(inflater.inflate(net.cylalix.app.eyu.R.layout.discuss_chat_item_reply_audio, null, false), bindingComponent);
    }
    @NonNull
    public static DiscussChatItemReplyAudioBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static DiscussChatItemReplyAudioBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // A view without this layout's root tag is refused with a RuntimeException.
        if (!"layout/discuss_chat_item_reply_audio_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new DiscussChatItemReplyAudioBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): replyMsg
        flag 1 (0x2L): replyMsg.state
        flag 2 (0x4L): replyMsg.voicePlaying
        flag 3 (0x8L): null
    flag mapping end*/
    //end
}
