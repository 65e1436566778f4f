/*
 * Writes each uncaught exception as a dated block holding its message and stack frames, appended
 * to exception.txt under FileUtil.getBasePath(). It then passes the exception on to the default
 * handler that was present when this object was built. The log restarts empty once it reaches
 * EXCEPTION_FILE_SIZE.
 */
package com.cylalix.app.utils;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;

public class UncaughtExceptionUtil implements Thread.UncaughtExceptionHandler {

    /**
     * Size cap in bytes (524288). It is checked only before a write, so one entry can push the
     * file past it.
     */
    public static final long EXCEPTION_FILE_SIZE = 0x80000;

    private Thread.UncaughtExceptionHandler oldHandler;

    public UncaughtExceptionUtil() {
        oldHandler = Thread.getDefaultUncaughtExceptionHandler();
        Log.d("UncaughtExceptionUtil", "oldHandler=" + oldHandler);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.d("UncaughtExceptionUtil", "called: " + ex.toString());
        File file = new File(FileUtil.getBasePath(), "exception.txt");
        RandomAccessFile fis = null;
        try {
            if (!file.exists())
                file.createNewFile();
            long fileLen = file.length();
            // start a fresh log once the file reaches the size limit
            if (fileLen >= EXCEPTION_FILE_SIZE) {
                file.delete();
                file.createNewFile();
                fileLen = 0;
            }
            // Mode "rwd" makes each write reach storage synchronously, and seeking to the old
            // length appends rather than overwrites.
            fis = new RandomAccessFile(file, "rwd");
            fis.seek(fileLen);
            fis.writeBytes("---------------------------- start ---------------------------\r\n");
            long timeMillis = System.currentTimeMillis();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd ---> HH:mm:ss");
            String printStr = format.format(timeMillis);
            fis.writeBytes(printStr + "\r\n");
            // The message and frames are encoded as UTF-8 because writeBytes keeps only the low
            // byte of each char, which suits just the ASCII separators and date.
            fis.write((ex.toString() + "\r\n").getBytes("UTF-8"));
            StackTraceElement[] stack = ex.getStackTrace();
            for (int i = 0; i < stack.length; i++) {
                fis.write((stack[i].toString() + "\r\n").getBytes("UTF-8"));
            }
            fis.writeBytes("----------------------------- end --------------------------\r\n\r\n\r\n");
        } catch (Exception e) {
            // Any failure deletes the whole log file, so no half-written entry is left behind.
            file.delete();
            e.printStackTrace();
        } finally {
            if (fis != null)
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }

        // Restores the previous default handler and delegates to it, so the usual crash handling
        // still runs after logging.
        Thread.setDefaultUncaughtExceptionHandler(oldHandler);
        oldHandler.uncaughtException(thread, ex);
    }
}
