/*
 * Binds one entry of a video list: it sets up a video player and a duration label from an
 * InteractiveClassVideoBean, and it hides a bottom separator on the last entry. Callers set the
 * bean, the item's position and the list size. Each setter marks its own dirty bit, and
 * executeBindings then refreshes only the views that depend on the changed inputs. No object is
 * observed, so the views change only when a setter or invalidateAll runs.
 */
package net.cylalix.app.eyu.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.DynamicUtil;
import android.databinding.ViewDataBinding;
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

import com.nicevideoplayer.NiceVideoPlayer;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.tim.timApp.model.InteractiveClassVideoBean;
import net.cylalix.app.eyu.tim.timApp.utils.InteractiveClassAdapterHelper;

public class VideoListItemBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.layout_bottomout, 4);
        sViewsWithIds.put(R.id.item_video_image, 5);
    }

    // views
    @NonNull
    public final ImageView itemVideoImage;
    @NonNull
    public final TextView itemVideoTime;
    @NonNull
    public final RelativeLayout layoutBottomout;
    @NonNull
    public final NiceVideoPlayer videoPlayer;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    private final View lastItemMark;
    // variables
    @Nullable
    private Integer mCurrent;
    @Nullable
    private Integer mCount;
    @Nullable
    private InteractiveClassVideoBean mBean;
    /**
     * Dirty bits: 0x1 is the position, 0x2 the count, 0x4 the bean and 0x8 a full rebind. -1 marks
     * everything pending until the constructor's invalidateAll sets it to 0x8.
     */
    private long mDirtyFlags = -1L;

    public VideoListItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 0 means this binding observes no objects, which is why onFieldChange always returns
        // false.
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.itemVideoImage = (ImageView) bindings[5];
        this.itemVideoTime = (TextView) bindings[2];
        this.itemVideoTime.setTag(null);
        this.layoutBottomout = (RelativeLayout) bindings[4];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.lastItemMark = (View) bindings[3];
        this.lastItemMark.setTag(null);
        this.videoPlayer = (NiceVideoPlayer) bindings[1];
        this.videoPlayer.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x8L;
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
        // Each id matches the one its setter passes to notifyPropertyChanged; an unknown id
        // returns false and changes nothing.
        if (13 == variableId) {
            setCurrent((Integer) variable);
        } else if (12 == variableId) {
            setCount((Integer) variable);
        } else if (6 == variableId) {
            setBean((InteractiveClassVideoBean) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setCurrent(@Nullable Integer Current) {
        this.mCurrent = Current;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Nullable
    public Integer getCurrent() {
        return mCurrent;
    }

    public void setCount(@Nullable Integer Count) {
        this.mCount = Count;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Nullable
    public Integer getCount() {
        return mCount;
    }

    public void setBean(@Nullable InteractiveClassVideoBean Bean) {
        this.mBean = Bean;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Nullable
    public InteractiveClassVideoBean getBean() {
        return mBean;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int lastItemMarkVisibility = 0;
        String beanTime = null;
        Integer current = mCurrent;
        Integer count = mCount;
        boolean isLastItem = false;
        InteractiveClassVideoBean bean = mBean;

        // 0xb is the position, count and full-rebind bits. For example, position 4 with count 5
        // gives a last position of 4 (5 - 1), so the item counts as last and its separator is
        // hidden. Position 2 with the same count keeps the separator visible.
        if ((dirtyFlags & 0xbL) != 0) {

            // Determine if the current position is the last position.
            // read current == (count - 1)
            int currentPosition = DynamicUtil.safeUnbox(current);
            int lastPosition = DynamicUtil.safeUnbox(count) - 1;
            isLastItem = currentPosition == lastPosition;
            if ((dirtyFlags & 0xbL) != 0) {
                if (isLastItem) {
                    dirtyFlags |= 0x20L;
                } else {
                    dirtyFlags |= 0x10L;
                }
            }

            // read current == (count - 1) ? View.GONE : View.VISIBLE
            lastItemMarkVisibility = (isLastItem) ? (View.GONE) : (View.VISIBLE);
        }
        // A null bean leaves the time null, yet the bean is still passed on below, so the video
        // helpers must accept null.
        if ((dirtyFlags & 0xcL) != 0 && bean != null) {
            // read bean.time
            beanTime = bean.getTime();
        }
        // The duration and the player are refreshed only for a new bean or a full rebind, so a
        // position or count change does not reset the player.
        if ((dirtyFlags & 0xcL) != 0) {
            // Video view related.
            InteractiveClassAdapterHelper.setVideoTime(this.itemVideoTime, beanTime);
            InteractiveClassAdapterHelper.initVideoPlayer(this.videoPlayer, bean);
        }
        // Uses the same 0xb test as the computation above, so a bean-only change leaves the
        // separator as it was.
        if ((dirtyFlags & 0xbL) != 0) {
            // Hide the separator on the last item.
            this.lastItemMark.setVisibility(lastItemMarkVisibility);
        }
    }

    @NonNull
    public static VideoListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static VideoListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (VideoListItemBinding) DataBindingUtil.<VideoListItemBinding>inflate(inflater, R.layout.video_list_item, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static VideoListItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static VideoListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.video_list_item, null, false), bindingComponent);
    }

    @NonNull
    public static VideoListItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static VideoListItemBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Binds only a root view tagged for this layout; any other tag throws a RuntimeException
        // that includes the tag it found.
        if (!"layout/video_list_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new VideoListItemBinding(bindingComponent, view);
    }
}
