package net.cylalix.app.eyu.testing;

import android.os.Looper;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedMessageQueue;

/**
 * Robolectric empties the main looper when a test ends, but an earlier test's background threads
 * (an HTTP reply, an IM delivery) can still post to it afterwards; the next test's set-up then runs
 * that work (a dialog, a list's layout) before its application exists. Each test starts with the
 * main looper empty, as a new app process does.
 */
public class MainLooperReset implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        Looper main = Looper.getMainLooper();
        if (main != null) {
            ((ShadowPausedMessageQueue) Shadow.extract(main.getQueue())).reset();
        }
    }
}
