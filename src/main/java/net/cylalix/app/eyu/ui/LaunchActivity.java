/*
 * Splash entry point that decides where the app goes on launch. onCreate starts IM and push
 * registration, finishes at once if the activity is not the task root, and otherwise shows a
 * privacy policy dialog until it has been accepted once; acceptance runs init. init registers
 * vendor push, applies server URLs, stores any shared file URI, tracks the launch and requests
 * storage and phone permissions, and either permission outcome leads to doNext. doNext reads
 * deep-link parameters and either shows a splash ad or calls next, which opens login or the main
 * screen and finishes this activity.
 */
package net.cylalix.app.eyu.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.EmptyUtils;
import com.blankj.utilcode.util.SPUtils;
import com.gyf.barlibrary.ImmersionBar;
import com.huawei.android.hms.agent.HMSAgent;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMOfflinePushToken;
import com.tencent.imsdk.utils.IMFunc;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;
import com.cylalix.analytics.AnalyticsInfo;
import com.cylalix.analytics.AnalyticsManager;
import com.cylalix.eschoolbag.mobclass.util.PreferencesUtil;
import com.cylalix.eschoolbag.mobclass.util.SystemUtils;

import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.log.Log;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.ui.dialog.PrivacyPolicyDialog;
import net.cylalix.app.eyu.ui.gateway.X5BrowserActivity;
import net.cylalix.app.eyu.ui.tabspec.views.SplashAdView;
import net.cylalix.app.eyu.utils.HeadCode;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.LocalFileControl;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.productFlavorsStringAction;

import okhttp3.ResponseBody;

