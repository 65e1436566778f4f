/*
 * Shows and manages account security settings: masked phone and ID numbers, the entry to changing
 * the password, and binding or unbinding QQ and WeChat logins. Bind state comes from a server
 * query started in onCreate and is cached in mLoginThirdAccBindBean. Each bind or unbind result
 * edits that cached bean and calls refreshThirdBindUI, which redraws the labels and posts the
 * state over EventBus. Changing the password passes a platform-user check, then a default-password
 * check or an old-password dialog, checked locally against the stored password or on the server,
 * before ChangePasswordActivity opens. Binding starts from QQ SDK or ShareSDK authorization, or
 * from a Bundle delivered by EventBus, and goes through bindThirdAcc. After a successful bind the
 * code may fetch and upload the account's avatar.
 */
package net.cylalix.app.eyu.ui.settings;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import de.greenrobot.event.EventBus;

import edu.cylalix.net.article.tools.DialogUtils;

import java.util.HashMap;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.LoginThirdAccBindBean;
import net.cylalix.app.eyu.http.AjaxCallBack;
import net.cylalix.app.eyu.http.FinalHttp;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.LoginThirdBindManager;
import net.cylalix.app.eyu.manager.LoginThirdQueryManager;
import net.cylalix.app.eyu.manager.LogoManager;
import net.cylalix.app.eyu.manager.MessageBoxManager;
import net.cylalix.app.eyu.manager.UpLoadManager;
import net.cylalix.app.eyu.manager.VerifyPasswordManager;
import net.cylalix.app.eyu.ui.LoginNewActivity;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.dialog.lib.NiftyDialogBuilder;
import net.cylalix.app.eyu.ui.login.QQBaseUIListener;
import net.cylalix.app.eyu.utils.InputMethodUtil;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.widget.swipeback.SwipeBackActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能简介：账号安全界面
 *
 */
public class AccountSafetyActivity extends SwipeBackActivity implements View.OnClickListener{

    /**
     * Passed as the type to verifyPasswordFromNet; only this value makes a successful server
     * verification open ChangePasswordActivity.
     */
    private static int TYPE_VERIFY_CHANGE_PWD = 1;// 验证旧密码后，跳转修改密码界面
    private static int TYPE_VERIFY_UNBIND = 2;

    /**
     * Filled from the userFrom field of the getUserInfoFrom response; the value 1 stops the
     * password change with a notice instead of continuing.
     */
    private int mUserInfoFrom = 0;//用户来源 1：师训平台用户

    private TextView tv_phone;
    private TextView tv_qq;
    private TextView tv_wx;
    private TextView tv_sfz;
    /**
     * Raw, unmasked values from the stored user; onClick uses their emptiness to pick the bind
     * screen or the already-bound screen, and passes the raw value on as an extra.
     */
    private String mobnum;
    private String certId;
    private JyUser jyUser;


