/*
 * Connects an attachment cell, a FrameLayout holding one ImageView, to two variables: an
 * observable MsgAttachmentBean and a size tag string. Setters and the bean's property callbacks
 * only set bits in mDirtyFlags and request a rebind. executeBindings later takes those bits and
 * calls DataBindingAdapter.loadImage or setSize on the ImageView for whichever inputs changed.
 * updateRegistration in setAttach keeps the binding listening to the current bean, so changes
 * inside the bean arrive through onFieldChange.
 */
package net.cylalix.app.eyu.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.tim.timApp.model.MsgAttachmentBean;
import net.cylalix.app.eyu.tim.timApp.utils.DataBindingAdapter;

/**
 * Binds one attachment cell of a discussion record: the picture (or the icon of its file type)
 * sized for the screen named by attach_tag.
 */
public class AttachItemBinding extends android.databinding.ViewDataBinding  {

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
    public final android.widget.ImageView attachIv;
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    // variables
    @Nullable
    private MsgAttachmentBean mAttach;
    @Nullable
    private java.lang.String mAttachTag;
    // values
    // dirty flags
    private long mDirtyFlags = 0xffffffffffffffffL;
    // listeners
    // Inverse Binding Event Handlers

    public AttachItemBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // One observable slot (local field 0) is reserved for the attachment bean. The two-slot
        // array holds the root at index 0 and the image at index 1.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.attachIv = (android.widget.ImageView) bindings[1];
        this.attachIv.setTag(null);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is the full-refresh bit, and both mask tests in executeBindings include it.
                // The first pass therefore loads the image and sets the size even if no setter has
                // been called, using null values.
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
        // Ids 2 and 4 match the ids each setter passes to notifyPropertyChanged. Any other id
        // returns false and changes nothing.
        if (2 == variableId) {
            setAttach((MsgAttachmentBean) variable);
        }
        else if (4 == variableId) {
            setAttachTag((java.lang.String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setAttach(@Nullable MsgAttachmentBean Attach) {
        // Registering under slot 0 moves the listener from the previous bean to this one. A null
        // bean just drops the listener.
        updateRegistration(0, Attach);
        this.mAttach = Attach;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    @Nullable
    public MsgAttachmentBean getAttach() {
        return mAttach;
    }
    public void setAttachTag(@Nullable java.lang.String AttachTag) {
        // The tag string is not observable, so unlike setAttach nothing is registered here; only
        // bit 0x2 marks the change.
        this.mAttachTag = AttachTag;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    @Nullable
    public java.lang.String getAttachTag() {
        return mAttachTag;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeAttach((MsgAttachmentBean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeAttach(MsgAttachmentBean Attach, int fieldId) {
        // Field id 0 means the whole bean changed, and it marks the same bit as a new bean. Field
        // id 3 marks 0x4, the bit the flag mapping lists for attach.attachUrl. Any other property
        // of the bean returns false and causes no rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 3) {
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
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The fields are read once, after the flags are cleared. A setter that runs after the swap
        // sets its bit again and requests another pass, so its value is not lost.
        MsgAttachmentBean attach = mAttach;
        java.lang.String attachTag = mAttachTag;

        // 0xd is 0x1 | 0x4 | 0x8, so a new bean, a changed attachUrl or a full refresh reloads the
        // image. For example, calling only setAttachTag leaves 0x2, and 0x2 & 0xd is 0, so the
        // image is not reloaded.
        if ((dirtyFlags & 0xdL) != 0) {
            // api target 1

            DataBindingAdapter.loadImage(this.attachIv, attach);
        }
        // 0xa is 0x2 | 0x8, so the size is applied only for a new tag or a full refresh, never for
        // a bean change alone.
        if ((dirtyFlags & 0xaL) != 0) {
            // api target 1

            DataBindingAdapter.setSize(this.attachIv, attachTag);
        }
    }

    @NonNull
    public static AttachItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static AttachItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<AttachItemBinding>inflate(inflater, net.cylalix.app.eyu.R.layout.attach_item, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static AttachItemBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static AttachItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(net.cylalix.app.eyu.R.layout.attach_item, null, false), bindingComponent);
    }
    @NonNull
    public static AttachItemBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static AttachItemBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Only a view inflated from attach_item carries this root tag. Anything else throws before
        // a binding is built.
        if (!"layout/attach_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new AttachItemBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): attach
        flag 2 (0x4L): attach.attachUrl
        flag 1 (0x2L): attach_tag
        flag 3 (0x8L): null
    flag mapping end*/
    //end
}
