package net.cylalix.app.eyu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.tim.timApp.ui.MessageFragment;
import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;
import net.cylalix.app.eyu.ui.classinfo.ClassFragment;
import net.cylalix.app.eyu.ui.contact_v6.ContactMainFragment;
import net.cylalix.app.eyu.ui.tabspec.GrowingupFragment;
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
    private static final String IM_SIGN = "/tim/tls/sign/get/";
    private static final String USER_INFO = "/aamif/rest/user/";
    private static final Map<String, String> DIRECTORY = Collections.singletonMap("5002", "李明");
    private HttpServer server;
    private final List<String> requests = new CopyOnWriteArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            requests.add(path);
            String body = "{}";
            if (path.startsWith(IM_SIGN)) {
                // the IM sign server: tim/tls/sign/get/{regCode}/{personId}/{platCode}/{orgId}
                String[] p = path.substring(IM_SIGN.length()).split("/");
                body = "{\"result\":\"000000\",\"identifier\":\"" + p[0] + p[1] + "\",\"sig\":\"sig-" + p[1]
                        + "\",\"expireTime\":86400,\"initTime\":" + System.currentTimeMillis() / 1000 + "}";
            } else if (path.startsWith(USER_INFO)) {
                // the school's user directory: aamif/rest/user/{personid}
                String id = path.substring(USER_INFO.length());
                body = "{\"result\":\"000000\",\"userinfo\":{\"personid\":\"" + id + "\",\"name\":\""
                        + DIRECTORY.get(id) + "\",\"usertype\":\"1\",\"platformCode\":\"410000\"}}";
            }
            byte[] reply = body.getBytes(StandardCharsets.UTF_8);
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
        MainActivity main = openMain();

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
    }

    /** A student gets 成长 and 学习 in place of 工作 and 通讯录; tapping 成长 shows the growth fragment. */
    @Test
    public void studentGetsStudentTabs() throws Exception {
        login("0");
        MainActivity main = openMain();

        TabHost host = main.findViewById(android.R.id.tabhost);
        Class<?>[] tabs = {MessageFragment.class, ClassFragment.class, GrowingupFragment.class, MainNewFragmentV6.class, UserFragmentV6.class};
        String[] titles = {"消息", "班级", "成长", "学习", "我"};
        for (int i = 0; i < tabs.length; i++) {
            assertEquals(titles[i], ((TextView) tab(host, tabs[i])).getText().toString());
        }
        assertNull(shadowOf(host).getSpecByTag(ContactMainFragment.class.getSimpleName()));

        tab(host, GrowingupFragment.class).performClick();
        idle();
        assertEquals(2, host.getCurrentTab());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof GrowingupFragment);
    }

    /**
     * 李明 sends the teacher a text through the IM service; the main screen gets the teacher's IM
     * signature, logs in to IM and its message tab lists that conversation with 李明's name and text.
     */
    @Test
    public void messageTabListsImConversations() throws Exception {
        login("1");
        EyuApplication.I.initIMSdk(); // as LaunchActivity.onCreate does
        // 李明 (4100005002) on his own device
        TIMMessage msg = new TIMMessage();
        TIMTextElem text = new TIMTextElem();
        text.setText("明天交作业");
        msg.addElement(text);
        TIMManager.getInstance().login("4100005002", "sig", null);
        TIMManager.getInstance().getConversation(TIMConversationType.C2C, "4100005001").sendMessage(msg, null);
        TIMManager.getInstance().logout(null);
        idle();

        MainActivity main = openMain();
        RecyclerView list = main.getSupportFragmentManager().findFragmentById(R.id.container).getView().findViewById(R.id.recycler);
        for (int i = 0; i < 50 && !shows(list, "李明"); i++) {
            idle();
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 800);
        }
        assertTrue(shows(list, "李明"));
        assertTrue(shows(list, "明天交作业"));
        assertTrue(requests.contains(IM_SIGN + "410000/5001/410000/9"));
        assertTrue(requests.contains(USER_INFO + "5002"));
    }

    private MainActivity openMain() throws InterruptedException {
        // as LoginNewActivity.toMain starts it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        intent.putExtra("needLogin", false);
        intent.putExtra("autologin", false);
        intent.putExtra("tabIndex", -1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        return main;
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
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
                + "\"aamifUrl\":\"" + base + "\",\"timtlsUrl\":\"" + base + "\",\"userinfo\":{\"account\":\"t5001\",\"name\":\"王老师\",\"usertype\":\"" + usertype + "\","
                + "\"personid\":\"5001\",\"classid\":\"c1\",\"mobnum\":\"13812345678\",\"orgaid\":\"9\"}}");
        // what LoginNewActivity.saveUserInfo and toMain store
        EyuApplication.I.setJyUser(user);
        ChatUtils.getInstance().reset();
        EyuPreference.I().setIfHasLogin(true);
        EyuPreference.I().setAccount(user.getAccount());
        EyuPreference.I().putString(user.getAccount() + "_loginPlatformCode", user.getLoginPlatformCode());
        EyuPreference.I().setPersonId(user.getPersonid());
    }

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }
}
