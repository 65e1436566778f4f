package net.cylalix.app.eyu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.tim.timApp.ui.MessageFragment;
import net.cylalix.app.eyu.ui.classinfo.ClassFragment;
import net.cylalix.app.eyu.ui.contact_v6.ContactMainFragment;
import net.cylalix.app.eyu.ui.tabspec.MainNewFragmentV6;
import net.cylalix.app.eyu.ui.tabspec.UserFragmentV6;
import net.cylalix.app.eyu.utils.HttpActions;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private HttpServer server;
    private final List<String> requests = new CopyOnWriteArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI().getPath());
            byte[] reply = "{}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** A teacher who has logged in gets the five teacher tabs; tapping 通讯录 shows the contacts fragment. */
    @Test
    public void teacherGetsTeacherTabs() throws Exception {
        login("1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        intent.putExtra("needLogin", false);
        intent.putExtra("autologin", false);
        intent.putExtra("tabIndex", -1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();

        TabHost host = main.findViewById(android.R.id.tabhost);
        Class<?>[] tabs = {MessageFragment.class, ClassFragment.class, MainNewFragmentV6.class, ContactMainFragment.class, UserFragmentV6.class};
        String[] titles = {"消息", "班级", "工作", "通讯录", "我"};
        for (int i = 0; i < tabs.length; i++) {
            assertEquals(titles[i], ((TextView) tab(host, tabs[i])).getText().toString());
        }
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof MessageFragment);

        tab(host, ContactMainFragment.class).performClick();
        idle();
        assertEquals(3, host.getCurrentTab());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ContactMainFragment);
        System.out.println("REQUESTS " + requests);
    }

    /** The title view of the tab that holds fragment class cls (Robolectric keeps tab indicators in the host's shadow). */
    private static View tab(TabHost host, Class<?> cls) {
        return shadowOf(shadowOf(host).getSpecByTag(cls.getSimpleName())).getIndicatorAsView().findViewById(R.id.tab_item);
    }

    private void login(String usertype) throws Exception {
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        HttpActions.EDU_MESSAGER = base;
        HttpActions.IM_RELATION = base;
        HttpActions.MESSAGE_TOP_DISTURB = base;
        HttpActions.NEW_MESSAGE_LIST_URL = base;
        HttpActions.CUSTOM_SERVER_URL = base;
        HttpActions.EDUOPEN = base;
        HttpActions.initOnce();
        HttpActions.init();
        JyUser user = JyUser.parseJSON("{\"result\":\"000000\",\"platformCode\":\"410000\",\"loginPlatformCode\":\"410000\","
                + "\"aamifUrl\":\"" + base + "\",\"userinfo\":{\"account\":\"t1001\",\"name\":\"王老师\",\"usertype\":\"" + usertype + "\","
                + "\"personid\":\"1001\",\"classid\":\"c1\",\"mobnum\":\"13812345678\",\"orgaid\":\"9\"}}");
        EyuApplication.I.setJyUser(user);
        EyuPreference.I().setIfHasLogin(true);
        EyuPreference.I().setAccount(user.getAccount());
        EyuPreference.I().putString(user.getAccount() + "_loginPlatformCode", user.getLoginPlatformCode());
        EyuPreference.I().setPersonId(user.getPersonid());
    }

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
