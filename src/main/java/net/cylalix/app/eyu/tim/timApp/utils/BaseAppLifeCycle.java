/*
 * Follows the app's activities through lifecycle callbacks to run two eye-care checks for a
 * logged-in student. Each resume clears notifications, remembers the activity and registers the
 * light sensor. When eye protection mode is on, it also starts a 20-minute timer whose elapsed
 * time can appear in a floating window; when that timer completes, a one-minute rest dialog counts
 * down and then starts the timer again. Dark light readings held for 10 seconds raise a brightness
 * dialog. The goingON flag, the last resumed activity and the two subscriptions are shared between
 * callbacks, and init must run first because it supplies the sensor manager.
 */
package net.cylalix.app.eyu.tim.timApp.utils;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.BounceInterpolator;
import android.widget.TextView;

import com.blankj.utilcode.util.AppUtils;
import com.meizu.cloud.pushsdk.PushManager;
import com.tencent.imsdk.utils.IMFunc;
import com.xiaomi.mipush.sdk.MiPushClient;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.floatwindow.FloatWindow;
import net.cylalix.app.eyu.log.Log;
import net.cylalix.app.eyu.ui.UserType;

/**
 * 监视整个Application的状态
 */
public class BaseAppLifeCycle implements Application.ActivityLifecycleCallbacks, SensorEventListener {
    /**
     * Subscription of the 20-minute timer; resetCount disposes it, and so does its own tick
     * handler once the user stops qualifying.
     */
    Disposable disposable;//倒计时
    private Dialog dialog;//点击完成，结束当前界面提示倒计时的dialog
    private Activity activity;
    /**
     * Refreshed from the "ifhaslogin" preference by restartCount and read by the timer callbacks
     * and the light handler, so a later resume can stop a running timer.
     */
    private boolean isLogin = false;
    /**
     * Set when the 20-minute timer starts and cleared when the rest dialog ends or is skipped, or
     * when the timer is stopped; restartCount starts no new timer while it is set.
     */
    private boolean goingON = false;//倒计时是否进行中
    private SensorManager mSensroMgr;
    /**
     * The label inside the floating window; null while the float-time preference is off, which
     * makes the tick handler skip the display update.
     */
    TextView timeTv;
    /**
     * Pending 10-second delay before the brightness dialog; while it is live, further dark
     * readings don't start another one.
     */
    Disposable brightDisposable;
    Dialog brightNessDialog;

