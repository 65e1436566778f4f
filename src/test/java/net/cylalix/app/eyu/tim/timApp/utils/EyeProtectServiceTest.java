/*
 * Checks that EyeProtectService adds one view to the window manager when created and removes it
 * again when destroyed. The check counts the views the window manager shadow holds.
 */
package net.cylalix.app.eyu.tim.timApp.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EyeProtectServiceTest {

    /** Eye-protect mode in the settings puts a filter over the screen and takes it away again. */
    @Test
    public void filterShownWhileServiceRuns() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowWindowManagerImpl wm = (ShadowWindowManagerImpl) shadowOf((WindowManager) app.getSystemService(Context.WINDOW_SERVICE));
        // A baseline is taken because other views may already be registered; only the difference
        // is asserted.
        int before = wm.getViews().size();
        // Robolectric's create() runs onCreate only, so the view must be added there and not in
        // onStartCommand.
        ServiceController<EyeProtectService> controller = Robolectric.buildService(EyeProtectService.class).create();
        assertEquals(before + 1, wm.getViews().size());
        controller.destroy();
        assertEquals(before, wm.getViews().size());
    }
}
