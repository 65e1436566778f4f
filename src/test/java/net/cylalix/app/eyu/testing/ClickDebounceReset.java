package net.cylalix.app.eyu.testing;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric drops the main looper's queued work between tests, so ButterKnife's click debounce,
 * shut by a click and opened again by a message on the main looper, can stay shut for every later
 * test. Each test starts with it open, as a device's looper would have left it.
 */
public class ClickDebounceReset implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        ReflectionHelpers.setStaticField(butterknife.internal.DebouncingOnClickListener.class, "enabled", true);
    }
}
