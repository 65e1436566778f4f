/*
 * Binds one discussion chat message to its list-item views and forwards clicks on the praise
 * container and reply button to an item handler. Three variables (the message record, its position
 * and the handler) are stored by setters that raise bits in a shared dirty mask and request a
 * rebind. The message record is also observed, so its property changes raise narrower bits through
 * onFieldChange. executeBindings snapshots and clears that mask, derives text, visibility and
 * drawables only for the bits that are set, then writes just the affected views. The static
 * inflate and bind methods create the instance and check the root view tag first.
 */
package net.cylalix.app.eyu.databinding;

import android.databinding.DynamicUtil;
import android.databinding.generated.callback.OnClickListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.util.EmptyUtils;

import net.cylalix.app.eyu.R;

public class DiscussChatItemMainMessageBinding extends android.databinding.ViewDataBinding  implements OnClickListener.Listener {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    /**
     * Starts all ones so nothing reads as clean before the constructor's invalidateAll. Bits 0x1,
     * 0x2 and 0x4 mark the three variables, 0x8 to 0x40 mark observed record fields, and 0x80
     * means rebind everything.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    public final net.cylalix.app.eyu.tim.timApp.ui.view.NoTouchRecyclerView attachRv;
    @NonNull
    private final android.widget.LinearLayout rootLayout;
    @NonNull
    private final android.widget.LinearLayout praiseContainer;
    @NonNull
    public final net.cylalix.app.eyu.widget.EmojiTextView messageTv;
    @NonNull
    public final android.widget.TextView moreReply;
    @NonNull
    public final android.widget.ImageView praiseBtn;
    @NonNull
    public final android.widget.TextView praiseTv;
    @NonNull
    public final android.widget.ImageView replyBtn;
    @NonNull
    public final android.support.v7.widget.RecyclerView replyContainer;
    @NonNull
    public final android.widget.TextView sendTimeTv;
    /**
     * Observed record under local field id 0; its changes arrive through onFieldChange.
     */
    @Nullable
    private net.cylalix.app.eyu.tim.timApp.model.DiscussChatRecord mDiscussChatMsg;
    @Nullable
    private Integer mPosition;
    @Nullable
    private net.cylalix.app.eyu.tim.timApp.ui.discuss.adapter.DiscussMsgAdapter.OnClickListener mItemHandler;

