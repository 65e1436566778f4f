/*
 * Binds one discussion topic, held in a ClassMessageBean, to the views of the discuss_topic_layout
 * screen: the author's head and name, the time, subject, open-type and end-time text, admin-only
 * view and reply counters, and an expand toggle. The expand toggle drives the subject's line
 * limit, the links list and the attachment grid. Setters and bean property changes set bits in
 * mDirtyFlags and request a rebind. executeBindings later takes and clears those bits and
 * recomputes only the values whose mask they touch. The bean is observed in slot 0, so its own
 * property notifications arrive in onFieldChange, and instances come from the static inflate and
 * bind methods, which check the root tag first.
 */
package net.cylalix.app.eyu.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.adapters.ViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.tim.timApp.model.ClassMessageBean;
import net.cylalix.app.eyu.tim.timApp.utils.DataBindUtil;
import net.cylalix.app.eyu.tim.timApp.utils.DataBindingAdapter;
import net.cylalix.app.eyu.ui.archives.NoScrollGridView;
import net.cylalix.app.eyu.utils.DateUtil;

public class DiscussTopicLayoutBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.topic_expand_layout, 15);
    }

    @NonNull
    public final ScrollView discussTopicSv;
    @NonNull
    public final TextView discussType;
    @NonNull
    public final TextView endTime;
    @NonNull
    public final RecyclerView linkRv;
    @NonNull
    public final NoScrollGridView topicAttachmentGv;
    @NonNull
    public final TextView topicCreateTime;
    @NonNull
    public final CircleImageView topicCreaterHead;
    @NonNull
    public final TextView topicCreaterName;
    @NonNull
    public final ImageView topicExpandIv;
    @NonNull
    public final LinearLayout topicExpandLayout;
    @NonNull
    public final TextView topicExpandTv;
    @NonNull
    public final LinearLayout topicReplyCountLayout;
    @NonNull
    public final TextView topicReplyCountTv;
    @NonNull
    public final TextView topicSubject;
    @NonNull
    public final LinearLayout topicViewCountLayout;
    @NonNull
    public final TextView topicViewCountTv;
    /**
     * Starts with every bit set, so the binding counts as pending until the constructor's
     * invalidateAll narrows it to 0x10; the bit meanings are listed in the flag map at the end of
     * the class.
     */
    private long mDirtyFlags = -1L;

    @Nullable
    private ClassMessageBean mTopicData;

    public DiscussTopicLayoutBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 1 reserves one observable slot; slot 0 is the topic bean registered in setTopicData.
        super(bindingComponent, root, 1);
        // 16 is the number of view slots, indices 0 to 15; each cast below relies on the layout
        // putting that view type at that index.
        Object[] bindings = mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds);
        this.discussTopicSv = (ScrollView) bindings[0];
        // Clears the tag used to locate each bound view; topicExpandLayout, which is found by id,
        // is skipped.
        this.discussTopicSv.setTag(null);
        this.discussType = (TextView) bindings[11];
        this.discussType.setTag(null);
        this.endTime = (TextView) bindings[12];
        this.endTime.setTag(null);
        this.linkRv = (RecyclerView) bindings[10];
        this.linkRv.setTag(null);
        this.topicAttachmentGv = (NoScrollGridView) bindings[9];
        this.topicAttachmentGv.setTag(null);
        this.topicCreateTime = (TextView) bindings[3];
        this.topicCreateTime.setTag(null);
        this.topicCreaterHead = (CircleImageView) bindings[1];
        this.topicCreaterHead.setTag(null);
        this.topicCreaterName = (TextView) bindings[2];
        this.topicCreaterName.setTag(null);
        this.topicExpandIv = (ImageView) bindings[14];
        this.topicExpandIv.setTag(null);
        this.topicExpandLayout = (LinearLayout) bindings[15];
        this.topicExpandTv = (TextView) bindings[13];
        this.topicExpandTv.setTag(null);
        this.topicReplyCountLayout = (LinearLayout) bindings[6];
        this.topicReplyCountLayout.setTag(null);
        this.topicReplyCountTv = (TextView) bindings[7];
        this.topicReplyCountTv.setTag(null);
        this.topicSubject = (TextView) bindings[8];
        this.topicSubject.setTag(null);
        this.topicViewCountLayout = (LinearLayout) bindings[4];
        this.topicViewCountLayout.setTag(null);
        this.topicViewCountTv = (TextView) bindings[5];
        this.topicViewCountTv.setTag(null);
        setRootTag(root);
        // Schedules a full first bind, so every view shows the current topic data, which is still
        // null at this point.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x10 is a bit that no setter uses. Every mask in executeBindings (0x11, 0x13, 0x15,
            // 0x17, 0x19) includes it, so the next pass recomputes and applies every value.
            mDirtyFlags = 0x10L;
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

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
      // 46 is the variable id that routes to setTopicData; any other id changes nothing and
      // returns false.
      if (46 == variableId) {
            setTopicData((ClassMessageBean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setTopicData(@Nullable ClassMessageBean TopicData) {
        // Moves the slot-0 observer to the new bean, so later property changes of that bean reach
        // onFieldChange.
        updateRegistration(0, TopicData);
        this.mTopicData = TopicData;
        synchronized (this) {
            // Bit 0x1 is part of every mask, so a new bean redraws all views.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(46);
        super.requestRebind();
    }
    @Nullable
    public ClassMessageBean getTopicData() {
        return mTopicData;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0 exists; a change reported for any other slot is ignored and returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeTopicData((ClassMessageBean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeTopicData(ClassMessageBean TopicData, int fieldId) {
        // fieldId 0 means the whole bean changed, so the broad 0x1 bit is set. The ids below map
        // single properties to narrower bits; a readNumber change (0x4), for example, matches only
        // masks 0x15 and 0x17 and so refreshes only the reply counter.
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        // lookNumber
        if (fieldId == 27) {
            synchronized (this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        // readNumber
        if (fieldId == 35) {
            synchronized (this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        // expand
        if (fieldId == 16) {
            synchronized (this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes the pending bits and clears them under the lock, so a change arriving during this
        // pass sets fresh bits and triggers another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewCountTopicDataReadNumberLookNumber = null;
        java.lang.String topicDataTimeStr = null;
        boolean topicDataIsAdmin = false;
        int topicViewCountLayoutAndroidVisibilityGoneTopicVisibilityInt = 0;
        java.lang.String stringBuilderReadNumberTopicDataMember = null;
        int topicReplyCountLayoutAndroidVisibilityGoneTopicVisibilityInt = 0;
        java.lang.String topicDataIsOpenDiscussion = null;
        int topicSubjectAndroidMaxLinesTopicDataExpand100132 = 0;
        Drawable topicExpandIvAndroidDrawableTopicDataExpandTopicExpandIvAndroidDrawableIconDiscussArrowUpTopicExpandIvAndroidDrawableIconDiscussArrowDown = null;
        boolean topicDataExpand = false;
        java.lang.String topicDataDiscussClassName = null;
        java.lang.String discussEndTime = null;
        java.lang.String endTimeText = null;
        int topicDataLookNumber = 0;
        java.lang.String discussType = null;
        int topicDataReadNumber = 0;
        long topicDataTime = 0L;
        java.lang.String topicDataExpandText = null;
        java.lang.String topicDataPublishId = null;
        java.lang.String topicDataLookNumberSlash = null;
        // The locals start at defaults. When topicData is null, the texts stay null, the numbers
        // stay 0 and isAdmin stays false, so both counters are hidden and read "0/0".
        ClassMessageBean topicData = mTopicData;
        java.lang.String topicDataSubject = null;
        int topicDataMemberNumber = 0;

        // 0x1f covers bits 0 to 4; each block inside tests a narrower mask that always includes
        // the bean bit 0x1 and the reset bit 0x10.
        if ((dirtyFlags & 0x1fL) != 0) {
            if ((dirtyFlags & 0x11L) != 0) {
                if (topicData != null) {
                    // read topicData.getTime()
                    topicDataTime = topicData.getTime();
                    // read topicData.getPublishId()
                    topicDataPublishId = topicData.getPublishId();
                    // read topicData.getSubject()
                    topicDataSubject = topicData.getSubject();
                    // read topicData.getDiscussClassName()
                    topicDataDiscussClassName = topicData.getDiscussClassName();
                    // read topicData.getIsOpenDiscussion()
                    topicDataIsOpenDiscussion = topicData.getIsOpenDiscussion();
                    // read topicData.isAdmin()
                    topicDataIsAdmin = topicData.isAdmin();
                    // read topicData.getScheduledEndTime()
                    discussEndTime = topicData.getScheduledEndTime();
                }
                if ((dirtyFlags & 0x11L) != 0) {
                    if(topicDataIsAdmin) {
                            dirtyFlags |= 0x40L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                    }
                }
                // read DateUtil.getDateStr(topicData.getTime())
                topicDataTimeStr = DateUtil.getDateStr(topicDataTime);
                // read DataBindUtil.getDiscussOpenStr(topicData.getIsOpenDiscussion())
                discussType = DataBindUtil.getDiscussOpenStr(topicDataIsOpenDiscussion);
                // read topicData.isAdmin() ? View.VISIBLE:View.GONE
                topicReplyCountLayoutAndroidVisibilityGoneTopicVisibilityInt = ((topicDataIsAdmin) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read topicData.isAdmin() ? View.VISIBLE:View.GONE
                topicViewCountLayoutAndroidVisibilityGoneTopicVisibilityInt = ((topicDataIsAdmin) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read "结束时间：" + DataBindUtil.getDiscussEndTimeStr(topicData.getScheduledEndTime())
                endTimeText = "结束时间：" + DataBindUtil.getDiscussEndTimeStr(discussEndTime);
            }
            // Mask 0x13 matches a new bean, a lookNumber change or a full reset.
            if ((dirtyFlags & 0x13L) != 0) {
                if(topicData != null) {
                    // read topicData.lookNumber
                    topicDataLookNumber = topicData.getLookNumber();
                }
                // read topicData.lookNumber + "/"
                topicDataLookNumberSlash = topicDataLookNumber + "/";
            }
            // memberNumber is read under 0x17 because both counter strings end with it. For
            // example, lookNumber 8, readNumber 5 and memberNumber 30 give "8/30" for the view
            // counter and "5/30" for the reply counter.
            if ((dirtyFlags & 0x17L) != 0) {
                if(topicData != null) {
                    // read topicData.getMemberNumber()
                    topicDataMemberNumber = topicData.getMemberNumber();
                }
                // On a readNumber-only change (0x4), topicDataLookNumberSlash was never built and
                // stays null, so this guard leaves the view counter string unset and its apply
                // step below is skipped too.
                if ((dirtyFlags & 0x13L) != 0) {
                    // read topicData.lookNumber + "/" + topicData.getMemberNumber()
                    viewCountTopicDataReadNumberLookNumber = topicDataLookNumberSlash + topicDataMemberNumber;
                }
            }
            if ((dirtyFlags & 0x15L) != 0) {
                if(topicData != null) {
                    // read topicData.readNumber
                    topicDataReadNumber = topicData.getReadNumber();
                }
                // read topicData.readNumber + "/" + topicData.getMemberNumber()
                stringBuilderReadNumberTopicDataMember = topicDataReadNumber + "/" + topicDataMemberNumber;
            }
            // Mask 0x19 matches a new bean, an expand change or a reset; the expand flag chooses
            // the arrow drawable, the toggle label and the subject's line limit together.
            if ((dirtyFlags & 0x19L) != 0) {
                if (topicData != null) {
                    // read topicData.expand
                    topicDataExpand = topicData.getExpand();
                }
                if ((dirtyFlags & 0x19L) != 0) {
                    if(topicDataExpand) {
                            dirtyFlags |= 0x100L;
                            dirtyFlags |= 0x400L;
                            dirtyFlags |= 0x1000L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                            dirtyFlags |= 0x200L;
                            dirtyFlags |= 0x800L;
                    }
                }
                // read topicData.expand ? @drawable/icon_discuss_arrow_up:@drawable/icon_discuss_arrow_down
                topicExpandIvAndroidDrawableTopicDataExpandTopicExpandIvAndroidDrawableIconDiscussArrowUpTopicExpandIvAndroidDrawableIconDiscussArrowDown = topicDataExpand ? getDrawableFromResource(topicExpandIv, R.drawable.icon_discuss_arrow_up) : getDrawableFromResource(topicExpandIv, R.drawable.icon_discuss_arrow_down);
                // read topicData.expand ? "收起":"展开全部"
                topicDataExpandText = ((topicDataExpand) ? ("收起") : ("展开全部"));
                // read topicData.expand ? 100:3
                topicSubjectAndroidMaxLinesTopicDataExpand100132 = ((topicDataExpand) ? (100) : (3));
            }
        }
        // Applies the 0x11 group; these views change only when the whole bean is replaced or
        // reported changed, or on reset, and not on a single counter or expand change.
        if ((dirtyFlags & 0x11L) != 0) {
            TextViewBindingAdapter.setText(this.discussType, discussType);
            TextViewBindingAdapter.setText(this.endTime, endTimeText);
            TextViewBindingAdapter.setText(this.topicCreateTime, topicDataTimeStr);
            // The head image URL is derived from the publisher id rather than read from the bean.
            DataBindingAdapter.loadImage(this.topicCreaterHead, DataBindUtil.getHeadUrl(topicDataPublishId));
            TextViewBindingAdapter.setText(this.topicCreaterName, topicDataDiscussClassName);
            this.topicReplyCountLayout.setVisibility(topicReplyCountLayoutAndroidVisibilityGoneTopicVisibilityInt);
            TextViewBindingAdapter.setText(this.topicSubject, topicDataSubject);
            this.topicViewCountLayout.setVisibility(topicViewCountLayoutAndroidVisibilityGoneTopicVisibilityInt);
        }
        if ((dirtyFlags & 0x19L) != 0) {
            // The links list and the attachment grid receive the whole bean plus the expand flag,
            // so they refresh on expand toggles as well as on bean changes.
            DataBindingAdapter.discussTopicLinkAdapter(this.linkRv, topicData, topicDataExpand);
            DataBindingAdapter.discussTopicAttachmentAdapter(this.topicAttachmentGv, topicData, topicDataExpand);
            ViewBindingAdapter.setBackground(this.topicExpandIv, topicExpandIvAndroidDrawableTopicDataExpandTopicExpandIvAndroidDrawableIconDiscussArrowUpTopicExpandIvAndroidDrawableIconDiscussArrowDown);
            TextViewBindingAdapter.setText(this.topicExpandTv, topicDataExpandText);
            this.topicSubject.setMaxLines(topicSubjectAndroidMaxLinesTopicDataExpand100132);
        }
        // The reply counter shows readNumber/memberNumber, while the view counter below shows
        // lookNumber/memberNumber.
        if ((dirtyFlags & 0x15L) != 0) {
            TextViewBindingAdapter.setText(this.topicReplyCountTv, stringBuilderReadNumberTopicDataMember);
        }
        if ((dirtyFlags & 0x13L) != 0) {
            TextViewBindingAdapter.setText(this.topicViewCountTv, viewCountTopicDataReadNumberLookNumber);
        }
    }
    @NonNull
    public static DiscussTopicLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static DiscussTopicLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (DiscussTopicLayoutBinding)DataBindingUtil.<DiscussTopicLayoutBinding>inflate(inflater, net.cylalix.app.eyu.R.layout.discuss_topic_layout, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static DiscussTopicLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static DiscussTopicLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates the layout detached from any parent and then binds it, so the tag check in bind
        // applies.
        return bind(inflater.inflate(net.cylalix.app.eyu.R.layout.discuss_topic_layout, null, false), bindingComponent);
    }
    @NonNull
    public static DiscussTopicLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static DiscussTopicLayoutBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root must carry this layout's tag; a view from another layout throws
        // RuntimeException before any child is cast.
        if (!"layout/discuss_topic_layout_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new DiscussTopicLayoutBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): topicData
        flag 1 (0x2L): topicData.lookNumber
        flag 2 (0x4L): topicData.readNumber
        flag 3 (0x8L): topicData.expand
        flag 4 (0x10L): null
        flags 5-12 (0x20L-0x1000L): branches of topicData.isAdmin() and topicData.expand
    */
}
