/*
 * Screen that inflates activity_phone_input. launchSelf starts it and puts the caller's int into
 * the Intent under the extra key type, which onCreate does not read.
 */
package net.cylalix.app.eyu.ui.register;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * 输入手机号
 */
public class PhoneInputActivity extends BaseActivity {

    public static void launchSelf(Context context, int type) {
        Intent intent = new Intent(context, PhoneInputActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_input);
    }
}
