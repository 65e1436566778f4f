package net.cylalix.app.eyu.tim.timApp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.tencent.imsdk.IMCloud;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.tim.timApp.adapters.ChatAdapterV2;
import net.cylalix.app.eyu.tim.timApp.utils.IMLoginUtils;
import net.cylalix.app.eyu.utils.HttpActions;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A teacher opens a one-to-one chat as navToChat opens it, types a text and taps send: the text goes
 * through the IM service into both users' conversations and shows in the chat list.
 */
@RunWith(RobolectricTestRunner.class)
public class C2CChatActivityTest {
    private HttpServer server;

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void typedTextIsSentAndShown() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // the peer's profile for /aamif/rest/user/{id} and getUserInfoById.action?personId=id; no
        // no-disturb flags; no service hours
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String query = exchange.getRequestURI().getQuery();
            String reply = "{\"result\":\"000000\",\"code\":\"000000\",\"data\":[]}";
            if (path.startsWith("/aamif/rest/user/") || path.endsWith("getUserInfoById.action")) {
                String id = path.startsWith("/aamif") ? path.substring(path.lastIndexOf('/') + 1)
                        : query.replaceAll(".*personId=(\\w+).*", "$1");
                reply = "{\"result\":\"000000\",\"userinfo\":{\"personid\":\"" + id + "\",\"name\":\"李明\","
                        + "\"usertype\":\"0\",\"platformCode\":\"410000\",\"classname\":\"三年级一班\"}}";
            } else if (path.endsWith("worktime/search")) {
                reply = "{\"result\":\"000000\"}";
            }
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        HttpActions.EDU_MESSAGER = base;
        HttpActions.MESSAGE_TOP_DISTURB = base;
        HttpActions.IM_RELATION = base;

        // the IM SDK as LaunchActivity starts it, the user as login saves him, logged in to IM as MainActivity does
        EyuApplication.I.initIMSdk();
        JyUser user = JyUser.parseJSON("{\"result\":\"000000\",\"platformCode\":\"410000\",\"loginPlatformCode\":\"410000\","
                + "\"aamifUrl\":\"" + base + "\",\"userinfo\":{\"account\":\"t1001\",\"name\":\"王老师\",\"usertype\":\"1\","
                + "\"personid\":\"1001\",\"mobnum\":\"13812345678\",\"orgaid\":\"9\"}}");
        EyuApplication.I.setJyUser(user);
        EyuPreference.I().setAccount(user.getAccount());
        EyuPreference.I().putString(user.getAccount() + "_loginPlatformCode", user.getLoginPlatformCode());
        EyuPreference.I().setPersonId(user.getPersonid());
        IMLoginUtils.initUserConfig();
        IMLoginUtils.loginIM("4100001001", "sig", null);
        idle();

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        C2CChatActivity.navToChat(host, "4100002002", "李明");
        Intent intent = shadowOf(host).getNextStartedActivity();
        C2CChatActivity chat = Robolectric.buildActivity(C2CChatActivity.class, intent).setup().get();
        idle();

        chat.input.getEditText().setText("明天交作业");
        chat.findViewById(R.id.btn_send).performClick();
        idle();

        List<TIMMessage> mine = IMCloud.conversation("4100001001", TIMConversationType.C2C, "4100002002").storedMessages();
        List<TIMMessage> his = IMCloud.conversation("4100002002", TIMConversationType.C2C, "4100001001").storedMessages();
        assertEquals("明天交作业", ((TIMTextElem) mine.get(mine.size() - 1).getElement(0)).getText());
        assertEquals("4100001001", his.get(his.size() - 1).getSender());
        RecyclerView list = chat.findViewById(R.id.recyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(shows(list, "明天交作业"));
        assertEquals(12, ((ChatAdapterV2) list.getAdapter()).getData().get(0).getState());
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

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