    /**
     * The 1 passed up is the count of observed fields, which is only the message record.
     * mapBindings fills ten slots, one per view, and the index each field takes matches the
     * layout's numbering.
     */
    public DiscussChatItemMainMessageBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
        this.attachRv = (net.cylalix.app.eyu.tim.timApp.ui.view.NoTouchRecyclerView) bindings[2];
        // Each view's tag is cleared after lookup so the tags only serve the mapping and are not
        // left on the views.
        this.attachRv.setTag(null);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.praiseContainer = (android.widget.LinearLayout) bindings[4];
        this.praiseContainer.setTag(null);
        this.messageTv = (net.cylalix.app.eyu.widget.EmojiTextView) bindings[1];
        this.messageTv.setTag(null);
        this.moreReply = (android.widget.TextView) bindings[9];
        this.moreReply.setTag(null);
        this.praiseBtn = (android.widget.ImageView) bindings[6];
        this.praiseBtn.setTag(null);
        this.praiseTv = (android.widget.TextView) bindings[5];
        this.praiseTv.setTag(null);
        this.replyBtn = (android.widget.ImageView) bindings[7];
        this.replyBtn.setTag(null);
        this.replyContainer = (android.support.v7.widget.RecyclerView) bindings[8];
        this.replyContainer.setTag(null);
        this.sendTimeTv = (android.widget.TextView) bindings[3];
        this.sendTimeTv.setTag(null);
        setRootTag(root);
        // The callback ids, 1 for praise and 2 for reply, are what _internalCallbackOnClick
        // switches on.
        mCallback1 = new OnClickListener(this, 2);
        mCallback0 = new OnClickListener(this, 1);
        // Called last so the 0x80 bit covers a fully built object and the first pass writes every
        // view and attaches the click listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assignment rather than OR: 0x80 is included in every mask that executeBindings
                // tests, so all other bits are redundant.
                mDirtyFlags = 0x80L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any bit still set, including 0x80 before the first pass, counts as pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (15 == variableId) {
            setDiscussChatMsg((net.cylalix.app.eyu.tim.timApp.model.DiscussChatRecord) variable);
        }
        else if (33 == variableId) {
            setPosition((Integer) variable);
        }
        else if (21 == variableId) {
            setItemHandler((net.cylalix.app.eyu.tim.timApp.ui.discuss.adapter.DiscussMsgAdapter.OnClickListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setDiscussChatMsg(@Nullable net.cylalix.app.eyu.tim.timApp.model.DiscussChatRecord DiscussChatMsg) {
        // Registering before the field is assigned moves the observer from any old record to the
        // new one, so later changes to the old record no longer mark this item dirty.
        updateRegistration(0, DiscussChatMsg);
        this.mDiscussChatMsg = DiscussChatMsg;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // The setter raises 0x1 under the lock before requestRebind, so the pending pass sees the
        // bit.
        notifyPropertyChanged(15);
        super.requestRebind();
    }
    @Nullable
    public net.cylalix.app.eyu.tim.timApp.model.DiscussChatRecord getDiscussChatMsg() {
        return mDiscussChatMsg;
    }
    /**
     * Position only reaches the attachment and reply adapters; changing it does not touch text or
     * visibility.
     */
    public void setPosition(@Nullable Integer Position) {
        this.mPosition = Position;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(33);
        super.requestRebind();
    }
    @Nullable
    public Integer getPosition() {
        return mPosition;
    }
    /**
     * The handler is read again on each click, so replacing it changes click behaviour even though
     * the listeners are attached only on a full rebind.
     */
    public void setItemHandler(@Nullable net.cylalix.app.eyu.tim.timApp.ui.discuss.adapter.DiscussMsgAdapter.OnClickListener ItemHandler) {
        this.mItemHandler = ItemHandler;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(21);
        super.requestRebind();
    }
    @Nullable
    public net.cylalix.app.eyu.tim.timApp.ui.discuss.adapter.DiscussMsgAdapter.OnClickListener getItemHandler() {
        return mItemHandler;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local id 0 exists; any other id reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeDiscussChatMsg((net.cylalix.app.eyu.tim.timApp.model.DiscussChatRecord) object, fieldId);
        }
        return false;
    }
    /**
     * Maps a record property id to one dirty bit: 0 means the whole record changed (0x1), 23 feeds
     * the like-count text, 18 the praise drawable, 9 the comment list and 11 the comment count. An
     * unlisted id returns false and schedules nothing.
     */
    private boolean onChangeDiscussChatMsg(net.cylalix.app.eyu.tim.timApp.model.DiscussChatRecord DiscussChatMsg, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 23) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 18) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 9) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == 11) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copying and zeroing under the lock means a setter that runs during this pass raises
        // fresh bits and causes another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String discussChatMsgContentString = null;
        int attachRvVisibility = 0;
        boolean discussChatMsgLikeCount0 = false;
        java.lang.String praiseTvText = null;
        int messageTvVisibility = 0;
        boolean discussChatMsgHasPraise = false;
        java.util.List<net.cylalix.app.eyu.tim.timApp.model.DiscussCommentBean> discussChatMsgCommentList = null;
        java.lang.String moreReplyText = null;
        int discussChatMsgCommentNum = 0;
        int discussChatMsgLikeCount = 0;
        java.lang.String discussChatMsgTime = null;
        int moreReplyVisibility = 0;
        android.graphics.drawable.Drawable praiseBtnDrawable = null;
        // Variables are read once into locals so one pass sees a single consistent snapshot.
        net.cylalix.app.eyu.tim.timApp.model.DiscussChatRecord discussChatMsg = mDiscussChatMsg;
        long discussChatMsgTime0 = 0;
        java.lang.Integer position = mPosition;
        int positionValue = 0;
        java.util.List<net.cylalix.app.eyu.tim.timApp.model.MsgAttachmentBean> discussChatMsgAttachmentList = null;
        java.lang.String discussChatMsgLikeCountString = null;
        net.cylalix.app.eyu.tim.timApp.ui.discuss.adapter.DiscussMsgAdapter.OnClickListener itemHandler = mItemHandler;

        // Bits above 0x80 are never stored in mDirtyFlags; this method adds them only to its local
        // copy to record which branch was taken.
        if ((dirtyFlags & 0xffL) != 0) {
            if ((dirtyFlags & 0x81L) != 0) {
                    // With a null record the defaults stay in place: time 0, null content, so the
                    // message view is hidden and the time text comes from DateUtil with 0.
                    if (discussChatMsg != null) {
                        // read discussChatMsg.time
                        discussChatMsgTime0 = discussChatMsg.getTime();
                        // read discussChatMsg.content
                        discussChatMsgContentString = discussChatMsg.getContent();
                    }
                    // read DateUtil.getDateStrV2(discussChatMsg.time)
                    discussChatMsgTime = net.cylalix.app.eyu.utils.DateUtil.getDateStrV2(discussChatMsgTime0);
                    // read EmptyUtils.isEmpty(discussChatMsg.content)
                    boolean discussChatMsgContentEmpty = EmptyUtils.isEmpty(discussChatMsgContentString);
                // Records the branch taken for the message visibility in the local mask; no later
                // step reads 0x800 or 0x400.
                if((dirtyFlags & 0x81L) != 0) {
                    if(discussChatMsgContentEmpty) {
                            dirtyFlags |= 0x800L;
                    }
                    else {
                            dirtyFlags |= 0x400L;
                    }
                }
                    // read EmptyUtils.isEmpty(discussChatMsg.content) ? View.GONE : View.VISIBLE
                    messageTvVisibility = discussChatMsgContentEmpty ? View.GONE : View.VISIBLE;
            }
            // Mask 0x91 is the record, the field id 18 bit or a full rebind; an unset or false
            // praise flag selects the normal drawable.
            if ((dirtyFlags & 0x91L) != 0) {
                    if (discussChatMsg != null) {
                        // read discussChatMsg.hasPraise
                        discussChatMsgHasPraise = discussChatMsg.isHasPraise();
                    }
                if((dirtyFlags & 0x91L) != 0) {
                    if(discussChatMsgHasPraise) {
                            dirtyFlags |= 0x20000L;
                    }
                    else {
                            dirtyFlags |= 0x10000L;
                    }
                }
                    // read discussChatMsg.hasPraise ? @drawable/reply_like_select : @drawable/reply_like_normal
                    praiseBtnDrawable = discussChatMsgHasPraise ? getDrawableFromResource(praiseBtn, R.drawable.reply_like_select) : getDrawableFromResource(praiseBtn, R.drawable.reply_like_normal);
            }
            // Only the zero test is made here; the count string is built later and only when the
            // count is nonzero.
            if ((dirtyFlags & 0x89L) != 0) {
                    if (discussChatMsg != null) {
                        // read discussChatMsg.likeCount
                        discussChatMsgLikeCount = discussChatMsg.getLikeCount();
                    }
                    // read (discussChatMsg.likeCount) == (0)
                    discussChatMsgLikeCount0 = (discussChatMsgLikeCount) == (0);
                if((dirtyFlags & 0x89L) != 0) {
                    // 0x200 marks a zero count and 0x100 a nonzero one; only 0x100 is read, below,
                    // to decide whether to build the count string.
                    if(discussChatMsgLikeCount0) {
                            dirtyFlags |= 0x200L;
                    }
                    else {
                            dirtyFlags |= 0x100L;
                    }
                }
            }
            // The list is read whenever position or handler change too, because the attachment
            // adapter needs all three, but the visibility below is recomputed only for a record
            // change.
            if ((dirtyFlags & 0x87L) != 0) {
                    if (discussChatMsg != null) {
                        // read discussChatMsg.attachmentList
                        discussChatMsgAttachmentList = discussChatMsg.getAttachmentList();
                    }
                if ((dirtyFlags & 0x81L) != 0) {
                        // read EmptyUtils.isEmpty(discussChatMsg.attachmentList)
                        boolean discussChatMsgAttachmentListEmpty = EmptyUtils.isEmpty(discussChatMsgAttachmentList);
                    if((dirtyFlags & 0x81L) != 0) {
                        if(discussChatMsgAttachmentListEmpty) {
                                dirtyFlags |= 0x2000L;
                        }
                        else {
                                dirtyFlags |= 0x1000L;
                        }
                    }
                        // read EmptyUtils.isEmpty(discussChatMsg.attachmentList) ? View.GONE : View.VISIBLE
                        attachRvVisibility = discussChatMsgAttachmentListEmpty ? View.GONE : View.VISIBLE;
                }
            }
            // Mask 0xc1 is the record, the field id 11 bit or a full rebind.
            if ((dirtyFlags & 0xc1L) != 0) {
                    if (discussChatMsg != null) {
                        // read discussChatMsg.commentNum
                        discussChatMsgCommentNum = discussChatMsg.getCommentNum();
                    }
                    // read (discussChatMsg.commentNum) <= (10)
                    boolean discussChatMsgCommentNumAtMost10 = discussChatMsgCommentNum <= 10;
                    // read (discussChatMsg.commentNum) - (10)
                    int discussChatMsgCommentNumMinus10 = (discussChatMsgCommentNum) - (10);
                if((dirtyFlags & 0xc1L) != 0) {
                    if(discussChatMsgCommentNumAtMost10) {
                            dirtyFlags |= 0x8000L;
                    }
                    else {
                            dirtyFlags |= 0x4000L;
                    }
                }
                    // read (discussChatMsg.commentNum) <= (10) ? View.GONE : View.VISIBLE
                    moreReplyVisibility = discussChatMsgCommentNumAtMost10 ? View.GONE : View.VISIBLE;
                    // Text is fixed prefix, the remaining count, then a fixed suffix, e.g. 13
                    // comments put 3 between them.
                    java.lang.String moreReplyTextPrefix = "\u66f4\u591a" + discussChatMsgCommentNumMinus10;
                    moreReplyText = moreReplyTextPrefix + "\u6761\u6d88\u606f";
            }
            // Always inside the outer check because 0xa7 has no bits above 0xff.
            if ((dirtyFlags & 0xa7L) != 0) {
                    if (discussChatMsg != null) {
                        // read discussChatMsg.commentList
                        discussChatMsgCommentList = discussChatMsg.getCommentList();
                    }
            }
        }
        if ((dirtyFlags & 0xa7L) != 0) {
                // read DynamicUtil.safeUnbox(position)
                positionValue = DynamicUtil.safeUnbox(position);
        }
        // Set only by the likeCount branch above when the count is nonzero, so for a count of 5
        // the text becomes "5".
        if ((dirtyFlags & 0x100L) != 0) {
                // read String.valueOf(discussChatMsg.likeCount)
                discussChatMsgLikeCountString = java.lang.String.valueOf(discussChatMsgLikeCount);
        }
        if ((dirtyFlags & 0x89L) != 0) {
                if(discussChatMsgLikeCount0) {
                    // A zero count shows an empty label, not "0".
                    praiseTvText = "";
                }
                else {
                    praiseTvText = discussChatMsgLikeCountString;
                }
        }
        // Writes follow the computations so each view is written only for the bits that made its
        // value change.
        if ((dirtyFlags & 0x81L) != 0) {
            this.attachRv.setVisibility(attachRvVisibility);
            this.messageTv.setVisibility(messageTvVisibility);
            net.cylalix.app.eyu.tim.timApp.utils.DataBindingAdapter.setEmojiText(this.messageTv, discussChatMsgContentString);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.sendTimeTv, discussChatMsgTime);
        }
        if ((dirtyFlags & 0x87L) != 0) {
            // Rebinds the attachment list with the fixed key "discuss_chat", the position and the
            // handler whenever any of the three change.
            net.cylalix.app.eyu.tim.timApp.utils.DataBindingAdapter.discussAttachAdapter(this.attachRv, discussChatMsgAttachmentList, "discuss_chat", positionValue, itemHandler);
        }
        // Listeners are attached only on a full rebind, since the callback objects never change
        // after construction.
        if ((dirtyFlags & 0x80L) != 0) {
            this.praiseContainer.setOnClickListener(mCallback0);
            this.replyBtn.setOnClickListener(mCallback1);
        }
        if ((dirtyFlags & 0xc1L) != 0) {
            this.moreReply.setVisibility(moreReplyVisibility);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.moreReply, moreReplyText);
        }
        if ((dirtyFlags & 0x91L) != 0) {
            android.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.praiseBtn, praiseBtnDrawable);
        }
        if ((dirtyFlags & 0x89L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.praiseTv, praiseTvText);
        }
        if ((dirtyFlags & 0xa7L) != 0) {
            // Runs under 0xa7, so a record change, position or handler change, or field id 9
            // reattaches the reply list.
            net.cylalix.app.eyu.tim.timApp.utils.DataBindingAdapter.discussReplyAdapter(this.replyContainer, discussChatMsgCommentList, positionValue, itemHandler);
        }
    }
    @Nullable
    private final View.OnClickListener mCallback1;
    @Nullable
    private final View.OnClickListener mCallback0;
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        switch(sourceId) {
            case 2: {
                // localize variables for thread safety
                // discussChatMsg
                net.cylalix.app.eyu.tim.timApp.model.DiscussChatRecord discussChatMsg = mDiscussChatMsg;
                // position
                java.lang.Integer position = mPosition;
                // itemHandler
                net.cylalix.app.eyu.tim.timApp.ui.discuss.adapter.DiscussMsgAdapter.OnClickListener itemHandler = mItemHandler;
                // itemHandler != null
                boolean itemHandlerJavaLangObjectNull = false;



                itemHandlerJavaLangObjectNull = (itemHandler) != (null);
                if (itemHandlerJavaLangObjectNull) {


                    itemHandler.onReplyClick(callbackArg_0, position, discussChatMsg);
                }
                break;
            }
            case 1: {
                // localize variables for thread safety
                // discussChatMsg
                net.cylalix.app.eyu.tim.timApp.model.DiscussChatRecord discussChatMsg = mDiscussChatMsg;
                // position
                java.lang.Integer position = mPosition;
                // itemHandler
                net.cylalix.app.eyu.tim.timApp.ui.discuss.adapter.DiscussMsgAdapter.OnClickListener itemHandler = mItemHandler;
                // itemHandler != null
                boolean itemHandlerJavaLangObjectNull = false;



                itemHandlerJavaLangObjectNull = (itemHandler) != (null);
                if (itemHandlerJavaLangObjectNull) {


                    itemHandler.onPraiseClick(callbackArg_0, position, discussChatMsg);
                }
                break;
            }
        }
    }
    @NonNull
    public static DiscussChatItemMainMessageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static DiscussChatItemMainMessageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflation goes through DataBindingUtil, which builds this class for the layout.
        return android.databinding.DataBindingUtil.<DiscussChatItemMainMessageBinding>inflate(inflater, net.cylalix.app.eyu.R.layout.discuss_chat_item_main_message, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static DiscussChatItemMainMessageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static DiscussChatItemMainMessageBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent and unattached, then checks the root tag in bind.
        return bind(inflater.inflate(net.cylalix.app.eyu.R.layout.discuss_chat_item_main_message, null, false), bindingComponent);
    }
    @NonNull
    public static DiscussChatItemMainMessageBinding bind(@NonNull View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static DiscussChatItemMainMessageBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The root must carry this layout's tag; a view from another layout fails here with a
        // RuntimeException instead of a cast error on a missing view.
        if (!"layout/discuss_chat_item_main_message_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new DiscussChatItemMainMessageBinding(bindingComponent, view);
    }
}
