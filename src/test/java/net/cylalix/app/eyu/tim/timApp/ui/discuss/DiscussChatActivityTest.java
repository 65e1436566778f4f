package net.cylalix.app.eyu.tim.timApp.ui.discuss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.databinding.DataBindingUtil;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.tencent.imsdk.IMCloud;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMMessage;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.databinding.DiscussChatInputBinding;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.tim.presentation.event.MessageCustomEvent;
import net.cylalix.app.eyu.tim.timApp.model.ClassMessageBean;
import net.cylalix.app.eyu.tim.timApp.model.DiscussChatRecord;
import net.cylalix.app.eyu.tim.timApp.utils.IMLoginUtils;
import net.cylalix.app.eyu.utils.HttpActions;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A teacher opens his class discussion from the message list: the parent's earlier post comes from
 * the school server's message list, and the teacher's own post goes to the group through IM.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscussChatActivityTest {
    private HttpServer server;

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void loadsServerPostAndSendsOwn() throws Exception {
        long now = System.currentTimeMillis() / 1000L;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            for (int n; (n = in.read(buf)) != -1; ) {
                body.write(buf, 0, n);
            }
            String reply = "{\"result\":\"000000\",\"code\":\"000000\"}";
            try {
                JSONObject request = new JSONObject(new String(body.toByteArray(), StandardCharsets.UTF_8));
                // the first page of the discussion's posts: one by the parent
                if (exchange.getRequestURI().getPath().endsWith("/msg/list") && request.optLong("timestamp") == 0) {
                    reply = "{\"code\":\"000000\",\"data\":[{\"msgSeq\":\"7\",\"msgTimeStamp\":" + (now - 60)
                            + ",\"personId\":\"2002\",\"name\":\"李明家长\",\"msgBody\":\"[{\\\"MsgType\\\":\\\"TIMTextElem\\\","
                            + "\\\"MsgContent\\\":{\\\"Text\\\":\\\"孩子已经读完了\\\"}}]\"}]}";
                }
            } catch (Exception e) {
                reply = "{}";
            }
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        HttpActions.CLASS_DISCUSS_URL = base;
        HttpActions.IM_RELATION = base;
        HttpActions.IM_STATISTICS = base;

        // the IM SDK as LaunchActivity starts it, the user as login saves him, IM login and the
        // custom-message handling as MainActivity sets them up
        EyuApplication.I.initIMSdk();
        EyuApplication.I.setJyUser(JyUser.parseJSON("{\"result\":\"000000\",\"platformCode\":\"410000\","
                + "\"loginPlatformCode\":\"410000\",\"userinfo\":{\"account\":\"t1001\",\"name\":\"王老师\","
                + "\"usertype\":\"1\",\"personid\":\"1001\",\"orgaid\":\"9\",\"classid\":\"c1\"}}"));
        IMLoginUtils.initUserConfig();
        IMLoginUtils.loginIM("4100001001", "sig", null);
        MessageCustomEvent.getInstance().register();
        TIMGroupManager.CreateGroupParam param = new TIMGroupManager.CreateGroupParam("Public", "朗读打卡");
        param.setGroupId("@TGS#d1");
        param.setMembers(Collections.singletonList(new TIMGroupMemberInfo("4100002002")));
        TIMGroupManager.getInstance().createGroup(param, null);
        ClassMessageBean bean = new ClassMessageBean();
        bean.discussionId = "@TGS#d1";
        bean.subject = "朗读打卡";
        bean.publishId = "1001";
        bean.publishName = "王老师";
        bean.classId = "c1";
        bean.isOpenDiscussion = "1";
        idle();

        // as MsgListAdapter.onItemClick opens the row
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DiscussChatActivity.navToChat(host, bean.discussionId, bean);
        DiscussChatActivity chat = Robolectric.buildActivity(DiscussChatActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        idle();
        List<DiscussChatRecord> rows = chat.adapter.getData();
        assertEquals(1, rows.size());
        assertEquals("孩子已经读完了", rows.get(0).getContent());

        chat.binding.inputPanel.getEditText().setText("请明天带到学校");
        DiscussChatInputBinding input = DataBindingUtil.getBinding(chat.binding.inputPanel.getChildAt(0));
        input.btnSend.performClick();
        idle();

        List<TIMMessage> sent = IMCloud.conversation("4100002002", TIMConversationType.Group, "@TGS#d1").storedMessages();
        String data = new String(((TIMCustomElem) sent.get(sent.size() - 1).getElement(0)).getData(), StandardCharsets.UTF_8);
        assertTrue(data, data.contains("请明天带到学校"));
        rows = chat.adapter.getData();
        assertEquals(2, rows.size());
        assertEquals("请明天带到学校", rows.get(1).getContent());
        assertEquals(13, rows.get(1).getState());
    }

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }
}
