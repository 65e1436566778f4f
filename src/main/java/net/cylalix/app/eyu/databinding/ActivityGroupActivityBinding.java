/*
 * Binds the group activity screen's layout to one nullable list, whose emptiness decides whether
 * the empty-state container is shown. setData, or setVariable with id 14, stores the list, sets a
 * dirty bit and requests a rebind; invalidateAll does the same with its own bit. executeBindings
 * then reads and clears the bits and updates the container's visibility. The static inflate and
 * bind helpers build the binding from an inflater or from an already inflated view that carries
 * the layout's tag.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.EmptyUtils;

import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.widget.TitleActionBar;

public class ActivityGroupActivityBinding extends ViewDataBinding {
    /**
     * Null because this layout includes no other binding layouts.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots 2 to 5 come from these view ids; slots 0 and 1, the root and the empty container, are
     * resolved by mapBindings without an entry here.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    @NonNull
    public final TitleActionBar actionBar;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    private final RelativeLayout emptyContainer;
    @NonNull
    public final RecyclerView recycler;
    @NonNull
    public final ImageView refreshBtn;
    @NonNull
    public final TextView tip;
    /**
     * Bit 1 is set by setData and bit 2 by invalidateAll; executeBindings acts when either one is
     * present.
     */
    private long mDirtyFlags = -1L;
    @Nullable
    private List mData;

    static {
        sViewsWithIds.put(R.id.action_bar, 2);
        sViewsWithIds.put(R.id.recycler, 3);
        sViewsWithIds.put(R.id.refreshBtn, 4);
        sViewsWithIds.put(R.id.tip, 5);
    }

    public ActivityGroupActivityBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // No observable fields are tracked, which matches onFieldChange always returning false.
        super(bindingComponent, root, 0);
        Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.actionBar = (TitleActionBar) bindings[2];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.emptyContainer = (RelativeLayout) bindings[1];
        this.emptyContainer.setTag(null);
        this.recycler = (RecyclerView) bindings[3];
        this.refreshBtn = (ImageView) bindings[4];
        this.tip = (TextView) bindings[5];
        this.setRootTag(root);
        // The first pass runs before any list is set, so the null list counts as empty and the
        // empty container starts visible.
        this.invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 2L;
        }
        this.requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }

    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Any id other than 14 returns false, which tells the caller this binding did not take the
        // variable.
        if (14 == variableId) {
            this.setData((List) variable);
        } else {
            variableSet = false;
        }

        return variableSet;
    }

    public void setData(@Nullable List data) {
        // There is no equality check, so passing the same list again still marks the binding
        // dirty, notifies property 14 and schedules a rebind.
        this.mData = data;
        synchronized (this) {
            this.mDirtyFlags |= 1L;
        }

        this.notifyPropertyChanged(14);
        super.requestRebind();
    }

    @Nullable
    public List getData() {
        return this.mData;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    protected void executeBindings() {
        long dirtyFlags = 0L;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            // Clearing under the lock means a setData call made during binding leaves a fresh bit
            // for the next pass.
            this.mDirtyFlags = 0L;
        }

        int dataVisibility = 0;
        List data = this.mData;
        // Example: setData(null) or an empty list gives isEmpty true and visibility 0
        // (View.VISIBLE); a list of three items gives 8 (View.GONE).
        if ((dirtyFlags & 3L) != 0L) {
            boolean isEmpty = EmptyUtils.isEmpty(data);
            if ((dirtyFlags & 3L) != 0L) {
                if (isEmpty) {
                    dirtyFlags |= 8L;
                } else {
                    dirtyFlags |= 4L;
                }
            }

            // The empty view is only visible when there is no data
            dataVisibility = isEmpty ? 0 : 8;
        }

        // Only emptyContainer is driven by the data; the recycler, tip and refresh button are not
        // touched by this binding.
        if ((dirtyFlags & 3L) != 0L) {
            this.emptyContainer.setVisibility(dataVisibility);
        }

    }

    @NonNull
    public static ActivityGroupActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityGroupActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (ActivityGroupActivityBinding) DataBindingUtil.inflate(inflater, R.layout.activity_group_activity, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ActivityGroupActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityGroupActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and then binds the view through the tag-checked bind below.
        return bind(inflater.inflate(R.layout.activity_group_activity, null, false), bindingComponent);
    }

    @NonNull
    public static ActivityGroupActivityBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityGroupActivityBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // A view whose tag is not this layout's marker is rejected with a RuntimeException before
        // any slot is cast.
        if (!"layout/activity_group_activity_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn\'t correct on view:" + view.getTag());
        } else {
            return new ActivityGroupActivityBinding(bindingComponent, view);
        }
    }
}
