/*
 * Both create overloads build the same Flowable through flowable(); they differ only in who
 * subscribes and on which threads. Work runs once per subscription, so subscribing to the returned
 * Flowable twice runs doWork twice.
 */
package net.cylalix.app.eyu.recast.flowable;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 把一段同步工作（多为数据库读写）包装成 Flowable：订阅时在订阅线程上执行一次，
 * 结果作为唯一的一项发出后结束。工作返回 null 时不发出任何项，直接结束；抛出异常时走 onError。
 * OnFlowableRun（及 lambda）：返回 Flowable，调用方用 subscribeOn 决定在哪个线程执行并自行订阅。
 * OnWork 的匿名类：create 自己在 io 线程执行，结果在主线程交给 onResult()。
 */
public class FlowableCreator {

    /**
     * 要执行的工作。
     */
    public interface OnWork<T> {
        T doWork();

        /**
         * 工作的结果，在主线程上交回（只用于 create(OnWork)）。
         */
        default void onResult(T result) {
        }
    }

    /**
     * 与 OnWork 相同，只是方法名为 run。
     */
    public interface OnFlowableRun<T> extends OnWork<T> {
        T run();

        @Override
        default T doWork() {
            return run();
        }
    }

    /**
     * 在 io 线程执行 work.doWork()，结果在主线程交给 work.onResult()。
     */
    public static <T> Disposable create(final OnWork<T> work) {
        // Errors are only printed. onResult is never called when doWork returns null, because that
        // case completes without emitting an item.
        return flowable(work)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(work::onResult, Throwable::printStackTrace);
    }

    /**
     * 只包装成 Flowable，由调用方订阅。
     */
    public static <T> Flowable<T> create(final OnFlowableRun<T> work) {
        // OnFlowableRun extends OnWork, so an OnFlowableRun instance or a matching lambda resolves
        // to this more specific overload rather than to create(OnWork).
        return flowable(work);
    }

    private static <T> Flowable<T> flowable(final OnWork<T> work) {
        return Flowable.create(new FlowableOnSubscribe<T>() {
            @Override
            public void subscribe(FlowableEmitter<T> emitter) throws Exception {
                T result = work.doWork();
                // RxJava 2 rejects null items with a NullPointerException, so a null result
                // becomes a completion with no item.
                if (result != null) {
                    emitter.onNext(result);
                }
                emitter.onComplete();
            }
        }, BackpressureStrategy.BUFFER);
    }
}
