/*
 * Binds FileManageActivity's views, found under a root view, into its fields. It wires the three
 * radio buttons to the activity's onCheckedChange handler, and each change is passed on to that
 * handler and then reported to SensorsData tracking. The one-argument constructor uses the
 * activity window's decor view as the root. unbind clears the fields and detaches the listeners,
 * and it works only once per binding object.
 */
package net.cylalix.app.eyu.ui.filemanager;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.widget.TitleActionBar;

/**
 * Keeps the target and the three radio-button views so that unbind can still reach the buttons
 * after the activity fields have been nulled.
 */
public class FileManageActivity_ViewBinding implements Unbinder {
    private FileManageActivity target;
    private View view2131755099;
    private View view2131755369;
    private View view2131755371;

    @UiThread
    public FileManageActivity_ViewBinding(FileManageActivity target) {
        // Lookups run against the decor view, so the activity's content view must already be set
        // before this binding is built, or the required lookups fail.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public FileManageActivity_ViewBinding(final FileManageActivity target, View source) {
        this.target = target;

        View view;
        // Each findRequired call fails with a message naming the field when the id is missing
        // under source, so every bound id must exist in the layout.
        target.info = Utils.findRequiredViewAsType(source, R.id.info, "field 'info'", TextView.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
        target.actionBar = Utils.findRequiredViewAsType(source, R.id.action_bar, "field 'actionBar'", TitleActionBar.class);
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", LinearLayout.class);
        target.shadow = Utils.findRequiredView(source, R.id.shadow, "field 'shadow'");
        // For each radio button the raw view is looked up once, cast into the activity field, and
        // also stored in its own view field, because unbind needs it to remove the listener.
        view = Utils.findRequiredView(source, R.id.all, "field 'all' and method 'onCheckedChange'");
        target.all = Utils.castView(view, R.id.all, "field 'all'", RadioButton.class);
        view2131755099 = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @SensorsDataInstrumented
            public void onCheckedChanged(CompoundButton p0, boolean p1) {
                // The activity handler runs first; tracking runs only after it returns, and is
                // skipped if the handler throws.
                target.onCheckedChange(p0, p1);
                SensorsDataAutoTrackHelper.trackViewOnClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.wx, "field 'wx' and method 'onCheckedChange'");
        target.wx = Utils.castView(view, R.id.wx, "field 'wx'", RadioButton.class);
        view2131755369 = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @SensorsDataInstrumented
            public void onCheckedChanged(CompoundButton p0, boolean p1) {
                target.onCheckedChange(p0, p1);
                SensorsDataAutoTrackHelper.trackViewOnClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.qq, "field 'qq' and method 'onCheckedChange'");
        target.qq = Utils.castView(view, R.id.qq, "field 'qq'", RadioButton.class);
        view2131755371 = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @SensorsDataInstrumented
            public void onCheckedChanged(CompoundButton p0, boolean p1) {
                target.onCheckedChange(p0, p1);
                SensorsDataAutoTrackHelper.trackViewOnClick(p0);
            }
        });
        target.confirm = Utils.findRequiredViewAsType(source, R.id.confirm, "field 'confirm'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FileManageActivity target = this.target;
        // Makes unbind single-use: this.target is nulled on the first call, so a second call
        // throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // The fields are nulled first. Then each radio button's listener is removed so it no
        // longer calls into the released activity, and the stored views are dropped.
        target.info = null;
        target.viewPager = null;
        target.actionBar = null;
        target.tabLayout = null;
        target.shadow = null;
        target.all = null;
        target.wx = null;
        target.qq = null;
        target.confirm = null;

        ((CompoundButton) view2131755099).setOnCheckedChangeListener(null);
        view2131755099 = null;
        ((CompoundButton) view2131755369).setOnCheckedChangeListener(null);
        view2131755369 = null;
        ((CompoundButton) view2131755371).setOnCheckedChangeListener(null);
        view2131755371 = null;
    }
}
