package net.cylalix.app.eyu.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.ui.LoginNewActivity;
import net.cylalix.app.eyu.utils.HttpActions;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private HttpServer server;
    private volatile String pushRequest;

    /** eduopen's message/deleteCid, where logout unregisters the push alias. */
    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            while ((n = in.read(buf)) != -1) {
                body.write(buf, 0, n);
            }
            pushRequest = exchange.getRequestURI().getPath() + " " + body.toString("UTF-8");
            byte[] out = "{\"result\":\"000000\"}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        server.start();
        HttpActions.EDUOPEN = "http://127.0.0.1:" + server.getAddress().getPort() + "/eduopen/";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** A logged-in teacher taps logout in the settings: the login flag is cleared, the push alias unregistered, and the login screen opens. */
    @Test
    public void logoutOpensLoginScreen() throws Exception {
        JyUser user = new JyUser();
        user.setResult("000000");
        user.setAccount("t001");
        user.setPersonid("p-t001");
        user.setUsertype("1");
        user.setPlatformCode("410000");
        user.setLoginPlatformCode("410000");
        EyuApplication.I.setJyUser(user);
        EyuPreference.I().setAccount("t001");
        EyuPreference.I().setPersonId("p-t001");
        EyuPreference.I().setIfHasLogin(true);

        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class)).setup().get();
        activity.findViewById(R.id.logout).performClick();
        for (int i = 0; i < 500 && (shadowOf(activity).peekNextStartedActivity() == null || pushRequest == null); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginNewActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(EyuPreference.I().getBoolean(EyuPreference.IFHASLOGIN, true));
        assertTrue(pushRequest, pushRequest.startsWith("/eduopen/message/deleteCid ") && pushRequest.contains("p-t001"));
        assertTrue(activity.isFinishing());
    }
}
