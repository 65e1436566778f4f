/*
 * Screen shown while no phone number is bound. The back button closes it. The bind button opens
 * SecurityCodeActivity with the "codeType" extra set to CODE_TYPE_PHONE and then finishes this
 * screen, so leaving the code page does not return here.
 */
package net.cylalix.app.eyu.ui.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.reset.SecurityCodeActivity;

/**
 * 绑定手机：还没有绑定手机号时，"绑定"进入短信验证的绑定页（SecurityCodeActivity 的 CODE_TYPE_PHONE）。
 */
public class BindPhoneActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        findViewById(R.id.leftBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.bind).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BindPhoneActivity.this, SecurityCodeActivity.class);
                // No "phone" extra is sent, unlike the change flow in BindedPhoneActivity, which
                // passes the current number.
                intent.putExtra("codeType", SecurityCodeActivity.CODE_TYPE_PHONE);
                startActivity(intent);
                // the bind page opens the bound screen when it is done
                finish();
            }
        });
    }
}
