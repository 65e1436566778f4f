package net.cylalix.app.eyu.util;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 把未捕获的异常追加写到 exceptionPath 目录下的 exception.txt，再交给原来的处理器。
 */
public class UncaughtExceptionUtil implements Thread.UncaughtExceptionHandler {

    /** 日志超过 512KB 时重新开始 */
    private static final long MAX_SIZE = 0x80000;

    private final String exceptionPath;
    private final Thread.UncaughtExceptionHandler oldHandler;

    public UncaughtExceptionUtil(String exceptionPath) {
        this.exceptionPath = exceptionPath;
        this.oldHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        File file = new File(exceptionPath, "exception.txt");
        if (file.exists() && file.length() >= MAX_SIZE) {
            file.delete();
        }
        PrintWriter writer = null;
        try {
            writer = new PrintWriter(new FileWriter(file, true));
            writer.println("---------------------------- start ---------------------------");
            writer.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date())
                    + " " + thread.getName());
            ex.printStackTrace(writer);
            writer.println("----------------------------- end --------------------------");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                writer.close();
            }
        }
        if (oldHandler != null && oldHandler != this) {
            oldHandler.uncaughtException(thread, ex);
        }
    }
}