    /**
     * Must be called before the first activity resumes, because onActivityResumed and
     * onActivityPaused use the sensor manager set here.
     */
    public void init(Application application) {
        application.registerActivityLifecycleCallbacks(this);
        mSensroMgr = (SensorManager) application.getSystemService(Context.SENSOR_SERVICE);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Kept for later use: both dialogs and the floating window are built from the last resumed
        // activity.
        this.activity = activity;
        NotificationManager mNotificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        //取消推送栏通知
        mNotificationManager.cancelAll();
        if(IMFunc.isBrandXiaoMi()){
            MiPushClient.clearNotification(activity);
        }
        if(IMFunc.isBrandMeizu()){
            PushManager.clearNotification(activity);
        }
        //重新进入计时
        restartCount();
        // Light readings reach onSensorChanged only between a resume and the matching pause.
        mSensroMgr.registerListener(this, mSensroMgr.getDefaultSensor(Sensor.TYPE_LIGHT), SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        //后台则清除计时
        resetCount();
        mSensroMgr.unregisterListener(this);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        //后台则清除计时
        resetCount();
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        //退出应用则清除计时
        resetCount();
        // Only the destruction of the last resumed activity cancels a pending brightness delay;
        // destroying any other activity leaves it running.
        if (activity == this.activity && brightDisposable != null && !brightDisposable.isDisposed()) {
            brightDisposable.dispose();
            brightDisposable = null;
        }
    }


    /**
     * Acts only when AppUtils reports the app is not in the foreground. In that case it disposes
     * the timer and hides the floating window. It clears goingON unless the rest dialog is
     * showing. Keeping goingON set stops a return to the app from starting a second timer behind
     * the dialog; the dialog's own completion clears the flag later.
     */
    private void resetCount() {
        if(!AppUtils.isAppForeground()){
            if (disposable != null) {
                disposable.dispose();
            }
            // 护眼弹窗未显示时才重置计时状态
            if (dialog != null && dialog.isShowing()) {
            } else {
                goingON = false;
            }
            if (FloatWindow.get() != null) {
                FloatWindow.get().hide();
            }
        }

    }


    private void restartCount() {
        // With eye protection mode off nothing starts, and a timer that is already running is left
        // alone.
        if (!EyuApplication.EyeProtectMode) {
            return;
        }
        //浮窗时间的显示格式
        SimpleDateFormat time=new SimpleDateFormat("mm:ss");
        time.setTimeZone(TimeZone.getTimeZone("UTC"));
        JyUser jyUser = EyuApplication.I.getJyUser();
        boolean hasUser = jyUser != null;
        isLogin = EyuPreference.I().getBoolean("ifhaslogin", false);//最后一次登录状态是否为登录
        if (isLogin && hasUser && UserType.STUDENT.toString().equals(jyUser.getUsertype()) ) {
            // The floating window is refreshed on every qualifying resume, even when a timer is
            // already running.
            initFloatWindow(activity.getApplicationContext());
            if (hasUser && !goingON) {
                //防止重复进入定时任务，每20分钟之后弹出保护眼睛的dialog，弹出过程不进行计时
                goingON = true;
                // interval emits 0, 1, 2, … one second apart, with the first value after one
                // second. take(60 * 20 + 1) keeps 1201 values (0 to 1200), so completion comes
                // about 1201 seconds after subscribing.
                disposable = Flowable.interval(1, TimeUnit.SECONDS).take(60 * 20 + 1).subscribeOn(Schedulers.computation())   // 后台处理
                        .observeOn(AndroidSchedulers.mainThread())// 前台显示
                        .subscribe(

                                aLong -> {
                                    //累计时间实时显示在浮层上
                                    if (EyuPreference.I().getBoolean("isOpenProtectFloatTime", false)) {
                                        // The float-time preference is checked on every tick, so
                                        // switching it takes effect within a second: the window is
                                        // rebuilt or destroyed, and timeTv follows.
                                        if (FloatWindow.get() == null) {
                                            initFloatWindow(activity.getApplicationContext());
                                        }
                                    } else {
                                        FloatWindow.destroy();
                                        timeTv=null;
                                    }
                                    if(timeTv !=null){
                                        // Elapsed time is formatted as mm:ss in UTC, so no zone
                                        // offset creeps in: tick 75 becomes 75,000 ms, shown as
                                        // "01:15". The last tick, 1200, shows the fixed 1,200,000
                                        // ms, which is "20:00".
                                        if (aLong < 60 * 20) {
                                            Date d = new Date(aLong*1000);
                                            timeTv.setText(time.format(d));
                                        } else {
                                            timeTv.setText(time.format(60 * 1000 * 20L));
                                        }
                                    }
                                    Log.e("执行次数" + aLong);
                                    // jyUser is the one captured when the timer started, while
                                    // isLogin is the field that later restartCount calls rewrite,
                                    // so a logout noticed on resume stops the timer at the next
                                    // tick.
                                    if (isLogin && UserType.STUDENT.toString().equals(jyUser.getUsertype())) {

                                    } else {
                                        //这里主要的目的是停止计时，和停止倒计时动画显示
                                        disposable.dispose();
                                        goingON = false;
                                        if (FloatWindow.get() != null) {
                                            FloatWindow.destroy();
                                        }
                                    }
                                },
                                throwable -> Log.e("异常：" + throwable.getMessage()),
                                () -> {
                                    // goingON stays true on this path while the rest dialog is
                                    // shown, so no new timer starts until the dialog ends.
                                    if(isLogin && UserType.STUDENT.toString().equals(jyUser.getUsertype())){
                                        //倒计时结束，显示强制弹窗
                                        showProtectEyesDialog();
                                    }else {
                                        goingON = false;
                                    }
                                }
                        );
            }
        }

    }


    public static
    @ColorInt
    int getColor(int blueFilterPercent) {
        // Clamps the percentage to 10–80 and scales by f = p / 80: alpha rises toward 180 while
        // red, green and blue fall toward 10, 10 and 0. For 40, f = 0.5 gives argb(90, 105, 95,
        // 30); 80 gives argb(180, 10, 10, 0); anything below 10 is treated as 10, giving argb(22,
        // 176, 158, 52).
        int realFilter = blueFilterPercent;
        if (realFilter < 10) {
            realFilter = 10;
        } else if (realFilter > 80) {
            realFilter = 80;//这里让其不会显示太黑
        }
        int a =(int)(180f * (realFilter /80f));
        int r =(int)(200f - 190f * (realFilter /80f));
        int g =(int)(180f - 170f * (realFilter /80f));
        int b =(int) (60 - 60f * (realFilter /80f));
        return Color.argb(a, r, g, b);
    }

    private void showProtectEyesDialog() {
        JyUser jyUser = EyuApplication.I.getJyUser();
        //没有用户信息时不弹窗
        if (jyUser == null) {
            return;
        }
        // A new Dialog replaces the field each time; resetCount reads this field to decide whether
        // goingON stays set.
        dialog = new Dialog(activity, R.style.dialogStyle);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_protected_eyes, null);//每次都加载，防止改变状态
        final TextView time = view.findViewById(R.id.time);
        int lastMinute = 1;
        SimpleDateFormat timeStr = new SimpleDateFormat("mm:ss");
        timeStr.setTimeZone(TimeZone.getTimeZone("UTC"));
        TextView skip = view.findViewById(R.id.skip);
        // With lastMinute = 1, take(61) yields ticks 0 to 60, and the label shows 60 − tick
        // seconds: tick 0 shows "01:00", tick 59 shows "00:01" and tick 60 shows "00:00".
        // Completion then closes the dialog and clears goingON, and restarts the count only when
        // the app is in the foreground.
        Disposable disposable2 = Flowable.interval(1, TimeUnit.SECONDS).take(lastMinute * 60 + 1).subscribeOn(Schedulers.computation())   // 后台处理
                .observeOn(AndroidSchedulers.mainThread())// 前台显示
                .subscribe(

                        aLong -> {
                            Date d = new Date((lastMinute*60 - aLong) * 1000);
                            time.setText(timeStr.format(d));
                        },
                        throwable -> Log.e("异常：" + throwable.getMessage()),
                        () -> {
                            time.setText("00:00");
                            dialog.dismiss();
                            goingON = false;
                            if (AppUtils.isAppForeground()) {
                                restartCount();
                            }
                        }
                );

        // Skipping disposes the countdown so its completion never runs, then restarts the count at
        // once without the foreground check.
        skip.setOnClickListener(v -> {
            dialog.dismiss();
            disposable2.dispose();
            goingON = false;
            restartCount();
        });
        dialog.setContentView(view);
        // Not cancelable, so the back key and outside touches can't close it; only the countdown
        // or the skip button does.
        dialog.setCancelable(false);
        dialog.show();

//        获取Dialog的Window对象并且设置弹窗大小
        Window window = dialog.getWindow();
        // The width is set after show(), to 90% of the screen width in pixels.
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = (int) (activity.getResources().getDisplayMetrics().widthPixels * 0.9);
        window.setAttributes(layoutParams);

    }