    /**
     * Both are reloaded in initData on every resume and sent with the password, unbind, bind, logo
     * and avatar requests.
     */
    private String mPersonId;
    private String mLoginPlatformCode;
    /**
     * Stays null until the bind query returns; while it is null the QQ and WeChat rows ignore
     * clicks and refreshThirdBindUI leaves their labels unchanged.
     */
    private LoginThirdAccBindBean mLoginThirdAccBindBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_safety);
        // initView must run first so the TextView fields exist before any network callback writes
        // to them.
        initView();
        // The bind query starts here, before onResume runs initData, so getThirdBindInfo reads the
        // platform code and the user itself rather than relying on the fields.
        getThirdBindInfo();
        EyuApplication.I.initWXApi();
        // Registration lets onEventMainThread receive WeChat authorization Bundles; it is paired
        // with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
    }

    private void initView() {
        tv_phone = (TextView) findViewById(R.id.phone);
        tv_qq = (TextView) findViewById(R.id.qq);
        tv_wx = (TextView) findViewById(R.id.wx);
        tv_sfz = (TextView) findViewById(R.id.sfz);

        findViewById(R.id.settings_password).setOnClickListener(this);
        findViewById(R.id.settings_phone).setOnClickListener(this);
        findViewById(R.id.settings_wx).setOnClickListener(this);
        findViewById(R.id.settings_qq).setOnClickListener(this);
        findViewById(R.id.settings_sfz).setOnClickListener(this);
        findViewById(R.id.leftBtn).setOnClickListener(this);
        // The unregister row is hidden unless eye protect mode is on; initData can also hide it
        // for non-student users, and the click listener is attached either way.
        if (!EyuApplication.EyeProtectMode) {
            findViewById(R.id.settings_unregister).setVisibility(View.GONE);
        }
        findViewById(R.id.settings_unregister).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume re-reads the stored user, so the masked phone and ID labels
        // are redrawn whenever the screen comes back to the foreground.
        initData();
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops EventBus from holding the finished activity
        // and delivering further events to it.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initData() {
        mPersonId = EyuPreference.I().getPersonId();
        mLoginPlatformCode = EyuPreference.I().getString(EyuPreference.I().getAccount() + "_loginPlatformCode", "");

        // The cached user object under the key eyu.user supplies phone, ID number and user type
        // here, and the shixun account type used later by onClick.
        jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        mobnum = jyUser.getMobnum();

        if (TextUtils.isEmpty(mobnum)) {
            tv_phone.setText(R.string.settings_not_bind_str);
        } else {
            // Masking keeps the first three characters and, for longer numbers, everything from
            // index 8: an 11-character value abcdefghijk shows as abc*****ijk, a 6-character value
            // abcdef as abc********, and three or fewer characters are shown unmasked.
            if (mobnum.length() > 8) {
                tv_phone.setText(mobnum.substring(0, 3) + "*****"
                        + mobnum.substring(8, mobnum.length()));
            } else if (mobnum.length() > 3) {
                tv_phone.setText(mobnum.substring(0, 3) + "********");
            } else {
                tv_phone.setText(mobnum);
            }
        }

        certId = jyUser.getIdcardno();
        if (TextUtils.isEmpty(certId)) {
            tv_sfz.setText(R.string.settings_not_bind_str);
        } else {
            // Same masking for the ID number, with the kept tail starting at index 15: an
            // 18-character value keeps its first 3 and last 3 characters around 12 stars, and a 4
            // to 15 character value keeps only its first 3 followed by 15 stars.
            if (certId.length() > 15) {
                tv_sfz.setText(certId.substring(0, 3) + "************"
                        + certId.substring(15, certId.length()));
            } else if (certId.length() > 3) {
                tv_sfz.setText(certId.substring(0, 3) + "***************");
            } else {
                tv_sfz.setText(certId);
            }
        }

        // Any user type other than the student type also hides the unregister row, even when eye
        // protect mode left it visible in initView.
        if(!UserType.STUDENT.toString().equals(jyUser.getUsertype())){
            findViewById(R.id.settings_unregister).setVisibility(View.GONE);
        }
    }

    /**
     * 获取用户是否为师训用户信息
     */
    private void getUserInfoFrom(){
        // Reached from onClick only when getShixunAccountType returns -1; the server's userFrom
        // value then makes the same decision that a stored type of 1 makes locally.
        MessageBoxManager boxManager = new MessageBoxManager();
        boxManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
            @Override
            public void OnStart() {

            }

            @Override
            public void OnError(String error) {
                Log.d("T9"," error = "+error);
                // A failed lookup does not block the user: it falls through to the normal password
                // flow.
                checkPasswordIsDefault();
            }

            @Override
            public void OnEnd(String result) {
                try {
                    if (!TextUtils.isEmpty(result)){
                        JSONObject jsonObject = new JSONObject(result);
                        // Only a 000000 result with userFrom 1 stops the flow; a missing userFrom
                        // reads as 0 through optInt and continues, as does any other result code,
                        // an empty body or a parse error.
                        if (jsonObject.optString("result").equals("000000")){
                            mUserInfoFrom = jsonObject.optInt("userFrom");
                            if (mUserInfoFrom == 1){
                                Toast.makeText(AccountSafetyActivity.this, "此用户为师训平台用户，暂不提供修改密码操作，若要修改密码，请通过师训平台进行", Toast.LENGTH_SHORT).show();
                            }else {
                                checkPasswordIsDefault();
                            }
                        }else{
                            checkPasswordIsDefault();
                        }
                    } else {
                        checkPasswordIsDefault();
                    }
                } catch (Exception e) {
                    checkPasswordIsDefault();
                }
            }
        });
        boxManager.getUserInfoFrom(jyUser.getPersonid());
    }

    /**
     * 刷新第三方账号绑定信息
     */
    private void refreshThirdBindUI() {
        // Becomes true when either the QQ or the WeChat id is non-empty; it stays false when the
        // bean is null, and in that case the labels are left as they were.
        boolean hasThirdBind = false;
        if (mLoginThirdAccBindBean != null) {
            // QQ
            String qq = mLoginThirdAccBindBean.getQq();
            // 微信
            String wx = mLoginThirdAccBindBean.getWechat();

            if (!TextUtils.isEmpty(qq)) {
                tv_qq.setText(R.string.settings_binded_str);
                hasThirdBind = true;
            } else {
                tv_qq.setText(R.string.settings_not_bind_str);
            }

            if (!TextUtils.isEmpty(wx)) {
                tv_wx.setText(R.string.settings_binded_str);
                hasThirdBind = true;
            } else {
                tv_wx.setText(R.string.settings_not_bind_str);
            }
        }
        // The Bundle is posted on every refresh, tagged with FromActivity so subscribers can tell
        // it apart; this activity's own onEventMainThread receives it too but ignores it because
        // it carries no isWXAuth flag.
        Bundle bundle = new Bundle();
        bundle.putString("FromActivity", "AccountSafetyActivity");
        bundle.putBoolean("AccountSafetyHasThirdBind", hasThirdBind);
        EventBus.getDefault().post(bundle);
    }

    /**
     * 设置界面-修改密码(新逻辑)
     * 1.点击修改密码，判断新版本首次使用，备份的旧密码为空，则校验是否使用默认密码；否则直接跳转修改密码页面输入旧密码
     * 2.检验默认密码接口调用成功，则跳转到修改密码界面；否则提示输入旧密码
     * 3.输入旧密码校验成功则进入修改密码界面，否则失败；
     */
    @SensorsDataInstrumented
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.leftBtn:// 返回
                finish();
                break;
            case R.id.settings_password:// 修改密码
                // Shixun account type -1 asks the server first, 1 refuses with a notice, and any
                // other value goes straight to the default-password check.
                if (jyUser.getShixunAccountType() == -1){
                    getUserInfoFrom();
                }else if (jyUser.getShixunAccountType() == 1){
                    Toast.makeText(AccountSafetyActivity.this, "此用户为师训平台用户，暂不提供修改密码操作，若要修改密码，请通过师训平台进行", Toast.LENGTH_SHORT).show();
                }else {
                    checkPasswordIsDefault();
                }
                break;
            case R.id.settings_phone:
                Intent intent = null;
                // An empty phone number opens BindPhoneActivity; otherwise BindedPhoneActivity
                // gets the full, unmasked number in the phone extra.
                if (TextUtils.isEmpty(mobnum)) {
                    intent = new Intent(AccountSafetyActivity.this,
                            BindPhoneActivity.class);
                } else {
                    intent = new Intent(AccountSafetyActivity.this,
                            BindedPhoneActivity.class);
                    intent.putExtra("phone", mobnum);
                }
                startActivity(intent);
                break;
            case R.id.settings_wx:
                // Nothing happens until the bind query has filled the bean; a bound WeChat id asks
                // for confirmation before unbinding with login type 4, and an unbound one starts
                // WeChat authorization.
                if (mLoginThirdAccBindBean != null) {
                    String wx = mLoginThirdAccBindBean.getWechat();
                    if (!TextUtils.isEmpty(wx)) {
                        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder
                                .getInstance(this);
                        dialogBuilder
                                .withTitle("您确定要解除微信账号的绑定吗？")
                                .withMessage(null)
                                .withDividerColor(null)
                                .withButtonLeftText("取消")
                                .withButtonRightText("确定")
                                .setButtonLeftClick(new View.OnClickListener() {

                                    @SensorsDataInstrumented
                                    @Override
                                    public void onClick(View v) {
                                        dialogBuilder.dismiss();
                                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                    }
                                }).setButtonRightClick(new View.OnClickListener() {

                                    @SensorsDataInstrumented
                                    @Override
                                    public void onClick(View v) {
                                        dialogBuilder.dismiss();
                                        // The bound WeChat id read above is sent as the
                                        // third-party uid to be unbound.
                                        unBindThirdAcc("4", wx);
                                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                    }
                                }).show();
                    } else {
                        loginWX();
                    }
                }
                break;
            case R.id.settings_qq:
                // Same flow as the WeChat row, but with login type 3 and QQ authorization.
                if (mLoginThirdAccBindBean != null) {
                    String qq = mLoginThirdAccBindBean.getQq();
                    if (!TextUtils.isEmpty(qq)) {
                        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder
                                .getInstance(this);
                        dialogBuilder
                                .withTitle("您确定要解除QQ账号的绑定吗？")
                                .withMessage(null)
                                .withDividerColor(null)
                                .withButtonLeftText("取消")
                                .withButtonRightText("确定")
                                .setButtonLeftClick(new View.OnClickListener() {

                                    @SensorsDataInstrumented
                                    @Override
                                    public void onClick(View v) {
                                        dialogBuilder.dismiss();
                                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                    }
                                }).setButtonRightClick(new View.OnClickListener() {

                                    @SensorsDataInstrumented
                                    @Override
                                    public void onClick(View v) {
                                        dialogBuilder.dismiss();
                                        unBindThirdAcc("3", qq);
                                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                    }
                                }).show();
                    } else {
                        loginQQ();
                    }
                }
                break;

            case R.id.settings_unregister:
                // Only a notice dialog is shown from this row; neither dialog callback sends a
                // request.
                String motice = "   学生账号由学校统一创建和管理，如您需要注销账号（删除账号）或更改个人信息请联系您的班主任协助处理。\n"
                        + "【特别提示】注销账号为不可恢复的操作，注销账号后您将无法再使用本账号，并无法找回本账号产生的内容和信息数据。";
                DialogUtils.showMessageDialog(AccountSafetyActivity.this, motice, new DialogUtils.OnDialogClickListener() {
                    @Override
                    public void onConfirmClick(View v) {
    
                    }
    
                    @Override
                    public void onCancelClick(View v) {
    
                    }
                }, true, "知道了");
    
                break;
            case R.id.settings_sfz:// 绑定身份证
                Intent i = null;
                // Mirrors the phone row: an empty ID opens BindIdActivity, otherwise
                // BindedIdActivity gets the full number in the cert extra.
                if (TextUtils.isEmpty(certId)) {
                    i = new Intent(AccountSafetyActivity.this, BindIdActivity.class);
                } else {
                    i = new Intent(AccountSafetyActivity.this, BindedIdActivity.class);
                    i.putExtra("cert", certId);
                }
                startActivity(i);
                break;
        }
        // Tracked once after the switch, so every branch, including back, is recorded.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 检查密码是否为默认密码
     */
    private void checkPasswordIsDefault() {
        // With no locally stored password the server is asked whether the account still uses the
        // default password; with one stored, the old-password dialog opens at once.
        String oldPwd = EyuPreference.I().getPwd();
        if (TextUtils.isEmpty(oldPwd)) {
            // 没有备份密码，发现新版首次使用，则调用接口判断密码是否为默认密码
            VerifyPasswordManager mVerifyPasswordManager = new VerifyPasswordManager();
            mVerifyPasswordManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {

                @Override
                public void OnStart() {
                    // showDialog and dismissdialog bracket the request; both the error path and
                    // the result path dismiss before moving on.
                    showDialog();
                }

                @Override
                public void OnError(String error) {
                    dismissdialog();
                    // A failed check falls back to asking for the old password.
                    changePassword();
                }

                @Override
                public void OnEnd(String result) {
                    dismissdialog();
                    try {
                        JSONObject jobj = new JSONObject(result);
                        String resultCode = jobj.optString("result");
                        // A 000000 result sends the default string as the old password to
                        // ChangePasswordActivity and returns; any other code, or JSON that fails
                        // to parse, falls through to the old-password dialog.
                        if (!TextUtils.isEmpty(resultCode) && resultCode.equals("000000")) {
                            // 请求成功
                            String defaultPW = "12345678";
                            toChangePwdActivity(defaultPW);
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    changePassword();
                }
            });
            // The check uses the stored account name and the platform code read in initData.
            mVerifyPasswordManager.checkDefaultPassword(EyuPreference.I().getAccount(), mLoginPlatformCode);
        } else {
            changePassword();
        }
    }

    /**
     * 1.输入旧密码，跳转修改密码界面
     */
    private void changePassword() {

        // The dialog is shown first and only then given its custom layout through its window, so
        // the layout replaces the content AlertDialog sets up when it is first shown.
        final AlertDialog changePwdDialog = new AlertDialog.Builder(this).create();
        changePwdDialog.show();
        Window window = changePwdDialog.getWindow();
        // AlertDialog marks its window ALT_FOCUSABLE_IM when it has no focusable views, which
        // would keep the soft keyboard from appearing for the password field; clearing the flag
        // lets it open.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setContentView(R.layout.dialog_change_pwd);

        final EditText editText = (EditText) window.findViewById(R.id.et_pwd);

        View cancelBtn = window.findViewById(R.id.btn_cancel);
        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                changePwdDialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        // The OK button starts disabled for an empty field, and the watcher below keeps it enabled
        // only while at least one character is entered.
        final Button okBtn = (Button) window.findViewById(R.id.btn_ok);
        if (editText.getText().toString().isEmpty()) {
            okBtn.setEnabled(false);
        } else {
            okBtn.setEnabled(true);
        }
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && s.length() > 0) {
                    okBtn.setEnabled(true);
                } else {
                    okBtn.setEnabled(false);
                }
            }
        });
        okBtn.setOnClickListener(new View.OnClickListener() {

            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // The dialog is passed along so it is dismissed only once the password is
                // accepted; a wrong password leaves it open for another try.
                verifyPassword(changePwdDialog, editText.getText().toString());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        Display display = getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams localLayoutParams = changePwdDialog.getWindow().getAttributes();
        // Width is 90% of the display width; on a 1080-pixel-wide display, 1080 * 0.9 gives 972
        // pixels.
        localLayoutParams.width = (int) (display.getWidth() * 0.9);
        changePwdDialog.getWindow().setAttributes(localLayoutParams);

        // The keyboard is requested on the password field so typing can start without tapping it
        // first.
        InputMethodUtil.showInputMethod(this, editText, 200L);
    }

    /**
     * 2.输入旧密码，验证修改密码
     */
    private void verifyPassword(final AlertDialog dialog, String pwd) {
        // A second guard for empty input, since the OK button is normally disabled while the field
        // is empty.
        if (TextUtils.isEmpty(pwd)) {
            Toast.makeText(getBaseContext(), R.string.settings_pwd_not_empty,
                    Toast.LENGTH_SHORT).show();
        } else {
            String oldPwd = EyuPreference.I().getPwd();
            // Without a stored password the server verifies it; with one, a local string
            // comparison decides and no request is made.
            if (TextUtils.isEmpty(oldPwd)) {
                verifyPasswordFromNet(TYPE_VERIFY_CHANGE_PWD, pwd, null, null, dialog);
            } else {
                if (oldPwd.equals(pwd)) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    // The entered old password is handed to ChangePasswordActivity in the pwd
                    // extra.
                    toChangePwdActivity(pwd);
                } else {
                    Toast.makeText(getBaseContext(),
                            R.string.settings_old_pwd_not_validate, Toast.LENGTH_SHORT)
                            .show();
                }
            }
        }
    }

    private void toChangePwdActivity(String pwd) {
        Intent showChangePasswordIntent = new Intent(AccountSafetyActivity.this,
                ChangePasswordActivity.class);
        showChangePasswordIntent.putExtra("pwd", pwd);
        startActivity(showChangePasswordIntent);
    }

    /**
     * 3.请求服务器验证旧密码
     */
    private void verifyPasswordFromNet(final int type, final String password, final String loginType,
                                       final String thirdUid, final AlertDialog dialog) {
        // Verifies the typed password on the server, using the stored account name and the
        // platform code from initData.
        VerifyPasswordManager mVerifyPasswordManager = new VerifyPasswordManager();
        mVerifyPasswordManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
            @Override
            public void OnStart() {
                showDialog("请稍候");
            }

            @Override
            public void OnError(String error) {
                // The isFinishing checks stop dialog and toast calls once the activity has begun
                // closing while the request was in flight.
                if (!AccountSafetyActivity.this.isFinishing()) {
                    dismissdialog();
                    Toast.makeText(AccountSafetyActivity.this,
                            "网络繁忙，请稍后再试",
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void OnEnd(String result) {
                if (!AccountSafetyActivity.this.isFinishing()) {
                    dismissdialog();
                }
                try {
                    // A null result does nothing further; the progress dialog has already been
                    // dismissed above.
                    if (result != null) {
                        JSONObject jobj = new JSONObject(result);
                        String resultCode = jobj.optString("result");
                        if (resultCode.equals("000000")) {
                            //  验证成功
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            // Saving the password means later verifications compare locally, and
                            // the QQ and WeChat binding flows find a stored password to send.
                            EyuPreference.I().setPwd(password);
                            // Only the change-password type navigates; any other type just stores
                            // the password.
                            if (type == TYPE_VERIFY_CHANGE_PWD) {
                                toChangePwdActivity(password);
                            }
                        } else {
                            if (!AccountSafetyActivity.this.isFinishing()) {
                                Toast.makeText(AccountSafetyActivity.this,
                                        R.string.settings_old_pwd_not_validate,
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        mVerifyPasswordManager.send(EyuPreference.I().getAccount(), password, mLoginPlatformCode);
    }

    /**
     * 获取第三方绑定信息
     */
    private void getThirdBindInfo() {
        LoginThirdQueryManager mLoginThirdQueryManager = new LoginThirdQueryManager();
        mLoginThirdQueryManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<LoginThirdAccBindBean>() {

            @Override
            public void OnStart() {
                showDialog("请稍候");
            }

            @Override
            public void OnError(String error) {
                if (!AccountSafetyActivity.this.isFinishing()) {
                    dismissdialog();
                    Toast.makeText(AccountSafetyActivity.this,
                            "网络繁忙，请稍后再试",
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void OnEnd(LoginThirdAccBindBean result) {
                if (!AccountSafetyActivity.this.isFinishing()) {
                    dismissdialog();
                }
                // The result replaces the cached bean even when null, and refreshThirdBindUI then
                // redraws the QQ and WeChat labels from it.
                mLoginThirdAccBindBean = result;
                refreshThirdBindUI();
            }
        });
        String acc = EyuPreference.I().getAccount();
        String loginPlatformCode = EyuPreference.I().getString(acc + "_loginPlatformCode", "");
        // A local user is read here instead of the field, which initData fills only later in
        // onResume.
        JyUser jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        String personid = jyUser.getPersonid();
        mLoginThirdQueryManager.sendQuery(loginPlatformCode, personid);
    }

    /**
     * 解除第三方账号绑定关系
     */
    private void unBindThirdAcc(final String loginType, final String thirdUid) {
        // On success the cached bean is cleared for the unbound type and the labels are redrawn;
        // login type 3 also logs the QQ SDK session out.
        LoginThirdBindManager mLoginThirdBindManager = new LoginThirdBindManager();
        mLoginThirdBindManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {

            @Override
            public void OnStart() {
                showDialog("请稍候");
            }

            @Override
            public void OnError(String error) {
                if (!AccountSafetyActivity.this.isFinishing()) {
                    dismissdialog();
                    Toast.makeText(AccountSafetyActivity.this,
                            "网络繁忙，请稍后再试",
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void OnEnd(String result) {
                if (!AccountSafetyActivity.this.isFinishing()) {
                    dismissdialog();
                }
                try {
                    if (result != null) {
                        JSONObject jobj = new JSONObject(result);
                        String resultCode = jobj.optString("result");
                        if (resultCode.equals("000000")) {
                            //  解绑成功
                            boolean thirdLoginFlag = EyuPreference.I().getBoolean("third_login_flag", false);
                            String saveloginType = EyuPreference.I().getString("third_login_type", "");
                            if (loginType.equals("3")) {
                                // qq
                                if (mLoginThirdAccBindBean != null) {
                                    mLoginThirdAccBindBean.setQq("");
                                }
                                EyuApplication.I.getTencent().logout(getApplicationContext());
                            } else if (loginType.equals("4")) {
                                // wx
                                if (mLoginThirdAccBindBean != null) {
                                    mLoginThirdAccBindBean.setWechat("");
                                }
                            }

                            refreshThirdBindUI();

                            // 是否为第三方登录方式进行的解绑
                            if (thirdLoginFlag) {
                                if (loginType.equals(saveloginType)) {
                                    nextPage(LoginNewActivity.class, true);
                                    if (!AccountSafetyActivity.this.isFinishing()) {
                                        Toast.makeText(AccountSafetyActivity.this,
                                                "已取消绑定,请重新登录", Toast.LENGTH_SHORT)
                                                .show();
                                    }
                                } else {
                                    if (!AccountSafetyActivity.this.isFinishing()) {
                                        Toast.makeText(AccountSafetyActivity.this, "已取消绑定",
                                                Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } else {
                                if (!AccountSafetyActivity.this.isFinishing()) {
                                    Toast.makeText(AccountSafetyActivity.this, "已取消绑定",
                                            Toast.LENGTH_SHORT).show();
                                }
                            }

                        } else {
                            // On failure the server's desc text is shown when present; an empty
                            // desc shows nothing.
                            String desc = jobj.optString("desc");
                            if (!TextUtils.isEmpty(desc)) {
                                Toast.makeText(AccountSafetyActivity.this, desc, Toast.LENGTH_SHORT)
                                        .show();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // The unbind request carries the platform code, account, person id, login type 3 or 4, and
        // the bound uid.
        mLoginThirdBindManager.sendUnBind(mLoginPlatformCode, EyuPreference.I().getAccount(), mPersonId, loginType, thirdUid);

    }

    /**
     * 绑定第三方账号信息
     *
     * @param password     第三方绑定之后在建立绑定关系的密码
     * @param loginType    第三方登录的方式类型
     * @param thirdUid     第三方登录的方式类型下的唯一标识，比如QQ登录，QQ登录的openid
     * @param wxUid        登录类型是微信的特有参数
     * @param curLoginType 当前登录的方式类型
     * @param curThirdUid  当前登录用户的第三方方式类型下的唯一标识
     * @param wxToken      微信的access_token
     */
    private void bindThirdAcc(final String password, final String loginType, final String thirdUid,
                              final String wxUid, final String curLoginType,
                              final String curThirdUid, final String wxToken) {
        // Wrapped in runOnUiThread so the manager, the progress dialog and the toasts are created
        // on the main thread, whichever thread the calling SDK callback runs on.
        AccountSafetyActivity.this.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                LoginThirdBindManager mLoginThirdBindManager = new LoginThirdBindManager();
                mLoginThirdBindManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {

                    @Override
                    public void OnStart() {
                        showDialog("请稍候");
                    }

                    @Override
                    public void OnError(String error) {
                        if (!AccountSafetyActivity.this.isFinishing()) {
                            dismissdialog();
                            Toast.makeText(AccountSafetyActivity.this,
                                    "网络繁忙，请稍后再试",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void OnEnd(String result) {
                        if (!AccountSafetyActivity.this.isFinishing()) {
                            dismissdialog();
                        }
                        try {
                            if (result != null) {
                                JSONObject jobj = new JSONObject(result);
                                String resultCode = jobj.optString("result");
                                // Success stores thirdUid in the cached bean for login type 3 (QQ)
                                // or 4 (WeChat), shows the matching notice, redraws the labels and
                                // then checks whether an avatar should be uploaded.
                                if (resultCode.equals("000000")) {
                                    //  成功
                                    if (!AccountSafetyActivity.this.isFinishing()) {
                                        if (loginType.equals("3")) {
                                            // qq
                                            if (mLoginThirdAccBindBean != null) {
                                                mLoginThirdAccBindBean.setQq(thirdUid);
                                            }
                                            Toast.makeText(AccountSafetyActivity.this,
                                                    "已成功绑定QQ号，以后可以直接用QQ号登录哦", Toast.LENGTH_SHORT)
                                                    .show();
                                        } else if (loginType.equals("4")) {
                                            // wx
                                            if (mLoginThirdAccBindBean != null) {
                                                mLoginThirdAccBindBean.setWechat(thirdUid);
                                            }
                                            Toast.makeText(AccountSafetyActivity.this,
                                                    "已成功绑定微信号，以后可以直接用微信号登录哦", Toast.LENGTH_SHORT)
                                                    .show();
                                        }

                                        refreshThirdBindUI();
                                        // wxToken is null on the QQ path; checkLogoExist only uses
                                        // it for WeChat.
                                        checkLogoExist(loginType, thirdUid, wxToken);
                                    }
                                } else {
                                    String desc = jobj.optString("desc");
                                    if (!TextUtils.isEmpty(desc)) {
                                        Toast.makeText(AccountSafetyActivity.this, desc,
                                                Toast.LENGTH_SHORT).show();
                                    }
                                    // A failed QQ bind logs the QQ SDK session out, so the next
                                    // loginQQ, which starts a login only when no session is valid,
                                    // can authorize again.
                                    if (loginType.equals("3")) {// 绑定失败
                                        EyuApplication.I.getTencent().logout(getApplicationContext());
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
                // The current login type and uid are filled only on the third-party-login path;
                // the stored-password path passes null for both.
                mLoginThirdBindManager.sendBind(loginType, thirdUid, wxUid, mLoginPlatformCode,
                        EyuPreference.I().getAccount(), password, curLoginType, curThirdUid);

            }
        });
    }

    /**
     * 绑定第三方方式之后，判断是否需要上传第三方logo
     * 返回"0"时需要上传
     */
    private void checkLogoExist(final String loginType, final String thirdUid,
                                final String wxToken) {
        // Errors and any result other than the string 0 are ignored, so a failed check leaves the
        // already successful bind as it is.
        LogoManager mLogoManager = new LogoManager();
        mLogoManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {

            @Override
            public void OnStart() {
            }

            @Override
            public void OnError(String error) {
            }

            @Override
            public void OnEnd(String result) {
                if (result != null && result.equals("0")) {
                    // QQ fetches the avatar through the QQ SDK session; WeChat uses the token from
                    // its authorization.
                    if (loginType.equals("3")) {
                        // 上传QQ头像
                        updateQQInfo();
                    } else if (loginType.equals("4")) {
                        // 上传wx头像
                        updateWXInfo(thirdUid, wxToken);
                    }
                }
            }
        });
        mLogoManager.send(mPersonId);
    }

    /**
     * QQ授权登录
     */
    IUiListener mQQLoginListener = new QQBaseUIListener() {
        @Override
        protected void doComplete(JSONObject values) {
            // The token and openid are stored in the Tencent instance first, so updateQQInfo can
            // later rely on a valid session.
            initOpenidAndToken(values);

            if (values != null) {
                String uid = values.optString("openid");
                // With no stored password, binding goes ahead only when the current session came
                // from a third-party login, and that login's type and uid are passed as the
                // current credentials; with neither a password nor that flag nothing is bound.
                String password = EyuPreference.I().getPwd();
                if (TextUtils.isEmpty(password)) {
                    boolean thirdLoginFlag = EyuPreference.I().getBoolean("third_login_flag", false);
                    String loginType = EyuPreference.I().getString("third_login_type", "");
                    String thirdUid = EyuPreference.I().getString("third_login_uid", "");
                    if (thirdLoginFlag) {
                        bindThirdAcc(password, "3", uid, "", loginType, thirdUid, null);
                    }
                } else {
                    // 跳转到QQ绑定
                    bindThirdAcc(password, "3", uid, "", null, null, null);
                }
            }
        }
    };

    IUiListener mQQUserInfoListener = new QQBaseUIListener() {
        @Override
        protected void doComplete(JSONObject values) {
            // Both sizes are sent only when the larger figureurl_qq_2 is present; figureurl_qq_1
            // becomes the small logo.
            if (values.has("figureurl_qq_2")) {
                String smallLogoUrl = values.optString("figureurl_qq_1");
                String largeLogoUrl = values.optString("figureurl_qq_2");
                upLoadHead(largeLogoUrl, smallLogoUrl);
            }
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding the result is what lets the QQ SDK deliver the login outcome to
        // mQQLoginListener.
        Tencent.onActivityResultData(requestCode, resultCode, data, mQQLoginListener);
    }

    private void loginQQ() {
        // A login starts only when no valid QQ session exists; with a valid session this call does
        // nothing.
        if (!EyuApplication.I.getTencent().isSessionValid()) {
            EyuApplication.I.getTencent().login(AccountSafetyActivity.this, "all", mQQLoginListener);
        }
    }

    private void initOpenidAndToken(JSONObject jsonObject) {
        try {
            // getString throws when any of the three keys is missing; the exception is swallowed
            // and nothing is stored, and all three values must be non-empty before the token and
            // openid are set.
            String token = jsonObject.getString("access_token");
            String expires = jsonObject.getString("expires_in");
            String openId = jsonObject.getString("openid");
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
                    && !TextUtils.isEmpty(openId)) {
                EyuApplication.I.getTencent().setAccessToken(token, expires);
                EyuApplication.I.getTencent().setOpenId(openId);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 获取QQ头像信息
     */
    private void updateQQInfo() {
        // Needs a valid session, which initOpenidAndToken set up during login.
        if (EyuApplication.I.getTencent() != null && EyuApplication.I.getTencent().isSessionValid()) {
            UserInfo mInfo = new UserInfo(AccountSafetyActivity.this, EyuApplication.I.getTencent().getQQToken());
            mInfo.getUserInfo(mQQUserInfoListener);
        }
    }

    /**
     * 微信授权登录
     */
    private void loginWX() {
        Platform weixin = ShareSDK.getPlatform(Wechat.NAME);
        // Authorization needs the WeChat client installed; without it a long toast is shown and
        // nothing else happens.
        if (!weixin.isClientValid()) {
            Toast.makeText(this, "请先安装微信客户端", Toast.LENGTH_LONG).show();
            return;
        }

        // An existing authorization is removed so a fresh one, with a new token, is obtained.
        if (weixin.isAuthValid()) {
            weixin.removeAccount(true);
        }

        weixin.setPlatformActionListener(new PlatformActionListener() {

            @Override
            public void onError(Platform platform, int action, Throwable t) {
                t.printStackTrace();
                ToastUtil.showToast(t.getMessage());
            }

            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                // Only the user-info action is handled, which is the action showUser triggers
                // after authorization.
                if (action == Platform.ACTION_USER_INFOR) {
                    PlatformDb platDB = platform.getDb();// 获取数平台数据DB
                    String accessToken = platDB.getToken(); // 获取授权token
                    // wxOpenId and wxUid both come from the platform user id, so the same value is
                    // sent as uid and as WeChat uid.
                    String wxOpenId = platDB.getUserId();// userIdwx和微信openId两个值是相等
                    String wxUid = platDB.getUserId();// userId
                    String password = EyuPreference.I().getPwd();
                    // Same rule as the QQ path: without a stored password, binding happens only
                    // after a third-party login, and then the WeChat uid saved at that login is
                    // sent instead.
                    if (TextUtils.isEmpty(password)) {
                        boolean thirdLoginFlag = EyuPreference.I().getBoolean("third_login_flag", false);
                        String loginType = EyuPreference.I().getString("third_login_type", "");
                        String thirdUid = EyuPreference.I().getString("third_login_uid", "");
                        String thirdwxUid = EyuPreference.I().getString("third_login_wx_uid", "");

                        if (thirdLoginFlag) {
                            bindThirdAcc(password, "4", wxOpenId, thirdwxUid, loginType, thirdUid, accessToken);
                        }
                    } else {
                        bindThirdAcc(password, "4", wxOpenId, wxUid, null, null, accessToken);
                    }
                }
            }

            @Override
            public void onCancel(Platform platform, int action) {
            }
        });
        // showUser with null authorizes if needed and then fetches the user's info, which arrives
        // in onComplete above.
        weixin.showUser(null);
    }

    /**
     * 获取微信用户信息
     */
    private void updateWXInfo(String openid, String wxToken) {
        // Calls WeChat's public sns/userinfo endpoint with the token and openid from
        // authorization.
        String url = "https://api.weixin.qq.com/sns/userinfo?access_token="
                + wxToken
                + "&openid=" + openid;
        Log.i("dev", "---------> getUserMsg");
        FinalHttp http = new FinalHttp();
        // The timeout is 30 * 1000, that is 30000 milliseconds.
        http.configTimeout(30 * 1000);
        http.get(url, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onLoading(long count, long current) {
            }

            @Override
            public void onSuccess(String t) {
                Log.i("dev", "getUserMsg----> t = " + t);
                if (t != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(t);
                        // Only headimgurl is used, uploaded as the large logo with no small one; a
                        // missing key throws and nothing is uploaded.
                        String headLogoUrl = jsonObject.getString("headimgurl");
                        upLoadHead(headLogoUrl, null);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {

            }
        });
    }

    /**
     * 第三方头像上传
     */
    private void upLoadHead(String largeLogoUrl, String smallLogoUrl) {
        // The upload result is only logged and errors are ignored, so avatar upload never affects
        // the bind state.
        UpLoadManager mUpLoadManager = new UpLoadManager();
        mUpLoadManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {

            @Override
            public void OnStart() {
            }

            @Override
            public void OnError(String error) {
            }

            @Override
            public void OnEnd(String result) {
                if (result != null) {
                    Log.i("dev", "upLoadHead---> result = " + result);
                }
            }
        });
        // Sends the person id and platform code with the logo URLs; smallLogoUrl is null on the
        // WeChat path.
        mUpLoadManager.saveHeadLogo(mPersonId, mLoginPlatformCode, largeLogoUrl, smallLogoUrl);
    }

    /**
     * 获取wx授权结束后的Bundle
     */
    public void onEventMainThread(Bundle bundle) {
        // EventBus calls this on the main thread because of its onEventMainThread name; a null
        // Bundle is ignored.
        if (bundle != null) {
            String password;
            // Only Bundles with isWXAuth true are handled, so the Bundle this activity posts from
            // refreshThirdBindUI falls through.
            boolean isWXAuth = bundle.getBoolean("isWXAuth", false);
            if (isWXAuth) {
                String wxOpenId = bundle.getString("OpenId");
                String accessToken = bundle.getString("AccessToken");
                String wxUid = bundle.getString("wxUid");
                password = EyuPreference.I().getPwd();
                // Same binding rule as the ShareSDK path in loginWX, using the OpenId, AccessToken
                // and wxUid carried in the Bundle.
                if (TextUtils.isEmpty(password)) {
                    boolean thirdLoginFlag = EyuPreference.I().getBoolean("third_login_flag", false);
                    String loginType = EyuPreference.I().getString("third_login_type", "");
                    String thirdUid = EyuPreference.I().getString("third_login_uid", "");
                    String thirdwxUid = EyuPreference.I().getString("third_login_wx_uid", "");

                    if (thirdLoginFlag) {
                        bindThirdAcc(password, "4", wxOpenId, thirdwxUid, loginType, thirdUid, accessToken);
                    }
                } else {
                    bindThirdAcc(password, "4", wxOpenId, wxUid, null, null, accessToken);
                }
            }
        }
    }

    /**
     * A true flag also finishes this activity, as the unbind of the current login method does.
     */
    private void nextPage(Class<?> clazz, boolean flag) {
        Intent intent = new Intent(AccountSafetyActivity.this, clazz);
        startActivity(intent);
        if (flag) {
            finish();
        }
    }
}
