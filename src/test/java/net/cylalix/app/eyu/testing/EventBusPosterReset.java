package net.cylalix.app.eyu.testing;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric drops the main looper's queued work between tests. An EventBus event posted from a
 * background thread (IM deliveries, database work) for a main-thread subscriber waits in the bus's
 * main-thread poster for a looper message; when that message is dropped, the poster stays marked
 * active and delivers nothing to the main thread for every later test. Each test starts with the
 * poster idle and empty, as a device's looper would have left it, and, as a new app process does,
 * with no subscribers: an earlier test's screens, never destroyed, would otherwise still answer
 * this test's events (a main screen redoing its sync for this test's user). The bus is cleared in
 * place, as EventBusWrapper keeps it.
 */
public class EventBusPosterReset implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        reset(ReflectionHelpers.getStaticField(de.greenrobot.event.EventBus.class, "defaultInstance"));
        reset(ReflectionHelpers.getStaticField(org.greenrobot.eventbus.EventBus.class, "defaultInstance"));
    }

    private static void reset(Object bus) {
        if (bus == null) {
            return;
        }
        synchronized (bus) {
            ((java.util.Map<?, ?>) ReflectionHelpers.getField(bus, "subscriptionsByEventType")).clear();
            ((java.util.Map<?, ?>) ReflectionHelpers.getField(bus, "typesBySubscriber")).clear();
            ((java.util.Map<?, ?>) ReflectionHelpers.getField(bus, "stickyEvents")).clear();
        }
        Object poster = ReflectionHelpers.getField(bus, "mainThreadPoster");
        synchronized (poster) {
            Object queue = ReflectionHelpers.getField(poster, "queue");
            while (ReflectionHelpers.callInstanceMethod(queue, "poll") != null) {
                // the previous test's events
            }
            ReflectionHelpers.setField(poster, "handlerActive", false);
        }
    }
}
