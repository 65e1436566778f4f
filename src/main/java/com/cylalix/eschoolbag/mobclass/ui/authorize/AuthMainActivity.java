package com.cylalix.eschoolbag.mobclass.ui.authorize;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * 登录课堂
 */
public class AuthMainActivity extends BaseActivity {

    public static final String EXTRA_RESULT = "result";
    public static final String EXTRA_ACCOUNT = "account";
    public static final String EXTRA_PASSWORD = "password";
    public static final String EXTRA_DES_PASSWORD = "desPassword";
    public static final String EXTRA_USER_PLATFORM_CODE = "userPlatformCode";
    public static final String EXTRA_LOGIN_PLATFORM_CODE = "loginPlatformCode";

    /**
     * 用账号登录扫码得到的课堂 result。
     */
    public static void launch(Context context, String result, String account, String password, String desPassword,
                              String userPlatformCode, String loginPlatformCode) {
        Intent intent = new Intent(context, AuthMainActivity.class);
        intent.putExtra(EXTRA_RESULT, result);
        intent.putExtra(EXTRA_ACCOUNT, account);
        intent.putExtra(EXTRA_PASSWORD, password);
        intent.putExtra(EXTRA_DES_PASSWORD, desPassword);
        intent.putExtra(EXTRA_USER_PLATFORM_CODE, userPlatformCode);
        intent.putExtra(EXTRA_LOGIN_PLATFORM_CODE, loginPlatformCode);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_main);
    }
}
