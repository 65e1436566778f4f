/*
 * Runs one-off application setup on an IntentService worker thread after start(context) sends the
 * init action. performInit sets up analytics, logging, the X5 web core, FileDownloader with
 * 15-second timeouts and no proxy, Fresco and ARouter. It then compares the installed version code
 * with the stored one, and on first run or upgrade it logs the user out and clears the image
 * caches. Separately, getAllArea fetches the area list and rebuilds it into a nested Address tree
 * held in EyuApplication.I.addressList.
 */
package net.cylalix.app.eyu;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.MobClass;
import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.connection.FileDownloadUrlConnection;
import com.liulishuo.filedownloader.services.DownloadMgrInitialParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.FormatStrategy;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;
import com.tencent.smtt.sdk.QbSdk;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.net.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.cylalix.app.eyu.log.Log;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.ui.register_new.moudle.AreaModel;
import net.cylalix.app.eyu.ui.register_new.moudle.QueryAreaResponse;
import net.cylalix.app.eyu.ui.register_new.widget.model.Address;
import net.cylalix.app.eyu.utils.EduTools;
import net.cylalix.app.eyu.utils.HttpActions;

public class InitializeService extends IntentService {
    /**
     * Only intents carrying this action trigger performInit; any other action is ignored.
     */
    private static final String ACTION_INIT_WHEN_APP_CREATE = "com.example.initapp.service.action.INIT";


    public InitializeService() {
        super("InitializeService");
    }

    /**
     * startService queues the intent, which onHandleIntent then handles off the main thread.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, InitializeService.class);
        intent.setAction(ACTION_INIT_WHEN_APP_CREATE);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent, or one with a different action, does nothing.
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_INIT_WHEN_APP_CREATE.equals(action)) {
                performInit();
            }
        }
    }


    private void performInit() {
        MobClass.init(getApplication(), 0);
        // Analytics are switched on only when HttpActions.ENVIRONMENT is not 1.
        MobClass.setAnalytics(getApplication(), HttpActions.ENVIRONMENT != 1);
        MobClass.releaseData();
        // Log output is enabled only in debug builds.
        Log.setEnabled(BuildConfig.DEBUG);
        initX5WebCore();
        initLogger();

        // Connect and read timeouts are 15 000 ms each, and Proxy.NO_PROXY makes downloads bypass
        // any system proxy.
        FileDownloader.init(getApplicationContext(), new DownloadMgrInitialParams.InitCustomMaker()
                .connectionCreator(new FileDownloadUrlConnection
                        .Creator(new FileDownloadUrlConnection.Configuration()
                        .connectTimeout(15_000)
                        .readTimeout(15_000)
                        .proxy(Proxy.NO_PROXY))));

        Fresco.initialize(this);

        ARouter.init(getApplication());

        // Runs last, after the libraries above are set up.
        clearUploadCache();
    }

    /**
     * 预加载
     */
    private void preinitX5WebCore() {
        // preInit runs only while the X5 core is not yet initialised, so repeated calls skip it.
        if (!QbSdk.isTbsCoreInited()) {// 预加载x5内核
            // preinit只需要调用一次，如果已经完成了初始化，那么就直接构造view
            QbSdk.preInit(getApplicationContext(), null);
        }
    }

    private void initLogger() {
        // Log lines carry no thread info and no method trace, and are tagged with HEAD_CODE.
        FormatStrategy formatStrategy = PrettyFormatStrategy.newBuilder()
                .showThreadInfo(false)
                .methodCount(0)
                .methodOffset(7)
                .tag(BuildConfig.HEAD_CODE)
                .build();

        Logger.addLogAdapter(new AndroidLogAdapter(formatStrategy) {
            @Override
            public boolean isLoggable(int priority, String tag) {
                return BuildConfig.DEBUG;
            }
        });
    }

    private void initX5WebCore()

