/*
 * Binds the chat discussion screen's layout. The constructor resolves the layout's 14 binding
 * slots into typed view fields and an included topic-layout binding, and the static inflate and
 * bind helpers create it from an inflater or from an already inflated view. Pending work is kept
 * as bits in mDirtyFlags: invalidateAll sets one bit, change notices from the topic binding set
 * another, and executeBindings consumes them. The screen takes no variables. Its only bound effect
 * is a DataBindingAdapter.setSrc call on the root after an invalidation, and every pass also runs
 * the topic binding.
 */
package net.cylalix.app.eyu.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.tim.timApp.utils.DataBindingAdapter;
import net.cylalix.app.eyu.tim.uiLibrary.DiscussChatInput;
import net.cylalix.app.eyu.widget.TitleActionBar;

public class ActivityChatDiscussBinding extends ViewDataBinding {
    /**
     * Describes the include of the topic layout: slot 1 holds the container, and slot 2 receives
     * the nested binding.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps each view id to its slot in the array built by mapBindings; slots 0 to 2 are filled
     * without an entry here.
     */
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final LinearLayout bottomUi;
    @NonNull
    public final RecyclerView chatRv;
    @NonNull
    public final RelativeLayout discussChatRoot;
    @NonNull
    public final TextView discussClose;
    @NonNull
    public final DiscussChatInput inputPanel;
    /**
     * Nested binding for discuss_topic_layout; invalidateAll, hasPendingBindings and
     * executeBindings each call it directly.
     */
    @Nullable
    public final DiscussTopicLayoutBinding topicBinding;
    @NonNull
    private final FrameLayout topicContainer;
    @NonNull
    public final TextView newMessageTv;
    @NonNull
    public final ImageView praiseAni;
    @NonNull
    public final ClassicsFooter refreshFooter;
    @NonNull
    public final SmartRefreshLayout refreshLayout;
    @NonNull
    public final TitleActionBar titleBar;
    @NonNull
    public final TextView unreadCountTv;
    @NonNull
    public final LinearLayout unreadTipLayout;
    /**
     * Bit 1 marks a change reported by the topic binding and bit 2 a full invalidation; zero means
     * nothing is pending.
     */
    private long mDirtyFlags;

    static {
        sIncludes = new IncludedLayouts(14);
        // The topic layout is included into the container at index 1
        sIncludes.setIncludes(1, new String[]{"discuss_topic_layout"}, new int[]{2}, new int[]{R.layout.discuss_topic_layout});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.title_bar, 3);
        sViewsWithIds.put(R.id.refreshLayout, 4);
        sViewsWithIds.put(R.id.chat_rv, 5);
        sViewsWithIds.put(R.id.refresh_footer, 6);
        sViewsWithIds.put(R.id.unread_tip_layout, 7);
        sViewsWithIds.put(R.id.unread_count_tv, 8);
        sViewsWithIds.put(R.id.praise_ani, 9);
        sViewsWithIds.put(R.id.bottom_ui, 10);
        sViewsWithIds.put(R.id.input_panel, 11);
        sViewsWithIds.put(R.id.discuss_close, 12);
        sViewsWithIds.put(R.id.new_message_tv, 13);
    }

    public ActivityChatDiscussBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The last argument is the count of observed local fields, here only the topic binding,
        // which has local field id 0.
        super(bindingComponent, root, 1);
        this.mDirtyFlags = -1L;
        Object[] bindings = mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds);
        this.bottomUi = (LinearLayout) bindings[10];
        this.chatRv = (RecyclerView) bindings[5];
        this.discussChatRoot = (RelativeLayout) bindings[0];
        // Clears the layout tag that bind checked for on the root.
        this.discussChatRoot.setTag(null);
        this.discussClose = (TextView) bindings[12];
        this.inputPanel = (DiscussChatInput) bindings[11];
        this.topicContainer = (FrameLayout) bindings[1];
        this.topicContainer.setTag(null);
        this.newMessageTv = (TextView) bindings[13];
        this.praiseAni = (ImageView) bindings[9];
        this.refreshFooter = (ClassicsFooter) bindings[6];
        this.refreshLayout = (SmartRefreshLayout) bindings[4];
        this.titleBar = (TitleActionBar) bindings[3];
        this.topicBinding = (DiscussTopicLayoutBinding) bindings[2];
        // Links the included binding to this one as its containing binding.
        setContainedBinding(this.topicBinding);
        this.unreadCountTv = (TextView) bindings[8];
        this.unreadTipLayout = (LinearLayout) bindings[7];
        this.setRootTag(root);
        // Replaces the all-ones initial flags with just the invalidation bit and requests the
        // first rebind.
        this.invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 2L;
        }
        // Cascades the invalidation so the included topic layout is rebound in the same pass.
        this.topicBinding.invalidateAll();
        this.requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
        }
        // Pending work in the included layout counts as pending for this screen too.
        if (this.topicBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    public boolean setVariable(int variableId, @Nullable Object variable) {
        // This layout declares no variables, so every id is accepted and ignored, and true is
        // returned for any value.
        return true;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        boolean changed;
        switch (localFieldId) {
            case 0:
                // Local field 0 is the topic binding counted in the constructor's super call.
                changed = this.onChangeTopicBinding((DiscussTopicLayoutBinding) object, fieldId);
                return changed;
            default:
                changed = false;
                return changed;
        }
    }

    private boolean onChangeTopicBinding(DiscussTopicLayoutBinding TopicBinding, int fieldId) {
        // Only property id 0 from the topic binding sets bit 1; any other id returns false and
        // causes no rebind.
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1L;
                return true;
            }
        } else {
            return false;
        }
    }

    protected void executeBindings() {
        long dirtyFlags = 0L;
        // The flags are copied and cleared under the lock, so a change that arrives during binding
        // sets fresh bits for the next pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        // This runs only after invalidateAll, not when a topic change has set bit 1 alone.
        if ((2L & dirtyFlags) != 0L) {
            DataBindingAdapter.setSrc(this.discussChatRoot, false);
        }
        // The included binding is executed on every pass, whatever bits were set.
        executeBindingsOn(this.topicBinding);
    }

    @NonNull
    public static ActivityChatDiscussBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityChatDiscussBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (ActivityChatDiscussBinding) DataBindingUtil.inflate(inflater, R.layout.activity_chat_discuss, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ActivityChatDiscussBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityChatDiscussBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates without a parent and then binds the result through the tag check in bind.
        return bind(inflater.inflate(R.layout.activity_chat_discuss, null, false), bindingComponent);
    }

    @NonNull
    public static ActivityChatDiscussBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityChatDiscussBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // A view whose tag is not this layout's marker is rejected with a RuntimeException before
        // any slot is cast.
        if (!"layout/activity_chat_discuss_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn\'t correct on view:" + view.getTag());
        } else {
            return new ActivityChatDiscussBinding(bindingComponent, view);
        }
    }
}
