/*
 * Shows the bound number, read from the "phone" extra and inserted into the settings_binded_phone
 * string. The change button opens SecurityCodeActivity with CODE_TYPE_PHONE and the same number
 * under "phone", then finishes this screen.
 */
package net.cylalix.app.eyu.ui.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.reset.SecurityCodeActivity;

/**
 * 已绑定手机：显示绑定的手机号（phone）；"更换"像绑定一样进入短信验证页，并带上原号码（不能再绑同一个号）。
 */
public class BindedPhoneActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_binded_phone);
        // Declared final so the change handler can pass on exactly the value read here.
        final String phone = getIntent().getStringExtra("phone");
        ((TextView) findViewById(R.id.tv_phone)).setText(getString(R.string.settings_binded_phone, phone));
        findViewById(R.id.leftBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.change).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BindedPhoneActivity.this, SecurityCodeActivity.class);
                intent.putExtra("codeType", SecurityCodeActivity.CODE_TYPE_PHONE);
                // Uses the same "phone" key that this screen read, so the code page receives the
                // number unchanged.
                intent.putExtra("phone", phone);
                startActivity(intent);
                finish();
            }
        });
    }
}
