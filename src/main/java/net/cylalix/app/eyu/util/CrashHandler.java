package net.cylalix.app.eyu.util;

import android.content.Context;
import android.os.Build;

import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import net.cylalix.app.eyu.utils.EduTools;
import net.cylalix.app.eyu.utils.LocalFileControl;

/**
 * 崩溃处理：把设备信息和异常堆栈写到异常日志目录下的 crash-时间.log，上报 Bugly，
 * 再交给系统原来的处理器结束进程。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final CrashHandler INSTANCE = new CrashHandler();

    private Context context;
    private Thread.UncaughtExceptionHandler defaultHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        // 同一进程里再次 init（又一个 Application 实例）时保留第一次之前的处理器，免得处理器互相转交成环
        if (defaultHandler == null) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        }
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        saveCrashInfo(thread, ex);
        CrashReport.postCatchedException(ex);
        if (defaultHandler != null && defaultHandler != this) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }

    private void saveCrashInfo(Thread thread, Throwable ex) {
        String time = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.CHINA).format(new Date());
        File file = new File(LocalFileControl.getInstance(context).getExceptionPath(), "crash-" + time + ".log");
        PrintWriter writer = null;
        try {
            writer = new PrintWriter(new FileWriter(file));
            writer.println("versionName=" + EduTools.getVersionName(context));
            writer.println("versionCode=" + EduTools.getVersionCode(context));
            writer.println("model=" + Build.MANUFACTURER + " " + Build.MODEL);
            writer.println("android=" + Build.VERSION.RELEASE + " (" + Build.VERSION.SDK_INT + ")");
            writer.println("thread=" + thread.getName());
            ex.printStackTrace(writer);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                writer.close();
            }
        }
    }
}
