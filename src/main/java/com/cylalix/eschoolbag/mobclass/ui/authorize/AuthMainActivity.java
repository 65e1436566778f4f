/*
 * Drives joining a class from a scanned code. It parses guid, host and port out of the code, then
 * chains three requests through listeners: login, then authorize, then class status, updating a
 * status line at each step. Any failure or network error shows a toast and finishes the page.
 * TeacherControllerActivity opens only when two signals agree: the status reply says the board
 * entry is authorized, and the heartbeat cache holds this guid. Both events call openClassIfReady,
 * so whichever arrives last opens the class.
 */
package com.cylalix.eschoolbag.mobclass.ui.authorize;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.MobClass;
import com.cylalix.eschoolbag.mobclass.service.heartbeat.ClassHeartBeatThread;
import com.cylalix.eschoolbag.mobclass.service.heartbeat.bean.ClassSuperBean;
import com.cylalix.eschoolbag.mobclass.service.socketclient.SocketClientHandler;
import com.cylalix.eschoolbag.mobclass.ui.activity.TeacherControllerActivity;
import com.cylalix.eschoolbag.mobclass.util.PreferencesUtil;
import com.google.gson.Gson;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * 登录课堂：扫到的课堂码给出课堂 guid 和教师机地址，依次登录（RequestPostLogin）、进入授权
 * （RequestPostAuthorize）、轮询课堂状态（RequestGetClassInfo）；已授权且收到该课堂的教师机心跳后打开移动讲台。
 */
public class AuthMainActivity extends BaseActivity {

    public static final String EXTRA_RESULT = "result";
    public static final String EXTRA_ACCOUNT = "account";
    public static final String EXTRA_PASSWORD = "password";
    public static final String EXTRA_DES_PASSWORD = "desPassword";
    public static final String EXTRA_USER_PLATFORM_CODE = "userPlatformCode";
    public static final String EXTRA_LOGIN_PLATFORM_CODE = "loginPlatformCode";

    private final RequestPostLogin requestLogin = new RequestPostLogin();
    private final RequestPostAuthorize requestAuthorize = new RequestPostAuthorize();
    private final RequestGetClassInfo requestClassInfo = new RequestGetClassInfo();
    private ClassHeartBeatThread heartBeatThread;
    private TextView tvStatus;
    private String guid;
    private boolean authorized;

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
        tvStatus = (TextView) findViewById(R.id.tv_auth_status);
        Intent intent = getIntent();
        try {
            // The code must be a JSON object with string fields guid and host. port is optional;
            // optString saves an empty string when it is absent.
            JSONObject code = new JSONObject(intent.getStringExtra(EXTRA_RESULT));
            guid = code.getString("guid");
            // setHost also rebuilds the AuthActions URLs, which must happen before any request
            // below is sent.
            AuthActions.setHost(code.getString("host"));
            PreferencesUtil.setStringData(this, SocketClientHandler.KEY_CLASS_PORT, code.optString("port"));
        } catch (JSONException e) {
            fail(getString(R.string.auth_class_code_error));
            // Returning here skips the listener and request setup, so heartBeatThread stays null,
            // and onDestroy checks for that.
            return;
        }
        heartBeatThread = MobClass.getHeartBeatThread(this);
        heartBeatThread.setListener(new ClassHeartBeatThread.OnClassHeartBeatListener() {
            @Override
            public void onSetClassHeartBeatMap(Map<String, ClassSuperBean> classCacheMap) {
                // The heartbeat callback is moved to the UI thread before openClassIfReady runs.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        openClassIfReady();
                    }
                });
            }
        });

        requestLogin.guid = guid;
        requestLogin.account = intent.getStringExtra(EXTRA_ACCOUNT);
        requestLogin.password = intent.getStringExtra(EXTRA_PASSWORD);
        requestLogin.desPassword = intent.getStringExtra(EXTRA_DES_PASSWORD);
        requestLogin.userPlatformCode = intent.getStringExtra(EXTRA_USER_PLATFORM_CODE);
        requestLogin.loginPlatformCode = intent.getStringExtra(EXTRA_LOGIN_PLATFORM_CODE);
        // Each step's success starts the next one, so login, authorization and the status request
        // run strictly in sequence.
        requestLogin.onAuthListener = new Listener() {
            @Override
            public void onSuccess(String result) {
                tvStatus.setText(R.string.auth_authorizing);
                requestAuthorize.execute();
            }
        };
        requestAuthorize.guid = guid;
        requestAuthorize.onAuthListener = new Listener() {
            @Override
            public void onSuccess(String result) {
                tvStatus.setText(R.string.auth_waiting_class);
                requestClassInfo.start();
            }
        };
        requestClassInfo.guid = guid;
        requestClassInfo.onAuthListener = new Listener() {
            @Override
            public void onSuccess(String result) {
                AuthClassBean bean = new Gson().fromJson(result, AuthClassBean.class);
                // Any boardEntry other than the string "0" counts as authorized, including null.
                // For example, "1" sets authorized to true, and "0" sets it to false.
                authorized = !"0".equals(bean.getBoardEntry());
                // This is checked on every status reply, so if the heartbeat already lists the
                // class, the page opens right away.
                openClassIfReady();
            }
        };
        tvStatus.setText(R.string.auth_logging_in);
        requestLogin.execute();
    }

    /** 登录或授权失败时提示并关闭 */
    private abstract class Listener implements RequestBean.OnAuthListener {
        @Override
        public void onFailure() {
            fail(getString(R.string.auth_failed));
        }

        @Override
        public void onNetError() {
            fail(getString(R.string.auth_net_error));
        }
    }

    private void fail(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        // finish leads to onDestroy, which cancels all three requests and clears the heartbeat
        // listener.
        finish();
    }

    /**
     * 已授权且心跳里有这个课堂时打开移动讲台。
     */
    private void openClassIfReady() {
        // The isFinishing check stops a second open when both the heartbeat and the status
        // callbacks arrive after the class has already been opened.
        if (!authorized || isFinishing()) {
            return;
        }
        // The heartbeat cache is keyed by class guid; no entry means no heartbeat for this class
        // has been cached yet.
        ClassSuperBean classInfo = heartBeatThread.getClassCacheMap().get(guid);
        if (classInfo == null) {
            return;
        }
        Intent intent = new Intent(this, TeacherControllerActivity.class);
        // CLASSINFO is the extra that TeacherControllerActivity reads; type and from are passed
        // along with it.
        intent.putExtra("CLASSINFO", classInfo);
        intent.putExtra("type", 1);
        intent.putExtra("from", "--AuthMainActivity");
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        if (heartBeatThread != null) {
            // Clearing the listener stops heartbeat updates from calling back into this page after
            // it is destroyed.
            heartBeatThread.setListener(null);
        }
        requestLogin.cancelRequest();
        requestAuthorize.cancelRequest();
        requestClassInfo.cancelRequest();
        super.onDestroy();
    }
}
