/*
 * Click listener created for one MyChannel item of MainNewFragmentV6.AppItemAdapter. A click calls
 * the adapter's _lambda$convert$0$MainNewFragmentV6$AppItemAdapter with the held channel and the
 * clicked view, then reports the click to Sensors Data.
 */
package net.cylalix.app.eyu.ui.tabspec;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import net.cylalix.app.eyu.ui.tabspec.bean.MyChannel;

final /* synthetic */ class MainNewFragmentV6$AppItemAdapter$$Lambda$0 implements View.OnClickListener {
    private final MainNewFragmentV6.AppItemAdapter arg$1;
    private final MyChannel arg$2;

    MainNewFragmentV6$AppItemAdapter$$Lambda$0(MainNewFragmentV6.AppItemAdapter appItemAdapter, MyChannel myChannel) {
        this.arg$1 = appItemAdapter;
        this.arg$2 = myChannel;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        this.arg$1._lambda$convert$0$MainNewFragmentV6$AppItemAdapter(this.arg$2, view);
        // Runs after the handler, so the click is tracked only if the handler returns normally.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
