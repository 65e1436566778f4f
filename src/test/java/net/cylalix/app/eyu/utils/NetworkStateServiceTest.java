/*
 * Checks that the network service, once created, reacts to a connectivity broadcast that reports
 * no active network by showing the unavailable-network toast.
 */
package net.cylalix.app.eyu.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkStateServiceTest {

    /** The main screen's network service tells the user when the connection drops. */
    @Test
    public void toastWhenNetworkIsLost() {
        Application app = RuntimeEnvironment.getApplication();
        // Only create() runs, so the listener for connectivity changes has to be registered in
        // onCreate for the broadcast below to reach it.
        Robolectric.buildService(NetworkStateService.class).create().get();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is the shadowed state for having no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Broadcast delivery and the toast are queued on the main looper, so it is idled before
        // the latest toast is read.
        ShadowLooper.idleMainLooper();
        assertEquals("当前网络不可用，请检查网络设置", ShadowToast.getTextOfLatestToast());
    }
}
