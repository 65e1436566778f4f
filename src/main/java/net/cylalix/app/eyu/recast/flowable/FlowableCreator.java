package net.cylalix.app.eyu.recast.flowable;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;

/**
 * 把一段同步工作（多为数据库读写）包装成 Flowable：订阅时在订阅线程上执行一次，
 * 结果作为唯一的一项发出后结束。工作返回 null 时不发出任何项，直接结束；抛出异常时走 onError。
 * 调用方用 subscribeOn 决定在哪个线程执行。
 */
public class FlowableCreator {

    /**
     * 要执行的工作。
     */
    public interface OnWork<T> {
        T b();
    }

    /**
     * 与 OnWork 相同，只是方法名为 run。
     */
    public interface OnFlowableRun<T> extends OnWork<T> {
        T run();

        @Override
        default T b() {
            return run();
        }
    }

    public static <T> Flowable<T> create(final OnWork<T> work) {
        return Flowable.create(new FlowableOnSubscribe<T>() {
            @Override
            public void subscribe(FlowableEmitter<T> emitter) throws Exception {
                T result = work.b();
                if (result != null) {
                    emitter.onNext(result);
                }
                emitter.onComplete();
            }
        }, BackpressureStrategy.BUFFER);
    }
}