public class LaunchActivity extends BaseActivity {
    public static final int PERMISSION_REQUESTCODE_START = 150;
    private static final int AD_REQUEST_CODE = 1011;
    /**
     * sysCode and ticket are static and filled from the launch URI in getNoticeId; next forwards
     * them to the login screen only when both are non-empty.
     */
    private static String sysCode;
    private static String ticket;
    private final long MAX_ANIMA_DURATION = 0;
    private long startTime = 0;
    boolean showGuid = false;
    ImmersionBar immersionBar;
    private JyUser jyUser;
    /**
     * Cleared when an ad link is opened, so the ad view's dismiss callback leaves navigation to
     * onActivityResult.
     */
    boolean canGoNext = true;
    /**
     * Set by goToAdvertingPage when a splash image URL is stored, which tells doNext not to
     * navigate immediately.
     */
    boolean hasAd = false;
    final String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // IM and push setup run before the task-root check, so they also happen when this instance
        // is about to finish.
        EyuApplication.I.initIMSdk();
        EyuApplication.I.xgPushRegister();
        immersionBar = ImmersionBar.with(this);
        immersionBar.init();
        // An instance that is not the root of its task closes without setting any content.
        if (!isTaskRoot()) {
            finish();
        } else {
            setContentView(R.layout.launch_view);
            // The PrivacyPolicy flag is written only when the dialog is confirmed, so init waits
            // for that first acceptance.
            if (!EyuPreference.I().getBoolean("PrivacyPolicy", false)) {
                showPrivacyPolicyDialog();
            } else {
                init();
            }
        }
    }


    private void init() {
        // Vivo push is turned on only on vivo devices when HeadCode.HEADCODE_JIAXIAOBANG equals
        // henan; on state code 0 a non-empty registration id is stored under VIVO and handed to
        // the IM SDK as its offline push token.
        if (IMFunc.isBrandVivo() && "henan".equals(HeadCode.HEADCODE_JIAXIAOBANG)) {
            PushClient.getInstance(getApplicationContext()).turnOnPush(new IPushActionListener() {
                @Override
                public void onStateChanged(int i) {
                    if (i == 0) {
                        String regId = PushClient.getInstance(getApplicationContext()).getRegId();
                        if (!EmptyUtils.isEmpty(regId)) {
                            EyuApplication.REGIDMAP.put("VIVO", regId);
                            TIMOfflinePushToken param = new TIMOfflinePushToken(0L, regId);
                            TIMManager.getInstance().setOfflinePushToken(param, new TIMCallBack() {

                                @Override
                                public void onError(int i, String s) {
                                    Log.d("设置vivo离线推送失败 ： " + s);
                                }

                                @Override
                                public void onSuccess() {
                                    Log.d("设置vivo离线推送成功");
                                }
                            });
                        }
                    }
                }
            });
        } else if (IMFunc.isBrandHuawei()) {
            // On Huawei devices the HMS agent connects and fetches a push token; both callbacks
            // ignore their result.
            HMSAgent.connect(this, rst -> {
            });
            HMSAgent.Push.getToken(rst -> {
            });
        }

        showGuid = false;
        LocalFileControl.getInstance(this).clearInstance();
        initHttpActions();
        intentShare();
        // Requests the three permissions with request code 150; the success and failure overrides
        // below both continue the launch through doNext.
        checkPermissions(PERMISSION_REQUESTCODE_START, permissions);
        onAnalytics();
        // Eye protection mode is reset to off on every launch that reaches init.
        EyuPreference.I().putBoolean("isProtextEyesMode", false);

    }

    private void doNext(boolean isRequestPermissionsSuccess) {
        startTime = System.currentTimeMillis();
        // Deep-link parameters are read before any navigation so next can forward ticket and
        // sysCode.
        getNoticeId(getIntent());
        goToAdvertingPage();
        // Without a stored ad image, navigation happens at once; with one, it waits for the ad
        // view's dismiss or the browser result.
        if (!hasAd) {
            next(this);
        }
    }

    private void initHttpActions() {
        // Each server URL group from the user overrides the HttpActions values only when its own
        // URL is non-empty; the gateway group also copies the space URL without checking it.
        if (jyUser != null) {
            EyuApplication.I.setJyUser(jyUser);
            if (jyUser.getCmsFtUrl() != null && !"".equals(jyUser.getCmsFtUrl())) {
                HttpActions.NETDISK_CMS_FT = jyUser.getCmsFtUrl();
                HttpActions.init_NETDISK_CMS_FT();

            }
            if (jyUser.getCmsGatewayUrl() != null && !"".equals(jyUser.getCmsGatewayUrl())) {
                HttpActions.NETDISK_CMS_GATEWAY = jyUser.getCmsGatewayUrl();
                HttpActions.SPATIAL = jyUser.getSpaceUrl();
                HttpActions.init_ICON_INTERFACE(jyUser.getPlatformCode(), jyUser.getLoginPlatformCode());
                HttpActions.init_NETDISK_CMS_GATEWAY();
            }
            if (jyUser.getAmsUrl() != null && !"".equals(jyUser.getAmsUrl())) {
                HttpActions.HOST_AMS_WORKS = jyUser.getAmsUrl();
                HttpActions.init_HOST_AMS_WORKS();
            }
        }
        // Flavor-specific strings are initialized whether or not a user is present.
        productFlavorsStringAction.init();
    }

    private void intentShare() {
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        // For example an ACTION_SEND with type image/png stores the EXTRA_STREAM URI under
        // shared_image_path, while ACTION_VIEW uses the intent data; other types such as
        // text/plain are ignored.
        if ((Intent.ACTION_SEND.equals(action) || Intent.ACTION_VIEW.equals(action)) && type != null) {
            if (type.startsWith("image/") || type.startsWith("video/") || type.startsWith("application/")) {
                Uri uri;
                if (Intent.ACTION_SEND.equals(action)) {
                    uri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
                } else {
                    uri = intent.getData();
                }
                if (uri != null) {
                    EyuPreference.I().putString("shared_image_path", uri.toString());
                }
            }
        }
    }


    private void getNoticeId(Intent intent) {
        Uri data = intent.getData();
        if (data != null) {
            try {
                // Query values come from the launch URI; an empty id leaves the saved notice id
                // untouched, and any exception, such as one from an opaque URI, is dropped so the
                // launch continues.
                String msgid = data.getQueryParameter("id");
                ticket = data.getQueryParameter("ticket");
                sysCode = data.getQueryParameter("sysCode");
                // the ticket is a login credential, so only its presence is logged
                com.cylalix.app.log.Log.e("LaunchActivity", sysCode + "----" + (TextUtils.isEmpty(ticket) ? ticket : "***"));
                if (!TextUtils.isEmpty(msgid)) {
                    EyuPreference.I().putString("msg_notice_id", msgid);
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The immersion bar is released before super.onDestroy and the field cleared so no
        // destroyed bar stays referenced.
        if (immersionBar != null) {
            immersionBar.destroy();
            immersionBar = null;
        }
        super.onDestroy();
    }


    private void goToAdvertingPage() {
        String IMG_URL = SPUtils.getInstance().getString("splash_img_url");
        SPUtils.getInstance().put("splash_img_url", IMG_URL);
        // An empty stored image URL means no ad, so hasAd stays false and doNext navigates
        // directly.
        if (TextUtils.isEmpty(IMG_URL)) {
            return;
        }
        hasAd = true;
        // These launch-state preferences are written only when an ad is shown.
        EyuPreference.I().putBoolean("isBackExit", false);
        EyuPreference.I().putBoolean("main_first", true);
        EyuPreference.I().putLong("backExitTime", System.currentTimeMillis());
        SplashAdView.showSplashAdView(this, 3, R.drawable.ico_launch_jiaxiaobang, new SplashAdView.OnSplashAdViewActionListener() {
            @Override
            public void onSplashImageClick(String actionUrl) {
                // Only http or https links open the browser; canGoNext is cleared first so the
                // later dismiss does not also call next, and the browser's result reaches
                // onActivityResult.
                if (!EmptyUtils.isEmpty(actionUrl) && (actionUrl.startsWith("http://") || actionUrl.startsWith("https://"))) {
                    canGoNext = false;
                    Intent intent = new Intent(getActivity(), X5BrowserActivity.class);
                    intent.putExtra("url", actionUrl);
                    intent.putExtra("showTitle", true);
                    intent.putExtra("isVerifySession", false);
                    startActivityForResult(intent, AD_REQUEST_CODE);

                }
            }

            @Override
            public void onSplashAdViewDismiss(boolean initiativeDismiss) {
                com.cylalix.app.log.Log.d("SplashView", "dismissed, initiativeDismiss: " + initiativeDismiss);
                // A dismissal with no link opened moves on to login or the main screen.
                if (canGoNext) {
                    next(LaunchActivity.this);
                }
            }
        });
    }

    /**
     * Registers the current IM login user with the EDUOPEN register service, sending it as both
     * cid and alias along with the person id, platform codes and type im, on the io scheduler;
     * nothing is sent when no user is set, the response body is ignored and errors go to
     * BaseSubscriber.
     */
    public static void collectToken() {
        JyUser jyUser = EyuApplication.I.getJyUser();
        String token = EyuApplication.token;
        if (jyUser != null) {
            Map<String, Object> map = new HashMap<>();
            map.put("personid", jyUser.getPersonid());
            map.put("cid", com.tencent.imsdk.TIMManager.getInstance().getLoginUser());
            map.put("platformCode", jyUser.getPlatformCode());
            map.put("loginPlatformCode", jyUser.getLoginPlatformCode());
            map.put("alias", com.tencent.imsdk.TIMManager.getInstance().getLoginUser());
            // IM SDK app id placeholder
            map.put("appId", 0);
            map.put("type", "im");
            HttpApi.Instanse().getRegisterService2(HttpActions.EDUOPEN).addCid(map).subscribeOn(Schedulers.io())
                    .subscribe(new BaseSubscriber<ResponseBody>() {
                        @Override
                        public void doOnNext(ResponseBody result) {
                        }

                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                        }
                    });
        }
    }

    /**
     * Asks the EDUOPEN register service to remove the cid binding for a person and platform; an
     * empty person id or platform code sends nothing.
     */
    public static void unbindToken(String personid, String platformCode) {
        if (EmptyUtils.isEmpty(personid) || EmptyUtils.isEmpty(platformCode))
            return;
        Map<String, Object> map = new HashMap<>();
        map.put("personid", personid);
        map.put("platformCode", platformCode);
        HttpApi.Instanse().getRegisterService2(HttpActions.EDUOPEN).deleteCid(map).subscribeOn(Schedulers.io())
                .subscribe(new BaseSubscriber<ResponseBody>() {
                    @Override
                    public void doOnNext(ResponseBody result) {

                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                    }
                });
    }

    @Override
    protected void onRequestPermissionsSuccess(boolean isRequest, int requestCode) {
        // The guide screen opens only when showGuid is true for the start request; init sets it
        // false, so otherwise the launch proceeds through doNext.
        if (requestCode == PERMISSION_REQUESTCODE_START && showGuid) {
            Intent intent = new Intent(this, GuideActivity.class);
            intent.putExtra("gone", false);
            startActivity(intent);
        } else {
            doNext(true);
        }
    }

    @Override
    protected void onRequestPermissionsFailed(int requestCode, int[] permissions) {
        // For the start request, the toast names the first missing permission in the order phone
        // state, read storage, write storage, and falls back to a general notice when none is
        // missing or shouldCheckPermission returns false.
        if (requestCode == PERMISSION_REQUESTCODE_START) {
            //拒绝授权权限
            if (shouldCheckPermission()) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    ToastUtil.showLongToast(LaunchActivity.this, "授权失败，手机可能无法正常接收消息");
                } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ToastUtil.showLongToast(LaunchActivity.this, "授权失败，手机可能无法正常读写文件");
                } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ToastUtil.showLongToast(LaunchActivity.this, "授权失败，手机可能无法正常读写文件");
                } else {
                    ToastUtil.showLongToast(LaunchActivity.this, getString(R.string.app_name) + "需要相关权限才能正常运行");
                }
            } else {
                ToastUtil.showLongToast(LaunchActivity.this, getString(R.string.app_name) + "需要相关权限才能正常运行");
            }
        }
        // The launch continues after any failed request, with permissions possibly still missing.
        doNext(false);
    }

    private boolean showHomeGuid() {
        // Returns true when the preference lookup keyed by the current version name returns null.
        String appVersion = SystemUtils.getVersionName(EyuApplication.I);
        String versionName = PreferencesUtil.getStringData(EyuApplication.I,
                appVersion);
        if (versionName == null) {
            return true;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returning result, including the ad browser started with AD_REQUEST_CODE, moves on to
        // login or the main screen.
        next(this);
    }

    private void onAnalytics() {
        AnalyticsInfo inof = new AnalyticsInfo();
        if (getIntent() != null) {
            // The APP property is the full launch data string, or Android when there is none.
            String data = getIntent().getDataString();
            if (TextUtils.isEmpty(data)) {
                inof.put("APP", "Android");
            } else {
                inof.put("APP", data);
            }
        } else {
            inof.put("APP", "Android");
        }
        AnalyticsManager.track("EnterApp", inof);
    }

    /**
     * 进入主界面页面
     */
    private void next(Activity activity) {
        // Example: ifhaslogin false with ticket set but sysCode empty opens login without either
        // extra, while ifhaslogin true opens MainActivity with needLogin true; either way this
        // activity finishes.
        boolean isLogin = EyuPreference.I().getBoolean("ifhaslogin", false);
        if (!isLogin) {
            Intent home = new Intent(activity, LoginNewActivity.class);
            if (!TextUtils.isEmpty(ticket) && !TextUtils.isEmpty(sysCode)) {
                home.putExtra("sysCode", sysCode);
                home.putExtra("ticket", ticket);
            }
            activity.startActivity(home);
        } else {
            Intent home = new Intent(activity, MainActivity.class);
            home.putExtra("needLogin", true);
            activity.startActivity(home);
        }
        activity.finish();
    }

    private void showPrivacyPolicyDialog() {
        PrivacyPolicyDialog dialog = new PrivacyPolicyDialog(this, new PrivacyPolicyDialog.Listener() {

            @Override
            public void confirm() {
                // Saving acceptance first means later launches skip the dialog and go straight to
                // init; cancelling exits the app.
                EyuPreference.I().putBoolean("PrivacyPolicy", true);
                init();

            }

            @Override
            public void cancel() {
                AppUtils.exitApp();
            }
        });

        dialog.show();
    }

}
