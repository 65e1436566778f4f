/*
 * Binds one row of the discuss remind list layout to a DiscussNewMessage, its nested
 * DiscussChatRecord, an optional click listener and a row position. Setters and observed field
 * changes OR bits into mDirtyFlags and request a rebind. executeBindings later takes and clears
 * those bits under the lock and updates only the views whose masks match. The message type picks
 * the row's look: type 3 shows the praise icon, type 2 with a voice URL shows the voice layout,
 * and other rows show the text description. Taps on the voice layout go to the listener together
 * with the current position and item.
 */
package net.cylalix.app.eyu.databinding;

import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.generated.callback.OnClickListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.tim.timApp.model.DiscussChatRecord;
import net.cylalix.app.eyu.tim.timApp.model.DiscussNewMessage;
import net.cylalix.app.eyu.tim.timApp.ui.discuss.adapter.DiscussRemindAdapter;
import net.cylalix.app.eyu.tim.timApp.utils.DataBindUtil;
import net.cylalix.app.eyu.tim.timApp.utils.DataBindingAdapter;
import net.cylalix.app.eyu.utils.DateUtil;
import net.cylalix.app.eyu.widget.EmojiTextView;
import net.cylalix.app.eyu.widget.RoundedImageView;

/**
 * Implements OnClickListener.Listener so the single click callback made in the constructor routes
 * back into _internalCallbackOnClick.
 */
