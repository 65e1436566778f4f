/*
 * Binds DiscussTopicActivity's views with ButterKnife. The constructor finds each required view by
 * id under the source view, checks its type and assigns it to the activity field, failing if a
 * view is missing or of the wrong type. It also sends clicks on the voice row to onViewClick.
 * unbind sets those fields to null, removes the listener and throws if called twice.
 */
package net.cylalix.app.eyu.tim.timApp.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.archives.NoScrollGridView;
import net.cylalix.app.eyu.widget.TitleActionBar;

public class DiscussTopicActivity_ViewBinding implements Unbinder {
    private DiscussTopicActivity target;

    /**
     * Holds the voice row so unbind can remove its click listener.
     */
    private View view2131755691;

    @UiThread
    public DiscussTopicActivity_ViewBinding(DiscussTopicActivity target) {
        // Uses the window's decor view as the root, so the layout must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public DiscussTopicActivity_ViewBinding(final DiscussTopicActivity target, View source) {
        this.target = target;

        View view;
        target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        target.subject = Utils.findRequiredViewAsType(source, R.id.subject, "field 'subject'", TextView.class);
        target.voiceImg = Utils.findRequiredViewAsType(source, R.id.voice_img, "field 'voiceImg'", ImageView.class);
        target.voiceText = Utils.findRequiredViewAsType(source, R.id.voice_text, "field 'voiceText'", TextView.class);
        // One lookup serves both the field and the click method, so the same view gets the
        // listener.
        view = Utils.findRequiredView(source, R.id.voice_linear, "field 'voiceLinear' and method 'onViewClick'");
        target.voiceLinear = Utils.castView(view, R.id.voice_linear, "field 'voiceLinear'", RelativeLayout.class);
        view2131755691 = view;
        // A debouncing listener collapses rapid repeated clicks into one call to onViewClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        target.imageLinear = Utils.findRequiredViewAsType(source, R.id.image_linear, "field 'imageLinear'", NoScrollGridView.class);
        target.head = Utils.findRequiredViewAsType(source, R.id.head, "field 'head'", CircleImageView.class);
        target.discussType = Utils.findRequiredViewAsType(source, R.id.discuss_type, "field 'discussType'", TextView.class);
        target.endTime = Utils.findRequiredViewAsType(source, R.id.end_time, "field 'endTime'", TextView.class);
        target.actionBar = Utils.findRequiredViewAsType(source, R.id.action_bar, "field 'actionBar'", TitleActionBar.class);
        target.viewCount = Utils.findRequiredViewAsType(source, R.id.view_count, "field 'viewCount'", TextView.class);
        target.readCount = Utils.findRequiredViewAsType(source, R.id.read_count, "field 'readCount'", TextView.class);
        target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DiscussTopicActivity target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.time = null;
        target.name = null;
        target.subject = null;
        target.voiceImg = null;
        target.voiceText = null;
        target.voiceLinear = null;
        target.imageLinear = null;
        target.head = null;
        target.discussType = null;
        target.endTime = null;
        target.actionBar = null;
        target.viewCount = null;
        target.readCount = null;
        target.container = null;

        // Removing the listener stops later clicks from calling a detached activity.
        view2131755691.setOnClickListener(null);
        view2131755691 = null;
    }
}
