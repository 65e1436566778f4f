/*
 * Binds one attachment row: a clickable frame sized from a count, an image chosen from an
 * attachment bean, and a label for an extra string. Each setter stores its value, sets its own bit
 * in mDirtyFlags and requests a rebind. executeBindings later takes and clears the flags under the
 * lock, then updates only the views whose bits are set. The attachment is also registered as an
 * observable, so change notices from the bean mark it dirty through onFieldChange. A click on the
 * frame goes through _internalCallbackOnClick to the presenter's onItemClick with the current
 * attachment.
 */
package net.cylalix.app.eyu.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.DynamicUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.generated.callback.OnClickListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.EmptyUtils;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.tim.timApp.adapters.AttachmentAdapter2;
import net.cylalix.app.eyu.tim.timApp.model.MsgAttachmentBean;
import net.cylalix.app.eyu.tim.timApp.utils.DataBindingAdapter;

/**
 * Implements OnClickListener.Listener so that the frame's click listener, built with source id 1,
 * calls back into _internalCallbackOnClick.
 */
public class AdapterAttachmentItemBinding extends ViewDataBinding implements OnClickListener.Listener {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    @NonNull
    public final FrameLayout root;
    @NonNull
    public final ImageView showImage;
    @NonNull
    public final TextView showRemain;
    @Nullable
    private AttachmentAdapter2 mPresenter;
    @Nullable
    private String mPlus;
    @Nullable
    private MsgAttachmentBean mAttachment;
    @Nullable
    private Integer mCount;
    /**
     * Single click listener for the frame; it is attached only when the full-rebind bit 16 is set.
     */
    private final View.OnClickListener mCallback9;
    /**
     * Bit 1 is attachment, 2 presenter, 4 plus, 8 count and 16 full rebind; the constructor's
     * invalidateAll replaces the starting -1 with 16 before any binding runs.
     */
    private long mDirtyFlags = -1L;

