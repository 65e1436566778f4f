/*
 * Signs the current user in to the Tencent IM SDK and reports the outcome. getIMSig builds a
 * signature request path from the user's codes and ids, and sendRequest tries each configured
 * signature server in turn, moving on after any failure. A good reply is stored in the database;
 * then initUserConfig binds listeners to the SDK and loginIM logs in. Expired or rejected
 * signatures are announced through EventBus as "IMSigInvalidate", and the CallBack tells the
 * caller which stage failed. logout and isIMLogin end and check the same session.
 */
package net.cylalix.app.eyu.tim.timApp.utils;

import android.util.Log;

import com.blankj.utilcode.util.EmptyUtils;
import com.blankj.utilcode.util.SPUtils;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConnListener;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.TIMUserStatusListener;
import com.tencent.imsdk.ext.message.TIMUserConfigMsgExt;

import de.greenrobot.event.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.TencentAuthorityBeanDao;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.tim.presentation.event.GroupEvent;
import net.cylalix.app.eyu.tim.presentation.event.MessageEvent;
import net.cylalix.app.eyu.tim.presentation.event.RefreshEvent;
import net.cylalix.app.eyu.tim.timApp.model.TencentAuthorityBean;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.LaunchActivity;

import okhttp3.ResponseBody;

import org.json.JSONObject;

public class IMLoginUtils {

    /**
     * Returns without sending a request, and without calling the callback, when there is no user,
     * no signature server list, or an empty login platform code, person id or platform code.
     */
    public static void getIMSig(CallBack callBack) {
        JyUser jyUser = EyuApplication.I.getJyUser();
        if (jyUser == null || EmptyUtils.isEmpty(jyUser.getTimtlsUrl())) {
            return;
        }
        String regCode = jyUser.getLoginPlatformCode();
        String personId = jyUser.getPersonid();
        String platCode = jyUser.getPlatformCode();

        String orgId = jyUser.getOrgid();
        if (EmptyUtils.isEmpty(orgId)) {
            // An empty org id is sent as "1", so the path always has four segments.
            orgId = "1";
        }

        if (EmptyUtils.isEmpty(regCode) || EmptyUtils.isEmpty(personId) || EmptyUtils.isEmpty(platCode)) {
            return;
        }

        String url = "tim/tls/sign/get/"
                            + regCode
                            + "/"
                            + personId
                            + "/"
                            + platCode
                            + "/"
                            + orgId;

        // A one-element array used as a mutable counter shared by every retry of sendRequest,
        // because the anonymous subscriber cannot change a local int. It holds the index of the
        // server being tried.
        int[] size = new int[1];
        size[0] = 0;
        String[] urls = jyUser.getTimtlsUrl();
        sendRequest(size, urls, url, callBack);
    }

