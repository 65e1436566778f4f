package net.cylalix.app.eyu.tim.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import java.nio.charset.StandardCharsets;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.NewMessageListBeanDao;
import net.cylalix.app.eyu.tim.timApp.model.NewMessageListBean;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HwPushMessageReceiverTest {

    /** A Huawei pass-through carrying only a msgid: the notice is polled from the server by msgid and stored. */
    @Test
    public void msgidIsPolledAndStored() throws Exception {
        String push = new JSONObject().put("content", new JSONObject().put("msgid", "pm-hw1").toString()).toString();

        new HwPushMessageReceiver().onPushMsg(EyuApplication.I, push.getBytes(StandardCharsets.UTF_8), new Bundle());

        NewMessageListBeanDao dao = DbManager.getDaoSession(EyuApplication.I).getNewMessageListBeanDao();
        NewMessageListBean stored = null;
        for (int i = 0; i < 200 && stored == null; i++) {   // polled every 3 s, stored on the io scheduler
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            dao.detachAll();
            stored = dao.load("pm-hw1");
        }
        assertNotNull(stored);
        for (int i = 0; i < 10; i++) {   // let the stored notice's EventBus delivery run on this test's looper
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(90, stored.getCategory());
        assertEquals("下周一升旗仪式", new JSONObject(stored.getMessageContent()).getJSONObject("content").getString("title"));
    }
}
