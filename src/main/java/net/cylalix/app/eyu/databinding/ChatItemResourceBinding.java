/*
 * Binds a GuidanceExtraBean to three views: an icon chosen from the bean's file extension, a name
 * text, and a size text that DataBindingAdapter formats. setGuidanceExtraBean stores the bean,
 * sets dirty bit 0x1 and asks for a rebind. invalidateAll instead overwrites the flags with 0x2.
 * executeBindings takes and clears the flags under the lock and, if either bit is set, reads the
 * bean once and pushes all three values. The bean is held by plain reference and is not observed,
 * so a change made inside it shows only after the setter or invalidateAll runs again.
 */
package net.cylalix.app.eyu.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import net.cylalix.app.eyu.R;
import android.databinding.adapters.TextViewBindingAdapter;
import net.cylalix.app.eyu.entity.GuidanceExtraBean;
import net.cylalix.app.eyu.tim.timApp.utils.DataBindingAdapter;
import net.cylalix.app.eyu.tim.timApp.utils.ImageUtils;

/**
 * Binds the chat_item_resource content (a shared resource or link) to the message's
 * GuidanceExtraBean: the icon of its file type, its name and its size.
 */
public class ChatItemResourceBinding extends android.databinding.ViewDataBinding  {

    /**
     * Both stay null because the layout includes no other layouts and no view here is looked up by
     * view id.
     */
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    /**
     * Slot 1 of the mapped array; its drawable id comes from ImageUtils.getResourceByFileExt.
     */
    @NonNull
    public final android.widget.ImageView resourceIcon;
    @NonNull
    public final android.widget.TextView resourceName;
    @NonNull
    public final android.widget.TextView resourceSize;
    // variables
    @Nullable
    private GuidanceExtraBean mGuidanceExtraBean;
    // values
    // dirty flags
    private long mDirtyFlags = 0xffffffffffffffffL;
    // listeners
    // Inverse Binding Event Handlers

    public ChatItemResourceBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 0 passed on is the count of observed local fields, which is why onFieldChange can
        // always return false.
        super(bindingComponent, root, 0);
        // There are four slots, 0 to 3, one for each view taken below. Each cast throws
        // ClassCastException if the layout puts a different view type in that slot.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.resourceIcon = (android.widget.ImageView) bindings[1];
        this.resourceIcon.setTag(null);
        this.resourceName = (android.widget.TextView) bindings[2];
        this.resourceName.setTag(null);
        this.resourceSize = (android.widget.TextView) bindings[3];
        this.resourceSize.setTag(null);
        // Attaches this binding to the root view once every view field has been filled.
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // This is an assignment, not an OR, so a pending 0x1 is replaced by 0x2. executeBindings
        // tests both bits with mask 0x3, so either bit leads to the same full refresh.
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Nonzero flags mean executeBindings has not yet consumed a change. The all-ones
            // starting value keeps this true until the first binding pass.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 17 is the same id the setter passes to notifyPropertyChanged. Any other id changes
        // nothing and returns false. A value with id 17 that is not a GuidanceExtraBean throws
        // ClassCastException at the cast.
        if (17 == variableId) {
            setGuidanceExtraBean((GuidanceExtraBean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setGuidanceExtraBean(@Nullable GuidanceExtraBean GuidanceExtraBean) {
        this.mGuidanceExtraBean = GuidanceExtraBean;
        synchronized(this) {
            // The OR keeps a pending 0x2 from invalidateAll; for example, 0x2 | 0x1 = 0x3.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(17);
        super.requestRebind();
    }
    @Nullable
    public GuidanceExtraBean getGuidanceExtraBean() {
        return mGuidanceExtraBean;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No local fields are observed, so no field change ever marks anything dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing in one locked step means a setter that runs during this pass
            // sets bits for the next pass, and they are not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        GuidanceExtraBean guidanceExtraBean = mGuidanceExtraBean;
        // read guidanceExtraBean.resourceName
        java.lang.String guidanceExtraBeanResourceName = null;
        // read guidanceExtraBean.resourceExt
        java.lang.String guidanceExtraBeanResourceExt = null;
        // read ImageUtils.getResourceByFileExt(guidanceExtraBean.resourceExt)
        int imageUtilsGetResourceByFileExtGuidanceExtraBeanResourceExt = 0;

        // Example: after only invalidateAll the flags are 0x2, and 0x2 & 0x3 = 0x2, so all three
        // views are refreshed.
        if ((dirtyFlags & 0x3L) != 0) {

                // With a null bean, the name and extension stay null. getResourceByFileExt is then
                // called with null, and the name view receives null text.
                if (guidanceExtraBean != null) {
                    guidanceExtraBeanResourceName = guidanceExtraBean.getResourceName();
                    guidanceExtraBeanResourceExt = guidanceExtraBean.getResourceExt();
                }
                imageUtilsGetResourceByFileExtGuidanceExtraBeanResourceExt = ImageUtils.getResourceByFileExt(guidanceExtraBeanResourceExt);
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {
            // api target 1

            DataBindingAdapter.setSrc(this.resourceIcon, imageUtilsGetResourceByFileExtGuidanceExtraBeanResourceExt);
            TextViewBindingAdapter.setText(this.resourceName, guidanceExtraBeanResourceName);
            // The size adapter receives the whole bean, which may be null, rather than a single
            // field.
            DataBindingAdapter.chatResourceSize(this.resourceSize, guidanceExtraBean);
        }
    }

    @NonNull
    public static ChatItemResourceBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ChatItemResourceBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout with the given parent and attach flag and returns
        // this binding type.
        return android.databinding.DataBindingUtil.<ChatItemResourceBinding>inflate(inflater, net.cylalix.app.eyu.R.layout.chat_item_resource, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ChatItemResourceBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ChatItemResourceBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // A null parent with false means the view is not attached and no parent layout params are
        // applied; bind then wraps the view.
        return bind(inflater.inflate(net.cylalix.app.eyu.R.layout.chat_item_resource, null, false), bindingComponent);
    }
    @NonNull
    public static ChatItemResourceBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ChatItemResourceBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // bind accepts only a view whose tag equals this layout's tag string. A view from another
        // layout gets a RuntimeException that names the tag actually found.
        if (!"layout/chat_item_resource_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ChatItemResourceBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): guidanceExtraBean
        flag 1 (0x2L): null
    flag mapping end*/
    //end
}