    /**
     * Sends the request to urls[size[0]] on an IO thread and handles the reply on the main thread.
     */
    private static void sendRequest(int[] size, String[] urls, String url, CallBack callBack) {
        HttpApi.Instanse().getTimService(urls[size[0]]).getIdentityAndUserSig(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<okhttp3.ResponseBody>() {

                    @Override
                    public void doOnNext(ResponseBody result) {
                        try {
                            String response = result.string();
                            JSONObject object = new JSONObject(response);
                            String des = object.optString("result");
                            // Any result code other than this one is raised and handled in onError
                            // like a network failure, so the next server is tried.
                            if (!"000000".equals(des)) {
                                throw new Exception("request error");
                            }
                            String sig = object.optString("sig");
                            String Identity = object.optString("identifier");
                            int expireTime = object.optInt("expireTime");
                            long initTime = object.optLong("initTime");

                            // The identifier is saved to preferences before the emptiness check,
                            // so an empty one is stored too.
                            EyuPreference.I().putString("identifier", Identity);
                            if (EmptyUtils.isEmpty(sig) ||
                                    EmptyUtils.isEmpty(Identity)) {
                                throw new Exception("sig identifier null");
                            }
                            // A failure to store the signature record is only printed; login still
                            // goes ahead.
                            try {
                                TencentAuthorityBeanDao dao = DbManager.getDaoSession(EyuApplication.I).getTencentAuthorityBeanDao();
                                TencentAuthorityBean bean = new TencentAuthorityBean();
                                bean.setIdentifier(Identity);
                                bean.setExpireTime(expireTime);
                                bean.setInitTime(initTime);
                                bean.setPersonId(EyuApplication.I.getJyUser().getPersonid());
                                bean.setSig(sig);
                                dao.insertOrReplace(bean);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Listeners are bound before login, so SDK events that arrive right
                            // after login reach them.
                            initUserConfig();
                            // Failures from the login itself are reported through loginIM's own
                            // handler and do not move on to the next server.
                            loginIM(Identity, sig, callBack);
                        } catch (Exception e) {
                            onError(e);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        // Rebuilds the full address for the error report, adding a slash only when
                        // the base URL lacks one.
                        String err = urls[size[0]] + (urls[size[0]].endsWith("/") ? "" : "/") + url;
                        BaseActivity.reportError4log("IM鉴权:" + err, "", "异常响应：" + t.getMessage());
                        // For example, with two servers a failure on the first sets the index to 1
                        // and retries. A failure on the second sets it to 2, which equals the
                        // length, so getTokenFail is called.
                        size[0]++;
                        if (size[0] == urls.length) {
                            if (callBack != null) {
                                callBack.getTokenFail();
                            }
                        } else {
                            sendRequest(size, urls, url, callBack);
                        }
                    }

                });
    }

    /**
     * 初始化 配置
     */
    public static void initUserConfig() {
        // Force-offline and signature-expiry events both post "IMSigInvalidate"; only expiry
        // clears the stored signature records first.
        TIMUserConfig userConfig = new TIMUserConfig()
                .setGroupEventListener(GroupEvent.getInstance())
                .setUserStatusListener(new TIMUserStatusListener() {
                    @Override
                    public void onForceOffline() {
                        EventBus.getDefault().post("IMSigInvalidate");
                    }

                    @Override
                    public void onUserSigExpired() {
                        DbManager.getDaoSession(EyuApplication.I)
                                .getTencentAuthorityBeanDao()
                                .deleteAll();
                        EventBus.getDefault().post("IMSigInvalidate");
                    }
                })
                .setConnectionListener(new TIMConnListener() {
                    @Override
                    public void onConnected() {
                        Log.i("IMLoginUtils", "onConnected");
                    }

                    @Override
                    public void onDisconnected(int code, String desc) {
                        Log.i("IMLoginUtils", "onDisconnected");
                    }

                    @Override
                    public void onWifiNeedAuth(String name) {
                        Log.i("IMLoginUtils", "onWifiNeedAuth");
                    }
                });
        // Each event singleton receives the config and returns the one to keep, so the results are
        // chained in this order.
        userConfig = MessageEvent.getInstance().init(userConfig);
        userConfig = GroupEvent.getInstance().init(userConfig);
        userConfig = RefreshEvent.getInstance().init(userConfig);
        TIMUserConfigMsgExt msgExt = new TIMUserConfigMsgExt(userConfig);
        // Turns off automatic read reporting on the wrapper config, which is the one bound below.
        msgExt.enableAutoReport(false);
        // 将用户配置与通讯管理器进行绑定
        TIMManager.getInstance().setUserConfig(msgExt);
    }

    /**
     * On success it posts "IMLoginSuccess" and calls success(). On error code 6208 it only posts
     * "IMSigInvalidate". On any other error it logs the failure, clears the stored signatures and
     * calls fail().
     */
    public static void loginIM(final String identifier, final String sig, final CallBack callBack) {
        TIMManager.getInstance().login(identifier, sig, new TIMCallBack() {//回调接口
            @Override
            public void onSuccess() {//登录成功
                EventBus.getDefault().post("IMLoginSuccess");
                if (callBack != null) callBack.success();
            }

            @Override
            public void onError(int code, String desc) {//登录失败
                if (code == 6208) {
                    EventBus.getDefault().post("IMSigInvalidate");
                } else {
                    BaseActivity.reportError4log("IMSDK LOGIN","id:"+identifier, "错误码:" + code + ",异常响应：" + desc);
                    DbManager.getDaoSession(EyuApplication.I)
                            .getTencentAuthorityBeanDao()
                            .deleteAll();
                    if (callBack != null) callBack.fail(code, desc);
                }
            }
        });
    }

    /**
     * Requires a signed-in JyUser. It clears push tags, unbinds the push token, resets the
     * "last_request_custom" preference to 0 and logs out of the SDK; the SDK's result is not acted
     * on.
     */
    public static void logout() {
        JyUser jyUser = EyuApplication.I.getJyUser();
        XGPushManager.cleanTags(EyuApplication.I, jyUser.getPersonid());
        LaunchActivity.unbindToken(jyUser.getPersonid(), jyUser.getPlatformCode());
        SPUtils.getInstance().put("last_request_custom", 0L);
        TIMManager.getInstance().logout(new TIMCallBack() {

            @Override
            public void onError(int i, String s) {

            }

            @Override
            public void onSuccess() {
            }
        });
    }

    public static boolean isIMLogin() {
        JyUser jyUser = EyuApplication.I.getJyUser();
        // The SDK login user must equal the login platform code followed by the person id; for
        // example, codes "AB" and "123" must match "AB123".
        return jyUser != null && (jyUser.getLoginPlatformCode() + jyUser.getPersonid()).equals(TIMManager.getInstance().getLoginUser());
    }

    /**
     * Outcome of getIMSig: success after IM login; fail with the SDK's code and message for login
     * errors other than 6208; getTokenFail once every signature server has failed.
     */
    public interface CallBack {
        void success();

        void fail(int code, String msg);

        void getTokenFail();
    }
}