    {
        //x5内核初始化接口
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {

            // arg0 reports whether the X5 core loaded. The callback only logs it.
            @Override
            public void onViewInitFinished(boolean arg0) {
                //x5內核初始化完成回调接口，此接口回调并表示已经加载起来了x5，有可能特殊情况下x5内核加载失败，切换到系统内核。
                net.cylalix.app.eyu.log.Log.e("0912", " onViewInitFinished is " + arg0);
            }

            @Override
            public void onCoreInitFinished() {
                net.cylalix.app.eyu.log.Log.e("0912", " onCoreInitFinished  ");
            }
        };
        //x5内核初始化接口
        QbSdk.initX5Environment(getApplicationContext(), cb);
    }


    public void getAllArea() {
        // The request runs on the io scheduler and delivers on the main thread. Only a result code
        // of "000000" leads to a rebuild; any other response is ignored.
        HttpApi.Instanse().getRegisterService(HttpActions.AAM_URL)
                .getAllArea().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<QueryAreaResponse>() {
                    @Override
                    public void doOnNext(QueryAreaResponse allAreaResponse) {
                        if ("000000".equals(allAreaResponse.result)) {
                            rebuiltParam(allAreaResponse.areaCodeVoList);
                        }
                    }
                });
    }

    /**
     * Groups areas by parentId, then builds at most three levels: entries whose parentId is "0",
     * their children, and those children's children. Deeper entries are dropped. Example: A
     * (parent 0), B (parent A), C (parent B) and D (parent C) give A→[B→[C]] without D.
     */
    private void rebuiltParam(List<AreaModel> mapList) {
        // Null or empty input leaves addressList as it was, since the clear comes after this
        // check.
        if (mapList == null || mapList.isEmpty()) return;

        EyuApplication.I.addressList.clear();
        Map<String, List<AreaModel>> listMap = new HashMap<>();
        for (AreaModel areaModel : mapList) {
            String pid = areaModel.parentId;
            // The entry with pkid "330000" is skipped, so its children are never attached, because
            // their parentId matches no node that is reached.
            if ("330000".equals(areaModel.pkid)) continue;
            if (listMap.containsKey(pid)) {
                List<AreaModel> list = listMap.get(pid);
                list.add(areaModel);
            } else {
                List<AreaModel> list = new ArrayList<>();
                list.add(areaModel);
                listMap.put(pid, list);
            }
        }
        List<Address> addresses = new ArrayList<>();
        List<AreaModel> list = listMap.get("0");
        for (AreaModel model : list) {
            Address address = new Address();
            address.setCode(model.areaCode);
            address.setValue(model.areaName);
            String pkid = model.pkid;
            if (listMap.containsKey(pkid)) {
                ArrayList<Address> addresses1 = new ArrayList<>();
                for (AreaModel model1 : listMap.get(pkid)) {
                    Address address1 = new Address();
                    address1.setCode(model1.areaCode);
                    address1.setValue(model1.areaName);
                    addresses1.add(address1);
                    String pkid1 = model1.pkid;
                    if (listMap.containsKey(pkid1)) {
                        ArrayList<Address> addresses2 = new ArrayList<>();
                        for (AreaModel model2 : listMap.get(pkid1)) {
                            Address address2 = new Address();
                            address2.setCode(model2.areaCode);
                            address2.setValue(model2.areaName);
                            addresses2.add(address2);
                        }
                        address1.setAddresses(addresses2);
                    }
                }
                address.setAddresses(addresses1);
            }
            addresses.add(address);
        }
        // Everything is filled in only at the end, so addressList stays empty while the tree is
        // being built.
        EyuApplication.I.addressList.addAll(addresses);
    }

    /**
     * 版本更新时重置登录状态并清除图片缓存
     */
    private void clearUploadCache() {
        // Example: stored 623 with installed 624, or stored 0, triggers the reset. Stored 624 with
        // installed 624 does nothing, and so does stored 624 with installed 623.
        int code = EduTools.getVersionCode(getApplication());
        int versionCode = EyuPreference.I().getInt("versionCode", 0);
        if (versionCode < code || versionCode == 0) {
            EyuPreference.I().setIfHasLogin(false);
            EyuPreference.I().putInt("versionCode", code);
            // Clearing the disk cache does file I/O, so it runs on a separate thread, while the
            // login reset and version store complete first.
            new Thread() {
                @Override
                public void run() {
                    ImageLoader.getInstance().clearMemoryCache();
                    ImageLoader.getInstance().clearDiskCache();
                }
            }.start();
        }
    }
}