public class DiscussRemindItemBinding extends ViewDataBinding implements OnClickListener.Listener {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // Views that have ids but no binding expressions get fixed slots 11 to 14 of the array
        // that mapBindings fills; the other slots are found through their binding tags.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.layout_desc, 11);
        sViewsWithIds.put(R.id.voice_time, 12);
        sViewsWithIds.put(R.id.img_content, 13);
        sViewsWithIds.put(R.id.content, 14);
    }

    /**
     * One shared click listener with source id 1, attached to voiceLinear only during a full
     * rebind.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback22;
    // views
    @NonNull
    public final EmojiTextView content;
    @NonNull
    public final EmojiTextView desc;
    @NonNull
    public final RoundedImageView headIcon;
    @NonNull
    public final ImageView imgContent;
    @NonNull
    public final ImageView imgDesc;
    @NonNull
    public final FrameLayout layoutContent;
    @NonNull
    public final FrameLayout layoutDesc;
    @NonNull
    public final TextView name;
    @NonNull
    public final TextView time;
    @NonNull
    public final FrameLayout voiceLinear;
    @NonNull
    public final TextView voiceTime;
    // variables
    @Nullable
    private net.cylalix.app.eyu.tim.timApp.model.DiscussNewMessage mItem;
    @Nullable
    private net.cylalix.app.eyu.tim.timApp.ui.discuss.adapter.DiscussRemindAdapter.OnClickListener mListener;
    @Nullable
    private java.lang.Integer mPosition;
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    @NonNull
    private final LinearLayout mboundView5;
    @NonNull
    private final TextView mboundView6;
    @NonNull
    private final ImageView mboundView8;
    /**
     * Bits: 0x1 item replaced, 0x2 chat record changed, 0x4 listener, 0x8 position, 0x10 item
     * field 49 changed, 0x20 full rebind. Starting at -1 means every bit counts as pending until
     * invalidateAll assigns a value.
     */
    private long mDirtyFlags = -1L;

    public DiscussRemindItemBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 2 is the number of observable slots: slot 0 watches the item and slot 1 watches its
        // chat record.
        super(bindingComponent, root, 2);
        // Fills 15 slots; the numbers used below are slot indices into this array, not view ids.
        final Object[] bindings = mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds);
        this.content = (EmojiTextView) bindings[14];
        this.desc = (EmojiTextView) bindings[3];
        // Clears the binding tag that mapBindings used to find this view, so it carries no tag
        // afterwards.
        this.desc.setTag(null);
        this.headIcon = (RoundedImageView) bindings[1];
        this.headIcon.setTag(null);
        this.imgContent = (ImageView) bindings[13];
        this.imgDesc = (ImageView) bindings[4];
        this.imgDesc.setTag(null);
        this.layoutContent = (FrameLayout) bindings[10];
        this.layoutContent.setTag(null);
        this.layoutDesc = (FrameLayout) bindings[11];
        this.mboundView0 = (RelativeLayout) bindings[0];
        // The root is bindings[0]; clearing its tag means bind() will later refuse this same view.
        this.mboundView0.setTag(null);
        this.mboundView5 = (LinearLayout) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (TextView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView8 = (ImageView) bindings[8];
        this.mboundView8.setTag(null);
        this.name = (TextView) bindings[2];
        this.name.setTag(null);
        this.time = (TextView) bindings[9];
        this.time.setTag(null);
        this.voiceLinear = (FrameLayout) bindings[7];
        this.voiceLinear.setTag(null);
        this.voiceTime = (TextView) bindings[12];
        setRootTag(root);
        // listeners
        mCallback22 = new OnClickListener(this, 1);
        // Sets the full-rebind bit so the first executeBindings fills every view and attaches the
        // click listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // This assigns rather than ORs, which is enough because 0x20 is inside every mask
                // that executeBindings tests.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // Variable ids 20, 26 and 33 route to setItem, setListener and setPosition. Any other
            // id returns false so the caller knows this layout has no such variable. A value of
            // the wrong type throws ClassCastException.
            if (20 == variableId) {
                setItem((net.cylalix.app.eyu.tim.timApp.model.DiscussNewMessage) variable);
            }
            else if (26 == variableId) {
                setListener((net.cylalix.app.eyu.tim.timApp.ui.discuss.adapter.DiscussRemindAdapter.OnClickListener) variable);
            }
            else if (33 == variableId) {
                setPosition((java.lang.Integer) variable);
            }
            else {
                variableSet = false;
            }
            return variableSet;
    }

    public void setItem(@Nullable net.cylalix.app.eyu.tim.timApp.model.DiscussNewMessage Item) {
        // Observes the new item in slot 0 so its property notifications reach onChangeItem.
        updateRegistration(0, Item);
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(20);
        super.requestRebind();
    }
    @Nullable
    public net.cylalix.app.eyu.tim.timApp.model.DiscussNewMessage getItem() {
        return mItem;
    }
    public void setListener(@Nullable net.cylalix.app.eyu.tim.timApp.ui.discuss.adapter.DiscussRemindAdapter.OnClickListener Listener) {
        // Only bit 0x4 is set, and no mask in executeBindings includes it, so no view changes; the
        // listener is read afresh in _internalCallbackOnClick at tap time.
        this.mListener = Listener;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(26);
        super.requestRebind();
    }
    @Nullable
    public net.cylalix.app.eyu.tim.timApp.ui.discuss.adapter.DiscussRemindAdapter.OnClickListener getListener() {
        return mListener;
    }
    public void setPosition(@Nullable java.lang.Integer Position) {
        // Like the listener, the position only sets bit 0x8, which no view update tests; it
        // matters only when a tap is forwarded.
        this.mPosition = Position;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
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
        // Slot numbers match the updateRegistration calls: 0 for the item and 1 for its chat
        // record. Returning true tells the base class a rebind is needed.
        switch (localFieldId) {
            case 0 :
                return onChangeItem((net.cylalix.app.eyu.tim.timApp.model.DiscussNewMessage) object, fieldId);
            case 1 :
                return onChangeItemChatRecord((net.cylalix.app.eyu.tim.timApp.model.DiscussChatRecord) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItem(net.cylalix.app.eyu.tim.timApp.model.DiscussNewMessage Item, int fieldId) {
        // Field id 0 means the whole object may have changed, so the item is marked as replaced.
        // Field 49 sets only 0x10, which reaches just the voice-playing icon through mask 0x31.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 49) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItemChatRecord(net.cylalix.app.eyu.tim.timApp.model.DiscussChatRecord ItemChatRecord, int fieldId) {
        // Any whole-record notification reruns setDiscussRemindImage through mask 0x23.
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
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and clearing the flags under the lock means changes that arrive during
            // binding set fresh bits and schedule another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        DiscussNewMessage item = mItem;
        java.lang.String itemPersonId = null;
        java.lang.String itemContentStr = null;
        long itemVoiceTime = 0;
        java.lang.String javaLangStringItemHeadUrl = null;
        long itemTime = 0;
        boolean isVoicePlaying = false;
        java.lang.String itemContent = null;
        DiscussChatRecord itemChatRecord = null;
        java.lang.String itemUserType = null;
        java.lang.String itemVoiceUrl = null;
        boolean hasVoiceUrl = false;
        int itemType = 0;
        java.lang.String itemName = null;
        boolean itemIsPraise = false;
        boolean itemIsComment = false;
        int descVisibility = 0;
        int imgDescVisibility = 0;
        int voiceLayoutVisibility = 0;
        int contentVisibility = 0;
        java.lang.String nameJavaLangStringNameJavaLangStringItemUserType = null;
        java.lang.String stringFormattimeMMDDHHMM = null;

        // 0x33 covers item, record, field 49 and full rebind; the listener or position bits alone
        // skip every read.
        if ((dirtyFlags & 0x33L) != 0) {
            if ((dirtyFlags & 0x21L) != 0) {
                // A null item leaves the defaults: type 0, null strings and time 0. Such a row is
                // neither praise nor comment, so its description stays visible with null text.
                if (item != null) {
                    itemPersonId = item.getPersonId();
                    itemTime = item.getTime();
                    itemVoiceTime = item.getVoiceTime();
                    itemContentStr = item.getContentStr();
                    itemType = item.getType();
                    itemContent = item.getContent();
                    itemUserType = item.getUserType();
                    itemName = item.getName();
                }
                javaLangStringItemHeadUrl = DataBindUtil.getHeadUrl(itemPersonId);
                stringFormattimeMMDDHHMM = DateUtil.getDateStrV2(itemTime);
                // type 3: praise, type 2: comment
                itemIsPraise = itemType == 3;
                itemIsComment = itemType == 2;
                // Emptiness is tested on getContent, while the text put into mboundView6 and desc
                // comes from getContentStr.
                boolean descIsEmpty = TextUtils.isEmpty(itemContent);
                nameJavaLangStringNameJavaLangStringItemUserType = DataBindUtil.getUserName(itemName, itemUserType);
                if ((dirtyFlags & 0x21L) != 0) {
                    // 0x10000 marks a non-praise row, and 0x8000 below marks a comment row; later
                    // steps test these bits to decide whether to read the voice URL.
                    if (itemIsPraise) {
                        dirtyFlags = dirtyFlags | 0x200L | 0x20000L;
                    } else {
                        dirtyFlags = dirtyFlags | 0x100L | 0x10000L;
                    }
                }
                if ((dirtyFlags & 0x10021L) != 0) {
                    if (itemIsComment) {
                        dirtyFlags |= 0x8000L;
                    } else {
                        dirtyFlags |= 0x4000L;
                    }
                }
                if ((dirtyFlags & 0x21L) != 0) {
                    if (descIsEmpty) {
                        dirtyFlags |= 0x2000L;
                    } else {
                        dirtyFlags |= 0x1000L;
                    }
                }
                imgDescVisibility = itemIsPraise ? View.VISIBLE : View.GONE;
                contentVisibility = descIsEmpty ? View.GONE : View.VISIBLE;
            }
            // Reread on item replacement or a field 49 change; with no item the icon is bound to
            // false.
            if ((dirtyFlags & 0x31L) != 0 && item != null) {
                isVoicePlaying = item.isVoicePlaying();
            }
            // Registers slot 1 again on each item change, so the record now inside the item is the
            // one observed. A change to the record itself also lands here through bit 0x2.
            if ((dirtyFlags & 0x23L) != 0) {
                if (item != null) {
                    itemChatRecord = item.getChatRecord();
                }
                updateRegistration(1, itemChatRecord);
            }
        }
        // The voice URL is fetched only for comment rows, because 0x8000 is set only when the type
        // is 2.
        if ((dirtyFlags & 0x8000L) != 0) {
            if (item != null) {
                itemVoiceUrl = item.getVoiceUrl();
            }
            hasVoiceUrl = !TextUtils.isEmpty(itemVoiceUrl);
        }
        if ((dirtyFlags & 0x10021L) != 0) {
            // Example: type 2 with a non-empty voice URL gives true; type 2 without one, or any
            // other type, gives false.
            boolean isVoiceComment = itemIsComment ? hasVoiceUrl : false;
            if ((dirtyFlags & 0x21L) != 0) {
                if (isVoiceComment) {
                    dirtyFlags |= 0x800L;
                } else {
                    dirtyFlags |= 0x400L;
                }
            }
            if ((dirtyFlags & 0x21L) != 0) {
                voiceLayoutVisibility = isVoiceComment ? View.VISIBLE : View.GONE;
                // the text description is hidden for praises and voice comments
                boolean hideDesc = itemIsPraise ? true : isVoiceComment;
                if ((dirtyFlags & 0x21L) != 0) {
                    if (hideDesc) {
                        dirtyFlags |= 0x80L;
                    } else {
                        dirtyFlags |= 0x40L;
                    }
                }
                // Traced: type 2 with voice gives voice layout VISIBLE, desc GONE and praise icon
                // GONE. Type 3 gives icon VISIBLE with desc and voice layout GONE. Type 1 with
                // text gives desc VISIBLE and both others GONE.
                descVisibility = hideDesc ? View.GONE : View.VISIBLE;
            }
        }
        // Everything derived from the item is written together. Both desc and mboundView6 receive
        // getContentStr, desc through the emoji adapter. voiceLinear is handed the voice duration.
        if ((dirtyFlags & 0x21L) != 0) {
            this.desc.setVisibility(descVisibility);
            DataBindingAdapter.setEmojiText(this.desc, itemContentStr);
            DataBindingAdapter.loadImage(this.headIcon, javaLangStringItemHeadUrl);
            this.imgDesc.setVisibility(imgDescVisibility);
            this.mboundView5.setVisibility(voiceLayoutVisibility);
            this.mboundView6.setVisibility(contentVisibility);
            TextViewBindingAdapter.setText(this.mboundView6, itemContentStr);
            TextViewBindingAdapter.setText(this.name, nameJavaLangStringNameJavaLangStringItemUserType);
            TextViewBindingAdapter.setText(this.time, stringFormattimeMMDDHHMM);
            DataBindingAdapter.setDiscussVoiceLayoutParam(this.voiceLinear, itemVoiceTime);
        }
        if ((dirtyFlags & 0x23L) != 0) {
            // Runs for item or record changes; a null record is passed on as it is.
            DataBindingAdapter.setDiscussRemindImage(this.layoutContent, itemChatRecord);
        }
        if ((dirtyFlags & 0x31L) != 0) {
            DataBindingAdapter.discussVoicePlay(this.mboundView8, isVoicePlaying);
        }
        // Only a full rebind, from the constructor or invalidateAll, attaches the click listener;
        // nothing here detaches it.
        if ((dirtyFlags & 0x20L) != 0) {
            this.voiceLinear.setOnClickListener(mCallback22);
        }
    }
    // Listener Stub Implementations
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // item
        net.cylalix.app.eyu.tim.timApp.model.DiscussNewMessage item = mItem;
        // position
        java.lang.Integer position = mPosition;
        // listener
        net.cylalix.app.eyu.tim.timApp.ui.discuss.adapter.DiscussRemindAdapter.OnClickListener listener = mListener;


        // listener != null
        boolean listenerJavaLangObjectNull = false;



        // With a null listener a tap does nothing. Item and position may be null and are passed as
        // they are, taken from the fields at tap time rather than at bind time.
        listenerJavaLangObjectNull = (listener) != (null);
        if (listenerJavaLangObjectNull) {


            listener.onVoiceClick(callbackArg_0, position, item);
        }
    }

    @NonNull
    public static DiscussRemindItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static DiscussRemindItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflating through DataBindingUtil applies the parent's layout params and attaches the
        // view when attachToRoot is true.
        return (DiscussRemindItemBinding)android.databinding.DataBindingUtil.<ViewDataBinding>inflate(inflater, net.cylalix.app.eyu.R.layout.discuss_remind_item, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static DiscussRemindItemBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static DiscussRemindItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with a null parent and no attach, so the root gets no layout params from a
        // parent, then binds the view directly.
        return bind(inflater.inflate(net.cylalix.app.eyu.R.layout.discuss_remind_item, null, false), bindingComponent);
    }
    @NonNull
    public static DiscussRemindItemBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static DiscussRemindItemBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The root must still carry this layout's tag, so a view whose tag was already cleared by
        // an earlier binding throws here.
        if (!"layout/discuss_remind_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new DiscussRemindItemBinding(bindingComponent, view);
    }
}
