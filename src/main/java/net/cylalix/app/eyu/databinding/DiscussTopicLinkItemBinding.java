/*
 * Binds one link attachment (MsgAttachmentBean) to a row of discuss_topic_link_item, showing its
 * link name and forwarding row clicks to a TopicLinkAdapter presenter. setLinkBean observes the
 * bean in slot 0 and marks bit 0x1. setPresenter only stores the presenter and marks bit 0x2,
 * which no mask in executeBindings tests, because the presenter is read at click time instead. The
 * click listener is a single object created in the constructor and attached during the reset pass.
 */
package net.cylalix.app.eyu.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.tim.timApp.model.MsgAttachmentBean;
import net.cylalix.app.eyu.tim.timApp.ui.discuss.adapter.TopicLinkAdapter;

public class DiscussTopicLinkItemBinding extends ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // The link icon is located by id at slot 2 and is bound to no data, so its tag is kept.
        sViewsWithIds.put(R.id.link_icon, 2);
    }

    @NonNull
    public final ImageView linkIcon;
    @NonNull
    public final TextView linkTitle;
    @NonNull
    private final RelativeLayout mboundView0;
    @Nullable
    private final View.OnClickListener mCallback1;
    /**
     * Starts with every bit set until invalidateAll narrows it to the reset bit 0x4; 0x1 marks the
     * link bean and 0x2 the presenter.
     */
    private long mDirtyFlags = -1L;

    @Nullable
    private MsgAttachmentBean mLinkBean;
    @Nullable
    private TopicLinkAdapter mPresenter;

    public DiscussTopicLinkItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 1);
        // 3 view slots: the root row at 0, the title at 1 and the icon at 2.
        Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.linkIcon = (ImageView) bindings[2];
        this.linkTitle = (TextView) bindings[1];
        this.linkTitle.setTag(null);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new android.databinding.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x4 alone satisfies both apply masks (0x5 and 0x4), so the first pass sets the title
            // and attaches the click listener.
            mDirtyFlags = 0x4L;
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
      // 34 routes to setPresenter and 25 to setLinkBean; any other id changes nothing and returns
      // false.
      if (34 == variableId) {
            setPresenter((TopicLinkAdapter) variable);
        }
        else if (25 == variableId) {
            setLinkBean((MsgAttachmentBean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setPresenter(@Nullable TopicLinkAdapter Presenter) {
        // No observer is registered for the presenter, and bit 0x2 matches no mask in
        // executeBindings; the value matters only when a click happens.
        this.mPresenter = Presenter;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(34);
        super.requestRebind();
    }
    @Nullable
    public TopicLinkAdapter getPresenter() {
        return mPresenter;
    }
    public void setLinkBean(@Nullable MsgAttachmentBean LinkBean) {
        // Slot 0 observes the bean, so a whole-bean change (fieldId 0) marks the title dirty;
        // other field ids are ignored by onChangeLinkBean.
        updateRegistration(0, LinkBean);
        this.mLinkBean = LinkBean;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }
    @Nullable
    public MsgAttachmentBean getLinkBean() {
        return mLinkBean;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeLinkBean((MsgAttachmentBean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeLinkBean(MsgAttachmentBean LinkBean, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        net.cylalix.app.eyu.tim.timApp.ui.discuss.adapter.TopicLinkAdapter presenter = mPresenter;
        java.lang.String linkBeanLinkName = null;
        net.cylalix.app.eyu.tim.timApp.model.MsgAttachmentBean linkBean = mLinkBean;

        // Mask 0x5 matches a changed bean or a reset; a null bean leaves the title null.
        if ((dirtyFlags & 0x5L) != 0) {



                if (linkBean != null) {
                    // read linkBean.getLinkName()
                    linkBeanLinkName = linkBean.getLinkName();
                }
        }
        if ((dirtyFlags & 0x5L) != 0) {
            TextViewBindingAdapter.setText(this.linkTitle, linkBeanLinkName);
        }
        // The listener object never changes, so it is attached only on the reset pass and not on
        // every bean change.
        if ((dirtyFlags & 0x4L) != 0) {
            this.mboundView0.setOnClickListener(mCallback1);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , View callbackArg_0) {
        // localize variables for thread safety
        // linkBean
        net.cylalix.app.eyu.tim.timApp.model.MsgAttachmentBean linkBean = mLinkBean;
        // presenter != null
        boolean presenterJavaLangObjectNull = false;
        // presenter
        net.cylalix.app.eyu.tim.timApp.ui.discuss.adapter.TopicLinkAdapter presenter = mPresenter;



        // Reads the fields at click time, so a presenter or bean set after the last bind is used
        // without a rebind. With no presenter the click is dropped, while a null bean is passed on
        // as is.
        presenterJavaLangObjectNull = (presenter) != (null);
        if (presenterJavaLangObjectNull) {


            // Hands the clicked view and its bean to the presenter.
            presenter.onItemClick(callbackArg_0, linkBean);
        }
    }
    @NonNull
    public static DiscussTopicLinkItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static DiscussTopicLinkItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (DiscussTopicLinkItemBinding)DataBindingUtil.<DiscussTopicLinkItemBinding>inflate(inflater, net.cylalix.app.eyu.R.layout.discuss_topic_link_item, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static DiscussTopicLinkItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static DiscussTopicLinkItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates the layout detached from any parent and then binds it, so the tag check in bind
        // applies.
        return bind(inflater.inflate(net.cylalix.app.eyu.R.layout.discuss_topic_link_item, null, false), bindingComponent);
    }
    @NonNull
    public static DiscussTopicLinkItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static DiscussTopicLinkItemBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root must carry this layout's tag; any other view throws RuntimeException before its
        // children are cast.
        if (!"layout/discuss_topic_link_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new DiscussTopicLinkItemBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): linkBean
        flag 1 (0x2L): presenter
        flag 2 (0x4L): null
    */
}
