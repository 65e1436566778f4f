/*
 * Forwards a tab view's click to the owning MainActivity with the tab's fixed position, then
 * reports the click to the Sensors Data auto-tracking helper.
 */
package net.cylalix.app.eyu.ui;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

final class TabItemClickListener implements View.OnClickListener {
    private final MainActivity activity;
    private final int position;

    TabItemClickListener(MainActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        activity.onTabItemClicked(position, v);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
