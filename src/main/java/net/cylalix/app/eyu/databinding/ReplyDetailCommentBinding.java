/*
 * Binds one reply comment row of the reply_detail_comment layout to a DiscussCommentBean, a
 * ClickPresenter, a voice click listener and an Integer current. Each setter stores its value, ORs
 * one bit into mDirtyFlags and requests a rebind. executeBindings then snapshots and clears those
 * bits and refreshes only the views whose bits are set. A change to the observed bean's state
 * property reaches onFieldChange and marks its own bit, which redraws only the sending indicator.
 * Clicks on the row and on the voice area are routed by source id to the presenter or the voice
 * listener, which are read at click time.
 */
package net.cylalix.app.eyu.databinding;

import android.databinding.DynamicUtil;
import android.databinding.ViewDataBinding;
import android.databinding.generated.callback.OnClickListener;
import android.databinding.generated.callback.OnLongClickListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.EmptyUtils;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.tim.callback.OnVoiceReplyClickListener;
import net.cylalix.app.eyu.tim.timApp.model.DiscussCommentBean;
import net.cylalix.app.eyu.tim.timApp.model.intefac.ClickPresenter;
import net.cylalix.app.eyu.tim.timApp.utils.DataBindUtil;

public class ReplyDetailCommentBinding extends android.databinding.ViewDataBinding  implements OnClickListener.Listener, OnLongClickListener.Listener {

