/*
 * Binds the notice center classify screen, where one nullable Boolean decides whether the add
 * button is shown. setShowAdd, or setVariable with id 41, stores the value, sets a dirty bit and
 * requests a rebind, and invalidateAll sets a second bit. executeBindings clears the bits and
 * applies the visibility. The static inflate and bind helpers build the binding from an inflater
 * or from a view that carries this layout's tag.
 */
package net.cylalix.app.eyu.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.DynamicUtil;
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

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.widget.TitleActionBar;

public class ActivityNoticeCenterClassifyBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots 2 and 3 come from these ids; slot 0 (the root) and slot 1 (the add button) are found
     * by mapBindings without entries here.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    @NonNull
    public final TitleActionBar actionBar;
    @NonNull
    private final FrameLayout rootLayout;
    /**
     * Private, so its visibility changes only through setShowAdd and the next executeBindings.
     */
    @NonNull
    private final ImageView addButton;
    @NonNull
    public final RecyclerView recyclerView;
    /**
     * Bit 1 comes from setShowAdd and bit 2 from invalidateAll; the mask 3 in executeBindings
     * reacts to either.
     */
    private long mDirtyFlags = -1L;
    @Nullable
    private Boolean mShowAdd;

    static {
        sViewsWithIds.put(R.id.action_bar, 2);
        sViewsWithIds.put(R.id.recyclerView, 3);
    }

    public ActivityNoticeCenterClassifyBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.actionBar = (TitleActionBar) bindings[2];
        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.addButton = (ImageView) bindings[1];
        this.addButton.setTag(null);
        this.recyclerView = (RecyclerView) bindings[3];
        this.setRootTag(root);
        // The first pass runs while mShowAdd is still null, so the add button starts hidden.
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
        // Any other id returns false, which tells the caller the variable was not taken here.
        if (41 == variableId) {
            this.setShowAdd((Boolean) variable);
        } else {
            variableSet = false;
        }

        return variableSet;
    }

    public void setShowAdd(@Nullable Boolean showAdd) {
        // The value is stored outside the lock, and the bit set next makes the following
        // executeBindings read it.
        this.mShowAdd = showAdd;
        synchronized (this) {
            this.mDirtyFlags |= 1L;
        }

        // Notifies observers of property 41, then schedules the rebind.
        this.notifyPropertyChanged(41);
        super.requestRebind();
    }

    @Nullable
    public Boolean getShowAdd() {
        return this.mShowAdd;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    protected void executeBindings() {
        long dirtyFlags = 0L;
        synchronized (this) {
            // Copying and clearing under the lock keeps a setShowAdd call made during binding for
            // the next pass.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        int addButtonVisibility = 0;
        Boolean showAdd = this.mShowAdd;
        if ((dirtyFlags & 3L) != 0L) {
            // A null value counts as false
            boolean showAddUnboxed = DynamicUtil.safeUnbox(showAdd);
            if ((dirtyFlags & 3L) != 0L) {
                if (showAddUnboxed) {
                    dirtyFlags |= 8L;
                } else {
                    dirtyFlags |= 4L;
                }
            }

            // Example: TRUE gives 0 (View.VISIBLE); FALSE or null gives 8 (View.GONE).
            addButtonVisibility = showAddUnboxed ? 0 : 8;
        }

        if ((dirtyFlags & 3L) != 0L) {
            // Only the add button is driven here; the action bar and recycler view are not touched
            // by this binding.
            this.addButton.setVisibility(addButtonVisibility);
        }

    }

    @NonNull
    public static ActivityNoticeCenterClassifyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityNoticeCenterClassifyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (ActivityNoticeCenterClassifyBinding) DataBindingUtil.inflate(inflater, R.layout.activity_notice_center_classify, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ActivityNoticeCenterClassifyBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityNoticeCenterClassifyBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent, then binds through the tag check below.
        return bind(inflater.inflate(R.layout.activity_notice_center_classify, null, false), bindingComponent);
    }

    @NonNull
    public static ActivityNoticeCenterClassifyBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityNoticeCenterClassifyBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // A view without this layout's tag is rejected with a RuntimeException before any slot is
        // cast.
        if (!"layout/activity_notice_center_classify_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn\'t correct on view:" + view.getTag());
        } else {
            return new ActivityNoticeCenterClassifyBinding(bindingComponent, view);
        }
    }
}
