/*
 * Provides a Reactive Streams subscriber that can show a loading dialog from subscription until
 * the first item, an error or completion. It passes each item to the subclass's doOnNext. Whenever
 * the dialog is enabled, the context is cast to Activity, so it must be one.
 */
package net.cylalix.app.eyu.recast.http.subscriber;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.widget.LoadingDialog;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

/**
 * 基础订阅者的封装，尤其是针对加载的管理封装
 */

public abstract class BaseSubscriber<T> implements Subscriber<T> {

    private static final String TAG = "BaseSubscriber";
    protected Context mContext;
    protected String mLoadText;
    protected boolean mIsShowDialog;
    protected LoadingDialog mLoadingDialog;

    /**
     * If isShowDialog is true, the context must be an Activity, or the casts in showDialog and
     * disMissDialog fail.
     */
    public BaseSubscriber(Context context, String loadText, boolean isShowDialog) {
        this.mContext = context;
        this.mLoadText = loadText;
        this.mIsShowDialog = isShowDialog;
    }

    public BaseSubscriber(Context context, boolean isShowDialog) {
        this(context, "", isShowDialog);
    }

    public BaseSubscriber(Context context) {
        this(context, "", true);
    }

    /**
     * With no context, the dialog must stay off, because the dialog methods need a context.
     */
    public BaseSubscriber() {
        this(null, null, false);
    }

    public abstract void doOnNext(T t);


    /**
     * Creates the dialog only once. A null or empty text is replaced by the default message. The
     * dialog is not shown for a finishing activity, and the isShowing check avoids showing it
     * twice.
     */
    protected void showDialog() {
        if (mLoadingDialog == null) {
                if (TextUtils.isEmpty(mLoadText)) {
                    mLoadText = "请稍后...";
                }
                mLoadingDialog = new LoadingDialog(mContext, R.style.Loading);
                mLoadingDialog.setMessage(mLoadText);

        }
        if (!((Activity) mContext).isFinishing()) {
            if (!mLoadingDialog.isShowing()) {
                mLoadingDialog.show();
            }
        }
    }

    /**
     * Dismisses only a showing dialog, and skips the dismiss when the activity is already
     * destroyed.
     */
    protected void disMissDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            if (!((Activity) mContext).isDestroyed()) {
                mLoadingDialog.dismiss();
            }
        }
    }

    /**
     * Requests Long.MAX_VALUE, which means unbounded demand, so upstream sends everything without
     * backpressure. Without any request, no items would arrive.
     */
    @Override
    public void onSubscribe(Subscription s) {
        if (mIsShowDialog)
            showDialog();

        //设置响应事件大小或者 no back pressure
        s.request(Long.MAX_VALUE);
    }

    /**
     * The dialog closes at the first item, before doOnNext. Later items find it already hidden, so
     * nothing more happens.
     */
    @Override
    public void onNext(T t) {
        if (mIsShowDialog)
            disMissDialog();

        doOnNext(t);
    }

    /**
     * Only closes the dialog and prints the stack trace. A subclass must override this method to
     * react to failures.
     */
    @Override
    public void onError(Throwable t) {

        if (mIsShowDialog) {
            disMissDialog();
        }

        if (t != null)
            t.printStackTrace();

    }

    @Override
    public void onComplete() {
        if (mIsShowDialog) {
            disMissDialog();
        }
    }
}