    public AdapterAttachmentItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The trailing 1 reserves one observed-field slot, used by the attachment as local id 0.
        super(bindingComponent, root, 1);
        // Collects the layout's three tagged views into slots 0 to 2; clearing their tags
        // afterwards keeps them from being matched again.
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.root = (FrameLayout)bindings[0];
        this.root.setTag(null);
        this.showImage = (ImageView)bindings[1];
        this.showImage.setTag(null);
        this.showRemain = (TextView)bindings[2];
        this.showRemain.setTag(null);
        this.setRootTag(root);
        this.mCallback9 = new OnClickListener(this, 1);
        this.invalidateAll();
    }

    /**
     * Sets only bit 16, which every view-updating mask in executeBindings includes, so the next
     * pass refreshes all views.
     */
    public void invalidateAll() {
        synchronized(this) {
            this.mDirtyFlags = 16L;
        }

        this.requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized(this) {
            return this.mDirtyFlags != 0L;
        }
    }

    /**
     * Maps a numeric id to its setter (34 presenter, 32 plus, 5 attachment, 12 count) and returns
     * false for any other id so the caller knows it was not handled; a value of the wrong type
     * fails at the cast.
     */
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (34 == variableId) {
            this.setPresenter((AttachmentAdapter2)variable);
        } else if (32 == variableId) {
            this.setPlus((String)variable);
        } else if (5 == variableId) {
            this.setAttachment((MsgAttachmentBean)variable);
        } else if (12 == variableId) {
            this.setCount((Integer)variable);
        } else {
            variableSet = false;
        }

        return variableSet;
    }

    /**
     * Bit 2 is tested by no mask in executeBindings, because the presenter is read only when a
     * click happens.
     */
    public void setPresenter(@Nullable AttachmentAdapter2 Presenter) {
        this.mPresenter = Presenter;
        synchronized(this) {
            this.mDirtyFlags |= 2L;
        }

        this.notifyPropertyChanged(34);
        super.requestRebind();
    }

    @Nullable
    public AttachmentAdapter2 getPresenter() {
        return this.mPresenter;
    }

    public void setPlus(@Nullable String Plus) {
        this.mPlus = Plus;
        synchronized(this) {
            this.mDirtyFlags |= 4L;
        }

        this.notifyPropertyChanged(32);
        super.requestRebind();
    }

    @Nullable
    public String getPlus() {
        return this.mPlus;
    }

    public void setAttachment(@Nullable MsgAttachmentBean Attachment) {
        // Moves the change listener in slot 0 from the previous attachment to this one, so later
        // notices from the bean reach onFieldChange.
        this.updateRegistration(0, Attachment);
        this.mAttachment = Attachment;
        synchronized(this) {
            this.mDirtyFlags |= 1L;
        }

        this.notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Nullable
    public MsgAttachmentBean getAttachment() {
        return this.mAttachment;
    }

    public void setCount(@Nullable Integer Count) {
        this.mCount = Count;
        synchronized(this) {
            this.mDirtyFlags |= 8L;
        }

        this.notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Nullable
    public Integer getCount() {
        return this.mCount;
    }

    /**
     * Only local id 0, the attachment, is observed; any other id reports no change.
     */
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        boolean changed;
        switch(localFieldId) {
            case 0:
                changed = this.onChangeAttachment((MsgAttachmentBean)object, fieldId);
                break;
            default:
                changed = false;
        }

        return changed;
    }

    /**
     * Only field id 0 sets bit 1 and returns true to trigger a rebind; notices carrying any other
     * field id are ignored.
     */
    private boolean onChangeAttachment(MsgAttachmentBean Attachment, int fieldId) {
        boolean changed;
        if (fieldId == 0) {
            synchronized(this) {
                this.mDirtyFlags |= 1L;
            }

            changed = true;
        } else {
            changed = false;
        }

        return changed;
    }

    protected void executeBindings() {
        long dirtyFlags;
        // Snapshots and clears the flags under the lock, so a setter running during binding sets
        // fresh bits for a later pass instead of losing them.
        synchronized(this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        AttachmentAdapter2 presenter = this.mPresenter;
        String plus = this.mPlus;
        int androidDatabindingDynamicUtilSafeUnboxCount = 0;
        MsgAttachmentBean Attachment = this.mAttachment;
        Integer count = this.mCount;
        int emptyUtilsIsEmptyPlusViewGONEViewVISIBLE = 0;
        // Mask 20 is bit 4 (plus) or 16 (full). Example: a null or empty plus gives visibility 8
        // (GONE), while "+3" gives 0 (VISIBLE).
        if ((20L & dirtyFlags) != 0L) {
            boolean emptyUtilsIsEmptyPlus = EmptyUtils.isEmpty(plus);
            if ((20L & dirtyFlags) != 0L) {
                if (emptyUtilsIsEmptyPlus) {
                    dirtyFlags |= 64L;
                } else {
                    dirtyFlags |= 32L;
                }
            }

            if (emptyUtilsIsEmptyPlus) {
                emptyUtilsIsEmptyPlusViewGONEViewVISIBLE = 8;
            } else {
                emptyUtilsIsEmptyPlusViewGONEViewVISIBLE = 0;
            }
        }

        // Mask 24 is bit 8 (count) or 16; a null count unboxes to 0.
        if ((24L & dirtyFlags) != 0L) {
            androidDatabindingDynamicUtilSafeUnboxCount = DynamicUtil.safeUnbox(count);
        }

        if ((16L & dirtyFlags) != 0L) {
            this.root.setOnClickListener(this.mCallback9);
        }

        if ((24L & dirtyFlags) != 0L) {
            // The frame's layout is set from the unboxed count, so it is redone whenever count
            // changes or on a full rebind.
            DataBindingAdapter.setLayoutParam(this.root, androidDatabindingDynamicUtilSafeUnboxCount);
        }

        // Mask 17 is the attachment bit or a full rebind, so the image follows both a new
        // attachment and a change notice from the registered bean.
        if ((17L & dirtyFlags) != 0L) {
            DataBindingAdapter.setImageResource(this.showImage, Attachment);
        }

        if ((20L & dirtyFlags) != 0L) {
            // The text and the visibility are set together from the same plus value, so the label
            // is hidden exactly when plus is empty.
            TextViewBindingAdapter.setText(this.showRemain, plus);
            this.showRemain.setVisibility(emptyUtilsIsEmptyPlusViewGONEViewVISIBLE);
        }

    }

    /**
     * Reads presenter and attachment at click time, so the latest values are used even before a
     * rebind; without a presenter the click does nothing, and a null attachment is passed on as
     * is.
     */
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        AttachmentAdapter2 presenter = this.mPresenter;
        MsgAttachmentBean Attachment = this.mAttachment;
        boolean presenterJavaLangObjectNull = false;
        if (presenter != null) {
            presenterJavaLangObjectNull = true;
        }

        if (presenterJavaLangObjectNull) {
            presenter.onItemClick(Attachment);
        }

    }

    @NonNull
    public static AdapterAttachmentItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static AdapterAttachmentItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout and creates this binding for its root view.
        return (AdapterAttachmentItemBinding)DataBindingUtil.inflate(inflater, R.layout.adapter_attachment_item, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static AdapterAttachmentItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static AdapterAttachmentItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and unattached, then goes through bind's tag check.
        return bind(inflater.inflate(R.layout.adapter_attachment_item, (ViewGroup)null, false), bindingComponent);
    }

    @NonNull
    public static AdapterAttachmentItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static AdapterAttachmentItemBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a view tagged as the root of this layout is accepted; any other view throws
        // RuntimeException.
        if (!"layout/adapter_attachment_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        } else {
            return new AdapterAttachmentItemBinding(bindingComponent, view);
        }
    }
}
