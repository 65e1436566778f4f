/*
 * Base activity for the app's screens. It buffers analytics events in static lists that every
 * activity shares, uploads them when the app comes to the foreground or leaves it, and uploads
 * HTTP-error events in batches of ten. onCreate may install a crash handler and registers the
 * activity with the application; onDestroy unregisters it. isForeground is toggled by onResume and
 * onStop across all activities, so flushing happens once per transition and not on every screen
 * change. The class also owns a lazily created loading dialog, a permission check flow keyed by
 * the last request code, font scaling fixed at the default, and the Back key handoff to the video
 * player.
 */
package net.cylalix.app.eyu.ui;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;

import com.tallalix.zbar.scanqr.CaptureZbarActivity;
import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
import com.nicevideoplayer.NiceVideoPlayerManager;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.http.AjaxCallBack;
import net.cylalix.app.eyu.http.FinalHttp;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.BaseWebLoadManager;
import net.cylalix.app.eyu.speech.ToneManager;
import net.cylalix.app.eyu.ui.login.NetWorkRequestErrorActionBean;
import net.cylalix.app.eyu.ui.login.UserActionBean;
import net.cylalix.app.eyu.ui.tabspec.bean.Goods;
import net.cylalix.app.eyu.ui.tabspec.camero.CameraActivity;
import net.cylalix.app.eyu.util.UncaughtExceptionUtil;
import net.cylalix.app.eyu.utils.EduTools;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.LocalFileControl;
import net.cylalix.app.eyu.widget.LoadingDialog;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseActivity extends com.cylalix.app.ui.BaseActivity {
        
    /**
     * Static, so every activity shares it. checkPermissions overwrites it, and
     * onRequestPermissionsResult handles only results whose code matches the latest value.
     */
    protected static int lastPermsRequestCode = 200;
    
    private LoadingDialog dialog;
    private ImmersionBar immersionBar;

    /**
     * Shared across activities. It becomes true on the first onResume after the app was in the
     * background, and false in onStop once the process is no longer in the foreground.
     */
    public static boolean isForeground = false;
    /**
     * Buffers shared by all activities. User events are sent from onResume once there are 50 or
     * more, and from onStop whenever the app leaves the foreground. HTTP-error events are also
     * sent from addHttpErrAction every ten entries.
     */
    public static UserActionBean uaBean = new UserActionBean();
    public static ArrayList<UserActionBean.EventsBean> uaEventsList = new ArrayList<>();
    public static UserActionBean httpErrBean = new UserActionBean();
    public static ArrayList<UserActionBean.EventsBean> httpErrEventsList = new ArrayList<>();
    /**
     * Filled only by getDisplayMetrics and zero until then. They feed the resolution string, for
     * example 1080 and 1920 give "1080*1920".
     */
    public static int dispWidth;
    public static int dispHeight;
    public int statusBarHeight;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The crash handler is installed only when ENVIRONMENT is not 1. Each activity's onCreate
        // replaces the process-wide default handler with a new instance.
        if (!(HttpActions.ENVIRONMENT == 1)) {
            String exceptionPath = LocalFileControl.getInstance(this).getExceptionPath();
            Thread.setDefaultUncaughtExceptionHandler(new UncaughtExceptionUtil(exceptionPath));
        }
        // Paired with finishActivity in onDestroy.
        EyuApplication.I.addActivity(this);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

    }

    /**
     * Calls Display.getRealMetrics by reflection to get the full screen size. If anything fails,
     * it falls back to getMetrics, which may report a smaller area because system decorations are
     * excluded.
     */
    public void getDisplayMetrics() {
        Display display =getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        try {
            Class<?> c = Class.forName("android.view.Display");
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, dm);
            dispHeight = dm.heightPixels;
            dispWidth = dm.widthPixels;
        } catch (Exception e) {
            e.printStackTrace();
            DisplayMetrics metric = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metric);
            dispWidth = metric.widthPixels;
            dispHeight = metric.heightPixels;
        }
        return;
    }

    /**
     * Gson serializes the bean synchronously, so the caller can clear the events list right after
     * this returns without emptying the payload. Any failure is only printed.
     */
    public static void uploadUserAction(final UserActionBean uaBean) {

        try {
            Gson gson = new Gson();
            String uaParam = gson.toJson(uaBean);
            Log.d("lucifer", "uaParm=========>" + uaParam);
            JSONObject jsonObject = new JSONObject(uaParam);
            BaseWebLoadManager manager = new BaseWebLoadManager();
            manager.startJsonLoad(HttpActions.EDUOPEN + "userbehavior/add", jsonObject);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //先把此刻采集的数据全部上传，并清空缓存
    public static void uploadHttpErrAction(final UserActionBean uaBean) {

        try {
            //平台信息为空时，先用当前用户信息填充httpErrBean的公共字段
            if (uaBean.getLoginplatformcode().equals("") || uaBean.getPlatformcode().equals("")) {
                // If no user object is stored, the calls below throw and the outer catch skips the
                // upload.
                JyUser jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
                httpErrBean.setLoginplatformcode(jyUser.getLoginPlatformCode());
                httpErrBean.setPersonid(jyUser.getPersonid());
                httpErrBean.setPlatformcode(jyUser.getPlatformCode());
                httpErrBean.setModel(Build.MANUFACTURER + " " + Build.MODEL);
                httpErrBean.setOs("Android " + Build.VERSION.RELEASE);
                httpErrBean.setVersion(EduTools.getVersionCode(EyuApplication.context));
                httpErrBean.setClient(1);
                // Gives "0*0" if getDisplayMetrics has not run in this process.
                httpErrBean.setResolution(dispWidth + "*" + dispHeight);

            }

            Gson gson = new Gson();
            String uaParam = gson.toJson(uaBean);
            // Snapshots the pending events before sending, so OnEnd removes only these and keeps
            // events added while the request runs. When called from addHttpErrAction the list was
            // already cleared, so the snapshot is empty and nothing is removed.
            final ArrayList<UserActionBean.EventsBean> sentEvents = new ArrayList<>(httpErrEventsList);
            JSONObject jsonObject = new JSONObject(uaParam);
            BaseWebLoadManager manager = new BaseWebLoadManager();
            manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
                @Override
                public void OnStart() {

                }

                @Override
                public void OnError(String error) {

                }

                @Override
                public void OnEnd(String result) {
                    // The sent events are removed only when the request ends; pending events
                    // otherwise stay and are sent again on the next flush.
                    httpErrEventsList.removeAll(sentEvents);
                }
            });
            manager.startJsonLoad(HttpActions.EDUOPEN + "/userbehavior/execption/add", jsonObject);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Only buffers the event. The upload happens on a later foreground or background transition.
     */
    public static void addAction(String actionType) {

        UserActionBean.EventsBean ebean = new UserActionBean.EventsBean();
        ebean.setEventid(actionType);
        ebean.setOperatingtime(System.currentTimeMillis());
        ebean.setExtra("");
        uaEventsList.add(ebean);
    }

    /**
     * Besides recording the play event, this increments resViewCount on the passed Goods itself.
     * It then posts a Bundle tagged "addViewCount" on EventBus, so subscribers can refresh the
     * shown count.
     */
    public static void addPlayVideo(Context context, Goods goods, JyUser mJyuser) {
        UserActionBean.EventsBean ebean = new UserActionBean.EventsBean();
        ebean.setEventid("ERS-VIDEO-PLAY");
        ebean.setOperatingtime(System.currentTimeMillis());
        ebean.setAct_obj(goods.getBusinessId());
        ebean.setAct_obj_pcode(goods.platformCode);
        ebean.setBhv_amt(1.0);
        ebean.setSource(goods.source);
        ebean.setCategory(goods.getCategory());
        goods.resViewCount++;

        uaEventsList.add(ebean);

        Bundle bundle = new Bundle();
        bundle.putSerializable("goods", goods);
        bundle.putSerializable("type", "addViewCount");
        EventBus.getDefault().post(bundle);
    }

    /**
     * The share type string becomes the event id.
     */
    public static void addShareVideo(Context context, Goods goods, String shareType, String content) {
        UserActionBean.EventsBean ebean = new UserActionBean.EventsBean();
        ebean.setEventid(shareType);
        ebean.setOperatingtime(System.currentTimeMillis());
        ebean.setAct_obj(goods.getBusinessId());
        ebean.setAct_obj_pcode(goods.platformCode);
        ebean.setBhv_amt(1.0);
        ebean.setSource(goods.source);
        ebean.setContent(content);
        ebean.setCategory(goods.getCategory());
        uaEventsList.add(ebean);
    }

    /**
     * Has two modes. With an empty errorinfo, the event id is "HTTP-STATUS-" plus the code (for
     * example 404 gives "HTTP-STATUS-404") and the passed request data is used. Otherwise
     * errorinfo is the id, and the request data comes from the static
     * NetWorkRequestErrorActionBean fields, ignoring the arguments. In both modes request
     * parameters are cut to their first 400 characters.
     */
    public static void addHttpErrAction(int erroCode, String requrl, String reqparams, String errorinfo, String exceptionmsg) {
        UserActionBean.EventsBean ebean = new UserActionBean.EventsBean();
        String requrl1 = "";
        String reqparams1 = "";
        String exceptionmsg1 = "";
        if (TextUtils.isEmpty(errorinfo)) {
            ebean.setEventid("HTTP-STATUS-" + erroCode);
            ebean.setRequrl(requrl);
            if (reqparams.length() > 400) {
                ebean.setReqparams(reqparams.substring(0, 400));
            } else {
                ebean.setReqparams(reqparams);
            }
            ebean.setExceptionmsg(exceptionmsg);
        } else {
            ebean.setEventid(errorinfo);
            requrl1 = NetWorkRequestErrorActionBean.requrl;
            reqparams1 = NetWorkRequestErrorActionBean.reqparams;
            exceptionmsg1 = NetWorkRequestErrorActionBean.exceptionmsg;
            ebean.setRequrl(requrl1);
            if (reqparams1.length() > 400) {
                ebean.setReqparams(reqparams1.substring(0, 400));
            } else {
                ebean.setReqparams(reqparams1);
            }
            ebean.setExceptionmsg(exceptionmsg1);
        }
        ebean.setOperatingtime(System.currentTimeMillis());
        ebean.setErrorinfo(errorinfo);
        httpErrEventsList.add(ebean);
        // On the tenth buffered event, a copy goes into httpErrBean, the list is cleared, and the
        // batch is uploaded at once.
        if (httpErrEventsList.size() >= 10) {
            httpErrBean.setEvents(new ArrayList<>(httpErrEventsList));
            httpErrEventsList.clear();
            uploadHttpErrAction(httpErrBean);
        }
    }

    // 跟踪并上传用户的网络超时和其他exception信息
    public static void reportError4log(String requrl, String reqparams, String errorinfo) {
        // The same combined "url====>params====>info" text goes to Umeng as an error report and to
        // Bugly as a caught exception.
        MobclickAgent.reportError(EyuApplication.context, requrl + "====>" + reqparams + "====>" + errorinfo);
        CrashReport.setUserSceneTag(EyuApplication.context, 112438);                // 上报后的Crash会显示该标签
        CrashReport.postCatchedException(new Throwable(requrl + "====>" + reqparams + "====>" + errorinfo));
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Because isForeground is static, only the first resume after the app was in the
        // background refreshes the session, posts the refresh message, and records the foreground
        // event.
        if (!isForeground) {
            isForeground = true;
            refreshUsesssionMsg();
            sendFlashPageMsg();
            //增加进入前台的事件
            UserActionBean.EventsBean ebean = new UserActionBean.EventsBean();
            ebean.setEventid("QD-JXB001");
            ebean.setOperatingtime(System.currentTimeMillis());
            ebean.setExtra("");
            uaEventsList.add(ebean);
            // Below 50 events nothing is sent here; the events wait for onStop or a later resume.
            if (uaEventsList.size() >= 50) {
                uaBean.setEvents(uaEventsList);
                uploadUserAction(uaBean);
                uaEventsList.clear();
            }
            if (httpErrEventsList != null && httpErrEventsList.size() > 0) {
                // The bean holds the live list, not a copy. Entries are removed later by the
                // upload's OnEnd callback.
                httpErrBean.setEvents(httpErrEventsList);
                uploadHttpErrAction(httpErrBean);
            }
        }

        ToneManager.getInstance(this).cacelPartNotify();

    }

    /**
     * Posts a flag Bundle on EventBus; whatever subscribes to it performs the session refresh.
     */
    public void refreshUsesssionMsg() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("HANDLER_MESSAGE_REFRESH_USESESSIONID",true);
        EventBus.getDefault().post(bundle);
    }

    private void sendFlashPageMsg() {
        Bundle bundle = new Bundle();
        bundle.putString("broadcast", "reflash_first_page");
        EventBus.getDefault().post(bundle);
    }

    @Override
    protected void onPause() {
        super.onPause();
		MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Switching between this app's own activities keeps the process in the foreground, so the
        // buffers are flushed only when the whole app goes to the background.
        if (!isAppOnForeground()) {
            isForeground = false;
            if (uaEventsList != null && uaEventsList.size() > 0) {
                uaBean.setEvents(uaEventsList);
                uploadUserAction(uaBean);
                uaEventsList.clear();
            }
            if (httpErrEventsList != null && httpErrEventsList.size() > 0) {
                httpErrBean.setEvents(httpErrEventsList);
                uploadHttpErrAction(httpErrBean);
            }
        }
    }
    
    
    /**
     * Unlike the splash screen's private version, this does not finish the current activity.
     */
    public void nextPage(Class<?> clazz) {
        Intent intent = new Intent(this, clazz);
        startActivity(intent);
    }

    /**
     * Default for subclasses: -1 here, and getShareUri returns "" below. Subclasses that share
     * content can override them.
     */
    public int getShareType() {
        return -1;
    }

    /**
     * Posts a JSON spread-point record with fixed comeFrom "1" and relatedId "4". checkTypeDesc is
     * set only for operationType "1" (download), "2" (favorite) or "5" (browse); other values omit
     * it. The request uses a 30 s timeout and a platformCodeUser header, and the response is
     * ignored.
     */
    @SuppressWarnings("deprecation")
    public static void addSpreadPointAction(String resId, String type, String productCode,
                                            String operationType, String userId, String platformCodeUser) {
        JSONObject jsonObject = new JSONObject();
        try {
            String url = HttpActions.HOST_CMS_GATEWAY + "cms-gateway/addSpreadPoint";
            jsonObject.put("resId", resId);
            jsonObject.put("type", type);
            jsonObject.put("productCode", productCode);
            jsonObject.put("operationType", operationType);
            jsonObject.put("userId", userId);
            jsonObject.put("comeFrom", "1");
            jsonObject.put("relatedId", "4");
            if ("1".equals(operationType)) {
                jsonObject.put("checkTypeDesc", "资源下载");
            } else if ("2".equals(operationType)) {
                jsonObject.put("checkTypeDesc", "资源收藏");
            } else if ("5".equals(operationType)) {
                jsonObject.put("checkTypeDesc", "资源浏览");
            }

            FinalHttp http = new FinalHttp();
            http.configTimeout(30000);
            http.addHeader("platformCodeUser", platformCodeUser);
            if (jsonObject != null) {
                try {
                    String str = jsonObject.toString();
                    StringEntity entity = new StringEntity(str, "UTF-8");

                    http.post(url, entity, "application/json", new AjaxCallBack<String>() {

                        @Override
                        public void onStart() {
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(String t) {
                            super.onSuccess(t);
                        }

                        @Override
                        public void onFailure(Throwable t, int errorNo, String strMsg) {
                            super.onFailure(t, errorNo, strMsg);

                        }


                    });
                    Log.i("yang", url);
                    Log.i("yang", str);
                } catch (java.nio.charset.UnsupportedCharsetException e) {
                    e.printStackTrace();
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    public static void addpoint(final String usercode, final String typecode, final String loginPlatformCode, final String productId) {
    }

    public static void addPointByNum(JyUser jyUser, int size) {
    }

    public String getShareUri(){
        return "";
    }
    /**
     * Delegates to the application, which holds the current user.
     */
    public JyUser getJyUser() {
    	return EyuApplication.I.getJyUser();
    }

    /**
     * 判断应用是否在前台运行
     */
    public boolean isAppOnForeground() {
        // Returns a list of application processes that are running on the
        // device

        ActivityManager activityManager = (ActivityManager) getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();

        // A null process list counts as not being in the foreground.
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null)
            return false;

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }

        return false;
    }

    /**
     * 字体大小不随系统字体变化
     */
    @Override
    public Resources getResources() {
        Resources resources;
        if (isNeedSystemResConfig()) {
            resources = super.getResources();
        } else {
            resources = super.getResources();
            Configuration configuration = new Configuration();
            configuration.setToDefaults();
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;

    }

    @Override
    protected boolean isNeedSystemResConfig() {
        return false;//默认字体不随系统变化
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the status bar helper if one was set, then removes this activity from the
        // application's list.
        if (immersionBar != null) {
            immersionBar.destroy();
        }
        EyuApplication.I.finishActivity(this);
        android.util.Log.i("test", "baseactivity  boot...");
        String account = EyuPreference.I().getPersonId();
        String password = EyuPreference.I().getPwd();
        boolean hasLoginFlag = EyuPreference.I().getBoolean("ifhaslogin", false);
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password) && !hasLoginFlag) {
        }
    }

    @Override
    public void showDialog(String message) {
        if (!isFinishing()) {
            if (dialog == null) {
                dialog = new LoadingDialog(this, R.style.Loading);
            }

            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface arg0) {
                    if (mDialogDismissListener != null) {
                        mDialogDismissListener.onDialogDismiss();
                    }
                }
            });
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface d) {
                    if (mDialogCancelListener != null) {
                        mDialogCancelListener.onCancel(d);
                    }
                }
            });
            dialog.setMessage(message);
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    @Override
    public void showDialog() {
        showDialog("正在加载");
    }

    public void showDialogForSend() {
        showDialog("正在发送");
    }

    /**
     * Unlike showDialog, this shows the dialog even when the activity is finishing, and it does
     * not attach the dismiss or cancel forwarding.
     */
    @Override
    public void setDialogMesssage(String message) {
        if (dialog == null) {
            dialog = new LoadingDialog(this, R.style.Loading);
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
        dialog.setMessage(message);
    }

    public boolean isDialogShowing() {
        return dialog != null && dialog.isShowing();
    }

    @Override
    public void dismissdialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Optional; it is null unless setOnDialogDimissListener was called, and the dismiss handler
     * checks for that.
     */
    onDialogDismissListener mDialogDismissListener;

    public void setOnDialogDimissListener(
            onDialogDismissListener mListener) {
        this.mDialogDismissListener = mListener;
    }


    public interface onDialogDismissListener {
        void onDialogDismiss();
    }

    public void setOnDialogCancelListener(DialogInterface.OnCancelListener mListener) {
        this.mDialogCancelListener = mListener;
    }

    DialogInterface.OnCancelListener mDialogCancelListener;


    /**
     * 权限处理部分
     */
    /**
     * 扫码所需相机权限的请求码
     */
    public static final int PERMISSION_REQUESTCODE_CAMERA_SAN = 0x64;

    /**
     * Below Android M, or when every permission is already granted, this goes straight to
     * onRequestPermissionsSuccess with request=false. At the first missing permission it requests
     * the whole array under requestCode and returns, leaving the result to
     * onRequestPermissionsResult.
     */
    public void checkPermissions(int requestCode, @NonNull String[] permissions) {
        if (shouldCheckPermission()) {
            this.lastPermsRequestCode = requestCode;

            for (int i = 0; i < permissions.length; i++) {
                if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    //请求权限
                    ActivityCompat.requestPermissions(this, permissions, requestCode);
                    return;
                }
            }

            onRequestPermissionsSuccess(false, requestCode);
        } else {
            onRequestPermissionsSuccess(false, requestCode);
        }
    }

    /**
     * 判断当前android版本是否需要检查权限
     */
    public boolean shouldCheckPermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        net.cylalix.app.eyu.log.Log.d("BaseActivioty onRequestPermissionsResult:" + requestCode);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for any code other than the last one passed to checkPermissions are ignored. An
        // empty grantResults is reported as failure.
        if (requestCode == this.lastPermsRequestCode) {
            if (grantResults.length == 0) {
                onRequestPermissionsFailed(requestCode, grantResults);
                return;
            }
            //判断每个权限的返回结果
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    onRequestPermissionsFailed(requestCode, grantResults);
                    return;//如果任一权限没有通过,则返回失败
                }
            }

            onRequestPermissionsSuccess(true, requestCode);
            return;
        }
    }

    /**
     * request is true only when the grant came through the system dialog.
     */
    protected void onRequestPermissionsSuccess(boolean request, int requestCode) {
        // PERMISSION_REQUESTCODE_CAMERA_SAN opens the scanner; 291 opens the camera.
        if (requestCode == 291) {
            CameraActivity.startActivity(this);
        }else if(requestCode == PERMISSION_REQUESTCODE_CAMERA_SAN){
            Intent intent=new Intent(getActivity(), CaptureZbarActivity.class);
            startActivity(intent);
        }

    }

    /**
     * Empty hook; subclasses override it to react to a denial or an empty result.
     */
    protected void onRequestPermissionsFailed(int requestCode, int[] grantResults) {
    }


    @Override
    public void onBackPressed() {
        // The video player handles Back first, for example to leave full screen. The normal Back
        // action runs only when the player does not consume it.
        if (!NiceVideoPlayerManager.instance().onBackPressd()) {
            super.onBackPressed();
        }
    }

}
