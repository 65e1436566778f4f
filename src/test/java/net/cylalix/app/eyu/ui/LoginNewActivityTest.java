package net.cylalix.app.eyu.ui;

import static net.cylalix.app.eyu.testing.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.concurrent.TimeUnit;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.testing.TestServer;
import net.cylalix.app.eyu.utils.HttpActions;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginNewActivityTest {
    private HttpServer server;
    private String base;
    private volatile String requestPath;

    /** The school server's mockLogin.action: password "pw123" logs the account in, any other gets "密码错误". */
    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requestPath = exchange.getRequestURI().getPath();
            String requestBody = TestServer.readBody(exchange);
            JSONObject form = new JSONObject();
            JSONObject reply = new JSONObject();
            try {
                for (String pair : requestBody.split("&")) {
                    String[] kv = pair.split("=", 2);
                    form.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
                }
                if ("pw123".equals(form.optString("password"))) {
                    JSONObject userinfo = new JSONObject();
                    userinfo.put("account", form.optString("username"));
                    userinfo.put("personid", "p-" + form.optString("username"));
                    userinfo.put("name", "王老师");
                    userinfo.put("usertype", "1");
                    userinfo.put("orgaid", "org1");
                    userinfo.put("classid", "c1");
                    userinfo.put("usessionid", "s1");
                    reply.put("result", "000000");
                    reply.put("userinfo", userinfo);
                    reply.put("platformCode", "410000");
                    reply.put("cmsGatewayUrl", base);
                    reply.put("spaceUrl", base);
                } else {
                    reply.put("result", "000001");
                    reply.put("desc", "密码错误");
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            TestServer.reply(exchange, reply.toString());
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        HttpActions.EDU_MESSAGER_S = base + "/edu_messenger/";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private LoginNewActivity typeAndLogin(String acc, String pwd) {
        LoginNewActivity activity = Robolectric.buildActivity(LoginNewActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.account)).setText(acc);
        ((EditText) activity.findViewById(R.id.password)).setText(pwd);
        activity.findViewById(R.id.loginBtn).performClick();
        return activity;
    }

    /** A teacher types account and password, the server accepts them: the user is stored and the main screen opens. */
    @Test
    public void passwordLoginStoresUserAndOpensMain() throws Exception {
        LoginNewActivity activity = typeAndLogin("t001", "pw123");
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        assertEquals("/edu_messenger/dataService/mockLogin.action", requestPath);
        JyUser user = EyuApplication.I.getJyUser();
        assertEquals("p-t001", user.getPersonid());
        assertEquals("t001", user.getAccount());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /** A wrong password shows the server's message, empties the password field and stays on the login screen. */
    @Test
    public void wrongPasswordShowsErrorAndStays() throws Exception {
        LoginNewActivity activity = typeAndLogin("t001", "bad");
        waitFor(() -> ShadowToast.showedToast("密码错误"));
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);

        assertTrue(ShadowToast.showedToast("密码错误"));
        assertEquals("", ((EditText) activity.findViewById(R.id.password)).getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
        assertNull(EyuApplication.I.getJyUser());
    }
}
