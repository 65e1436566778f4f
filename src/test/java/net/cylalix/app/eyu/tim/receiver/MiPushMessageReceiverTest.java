package net.cylalix.app.eyu.tim.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.xiaomi.mipush.sdk.MiPushMessage;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.NewMessageListBeanDao;
import net.cylalix.app.eyu.tim.timApp.model.NewMessageListBean;
import net.cylalix.app.eyu.tim.timApp.utils.MsgListUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MiPushMessageReceiverTest {

    /** A Xiaomi pass-through notice is parsed by XgMessageTask and stored in the message list. */
    @Test
    public void passThroughNoticeIsStored() throws Exception {
        JSONObject body = new JSONObject()
                .put("msgid", "m-301")
                .put("msgtype", "text")
                .put("category", 90)
                .put("createtime", 1700000000000L)
                .put("title", "明天放假");
        MiPushMessage message = new MiPushMessage();
        message.getExtra().put("message_body", body.toString());

        new MiPushMessageReceiver().onReceivePassThroughMessage(EyuApplication.I, message);

        NewMessageListBeanDao dao = DbManager.getDaoSession(EyuApplication.I).getNewMessageListBeanDao();
        NewMessageListBean stored = null;
        for (int i = 0; i < 100 && stored == null; i++) {   // stored on the io scheduler
            Thread.sleep(50);
            dao.detachAll();
            stored = dao.load("m-301");
        }
        assertNotNull(stored);
        // the stored notice is then posted (EventBus) to open screens on the main thread: let that
        // delivery run here, or EventBus's main-thread poster keeps waiting on a message dropped
        // with this test's looper queue and delivers nothing to later tests
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(90, stored.getCategory());
        assertEquals(MsgListUtils.YYTX, stored.getType());
        assertEquals(1700000000000L, stored.getCreateTime());
        assertTrue(stored.getIsPush());
        assertEquals("明天放假", new JSONObject(stored.getMessageContent()).getJSONObject("content").getString("title"));
    }
}
