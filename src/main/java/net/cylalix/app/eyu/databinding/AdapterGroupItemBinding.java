/*
 * Binds one group list row: an icon and a text filled from an untyped data object, a view shown or
 * hidden from a current value, and a clickable root. Each setter records its bit in mDirtyFlags
 * and requests a rebind, then executeBindings clears the flags and updates only the affected
 * views. No field is observed for changes, so updates arrive only through the setters or
 * invalidateAll. A click on the root hands the data object to the presenter's onItemClick.
 */
package net.cylalix.app.eyu.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.DynamicUtil;
import android.databinding.ViewDataBinding;
import android.databinding.generated.callback.OnClickListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.tim.timApp.utils.DataBindingAdapter;
import net.cylalix.app.eyu.ui.contact.GroupActivity;

/**
 * Implements OnClickListener.Listener so that the root's listener, built with source id 1, calls
 * back into _internalCallbackOnClick.
 */
public class AdapterGroupItemBinding extends ViewDataBinding implements OnClickListener.Listener {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    @NonNull
    public final CircleImageView icon;
    @NonNull
    private final RelativeLayout mboundView0;
    @NonNull
    private final View mboundView1;
    @NonNull
    private final TextView mboundView3;
    @Nullable
    private GroupActivity mPresenter;
    @Nullable
    private Integer mCurrent;
    @Nullable
    private Object mData;
    private final View.OnClickListener mCallback36;
    /**
     * Bit 1 is presenter, 2 current, 4 data and 8 full rebind; the constructor's invalidateAll
     * replaces the starting -1 with 8.
     */
    private long mDirtyFlags = -1L;

    public AdapterGroupItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The trailing 0 declares no observed fields, which matches the switch in onFieldChange
        // having only a default case.
        super(bindingComponent, root, 0);
        // Collects the four tagged views into slots 0 to 3 before their tags are cleared.
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.icon = (CircleImageView)bindings[2];
        this.icon.setTag(null);
        this.mboundView0 = (RelativeLayout)bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (View)bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView3 = (TextView)bindings[3];
        this.mboundView3.setTag(null);
        this.setRootTag(root);
        this.mCallback36 = new OnClickListener(this, 1);
        this.invalidateAll();
    }

    /**
     * Sets only bit 8, which every view-updating mask includes, so all views refresh on the next
     * pass.
     */
    public void invalidateAll() {
        synchronized(this) {
            this.mDirtyFlags = 8L;
        }

        this.requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized(this) {
            return this.mDirtyFlags != 0L;
        }
    }

    /**
     * Maps id 34 to presenter, 13 to current and 14 to data; any other id returns false.
     */
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (34 == variableId) {
            this.setPresenter((GroupActivity)variable);
        } else if (13 == variableId) {
            this.setCurrent((Integer)variable);
        } else if (14 == variableId) {
            this.setData(variable);
        } else {
            variableSet = false;
        }

        return variableSet;
    }

    /**
     * Bit 1 is tested by no mask, since the presenter is used only when a click happens.
     */
    public void setPresenter(@Nullable GroupActivity Presenter) {
        this.mPresenter = Presenter;
        synchronized(this) {
            this.mDirtyFlags |= 1L;
        }

        this.notifyPropertyChanged(34);
        super.requestRebind();
    }

    @Nullable
    public GroupActivity getPresenter() {
        return this.mPresenter;
    }

    public void setCurrent(@Nullable Integer Current) {
        this.mCurrent = Current;
        synchronized(this) {
            this.mDirtyFlags |= 2L;
        }

        this.notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Nullable
    public Integer getCurrent() {
        return this.mCurrent;
    }

    /**
     * The data is untyped and goes unchanged to the icon and text adapters and to the click
     * handler.
     */
    public void setData(@Nullable Object Data) {
        this.mData = Data;
        synchronized(this) {
            this.mDirtyFlags |= 4L;
        }

        this.notifyPropertyChanged(14);
        super.requestRebind();
    }

    @Nullable
    public Object getData() {
        return this.mData;
    }

    /**
     * Nothing is registered for observation, so every local id reports no change.
     */
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        boolean changed;
        switch(localFieldId) {
            default:
                changed = false;
        }

        return changed;
    }

    protected void executeBindings() {
        long dirtyFlags;
        // Taking and clearing the flags under the lock keeps setter calls made during binding for
        // the next pass.
        synchronized(this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        final GroupActivity presenter = this.mPresenter;
        Integer current = this.mCurrent;
        int currentInt0ViewGONEViewVISIBLE = 0;
        Object data = this.mData;
        // Mask 10 is bit 2 (current) or 8 (full). A null current unboxes to 0. Example: current 0
        // or null gives visibility 8 (GONE) for the view, while current 3 gives 0 (VISIBLE).
        if ((10L & dirtyFlags) != 0L) {
            boolean currentInt0 = DynamicUtil.safeUnbox(current) == 0;
            if ((10L & dirtyFlags) != 0L) {
                if (currentInt0) {
                    dirtyFlags |= 32L;
                } else {
                    dirtyFlags |= 16L;
                }
            }

            if (currentInt0) {
                currentInt0ViewGONEViewVISIBLE = 8;
            } else {
                currentInt0ViewGONEViewVISIBLE = 0;
            }
        }

        // Mask 12 is bit 4 (data) or 8, so the icon and the text are refilled together from the
        // same data object.
        if ((12L & dirtyFlags) != 0L) {
            DataBindingAdapter.setGroupListHead(this.icon, data);
            DataBindingAdapter.setGroupListText(this.mboundView3, data);
        }

        // The click listener is attached only on a full rebind, since it never changes.
        if ((8L & dirtyFlags) != 0L) {
            this.mboundView0.setOnClickListener(this.mCallback36);
        }

        if ((10L & dirtyFlags) != 0L) {
            this.mboundView1.setVisibility(currentInt0ViewGONEViewVISIBLE);
        }

    }

    /**
     * Reads presenter and data at click time; without a presenter the click is dropped, and a null
     * data object is passed through.
     */
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        GroupActivity presenter = this.mPresenter;
        Object data = this.mData;
        boolean presenterJavaLangObjectNull = false;
        if (presenter != null) {
            presenterJavaLangObjectNull = true;
        }

        if (presenterJavaLangObjectNull) {
            presenter.onItemClick(data);
        }

    }

    @NonNull
    public static AdapterGroupItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static AdapterGroupItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout and creates this binding for its root.
        return (AdapterGroupItemBinding)DataBindingUtil.inflate(inflater, R.layout.adapter_group_item, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static AdapterGroupItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static AdapterGroupItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates unattached with no parent, then binds through the tag check.
        return bind(inflater.inflate(R.layout.adapter_group_item, (ViewGroup)null, false), bindingComponent);
    }

    @NonNull
    public static AdapterGroupItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static AdapterGroupItemBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a view tagged as the root of this layout is accepted; any other view throws
        // RuntimeException.
        if (!"layout/adapter_group_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        } else {
            return new AdapterGroupItemBinding(bindingComponent, view);
        }
    }
}
