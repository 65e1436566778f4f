/*
 * Binds one reply record from a discussion to a row layout: an avatar, a name, emoji-capable text,
 * a grid of attachments, a formatted time and a praise list with a separator under it. Callers set
 * a DiscussChatRecord and a ClickPresenter through the setters or setVariable. Each setter ORs a
 * bit into mDirtyFlags and asks for a rebind. executeBindings later snapshots those bits and
 * updates only the views tied to the changed inputs. Clicks on the root, avatar and name all go
 * through one callback switch, which reads the current presenter and record at click time.
 */
package net.cylalix.app.eyu.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.generated.callback.OnClickListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.EmptyUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.tim.timApp.model.DiscussChatRecord;
import net.cylalix.app.eyu.tim.timApp.model.DiscussPraiseBean;
import net.cylalix.app.eyu.tim.timApp.model.MsgAttachmentBean;
import net.cylalix.app.eyu.tim.timApp.model.intefac.ClickPresenter;
import net.cylalix.app.eyu.tim.timApp.utils.DataBindUtil;
import net.cylalix.app.eyu.tim.timApp.utils.DataBindingAdapter;
import net.cylalix.app.eyu.ui.archives.NoScrollGridView;
import net.cylalix.app.eyu.utils.DateUtil;
import net.cylalix.app.eyu.widget.EmojiTextView;

/**
 * Acts as its own click target: each OnClickListener built in the constructor calls back into
 * _internalCallbackOnClick with its source id.
 */
