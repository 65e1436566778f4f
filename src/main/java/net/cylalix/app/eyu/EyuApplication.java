/*
 * Acts as the process-wide application object. It holds shared state in static fields (current
 * user cache, person map, push IDs, tokens) and in instance fields (the activity stack, the
 * per-user database session, the QQ API object). onCreate sets the static handles, picks the
 * service addresses, and in the main process only starts AppInitUtils tasks, InitializeService and
 * the lifecycle tracker; those tasks call the init methods further down. The current user is kept
 * in memory and in a private serialized file under JyUser.key. getJyUser, setJyUser, resetData and
 * delCache keep those two copies in step, and initDB keys the open database to that user's
 * personid.
 */
package net.cylalix.app.eyu;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.Process;

import com.mob.MobSDK;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.FormatStrategy;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;
import com.cylalix.analytics.AnalyticsManager;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMSdkConfig;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.tauth.Tencent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import net.cylalix.app.eyu.db.DaoMaster;
import net.cylalix.app.eyu.db.DaoSession;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.log.Log;
import net.cylalix.app.eyu.tim.timApp.utils.BaseAppLifeCycle;
import net.cylalix.app.eyu.ui.register_new.widget.model.Address;
import net.cylalix.app.eyu.utils.AppInitUtils;
import net.cylalix.app.eyu.utils.EduTools;
import net.cylalix.app.eyu.utils.HttpActions;

/**
 * 应用入口：保存全局状态（当前用户、界面栈、推送注册号等），启动时初始化服务地址和各个 SDK。
 */
public class EyuApplication extends Application {

    /**
     * Set to this in onCreate, so it is null for any code that runs before the application object
     * is created.
     */
    public static EyuApplication I;
    public static Context context;

    /** 人员信息缓存，key 为 personid */
    public static Map<String, JyUser> userMap = new HashMap<>();
    /** 已收藏资源的 fid */
    public static List<String> collectFidList = new ArrayList<>();
    /** 各厂商推送的注册号，key 为 "HW"、"MI"、"VIVO" 等 */
    public static HashMap<String, String> REGIDMAP = new HashMap<>();
    /** 信鸽推送 token，注册成功后才有值 */
    public static String token = "";
    /** 登录返回的推送标签（taglist 原文） */
    public static String tags = "";
    /** 本渠道包是否带护眼模式（学生护眼计时、设置里的护眼开关、注销账号入口） */
    public static boolean EyeProtectMode = false;

    /** 注册用的省市区数据，由 InitializeService.getAllArea 填充 */
    public List<Address> addressList = new ArrayList<>();

    private static final String TAG = "EyuApplication";

    /**
     * Activities register here through addActivity; the finish methods iterate over copies of it,
     * because finishActivity(Activity) removes entries while a loop is running.
     */
    private Stack<Activity> activityStack = new Stack<>();
    /**
     * In-memory copy of the user stored under JyUser.key; null means "not loaded yet", and
     * getJyUser then reads it from the file.
     */
    private JyUser jyUser;
    private DaoSession daoSession;
    /**
     * personid of the user whose database daoSession points at; initDB compares it with the
     * current user to decide whether to reopen.
     */
    private String daoUser;
    private DaoMaster.DevOpenHelper daoHelper;
    private Tencent mTencent;

    @Override
    public void onCreate() {
        super.onCreate();
        I = this;
        context = getApplicationContext();
        // useServer runs after initEnvironment, so an eyu.server address is applied last and wins
        // over the environment defaults.
        HttpActions.initEnvironment();
        // 设置 eyu.server（本机学校服务替身的地址）时，所有服务地址都指向它
        String server = System.getProperty("eyu.server");
        if (server != null) {
            HttpActions.useServer(server);
        }
        // 推送等 SDK 的子进程只需要全局对象，不重复初始化
        if (!getPackageName().equals(getCurrentProcessName())) {
            return;
        }
        AppInitUtils.initTasks(this);
        InitializeService.start(this);
        new BaseAppLifeCycle().init(this);
    }

    private String getCurrentProcessName() {
        int pid = Process.myPid();
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null && manager.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return getPackageName();
    }

    // ---------------------------------------------------------------- 用户与本地缓存

    /**
     * 当前登录用户；内存中没有时从本地缓存 "eyu.user" 读出，都没有时为 null。
     */
    public JyUser getJyUser() {
        // Lazy load: the first call after a start or after delCache reads the file; it stays null
        // when no file exists.
        if (jyUser == null) {
            jyUser = (JyUser) readObject(JyUser.key);
        }
        return jyUser;
    }

    /**
     * 替换当前用户并写入本地缓存。
     */
    public void setJyUser(JyUser user) {
        this.jyUser = user;
        saveObject(user, JyUser.key);
    }

