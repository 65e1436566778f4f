/*
 * Fills one recommendation row with the title, description and icon of a RecommendAppBean. The
 * only variable is set through setRecommendAppBean or through setVariable with id 36. Either path
 * sets dirty bit 0x1 and requests a rebind, and executeBindings then copies the bean's public
 * fields into the three views. Unlike the chat row, the bean is not observed, so changing its
 * fields after it has been set shows nothing until it is set again or the binding is invalidated.
 */
package net.cylalix.app.eyu.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.tim.timApp.model.RecommendAppBean;

public class ChatItemRecommendBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Every view with an id here is also bound, so no extra id map is needed.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    @NonNull
    public final android.widget.TextView desc;
    @NonNull
    public final android.widget.ImageView icon;
    @NonNull
    public final android.widget.TextView title;
    // variables
    @Nullable
    private RecommendAppBean mRecommendAppBean;

    public ChatItemRecommendBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Zero observable slots: the bean is kept as a plain reference and never registered for
        // change notices.
        super(bindingComponent, root, 0);
        // Four tagged views, root at 0, icon at 1, title at 2 and desc at 3; the casts below
        // depend on those indices.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.desc = (android.widget.TextView) bindings[3];
        this.desc.setTag(null);
        this.icon = (android.widget.ImageView) bindings[1];
        this.icon.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.title = (android.widget.TextView) bindings[2];
        this.title.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 forces a full refresh and, like 0x1, falls inside the 0x3 mask that
                // executeBindings tests.
                mDirtyFlags = 0x2L;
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
        // Id 36 is the only variable in this layout; any other id returns false.
        if (36 == variableId) {
            setRecommendAppBean((RecommendAppBean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setRecommendAppBean(@Nullable RecommendAppBean RecommendAppBean) {
        this.mRecommendAppBean = RecommendAppBean;
        synchronized(this) {
            // Setting the same bean again still sets the bit and redraws, which is the way to show
            // edits made to its fields.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(36);
        super.requestRebind();
    }
    @Nullable
    public RecommendAppBean getRecommendAppBean() {
        return mRecommendAppBean;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no registered observables there are no field changes to report, so this always
        // returns false.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reads and clears the flags atomically, so a set made during binding schedules
            // another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String recommendAppBeanTitle = null;
        java.lang.String recommendAppBeanDesc = null;
        java.lang.String recommendAppBeanHeadUrl = null;

        RecommendAppBean recommendAppBean = mRecommendAppBean;

        // Both defined bits, 0x1 and 0x2, fall inside 0x3, so any pending change redraws all three
        // views together.
        if ((dirtyFlags & 0x3L) != 0) {





                // With a null bean the three values stay null, so the texts are set to null and
                // loadImage gets a null URL.
                if (recommendAppBean != null) {
                    // read recommendAppBean.title
                    recommendAppBeanTitle = recommendAppBean.title;
                    // read recommendAppBean.desc
                    recommendAppBeanDesc = recommendAppBean.desc;
                    // read recommendAppBean.headUrl
                    recommendAppBeanHeadUrl = recommendAppBean.headUrl;
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.desc, recommendAppBeanDesc);
            net.cylalix.app.eyu.tim.timApp.utils.DataBindingAdapter.loadImage(this.icon, recommendAppBeanHeadUrl);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.title, recommendAppBeanTitle);
        }
    }

    @NonNull
    public static ChatItemRecommendBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ChatItemRecommendBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // Inflates through DataBindingUtil, which creates this binding for the inflated layout.
        return (ChatItemRecommendBinding) DataBindingUtil.inflate(inflater, R.layout.chat_item_recommend, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ChatItemRecommendBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ChatItemRecommendBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates without a parent and then goes through the tag check in bind.
        return bind(inflater.inflate(R.layout.chat_item_recommend, null, false), bindingComponent);
    }
    @NonNull
    public static ChatItemRecommendBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ChatItemRecommendBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // A root whose tag differs from this layout's tag makes the call throw, instead of mapping
        // views by the wrong indices.
        if (!"layout/chat_item_recommend_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ChatItemRecommendBinding(bindingComponent, view);
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