public class ReplyDetailMainBinding extends ViewDataBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    public final EmojiTextView content;
    @NonNull
    public final NoScrollGridView gridview;
    @NonNull
    public final CircleImageView head;
    @NonNull
    public final TextView likeList;
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final TextView mboundView5;
    @NonNull
    private final View mboundView7;
    @NonNull
    public final TextView name;
    // variables
    @Nullable
    private ClickPresenter mPresenter;
    @Nullable
    private DiscussChatRecord mMsg;
    // listeners
    @Nullable
    private final View.OnClickListener mCallback2;
    @Nullable
    private final View.OnClickListener mCallback1;
    @Nullable
    private final View.OnClickListener mCallback3;
    /**
     * Dirty bits: 0x1 is the record, 0x2 the presenter, 0x4 a change to the record's praise list,
     * and 0x8 a full rebind. The value starts at -1 (all bits set), and invalidateAll in the
     * constructor replaces it with 0x8.
     */
    private long mDirtyFlags = -1L;

    public ReplyDetailMainBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 1 reserves one observed-object slot; setMsg uses slot 0 for the record.
        super(bindingComponent, root, 1);
        // Collects the 8 tagged views of the layout into an array; indices 0 to 7 match the casts
        // below, with 0 as the root LinearLayout.
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.content = (EmojiTextView) bindings[3];
        // Clears the binding tag on each mapped view once the view has been captured.
        this.content.setTag(null);
        this.gridview = (NoScrollGridView) bindings[4];
        this.gridview.setTag(null);
        this.head = (CircleImageView) bindings[1];
        this.head.setTag(null);
        this.likeList = (TextView) bindings[6];
        this.likeList.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView5 = (TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView7 = (View) bindings[7];
        this.mboundView7.setTag(null);
        this.name = (TextView) bindings[2];
        this.name.setTag(null);
        setRootTag(root);
        // listeners
        mCallback2 = new OnClickListener(this, 2);
        mCallback1 = new OnClickListener(this, 1);
        mCallback3 = new OnClickListener(this, 3);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigned rather than ORed, so any earlier pending bits are replaced by the
                // single full-rebind bit, which all three blocks in executeBindings test for.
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
        // These ids are the same ones the setters pass to notifyPropertyChanged; any other id
        // leaves both fields untouched and returns false.
        if (34 == variableId) {
            setPresenter((ClickPresenter) variable);
        }
        else if (29 == variableId) {
            setMsg((DiscussChatRecord) variable);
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
        // Bit 0x2 is not tested in executeBindings. A new presenter therefore changes no views,
        // and the click callbacks pick it up because they read mPresenter at click time.
        super.requestRebind();
    }
    @Nullable
    public ClickPresenter getPresenter() {
        return mPresenter;
    }
    public void setMsg(@Nullable DiscussChatRecord Msg) {
        // Registers the record in observer slot 0, so that its property changes arrive at
        // onFieldChange with localFieldId 0.
        updateRegistration(0, Msg);
        this.mMsg = Msg;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(29);
        super.requestRebind();
    }
    @Nullable
    public DiscussChatRecord getMsg() {
        return mMsg;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeMsg((DiscussChatRecord) object, fieldId);
        }
        return false;
    }
    private boolean onChangeMsg(DiscussChatRecord Msg, int fieldId) {
        // Field id 0 counts as a change to the whole record and marks 0x1, which rebinds every
        // record-derived view. Field id 24 marks only 0x4, which refreshes just the praise list
        // and its separator. Any other id returns false and rebinds nothing.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 24) {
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
        synchronized(this) {
            // Takes the pending bits and clears them under the lock. A setter that runs while
            // binding is in progress then sets fresh bits and schedules another pass instead of
            // being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int msgContentEmptyViewGoneViewVisible = 0;
        String dateUtilGetDateStrMsgTime = null;
        List<DiscussPraiseBean> msgLikeList = null;
        int msgLikeListContentEmptyViewGoneViewVisible = 0;
        String msgPersonId = null;
        DiscussChatRecord msg = mMsg;
        List<MsgAttachmentBean> msgAttachmentList = null;
        long time = 0;
        boolean msgLikeListContentIsEmpty = false;
        boolean msgAttachmentListContentIsEmpty = false;
        boolean msgContentIsEmpty = false;
        String msgContent = null;
        String dataBindUtilGetHeadUrlMsgPersonId = null;
        int msgAttachmentListContentEmptyViewGoneViewVisible = 0;
        ClickPresenter presenter = mPresenter;

        // 0xd is 0x1, 0x4 and 0x8 together, so the praise list is recomputed for a record change,
        // a praise-field change or a full rebind. A presenter-only change (0x2) skips all of this
        // work.
        if ((dirtyFlags & 0xdL) != 0) {
            // 0x9 is 0x1 and 0x8, which covers a new record or a full rebind. For example, after
            // invalidateAll the flags are 0x8, 0x8 & 0x9 is nonzero, and the content, time, avatar
            // and attachments are all read.
            if ((dirtyFlags & 0x9L) != 0) {

                // With a null record the locals keep their defaults: the content is null, so the
                // text view is hidden, and the time stays 0 when it is passed to
                // DateUtil.getDateStr.
                if (msg != null) {
                    // read msg.content
                    msgContent = msg.getContent();
                    // read msg.time
                    time = msg.getTime();
                    // read msg.personId
                    msgPersonId = msg.getPersonId();
                    // read msg.attachmentList
                    msgAttachmentList = msg.getAttachmentList();
                }

                // read EmptyUtils.isEmpty(msg.content)
                msgContentIsEmpty = EmptyUtils.isEmpty(msgContent);
                // read DateUtil.getDateStr(msg.time)
                dateUtilGetDateStrMsgTime = DateUtil.getDateStr(time);
                // read DataBindUtil.getHeadUrl(msg.personId)
                dataBindUtilGetHeadUrlMsgPersonId = DataBindUtil.getHeadUrl(msgPersonId);
                // read EmptyUtils.isEmpty(msg.attachmentList)
                msgAttachmentListContentIsEmpty = EmptyUtils.isEmpty(msgAttachmentList);
                if((dirtyFlags & 0x9L) != 0) {
                    if(msgContentIsEmpty) {
                            dirtyFlags |= 0x200L;
                    }
                    else {
                            dirtyFlags |= 0x100L;
                    }
                }
                if((dirtyFlags & 0x9L) != 0) {
                    if(msgAttachmentListContentIsEmpty) {
                            dirtyFlags |= 0x20L;
                    }
                    else {
                            dirtyFlags |= 0x10L;
                    }
                }

                // read EmptyUtils.isEmpty(msg.content) ? View.GONE : View.VISIBLE
                msgContentEmptyViewGoneViewVisible = msgContentIsEmpty ? View.GONE : View.VISIBLE;
                // read EmptyUtils.isEmpty(msg.attachmentList) ? View.GONE : View.VISIBLE
                msgAttachmentListContentEmptyViewGoneViewVisible = msgAttachmentListContentIsEmpty ? View.GONE : View.VISIBLE;
            }

                // Reached for any bit in 0xd. A null record leaves the list null, which hides the
                // separator view below.
                if (msg != null) {
                    // read msg.likeList
                    msgLikeList = msg.getLikeList();
                }

                // read EmptyUtils.isEmpty(msg.likeList)
                msgLikeListContentIsEmpty = EmptyUtils.isEmpty(msgLikeList);
            if((dirtyFlags & 0xdL) != 0) {
                if(msgLikeListContentIsEmpty) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }

                // read EmptyUtils.isEmpty(msg.likeList) ? View.GONE : View.VISIBLE
                msgLikeListContentEmptyViewGoneViewVisible = msgLikeListContentIsEmpty ? View.GONE : View.VISIBLE;
        }
        // Pushes the record-derived values into their views only when the record changed or a full
        // rebind is pending. A praise-only change (0x4) leaves these views as they are.
        if ((dirtyFlags & 0x9L) != 0) {
            this.content.setVisibility(msgContentEmptyViewGoneViewVisible);
            DataBindingAdapter.setEmojiText(this.content, msgContent);
            this.gridview.setVisibility(msgAttachmentListContentEmptyViewGoneViewVisible);
            DataBindingAdapter.replyAdapter(this.gridview, msgAttachmentList, "reply_detail");
            DataBindingAdapter.loadImage(this.head, dataBindUtilGetHeadUrlMsgPersonId);
            TextViewBindingAdapter.setText(this.mboundView5, dateUtilGetDateStrMsgTime);
            // The name view receives the whole record rather than one extracted field.
            DataBindingAdapter.replyName(this.name, msg);
        }
        // The click listeners are attached only on a full rebind. They need no refresh because
        // they read the presenter and record when clicked.
        if ((dirtyFlags & 0x8L) != 0) {
            this.head.setOnClickListener(mCallback2);
            this.mboundView0.setOnClickListener(mCallback1);
            this.name.setOnClickListener(mCallback3);
        }
        // The praise text and its separator's visibility are applied together, so the separator
        // shows only when the list is non-empty.
        if ((dirtyFlags & 0xdL) != 0) {
            DataBindingAdapter.setReplyPraise(this.likeList, msgLikeList);
            this.mboundView7.setVisibility(msgLikeListContentEmptyViewGoneViewVisible);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId , View callbackArg_0) {
        // Dispatches on the id given to each listener in the constructor. The root (1) passes the
        // clicked view and the record, which may be null. The avatar (2) and name (3) both pass
        // the poster's id and name.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // presenter != null
                boolean presenterJavaLangObjectNull = false;
                // presenter
                ClickPresenter presenter = mPresenter;
                // msg
                DiscussChatRecord msg = mMsg;

                // With no presenter set, a click on the root is silently dropped.
                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {
                    presenter.onItemClick(callbackArg_0, msg);
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // presenter != null
                boolean presenterJavaLangObjectNull = false;
                // presenter
                ClickPresenter presenter = mPresenter;
                // msg != null
                boolean msgJavaLangObjectNull = false;
                // msg.getName()
                String msgName = null;
                // msg
                DiscussChatRecord msg = mMsg;
                // msg.getPersonId()
                String msgPersonId = null;

                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {

                    // A user-info click needs both a presenter and a record; if either is missing,
                    // nothing is called.
                    msgJavaLangObjectNull = (msg) != (null);
                    if (msgJavaLangObjectNull) {

                        // read msg.getPersonId()
                        msgPersonId = msg.getPersonId();
                        // read msg.getName()
                        msgName = msg.getName();

                        presenter.onUserInfoClick(msgPersonId, msgName);
                    }
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                // presenter != null
                boolean presenterJavaLangObjectNull = false;
                // presenter
                ClickPresenter presenter = mPresenter;
                // msg != null
                boolean msgJavaLangObjectNull = false;
                // msg.getName()
                String msgName = null;
                // msg
                DiscussChatRecord msg = mMsg;
                // msg.getPersonId()
                String msgPersonId = null;

                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {

                    msgJavaLangObjectNull = (msg) != (null);
                    if (msgJavaLangObjectNull) {

                        // read msg.getPersonId()
                        msgPersonId = msg.getPersonId();
                        // read msg.getName()
                        msgName = msg.getName();

                        presenter.onUserInfoClick(msgPersonId, msgName);
                    }
                }
                break;
            }
        }
    }
    @NonNull
    public static ReplyDetailMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ReplyDetailMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (ReplyDetailMainBinding)DataBindingUtil.<ReplyDetailMainBinding>inflate(inflater, R.layout.reply_detail_main, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ReplyDetailMainBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ReplyDetailMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and without attaching, then binds the new view through the
        // tag-checked bind method.
        return bind(inflater.inflate(R.layout.reply_detail_main, null, false), bindingComponent);
    }
    @NonNull
    public static ReplyDetailMainBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ReplyDetailMainBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Accepts only a root view that carries this layout's tag. A view inflated from any other
        // layout throws a RuntimeException that includes the tag it found.
        if (!"layout/reply_detail_main_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ReplyDetailMainBinding(bindingComponent, view);
    }
}
