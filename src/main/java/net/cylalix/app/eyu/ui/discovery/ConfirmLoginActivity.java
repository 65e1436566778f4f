/*
 * Lets the user approve a login shown as a QR code on another device. Pressing confirm disables
 * the button and sends the scanned token with the current user's person id and session id; the
 * flag extra decides how the request is sent. The reply is parsed as JSON into ConfirmLoginBean.
 * Code 1 shows a success toast and closes the screen; anything else shows a message and enables
 * the button again for another try.
 */
package net.cylalix.app.eyu.ui.discovery;

import android.os.Bundle;
import android.view.View;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.ConfirmLoginBean;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.http.AjaxParams;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.ConfirmLoginManager;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;

/**
 * 确认登录：扫了电脑上的登录二维码后，由手机确认让电脑以当前用户登录。
 * extras：flag 0 网页登录（baseUrl 为确认地址，picToken 为二维码的 token），
 * flag 1 教育助手登录（picToken 为二维码里的 token，发往 HttpActions.EDU_ASSINTANT_SCAN_LOGIN）。
 */
public class ConfirmLoginActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_login);
        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void confirm() {
        // Disabled while the request runs, so repeated taps cannot send several confirmations;
        // failed turns it back on.
        findViewById(R.id.btn_confirm).setEnabled(false);
        JyUser user = EyuApplication.I.getJyUser();
        String token = getIntent().getStringExtra("picToken");
        ConfirmLoginManager manager = new ConfirmLoginManager();
        manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
            @Override
            public void OnStart() {
            }

            @Override
            public void OnError(String error) {
                failed(error);
            }

            @Override
            public void OnEnd(String result) {
                ConfirmLoginBean info;
                try {
                    // A reply that is not valid JSON for ConfirmLoginBean, or an empty one, leaves
                    // info null and ends in the generic failure message.
                    info = new Gson().fromJson(result, ConfirmLoginBean.class);
                } catch (Exception e) {
                    info = null;
                }
                if (info != null && info.getCode() == 1) {
                    ToastUtil.showToast(ConfirmLoginActivity.this, getString(R.string.confirm_login_done));
                    finish();
                } else {
                    // A parsed reply with a code other than 1 shows the server's own msg.
                    failed(info == null ? getString(R.string.confirm_login_failed) : info.getMsg());
                }
            }
        });
        // A missing flag counts as 0, the web-page login.
        if (getIntent().getIntExtra("flag", 0) == 1) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("token", token);
            params.put("personid", user.getPersonid());
            params.put("usessionid", user.getUsessionid());
            manager.startLoad(HttpActions.EDU_ASSINTANT_SCAN_LOGIN, params);
        } else {
            AjaxParams params = new AjaxParams();
            params.put("token", token);
            params.put("personid", user.getPersonid());
            params.put("usessionid", user.getUsessionid());
            // The web branch sends the same three fields as a GET form to the baseUrl from the
            // intent, not to a fixed action.
            manager.startFormLoadGet(getIntent().getStringExtra("baseUrl"), params);
        }
    }

    /**
     * Used for both network errors and rejected replies: after the toast, the user can press
     * confirm again.
     */
    private void failed(String message) {
        findViewById(R.id.btn_confirm).setEnabled(true);
        ToastUtil.showToast(this, message);
    }
}
