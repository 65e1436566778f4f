package edu.cylalix.net.article.event;

import de.greenrobot.event.EventBus;

/**
 * Static facade over the default EventBus. Every register, unregister and post goes to that single
 * shared instance.
 */
public class EventBusWrapper {
    private static EventBus eventBus = EventBus.getDefault();
    /**
     * A second register of the same object is skipped: BaseFragment registers every fragment in
     * onCreate and several subclasses register again in their own onCreate.
     */
    public static void register(Object o){
        if (!eventBus.isRegistered(o)) eventBus.register(o);
    }

    public static void unRegister(Object o){
        eventBus.unregister(o);
    }

    /**
     * All post overloads forward to the same call. The overload picked depends only on the static
     * type, and behaviour is identical.
     */
    public static void post(ImageSelectedEvent o){
        eventBus.post(o);
    }

    public static void post(CompleteSelectedEvent o){
        eventBus.post(o);
    }

    public static void post(MusicInfoEvent o){
        eventBus.post(o);
    }

    public static void post(Object o){
        eventBus.post(o);
    }

    public static void post(KillSelfEvent o){
        eventBus.post(o);
    }

    public static void post(Message o){
        eventBus.post(o);
    }
}