    private void showBrightNessDialog(float light_strength) {
        // Returning early while a brightness dialog is already showing keeps repeated delays from
        // stacking dialogs.
        if (brightNessDialog != null && brightNessDialog.isShowing()) {
            return;
        }
        JyUser jyUser = EyuApplication.I.getJyUser();
        //没有用户信息时不弹窗
        if (jyUser == null) {
            return;
        }
        brightNessDialog = new Dialog(activity, R.style.dialogStyle);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_protected_brightness_eyes, null);//每次都加载，防止改变状态
        TextView skip = view.findViewById(R.id.skip);
        skip.setOnClickListener(v -> {
            brightNessDialog.dismiss();
        });
        brightNessDialog.setContentView(view);
        brightNessDialog.setCancelable(false);
        brightNessDialog.show();

//        获取Dialog的Window对象并且设置弹窗大小
        Window window = brightNessDialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = (int) (activity.getResources().getDisplayMetrics().widthPixels * 0.9);
        window.setAttributes(layoutParams);
    }

    /**
     * 改变App当前Window亮度
     *
     * @param brightness 亮度值(0 ~ 255)，-1 表示使用系统默认亮度
     */
    public void changeAppBrightness(Context context, int brightness) {
        // The context must be an Activity, or the cast throws.
        Window window = ((Activity) context).getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // −1 hands control back to the system setting. Zero or below becomes 1, so the window
        // never goes fully dark. 128 gives 128 / 255 ≈ 0.50.
        if (brightness == -1) {
            lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        } else {
            lp.screenBrightness = (brightness <= 0 ? 1 : brightness) / 255f;
        }
        window.setAttributes(lp);
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        if (sensorEvent.sensor.getType() == Sensor.TYPE_LIGHT) {
            // light_strength就是当前环境的光强值
            float light_strength = sensorEvent.values[0];
            //防止中途取消学生身份。
            if (AppUtils.isAppForeground()
                    && isLogin
                    && EyuApplication.I.getJyUser() != null
                    && UserType.STUDENT.toString().equals(EyuApplication.I.getJyUser().getUsertype())
                    && light_strength < 10 && light_strength > 0) {
                // A reading counts as dark only when it is strictly between 0 and 10, and only for
                // a logged-in student while the app is in front. The delay starts once per dark
                // spell, and later dark readings leave it alone. The dialog therefore appears 10
                // seconds after the first dark reading, unless a non-qualifying reading cancels
                // the delay first.
                if (brightDisposable == null || brightDisposable.isDisposed()) {
                    brightDisposable = Flowable.timer(10, TimeUnit.SECONDS)
                            .subscribeOn(Schedulers.computation())   // 后台处理
                            .observeOn(AndroidSchedulers.mainThread())// 前台显示
                            .subscribe(aLong ->
                            {
                                showBrightNessDialog(light_strength);
                            });
                }
            } else {
                // Any reading that fails the check, including exactly 0 or 10 and above, cancels
                // the pending delay and closes an open brightness dialog.
                if (brightDisposable != null && !brightDisposable.isDisposed()) {
                    brightDisposable.dispose();
                    brightDisposable = null;
                }
                if (brightNessDialog != null && brightNessDialog.isShowing()) {
                    brightNessDialog.dismiss();
                }
            }


        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    /**
     * Keeps the floating window in line with the float-time preference. When the preference is
     * off, it destroys the window and clears timeTv. When it is on, an existing window is shown
     * only while the app is in front; otherwise a new label is built and placed at 80% of the
     * screen width and 10% of its height.
     */
    private void initFloatWindow(Context applicationContext) {
        if (!EyuPreference.I().getBoolean("isOpenProtectFloatTime", false)) {
            FloatWindow.destroy();
            timeTv=null;
        }else {
            if (FloatWindow.get() != null) {
                if (AppUtils.isAppForeground()) {
                    FloatWindow.get().show();
                }
            }else {
                timeTv = new TextView(applicationContext);
                // 0x33000000 is black at alpha 0x33 (51 of 255); the padding values are pixels,
                // and text size 15 is in sp.
                timeTv.setBackgroundColor(0x33000000);
                int padding = 5;
                timeTv.setTextColor(Color.WHITE);
                timeTv.setTextSize(15);
                timeTv.setText("00:00");
                timeTv.setPadding(padding * 4, padding, padding * 4, padding);
                FloatWindow
                        .with(applicationContext)
                        .setView(timeTv)
                        .setX(FloatWindow.SCREEN_WIDTH, 0.8f)
                        .setY(FloatWindow.SCREEN_HEIGHT, 0.1f)
                        .setMoveType(FloatWindow.MOVE_SLIDE)
                        .setMoveStyle(500, new BounceInterpolator())
                        .setDesktopShow(true)                        // 桌面显示
                        .build()
                        .show();
            }

        }
    }

}