    /**
     * 用户信息重新保存后调用：丢掉内存中的旧用户，下次从缓存重新读取。
     */
    public void resetData() {
        // Unlike getJyUser, this always rereads the file, so an edit saved by saveObject replaces
        // the in-memory user; if the file is gone the field becomes null.
        jyUser = (JyUser) readObject(JyUser.key);
    }

    /**
     * 把对象序列化到应用私有目录下名为 file 的文件。
     */
    public boolean saveObject(Serializable ser, String file) {
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        try {
            // MODE_PRIVATE overwrites any existing file of the same name instead of appending.
            fos = openFileOutput(file, MODE_PRIVATE);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(ser);
            oos.flush();
            return true;
        } catch (Exception e) {
            Log.e(TAG, "saveObject " + file + ": " + e);
            return false;
        } finally {
            // The object stream is closed before the file stream it wraps; close() ignores null,
            // so a failure in openFileOutput still reaches return false cleanly.
            close(oos);
            close(fos);
        }
    }

    /**
     * 读出 saveObject 保存的对象；文件不存在或读不出时返回 null（读不出的文件会被删除）。
     */
    public Serializable readObject(String file) {
        if (!isExistDataCache(file)) {
            return null;
        }
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        try {
            fis = openFileInput(file);
            ois = new ObjectInputStream(fis);
            return (Serializable) ois.readObject();
        } catch (Exception e) {
            Log.e(TAG, "readObject " + file + ": " + e);
            // A file that fails to deserialize, for example after the class changed, is removed,
            // so later reads return null at the exists check instead of failing again.
            getFileStreamPath(file).delete();
        } finally {
            close(ois);
            close(fis);
        }
        return null;
    }

    private boolean isExistDataCache(String file) {
        File data = getFileStreamPath(file);
        return data.exists();
    }

    /**
     * 删除 saveObject 保存的缓存文件。
     */
    public boolean delCache(String file) {
        // Clearing the field as well keeps getJyUser from returning a user whose file has already
        // been deleted.
        if (JyUser.key.equals(file)) {
            jyUser = null;
        }
        return deleteFile(file);
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * 人员的姓名：取自已缓存的人员信息（userMap）；没有缓存时返回 personid 本身。
     */
    public String getRealName(String personId) {
        JyUser user = userMap.get(personId);
        if (user != null && user.getName() != null) {
            return user.getName();
        }
        return personId;
    }

    // ---------------------------------------------------------------- 数据库

    /**
     * 打开当前用户的数据库（每个用户一个库）。用户切换后再次调用会换到新用户的库。
     */
    public synchronized void initDB() {
        JyUser user = getJyUser();
        // With no user the name becomes "eyu_.db"; for personid "p1" it is "eyu_p1.db", so each
        // account gets its own file.
        String personId = user != null ? user.getPersonid() : "";
        // Reopening is skipped only when a session exists and belongs to the same personid, so
        // switching accounts and calling again moves to the new file.
        if (daoSession != null && personId.equals(daoUser)) {
            return;
        }
        if (daoHelper != null) {
            // The previous helper is closed before the new one replaces it, so only one user
            // database stays open at a time.
            daoHelper.close();
        }
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, "eyu_" + personId + ".db", null);
        daoHelper = helper;
        SQLiteDatabase db = helper.getWritableDatabase();
        daoSession = new DaoMaster(db).newSession();
        daoUser = personId;
    }

    public synchronized DaoSession getDaoSession() {
        if (daoSession == null) {
            initDB();
        }
        return daoSession;
    }

    // ---------------------------------------------------------------- 界面栈

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * 界面销毁时移出栈；还没结束的界面同时 finish。
     */
    public void finishActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * 结束栈中这一类的所有界面。
     */
    public void finishActivity(Class<?> cls) {
        // Iterates a snapshot because finishActivity(Activity) removes from activityStack during
        // the loop; matching is on the exact class, so subclasses are not finished.
        for (Activity activity : new ArrayList<>(activityStack)) {
            if (activity != null && activity.getClass().equals(cls)) {
                finishActivity(activity);
            }
        }
    }

    public void finishAllActivity() {
        for (Activity activity : new ArrayList<>(activityStack)) {
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        // Cleared after finishing because this path calls finish directly and does not remove
        // entries one by one.
        activityStack.clear();
    }

    /**
     * 退出应用：关闭所有界面并结束进程。
     */
    public void appExit() {
        finishAllActivity();
        // Killing the process right after finish() means activity teardown may not complete; all
        // in-memory static state is lost with it.
        Process.killProcess(Process.myPid());
    }

    public void clearNotification() {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancelAll();
        }
    }

    // ---------------------------------------------------------------- 第三方登录、IM、推送

