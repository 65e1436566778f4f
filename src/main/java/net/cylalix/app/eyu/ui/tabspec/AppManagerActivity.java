/*
 * Shows the saved micro-app groups through a ChannelManagerView and redraws them whenever the
 * ChannelHelepr reports a data change. The helper and the view both receive the current user.
 * updateList also runs once at start, so the page is filled before any change arrives.
 */
package net.cylalix.app.eyu.ui.tabspec;

import android.os.Bundle;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.tabspec.channellib.ChannelHelepr;
import net.cylalix.app.eyu.ui.tabspec.channellib.ChannelManagerView;
import net.cylalix.app.eyu.ui.tabspec.channellib.ChannelNewAdapter;

/**
 * 应用管理：显示本地保存的微应用分组，编辑后由 ChannelManagerView 保存并调用 updateList 刷新。
 */
public class AppManagerActivity extends BaseActivity {

    private ChannelManagerView channelManagerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_manager);
        channelManagerView = (ChannelManagerView) findViewById(R.id.cmv);
        // The helper's refresh callback routes back to updateList, which closes the loop from edit
        // to save to redraw.
        ChannelHelepr helper = new ChannelHelepr(this, new ChannelHelepr.ChannelDataRefreshListenter() {
            @Override
            public void updateData() {
                updateList();
            }
        }, EyuApplication.I.getJyUser());
        channelManagerView.setDataChangeListenter(helper, EyuApplication.I.getJyUser());
        updateList();
    }

    /**
     * 按本地表重新显示应用分组。
     */
    public void updateList() {
        channelManagerView.getShowChannelsV6();
    }

    @Override
    public void onBackPressed() {
        // While the adapter's static edit flag is set, back ends editing through the view instead
        // of leaving the page.
        if (ChannelNewAdapter.isEditMode) {
            channelManagerView.finish();
        } else {
            super.onBackPressed();
        }
    }
}
