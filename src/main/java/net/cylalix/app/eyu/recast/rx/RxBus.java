/*
 * Event bus for the resource module: any thread posts an integer code with optional content, and
 * only observers subscribed at that moment receive it. Nothing is replayed to later subscribers.
 */
package net.cylalix.app.eyu.recast.rx;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * 资源模块的事件总线：事件由整数编码和可选的内容组成，发给当时已订阅的观察者。
 */
public class RxBus {

    /**
     * toSerialized makes onNext calls from several threads reach observers one at a time.
     */
    private static final Subject<Event> bus = PublishSubject.<Event>create().toSerialized();

    public static void postEvent(int code) {
        // The content is null for events posted with only a code.
        bus.onNext(new Event(code, null));
    }

    public static void postEvent(int code, Object content) {
        bus.onNext(new Event(code, content));
    }

    public static Observable<Event> toObservable() {
        return bus;
    }

    static final class Event {
        final int code;
        final Object content;

        Event(int code, Object content) {
            this.code = code;
            this.content = content;
        }
    }
}
