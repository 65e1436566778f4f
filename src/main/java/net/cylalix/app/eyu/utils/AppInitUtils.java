/*
 * Runs the app's start-up initialisation as nine numbered task groups, turning each index into its
 * own Runnable that is handed to ThreadUtil.INST.excute. initTasks is the entry point, and
 * execTask maps an index to one group of SDK and application setup calls. Calls inside one group
 * run in order within a single Runnable. Nothing here orders one group against another, so a step
 * that needs another step's result belongs in the same case.
 */
package net.cylalix.app.eyu.utils;

import android.os.Process;

import com.MobClass;
import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.huawei.android.hms.agent.common.ThreadUtil;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.services.DownloadMgrInitialParams;
import com.ixnevel.corelib.core.download.XSFileDownloadUrlConnection;
import com.singsound.mrouter.core.BuildConfigs;

import java.net.Proxy;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.GlideCacheRefreshTime;
import net.cylalix.app.eyu.log.Log;
import net.cylalix.app.eyu.util.CrashHandler;

public class AppInitUtils {


    /**
     * Must match the case labels in execTask, which run from 0 to 8; an index with no case falls
     * through the switch and does nothing, so adding a group means a new case and raising this
     * count.
     */
    private final static int TASK_COUNT = 9;

    private static void execTask(final EyuApplication application, final int index) {
        switch (index) {
            case 0:
                application.initMobSdk();
                break;
            case 1:
                ThemeManager.init(application);
                application.initImageLoader(application);
                application.clearUploadCache();
                break;
            case 2:
                application.initCrashReportConfig();
                final CrashHandler crashHandler = CrashHandler.getInstance();
                crashHandler.init(application);
                break;
            case 3:
                //日志开关
                MobClass.init(application, 0);
                // Analytics is switched on for every environment value except 1; for example,
                // ENVIRONMENT 2 passes true.
                MobClass.setAnalytics(application, (HttpActions.ENVIRONMENT != 1));
                MobClass.releaseData();
                Log.setEnabled(false);
                application.initX5WebCore();
                application.initLogger();
                break;
            case 4:
                Fresco.initialize(application);
                BuildConfigs.init(application);
                break;
            case 5:
                FileDownloader.init(application, new DownloadMgrInitialParams
                        .InitCustomMaker().connectionCreator(new
                                XSFileDownloadUrlConnection.Creator(new XSFileDownloadUrlConnection
                                .Configuration()
                                .connectTimeout(15_000) // set connection timeout.
                                .readTimeout(15_000) // set read timeout.
                                .proxy(Proxy.NO_PROXY) // set proxy
                        )));
                break;
            case 6:
                // The log and debug switches are set in the same group and before init, so they
                // are already in place when the router starts.
                ARouter.openLog();     // 打印日志
                ARouter.openDebug();   // 开启调试模式
                ARouter.init(application); // 初始化
                break;
            case 7:
                application.installCockroach();
                break;
            case 8:
                GlideCacheRefreshTime.init(application);
                application.initAnalyticsManager();
                break;
        }

    }

    public static void initTasks(final EyuApplication application) {
        for (int i = 0; i < TASK_COUNT; i++) {
            // The loop variable changes on each pass, and an anonymous class can capture only an
            // effectively final local, so each index is copied first.
            final int tmp = i;
            ThreadUtil.INST.excute(new Runnable() {
                @Override
                public void run() {
                    // Lowers the priority of whichever thread runs this task before any
                    // initialisation work starts on it.
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                    execTask(application, tmp);
                }
            });
        }
    }
}