    /**
     * No included layouts, so null is passed through to mapBindings.
     */
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to slots in the bindings array for views that have an id but no binding
     * expression; only image (slot 9) needs this.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.image, 9);
    }
    // views
    @NonNull
    public final net.cylalix.app.eyu.widget.EmojiTextView content;
    @NonNull
    public final de.hdodenhof.circleimageview.CircleImageView head;
    @NonNull
    public final android.widget.ImageView image;
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.view.View mboundView1;
    @NonNull
    private final android.widget.LinearLayout mboundView2;
    @NonNull
    public final TextView name;
    @NonNull
    public final ImageView sendingIv;
    @NonNull
    public final FrameLayout voiceLinear;
    @NonNull
    public final TextView voiceTime;
    // variables
    @Nullable
    private ClickPresenter mPresenter;
    @Nullable
    private OnVoiceReplyClickListener mVoiceClick;
    @Nullable
    private DiscussCommentBean mCommentMsg;
    @Nullable
    private Integer mCurrent;
    /**
     * Bit set of pending refreshes, decoded by the flag mapping at the bottom; guarded by
     * synchronized(this) because setters and executeBindings may run on different threads.
     */
    private long mDirtyFlags = -1L;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback25;
    @Nullable
    private final android.view.View.OnClickListener mCallback23;
    @Nullable
    private final android.view.View.OnLongClickListener mCallback24;

    public ReplyDetailCommentBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 1 is the number of observable local fields; commentMsg occupies field id 0, as used
        // by updateRegistration and onFieldChange.
        super(bindingComponent, root, 1);
        // Collects the layout's 10 views into slots 0 to 9 in one tree walk, so every cast below
        // depends on the slot numbering of the layout.
        final Object[] bindings = mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
        this.content = (net.cylalix.app.eyu.widget.EmojiTextView) bindings[5];
        // Views carrying binding expressions are cleared of their tag once found, so that only the
        // root keeps a tag and bind() can still recognise it.
        this.content.setTag(null);
        this.head = (de.hdodenhof.circleimageview.CircleImageView) bindings[3];
        this.head.setTag(null);
        this.image = (android.widget.ImageView) bindings[9];
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.view.View) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.LinearLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.name = (TextView) bindings[4];
        this.name.setTag(null);
        this.sendingIv = (ImageView) bindings[8];
        this.sendingIv.setTag(null);
        this.voiceLinear = (FrameLayout) bindings[6];
        this.voiceLinear.setTag(null);
        this.voiceTime = (TextView) bindings[7];
        this.voiceTime.setTag(null);
        setRootTag(root);
        // listeners
        mCallback25 = new OnClickListener(this, 3);
        mCallback23 = new OnClickListener(this, 1);
        mCallback24 = new OnLongClickListener(this, 2);
        // Marks everything dirty so that the first executeBindings fills every view and attaches
        // the listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns 0x20 rather than OR-ing it: the 0x20 bit alone passes every mask check
                // in executeBindings (0x21, 0x28, 0x31, 0x20), so a full refresh needs no other
                // bits.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means a bind is still pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (34 == variableId) {
            setPresenter((ClickPresenter) variable);
        }
        else if (48 == variableId) {
            setVoiceClick((OnVoiceReplyClickListener) variable);
        }
        else if (10 == variableId) {
            setCommentMsg((DiscussCommentBean) variable);
        }
        else if (13 == variableId) {
            setCurrent((Integer) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setPresenter(@Nullable ClickPresenter Presenter) {
        this.mPresenter = Presenter;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(34);
        super.requestRebind();
    }
    @Nullable
    public ClickPresenter getPresenter() {
        return mPresenter;
    }
    public void setVoiceClick(@Nullable OnVoiceReplyClickListener VoiceClick) {
        this.mVoiceClick = VoiceClick;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(48);
        super.requestRebind();
    }
    @Nullable
    public OnVoiceReplyClickListener getVoiceClick() {
        return mVoiceClick;
    }
    public void setCommentMsg(@Nullable DiscussCommentBean CommentMsg) {
        // Moves the change listener from the previous bean to the new one (or removes it for
        // null), so that later property changes of this bean reach onFieldChange with local field
        // id 0.
        updateRegistration(0, CommentMsg);
        this.mCommentMsg = CommentMsg;
        synchronized(this) {
            // Bit 0x1 alone passes the 0x21 and 0x31 masks in executeBindings, refreshing all
            // content views and the sending indicator.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }
    @Nullable
    public DiscussCommentBean getCommentMsg() {
        return mCommentMsg;
    }
    public void setCurrent(@Nullable Integer Current) {
        this.mCurrent = Current;
        synchronized(this) {
            // Bit 0x8 passes only the 0x28 mask, so changing current redraws nothing but
            // mboundView1.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }
    @Nullable
    public Integer getCurrent() {
        return mCurrent;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0 (commentMsg) is observed; returning false for anything else tells the
        // base class that no rebind is needed.
        switch (localFieldId) {
            case 0 :
                return onChangeCommentMsg((DiscussCommentBean) object, fieldId);
        }
        return false;
    }
    /**
     * fieldId 0 stands for a change of the whole bean and re-marks everything that depends on it;
     * 42 narrows the refresh to the state bit (0x10), so for example a state change alone reruns
     * only startSendingAnimal and leaves the text, avatar and voice views untouched.
     */
    private boolean onChangeCommentMsg(DiscussCommentBean CommentMsg, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 42) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copies and clears the flags in one locked step, so a setter that runs during the binding
        // below sets its bit again and causes another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String commentMsgGetPersonId = null;
        int commentMsgCommentType = 0;
        int voiceLinearVoiceTimeVoiceTimeINT0 = 0;
        java.lang.String commentMsgComment = null;
        net.cylalix.app.eyu.tim.timApp.model.DiscussCommentBean commentMsg = mCommentMsg;
        int voiceLinearVoiceTimeVoiceTimeINT8 = 0;
        java.lang.String commentMsgGetHeadUrlCommentMsgGetPersonIdInt0 = null;
        net.cylalix.app.eyu.tim.timApp.model.intefac.ClickPresenter Presenter = mPresenter;
        int current = 0;
        java.lang.Integer Current = mCurrent;
        long commentMsgVoiceTime = 0;
        boolean currentInt1 = false;
        int commentMsgState = 0;
        net.cylalix.app.eyu.tim.callback.OnVoiceReplyClickListener VoiceClick = mVoiceClick;
        boolean commentMsgCommentTypeVoiceCommentCommentMsgCommentTypeVoiceComment = false;
        boolean commentMsgCommentIsEmptyCommentMsgCommentIsEmpty = false;
        int currentIntEqual = 0;

        // Runs after a bean change (0x1) or a full invalidate (0x20); with a null bean the fields
        // keep their defaults of null, 0 and 0 and are still passed to the helpers below.
        if ((dirtyFlags & 0x21L) != 0) {



                if (commentMsg != null) {
                    // read commentMsg.personId
                    commentMsgGetPersonId = commentMsg.getPersonId();
                    // read commentMsg.commentType
                    commentMsgCommentType = commentMsg.getCommentType();
                    // read commentMsg.voiceTime
                    commentMsgVoiceTime = commentMsg.getVoiceTime();
                    // read commentMsg.comment
                    commentMsgComment = commentMsg.getComment();
                }


                // read DataBindUtil.voiceComment(commentMsg.commentType)
                commentMsgCommentTypeVoiceCommentCommentMsgCommentTypeVoiceComment = DataBindUtil.voiceComment(commentMsgCommentType);
                // read EmptyUtils.isEmpty(commentMsg.comment)
                commentMsgCommentIsEmptyCommentMsgCommentIsEmpty = EmptyUtils.isEmpty(commentMsgComment);
                // read DataBindUtil.getHeadUrl(commentMsg.personId)
                commentMsgGetHeadUrlCommentMsgGetPersonIdInt0 = DataBindUtil.getHeadUrl(commentMsgGetPersonId);
            if((dirtyFlags & 0x21L) != 0) {
                if(commentMsgCommentTypeVoiceCommentCommentMsgCommentTypeVoiceComment) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }
            if((dirtyFlags & 0x21L) != 0) {
                if(commentMsgCommentIsEmptyCommentMsgCommentIsEmpty) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }


                // read DataBindUtil.voiceComment(commentMsg.commentType) ? View.VISIBLE : View.GONE
                voiceLinearVoiceTimeVoiceTimeINT0 = ((commentMsgCommentTypeVoiceCommentCommentMsgCommentTypeVoiceComment) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read EmptyUtils.isEmpty(commentMsg.comment) ? View.GONE : View.VISIBLE
                voiceLinearVoiceTimeVoiceTimeINT8 = ((commentMsgCommentIsEmptyCommentMsgCommentIsEmpty) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        if ((dirtyFlags & 0x28L) != 0) {



                // read current
                current = DynamicUtil.safeUnbox(Current);


                // read current == 1
                currentInt1 = (current) == (1);
            if((dirtyFlags & 0x28L) != 0) {
                if(currentInt1) {
                        dirtyFlags |= 0x800L;
                }
                else {
                        dirtyFlags |= 0x400L;
                }
            }


                // read current == 1 ? View.VISIBLE : View.GONE
                currentIntEqual = ((currentInt1) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // The state is read for three reasons: a new bean, a full invalidate, or a change of the
        // bean's state property (0x10).
        if ((dirtyFlags & 0x31L) != 0) {



                if (commentMsg != null) {
                    // read commentMsg.state
                    commentMsgState = commentMsg.getState();
                }
        }
        if ((dirtyFlags & 0x21L) != 0) {

            net.cylalix.app.eyu.tim.timApp.utils.DataBindingAdapter.replyContent(this.content, commentMsg);
            net.cylalix.app.eyu.tim.timApp.utils.DataBindingAdapter.loadImage(this.head, commentMsgGetHeadUrlCommentMsgGetPersonIdInt0);
            net.cylalix.app.eyu.tim.timApp.utils.DataBindingAdapter.replyName(this.name, commentMsg);
            this.voiceLinear.setVisibility(voiceLinearVoiceTimeVoiceTimeINT0);
            // Passes the voice duration as a long, so setDiscussVoiceLayoutParam can size the
            // voice box from it; with a null bean this is 0.
            net.cylalix.app.eyu.tim.timApp.utils.DataBindingAdapter.setDiscussVoiceLayoutParam(this.voiceLinear, commentMsgVoiceTime);
            this.voiceTime.setVisibility(voiceLinearVoiceTimeVoiceTimeINT8);
        }
        if ((dirtyFlags & 0x28L) != 0) {

            this.mboundView1.setVisibility(currentIntEqual);
        }
        // Listeners are attached only on a full invalidate; because the callbacks read mPresenter,
        // mVoiceClick and mCommentMsg when clicked, later setter calls need no re-attachment.
        if ((dirtyFlags & 0x20L) != 0) {

            this.mboundView2.setOnClickListener(mCallback23);
            this.mboundView2.setOnLongClickListener(mCallback24);
            this.voiceLinear.setOnClickListener(mCallback25);
        }
        if ((dirtyFlags & 0x31L) != 0) {

            // Receives 0 when the bean is null, so the indicator follows whatever
            // startSendingAnimal does for state 0.
            net.cylalix.app.eyu.tim.timApp.utils.DataBindingAdapter.startSendingAnimal(this.sendingIv, commentMsgState);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // voiceClick != null
        boolean voiceClickJavaLangObjectNull = false;
        // voiceClick
        net.cylalix.app.eyu.tim.callback.OnVoiceReplyClickListener voiceClick = mVoiceClick;
        // commentMsg
        net.cylalix.app.eyu.tim.timApp.model.DiscussCommentBean commentMsg = mCommentMsg;
        // presenter != null
        boolean presenterJavaLangObjectNull = false;
        // presenter
        net.cylalix.app.eyu.tim.timApp.model.intefac.ClickPresenter presenter = mPresenter;



        // Dispatches by the source id fixed in the constructor; source 2 never comes here because
        // it is a long-click listener.
        switch(sourceId) {
            case 3: {
                voiceClickJavaLangObjectNull = (voiceClick) != (null);
                if (voiceClickJavaLangObjectNull) {



                    // Passes the bean current at click time, which may be null if no commentMsg
                    // has been set.
                    voiceClick.doVoiceClick(callbackArg_0, commentMsg);
                }
                break;
            }
            case 1: {
                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {




                    // A null presenter makes a row click do nothing.
                    presenter.onItemClick(callbackArg_0, commentMsg);
                }
                break;
            }
        }
    }
    /**
     * Handles the single long-click source (row, id 2) whatever sourceId says.
     */
    @Override
    public final boolean _internalCallbackOnLongClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // presenter != null
        boolean presenterJavaLangObjectNull = false;
        // presenter != null ? presenter.onItemLongClick(view, commentMsg) : false
        boolean presenterJavaLangObjectNullPresenterOnItemLongClickViewCommentMsgFalse = false;
        // presenter
        net.cylalix.app.eyu.tim.timApp.model.intefac.ClickPresenter presenter = mPresenter;
        // commentMsg
        net.cylalix.app.eyu.tim.timApp.model.DiscussCommentBean commentMsg = mCommentMsg;


        presenterJavaLangObjectNull = (presenter) != (null);
        if (presenterJavaLangObjectNull) {


            presenterJavaLangObjectNullPresenterOnItemLongClickViewCommentMsgFalse = presenter.onItemLongClick(callbackArg_0, commentMsg);
        }
        // Returns false when there is no presenter, so the long press is not consumed and the view
        // falls back to its default handling.
        return presenterJavaLangObjectNullPresenterOnItemLongClickViewCommentMsgFalse;
    }
    @NonNull
    public static ReplyDetailCommentBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ReplyDetailCommentBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Lets DataBindingUtil inflate the layout and pick this binding class for it, so the
        // result is cast back to this type.
        return (ReplyDetailCommentBinding)android.databinding.DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.reply_detail_comment, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ReplyDetailCommentBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ReplyDetailCommentBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates without a parent and then binds the fresh root, which carries the layout tag
        // that bind() requires.
        return bind(inflater.inflate(R.layout.reply_detail_comment, null, false), bindingComponent);
    }
    @NonNull
    public static ReplyDetailCommentBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ReplyDetailCommentBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Refuses any view whose tag is not the root tag of this layout, since the slot numbers
        // used by the constructor would not match another layout's views.
        if (!"layout/reply_detail_comment_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ReplyDetailCommentBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): commentMsg
        flag 1 (0x2L): presenter
        flag 2 (0x4L): voiceClick
        flag 3 (0x8L): current
        flag 4 (0x10L): commentMsg.state
        flag 5 (0x20L): null
    flag mapping end*/
}