    /**
     * QQ 登录的 AppId 取自资源 qq_app_id。
     */
    public void initQQApi() {
        if (mTencent == null) {
            // Created once and reused; getTencent calls this first, so it never returns null on
            // the normal path.
            mTencent = Tencent.createInstance(getString(R.string.qq_app_id), this);
        }
    }

    public Tencent getTencent() {
        initQQApi();
        return mTencent;
    }

    /**
     * 微信登录与绑定经 ShareSDK 完成，这里保证 ShareSDK 已初始化。
     */
    public void initWXApi() {
        initMobSdk();
    }

    public void initMobSdk() {
        MobSDK.init(this);
    }

    public void initIMSdk() {
        TIMSdkConfig config = new TIMSdkConfig(BuildConfig.TENCENT_IM_APPID);
        TIMManager.getInstance().init(this, config);
    }

    /**
     * 注册信鸽推送，成功后把 token 记在 EyuApplication.token。
     */
    public void xgPushRegister() {
        XGPushManager.registerPush(this, new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                // Written from the push SDK callback; until then token keeps its empty initial
                // value.
                token = String.valueOf(data);
                Log.d(TAG, "xg register token: " + token);
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
                Log.d(TAG, "xg register failed: " + errCode + " " + msg);
            }
        });
    }

    // ---------------------------------------------------------------- 启动任务（AppInitUtils 调用）

    public void initImageLoader(Context context) {
        // Thread priority is NORM_PRIORITY - 2, which is 3; the disk cache cap 50 * 1024 * 1024 is
        // 52,428,800 bytes; LIFO loads the most recently requested images first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(50 * 1024 * 1024)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .defaultDisplayImageOptions(defaultOptions())
                .build();
        ImageLoader.getInstance().init(config);
    }

    public static DisplayImageOptions defaultOptions() {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /**
     * 加载中、失败和地址为空时都显示 resId。
     */
    public static DisplayImageOptions defaultOptions(int resId) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(resId)
                .showImageOnFail(resId)
                .showImageForEmptyUri(resId)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    public static DisplayImageOptions displayOptions(boolean cacheInMemory, boolean cacheOnDisk) {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(cacheInMemory)
                .cacheOnDisk(cacheOnDisk)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /**
     * 版本更新后重置登录状态并清除图片缓存。
     */
    public void clearUploadCache() {
        int code = EduTools.getVersionCode(this);
        int versionCode = EyuPreference.I().getInt("versionCode", 0);
        // A stored 0 means no version was saved yet, for example on a fresh install. With a stored
        // 12 and a current 13, login is reset, 13 is stored, and both image caches are cleared; on
        // the next start 13 equals 13, so nothing happens.
        if (versionCode < code || versionCode == 0) {
            EyuPreference.I().setIfHasLogin(false);
            EyuPreference.I().putInt("versionCode", code);
            ImageLoader.getInstance().clearMemoryCache();
            ImageLoader.getInstance().clearDiskCache();
        }
    }

    /**
     * Bugly 的 AppId 由清单里的 BUGLY_APPID 提供。
     */
    public void initCrashReportConfig() {
        CrashReport.initCrashReport(this);
    }

    public void initX5WebCore() {
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean arg0) {
                Log.e("0912", " onViewInitFinished is " + arg0);
            }

            @Override
            public void onCoreInitFinished() {
                Log.e("0912", " onCoreInitFinished  ");
            }
        };
        QbSdk.initX5Environment(this, cb);
    }

    public void initLogger() {
        FormatStrategy formatStrategy = PrettyFormatStrategy.newBuilder()
                .showThreadInfo(false)
                .methodCount(0)
                .methodOffset(7)
                .tag(BuildConfig.HEAD_CODE)
                .build();
        // isLoggable ignores priority and tag, so every level is printed in debug builds and
        // nothing is printed in release builds.
        Logger.addLogAdapter(new AndroidLogAdapter(formatStrategy) {
            @Override
            public boolean isLoggable(int priority, String tag) {
                return BuildConfig.DEBUG;
            }
        });
    }

    /**
     * 后台线程里未捕获的异常只记录并上报，不让整个应用退出；主线程的异常仍交给原来的处理器。
     */
    public void installCockroach() {
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                // Main-thread crashes go to the previous handler, or are dropped when there was
                // none. For other threads the exception is logged and sent to Bugly, and that
                // thread still ends, because its stack has already unwound.
                if (t == Looper.getMainLooper().getThread()) {
                    if (previous != null) {
                        previous.uncaughtException(t, e);
                    }
                    return;
                }
                Log.e(TAG, "uncaught in " + t.getName() + ": " + android.util.Log.getStackTraceString(e));
                CrashReport.postCatchedException(e);
            }
        });
    }

    public void initAnalyticsManager() {
        AnalyticsManager.init(this);
    }
}
