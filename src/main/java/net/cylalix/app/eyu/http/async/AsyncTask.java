/*
 * Runs a task's work on a shared thread pool and delivers its outcome on the main thread. execute
 * calls onPreExecute on the caller's thread, then submits a runnable that calls doInBackground on
 * a pool thread and posts the result through a Handler on the main looper. The volatile mCancelled
 * flag is each task's only state: cancel sets it, publishProgress stops posting once it is set,
 * and the result step reads it to choose onCancelled or onPostExecute.
 */
package net.cylalix.app.eyu.http.async;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 应用自己的异步任务：与 android.os.AsyncTask 用法相同（execute 后 onPreExecute 在调用线程执行，
 * doInBackground 在线程池执行，onProgressUpdate/onPostExecute 回到主线程），
 * 但所有任务共用一个可并行的线程池，而不是系统默认的串行队列，
 * 所以数据库任务和网络请求不会互相排队。
 */
public abstract class AsyncTask<Params, Progress, Result> {

    private static final int CORE_POOL_SIZE = 5;
    private static final int MAXIMUM_POOL_SIZE = 128;
    private static final int KEEP_ALIVE = 1;

    /**
     * Numbers pool threads from 1 upward, as in "EyuAsyncTask #1", and gives each one below normal
     * priority so background work yields to the UI thread.
     */
    private static final ThreadFactory sThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "EyuAsyncTask #" + mCount.getAndIncrement());
            thread.setPriority(Thread.NORM_PRIORITY - 1);
            return thread;
        }
    };

    /**
     * 线程池：核心线程用满后新任务进入队列，队列有界（10）后再开新线程，最多 128 个。
     */
    public static final Executor THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(CORE_POOL_SIZE,
            MAXIMUM_POOL_SIZE, KEEP_ALIVE, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(10), sThreadFactory);

    private static Handler sHandler;

    private volatile boolean mCancelled;

    /**
     * Locking on the class means two threads making the first call at once still share one Handler
     * bound to the main looper.
     */
    private static Handler getHandler() {
        synchronized (AsyncTask.class) {
            if (sHandler == null) {
                sHandler = new Handler(Looper.getMainLooper());
            }
            return sHandler;
        }
    }

    protected abstract Result doInBackground(Params... params);

    protected void onPreExecute() {
    }

    protected void onPostExecute(Result result) {
    }

    protected void onProgressUpdate(Progress... values) {
    }

    protected void onCancelled() {
    }

    public final boolean isCancelled() {
        return mCancelled;
    }

    /**
     * 标记取消：正在执行的 doInBackground 不会被打断，结束后回调 onCancelled 而不是 onPostExecute。
     */
    public final boolean cancel(boolean mayInterruptIfRunning) {
        // Returns true only for the call that first sets the flag; later calls return false.
        boolean wasCancelled = mCancelled;
        mCancelled = true;
        return !wasCancelled;
    }

    /**
     * 在后台线程中调用，把进度交给主线程的 onProgressUpdate。
     */
    protected final void publishProgress(final Progress... values) {
        if (!mCancelled) {
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    onProgressUpdate(values);
                }
            });
        }
    }

    public final AsyncTask<Params, Progress, Result> execute(final Params... params) {
        onPreExecute();
        // With 5 core threads busy and 10 tasks queued, more threads are started up to 128; beyond
        // that the executor's default policy makes this call throw RejectedExecutionException,
        // after onPreExecute has already run.
        THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Result result = doInBackground(params);
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // The flag is read on the main thread at delivery time, so a cancel that
                        // arrives after doInBackground returns still gives onCancelled, and the
                        // result is dropped.
                        if (mCancelled) {
                            onCancelled();
                        } else {
                            onPostExecute(result);
                        }
                    }
                });
            }
        });
        return this;
    }
}
