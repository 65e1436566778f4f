/*
 * Binds the views of the menu_item layout to three values: a MenuMain, a MyChannel and an Integer
 * count. Each setter stores its value, sets one bit in mDirtyFlags and requests a rebind.
 * executeBindings later takes and clears the flags under the lock and updates only the views whose
 * bit masks match. The MenuMain is also observed, so changes to its fields set finer bits and
 * refresh only the affected views. The static inflate and bind methods produce a view tree and
 * build the binding around it; the constructor marks everything dirty so the first pass fills
 * every view.
 */
package net.cylalix.app.eyu.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.DynamicUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.EmptyUtils;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.tim.timApp.model.MenuMain;
import net.cylalix.app.eyu.tim.timApp.utils.DataBindingAdapter;
import net.cylalix.app.eyu.ui.tabspec.bean.MyChannel;

public class MenuItemBinding extends ViewDataBinding {

    /**
     * No included layouts, so mapBindings is given null.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps the tv_second id to slot 6 of the bindings array; that view is found by id rather than
     * by a binding tag.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final LinearLayout ll;
    @NonNull
    private final RelativeLayout rootLayout;
    @NonNull
    private final ImageView ivChannelLogo;
    @NonNull
    private final ImageView ivMenuIcon;
    @NonNull
    private final TextView tvMenuName;
    @NonNull
    public final TextView tvFirst;
    @NonNull
    public final TextView tvSecond;
    @Nullable
    private MenuMain mMenu;
    @Nullable
    private MyChannel mMychannel;
    @Nullable
    private Integer mCount;
    /**
     * Bits: 0x1 menu, 0x2 channel, 0x4 count, 0x8 and 0x10 menu field changes 39 and 31, 0x20
     * invalidate-all. Guarded by synchronized(this).
     */
    private long mDirtyFlags;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_second, 6);
    }

    public MenuItemBinding(@NonNull final DataBindingComponent bindingComponent, @NonNull final View root) {
        // The 1 is the number of observed local fields; only the menu, registered as id 0, uses
        // it.
        super(bindingComponent, root, 1);
        this.mDirtyFlags = -1;
        // The 7 is the number of slots; indexes 0 to 5 come from tagged views and index 6 from
        // sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, MenuItemBinding.sIncludes, MenuItemBinding.sViewsWithIds);
        this.ll = (LinearLayout)bindings[1];
        // Clearing the tags removes the layout's binding markers so they don't leak into app code
        // that reads view tags.
        this.ll.setTag(null);
        this.rootLayout = (RelativeLayout)bindings[0];
        this.rootLayout.setTag(null);
        this.ivChannelLogo = (ImageView)bindings[2];
        this.ivChannelLogo.setTag(null);
        this.ivMenuIcon = (ImageView)bindings[3];
        this.ivMenuIcon.setTag(null);
        this.tvMenuName = (TextView)bindings[4];
        this.tvMenuName.setTag(null);
        this.tvFirst = (TextView)bindings[5];
        this.tvFirst.setTag(null);
        // tvSecond is not cleared because it was located by id and carries no binding tag.
        this.tvSecond = (TextView)bindings[6];
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 32 is 0x20, which is inside every mask tested in executeBindings (0x39, 0x21, 0x22,
            // 0x24, 0x29, 0x31), so the next pass refreshes all views.
            this.mDirtyFlags = 32;
        }
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(final int variableId, @Nullable final Object variable) {
        boolean variableSet = true;
        // These ids match the ones each setter passes to notifyPropertyChanged; an unknown id
        // returns false and leaves the binding unchanged.
        if (28 == variableId) {
            this.setMenu((MenuMain)variable);
        }
        else if (30 == variableId) {
            this.setMychannel((MyChannel)variable);
        }
        else if (12 == variableId) {
            this.setCount((Integer)variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setMenu(@Nullable final MenuMain Menu) {
        // Registers an observer on the new menu under local id 0 and replaces any earlier
        // registration, so later field changes reach onFieldChange case 0.
        this.updateRegistration(0, Menu);
        this.mMenu = Menu;
        synchronized (this) {
            this.mDirtyFlags |= 0x1;
        }
        this.notifyPropertyChanged(28);
        super.requestRebind();
    }

    @Nullable
    public MenuMain getMenu() {
        return this.mMenu;
    }

    /**
     * Unlike setMenu, the channel is not observed, so only replacing the whole object triggers a
     * rebind; setCount behaves the same way.
     */
    public void setMychannel(@Nullable final MyChannel Mychannel) {
        this.mMychannel = Mychannel;
        synchronized (this) {
            this.mDirtyFlags |= 0x2;
        }
        this.notifyPropertyChanged(30);
        super.requestRebind();
    }

    @Nullable
    public MyChannel getMychannel() {
        return this.mMychannel;
    }

    public void setCount(@Nullable final Integer count) {
        this.mCount = count;
        synchronized (this) {
            this.mDirtyFlags |= 0x4;
        }
        this.notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Nullable
    public Integer getCount() {
        return this.mCount;
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        boolean result = false;
        switch (localFieldId) {
            case 0: {
                result = this.onChangeMenu((MenuMain)object, fieldId);
                break;
            }
        }
        return result;
    }

    /**
     * Returns true when a bit was set so the base class schedules a rebind. Field 0 marks the
     * whole menu dirty. For example, field 39 sets 0x8, which then matches only masks 0x39 and
     * 0x29, so only the icon resource is reloaded.
     */
    private boolean onChangeMenu(final MenuMain Menu, final int fieldId) {
        boolean result = true;
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x1;
            }
            return result;
        }
        if (fieldId == 39) {
            synchronized (this) {
                this.mDirtyFlags |= 0x8;
            }
            return result;
        }
        if (fieldId == 31) {
            synchronized (this) {
                this.mDirtyFlags |= 0x10;
            }
            return result;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        String channelName = null;
        boolean menuObject = false;
        int ivChannel = 0;
        int ivMenuIcon = 0;
        long dirtyFlags = 0;
        String tvMenuName = null;
        boolean channelObject = false;
        String ivChannelLogo = null;
        int menuResId = 0;
        Integer count = null;
        // Taking and clearing the flags in one locked step means a setter that runs during this
        // pass sets fresh bits for the next pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        final MenuMain menu = this.mMenu;
        final MyChannel mychannel = this.mMychannel;
        count = this.mCount;
        if ((dirtyFlags & 0x39) != 0x0) {
            if ((dirtyFlags & 0x21) != 0x0) {
                // An empty menu hides the menu icon and name with 8 (View.GONE); otherwise they
                // are shown with 0 (View.VISIBLE).
                menuObject = EmptyUtils.isEmpty(menu);
                if ((dirtyFlags & 0x21) != 0x0) {
                    if (menuObject) {
                        dirtyFlags |= 0x80;
                    }
                    else {
                        dirtyFlags |= 0x40;
                    }
                }
                ivChannel = (menuObject ? 8 : 0);
            }
            // A null menu leaves the name null and the resource id 0, and both are still pushed to
            // the views.
            if ((dirtyFlags & 0x31) != 0x0 && menu != null) {
                tvMenuName = menu.getName();
            }
            if ((dirtyFlags & 0x29) != 0x0 && menu != null) {
                menuResId = menu.getResId();
            }
        }
        if ((dirtyFlags & 0x22) != 0x0) {
            if (mychannel != null) {
                channelName = mychannel.getName();
                ivChannelLogo = mychannel.getLogourl();
            }
            // Despite its name, the local ivMenuIcon carries the visibility of the channel logo
            // and tvFirst: GONE when the channel is empty.
            channelObject = EmptyUtils.isEmpty(mychannel);
            if ((dirtyFlags & 0x22) != 0x0) {
                if (channelObject) {
                    dirtyFlags |= 0x200;
                }
                else {
                    dirtyFlags |= 0x100;
                }
            }
            ivMenuIcon = (channelObject ? 8 : 0);
        }
        int safeUnbox = 0;
        if ((dirtyFlags & 0x24) != 0x0) {
            // A null count unboxes to 0, so setMenuWidth still receives a value.
            safeUnbox = DynamicUtil.safeUnbox(count);
        }
        if ((dirtyFlags & 0x24) != 0x0) {
            // Only a count change (0x4) or a full invalidate (0x20) re-applies the width.
            DataBindingAdapter.setMenuWidth(this.ll, safeUnbox);
        }
        if ((dirtyFlags & 0x22) != 0x0) {
            this.ivChannelLogo.setVisibility(ivMenuIcon);
            DataBindingAdapter.loadImage(this.ivChannelLogo, ivChannelLogo);
            TextViewBindingAdapter.setText(this.tvFirst, channelName);
            this.tvFirst.setVisibility(ivMenuIcon);
        }
        if ((dirtyFlags & 0x29) != 0x0) {
            // Runs for a whole-menu change, field 39, or a full invalidate, but not for field 31
            // alone.
            DataBindingAdapter.setSrc(this.ivMenuIcon, menuResId);
        }
        if ((dirtyFlags & 0x21) != 0x0) {
            this.ivMenuIcon.setVisibility(ivChannel);
            this.tvMenuName.setVisibility(ivChannel);
        }
        // Field 31 (0x10) reaches only this text update.
        if ((dirtyFlags & 0x31) != 0x0) {
            TextViewBindingAdapter.setText(this.tvMenuName, tvMenuName);
        }
    }

    @NonNull
    public static MenuItemBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup root, final boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static MenuItemBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup root, final boolean attachToRoot, @Nullable final DataBindingComponent bindingComponent) {
        return (MenuItemBinding)DataBindingUtil.inflate(inflater, R.layout.menu_item, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static MenuItemBinding inflate(@NonNull final LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static MenuItemBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final DataBindingComponent bindingComponent) {
        // Inflates without a parent, then goes through bind so the layout tag is checked.
        return bind(inflater.inflate(R.layout.menu_item, null, false), bindingComponent);
    }

    @NonNull
    public static MenuItemBinding bind(@NonNull final View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static MenuItemBinding bind(@NonNull final View view, @Nullable final DataBindingComponent bindingComponent) {
        // The tag check rejects views that were not inflated from this layout, since the casts in
        // the constructor depend on its structure.
        if (!"layout/menu_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new MenuItemBinding(bindingComponent, view);
    }
}
