/*
 * Settings screen with one push switch bound to the EyuPreference PUSH_SETUP flag, plus a back
 * button. The switch starts from the stored value, or true when none is stored. Each toggle is
 * written back at once, so there is no separate save step.
 */
package net.cylalix.app.eyu.ui.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * 通用设置：消息推送开关，即消息页、PushUtil 和离线推送读的 PushSetUp（默认开）。
 */
public class CommonSettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_setting);
        Switch push = (Switch) findViewById(R.id.switch_push);
        // setChecked runs before the listener is attached, so showing the stored value does not
        // write it back again.
        push.setChecked(EyuPreference.I().getBoolean(EyuPreference.PUSH_SETUP, true));
        push.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                EyuPreference.I().putBoolean(EyuPreference.PUSH_SETUP, isChecked);
            }
        });
        findViewById(R.id.leftBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
