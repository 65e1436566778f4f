/*
 * Binds the views of the issuer discussion settings screen into the activity's fields and routes
 * taps on nine of them to its onViewClick. Binding happens once, in the constructor. Every lookup
 * is required: a missing id or wrong view type fails with the given field description. Unbind
 * clears each bound field, detaches the listeners and marks the binding cleared, so it can run
 * only once.
 */
package net.cylalix.app.eyu.tim.timApp.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.widget.TitleActionBar;

public class IssuerDiscussSettingActivity_ViewBinding implements Unbinder {
    /**
     * The activity being bound. Unbind sets it to null, which is how a second unbind is detected.
     */
    private IssuerDiscussSettingActivity target;
    /**
     * Uses the window's decor view as the root, so lookups search the whole activity layout.
     */
    @UiThread
    public IssuerDiscussSettingActivity_ViewBinding(IssuerDiscussSettingActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Every listener forwards the tapped view to onViewClick, so that method must tell the views
     * apart by id. The debouncing listener ignores further taps on any bound view until the main
     * thread has run again after a handled tap.
     */
    @UiThread
    public IssuerDiscussSettingActivity_ViewBinding(IssuerDiscussSettingActivity target, View source) {
        this.target = target;

        // Display-only views are looked up and cast in one step and get no listener.
        target.number = Utils.findRequiredViewAsType(source, R.id.number, "field 'number'", TextView.class);
        target.gridview = Utils.findRequiredViewAsType(source, R.id.gridview, "field 'gridview'", GridView.class);
        target.endTime = Utils.findRequiredViewAsType(source, R.id.end_time, "field 'endTime'", TextView.class);
        target.notDisturbImg = Utils.findRequiredViewAsType(source, R.id.not_disturb_img, "field 'notDisturbImg'", ImageView.class);
        // For clickable views the raw View is also kept in a field so unbind can remove its
        // listener; the description names both the field and the method for error messages.
        View view = Utils.findRequiredView(source, R.id.btn, "field 'btn' and method 'onViewClick'");
        target.btn = Utils.castView(view, R.id.btn, "field 'btn'", TextView.class);
        btnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.end_time_linear, "field 'endTimeLinear' and method 'onViewClick'");
        target.endTimeLinear = Utils.castView(view, R.id.end_time_linear, "field 'endTimeLinear'", RelativeLayout.class);
        endTimeLinearView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.pause_discuss_linear, "field 'pauseDiscussLinear' and method 'onViewClick'");
        target.pauseDiscussLinear = Utils.castView(view, R.id.pause_discuss_linear, "field 'pauseDiscussLinear'", RelativeLayout.class);
        pauseDiscussLinearView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.message_not_disturb_linear, "field 'messageNotDisturbLinear' and method 'onViewClick'");
        target.messageNotDisturbLinear = Utils.castView(view, R.id.message_not_disturb_linear, "field 'messageNotDisturbLinear'", RelativeLayout.class);
        messageNotDisturbLinearView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        // number_linear is clickable, while the number view bound first is display-only.
        view = Utils.findRequiredView(source, R.id.number_linear, "field 'numberLinear' and method 'onViewClick'");
        target.numberLinear = Utils.castView(view, R.id.number_linear, "field 'numberLinear'", LinearLayout.class);
        numberLinearView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        target.img1 = Utils.findRequiredViewAsType(source, R.id.img1, "field 'img1'", ImageView.class);
        target.pauseTv = Utils.findRequiredViewAsType(source, R.id.pause_tv, "field 'pauseTv'", TextView.class);
        target.actionBar = Utils.findRequiredViewAsType(source, R.id.action_bar, "field 'actionBar'", TitleActionBar.class);
        target.saveContactImg = Utils.findRequiredViewAsType(source, R.id.save_contact_img, "field 'saveContactImg'", ImageView.class);
        // save_contact takes taps, while save_contact_img bound just above is display-only.
        view = Utils.findRequiredView(source, R.id.save_contact, "field 'saveContact' and method 'onViewClick'");
        target.saveContact = Utils.castView(view, R.id.save_contact, "field 'saveContact'", RelativeLayout.class);
        saveContactView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        // Field and id names differ here: id img0 fills speakNumImg.
        target.speakNumImg = Utils.findRequiredViewAsType(source, R.id.img0, "field 'speakNumImg'", ImageView.class);
        target.speakNum = Utils.findRequiredViewAsType(source, R.id.speak_num, "field 'speakNum'", TextView.class);
        // Id join_discuss_layout fills speakNumLayout and is clickable.
        view = Utils.findRequiredView(source, R.id.join_discuss_layout, "field 'speakNumLayout' and method 'onViewClick'");
        target.speakNumLayout = Utils.castView(view, R.id.join_discuss_layout, "field 'speakNumLayout'", RelativeLayout.class);
        speakNumLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        target.speechesVisibleImg = Utils.findRequiredViewAsType(source, R.id.speeches_visible_img, "field 'speechesVisibleImg'", ImageView.class);
        // Id speeches_visible_tv fills the field speakVisibleTv.
        target.speakVisibleTv = Utils.findRequiredViewAsType(source, R.id.speeches_visible_tv, "field 'speakVisibleTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.speeches_visible_linear, "field 'speechesVisibleLinear' and method 'onViewClick'");
        target.speechesVisibleLinear = Utils.castView(view, R.id.speeches_visible_linear, "field 'speechesVisibleLinear'", RelativeLayout.class);
        speechesVisibleLinearView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        // Id pause_img fills pauseDiscussImg, separate from the clickable pause_discuss_linear
        // bound earlier.
        target.pauseDiscussImg = Utils.findRequiredViewAsType(source, R.id.pause_img, "field 'pauseDiscussImg'", ImageView.class);
        target.messageCeilingImg = Utils.findRequiredViewAsType(source, R.id.message_ceiling_img, "field 'messageCeilingImg'", ImageView.class);
        // Id message_ceiling fills messageCeilingLayout.
        view = Utils.findRequiredView(source, R.id.message_ceiling, "field 'messageCeilingLayout' and method 'onViewClick'");
        target.messageCeilingLayout = Utils.castView(view, R.id.message_ceiling, "field 'messageCeilingLayout'", RelativeLayout.class);
        messageCeilingLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
    }

    /**
     * Throws IllegalStateException on a second call. Otherwise it detaches the target first, then
     * nulls its fields, then removes listeners from the nine kept views.
     */
    @Override
    @CallSuper
    public void unbind() {
        IssuerDiscussSettingActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.number = null;
        target.gridview = null;
        target.endTime = null;
        target.notDisturbImg = null;
        target.btn = null;
        target.endTimeLinear = null;
        target.pauseDiscussLinear = null;
        target.messageNotDisturbLinear = null;
        target.numberLinear = null;
        target.img1 = null;
        target.pauseTv = null;
        target.actionBar = null;
        target.saveContactImg = null;
        target.saveContact = null;
        target.speakNumImg = null;
        target.speakNum = null;
        target.speakNumLayout = null;
        target.speechesVisibleImg = null;
        target.speakVisibleTv = null;
        target.speechesVisibleLinear = null;
        target.pauseDiscussImg = null;
        target.messageCeilingImg = null;
        target.messageCeilingLayout = null;

        // Removing each listener drops its reference to the activity, and the kept view is then
        // nulled as well.
        btnView.setOnClickListener(null);
        btnView = null;
        endTimeLinearView.setOnClickListener(null);
        endTimeLinearView = null;
        pauseDiscussLinearView.setOnClickListener(null);
        pauseDiscussLinearView = null;
        messageNotDisturbLinearView.setOnClickListener(null);
        messageNotDisturbLinearView = null;
        numberLinearView.setOnClickListener(null);
        numberLinearView = null;
        saveContactView.setOnClickListener(null);
        saveContactView = null;
        speakNumLayoutView.setOnClickListener(null);
        speakNumLayoutView = null;
        speechesVisibleLinearView.setOnClickListener(null);
        speechesVisibleLinearView = null;
        messageCeilingLayoutView.setOnClickListener(null);
        messageCeilingLayoutView = null;
    }

    /**
     * These views are kept only so unbind can detach their click listeners, and unbind nulls each
     * of them.
     */
    private View btnView;
    private View endTimeLinearView;
    private View pauseDiscussLinearView;
    private View messageNotDisturbLinearView;
    private View numberLinearView;
    private View saveContactView;
    private View speakNumLayoutView;
    private View speechesVisibleLinearView;
    private View messageCeilingLayoutView;
}
