package net.cylalix.app.eyu.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * 预览
 */
public class SettingPreviewH5Activity extends BaseActivity {

    public static void launchSelf(Context context, String url, boolean isShowTitleBar, boolean flag) {
        Intent intent = new Intent(context, SettingPreviewH5Activity.class);
        intent.putExtra("h5_url", url);
        intent.putExtra("isShowTitleBar", isShowTitleBar);
        intent.putExtra("flag", flag);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_preview_h5);
    }
}
