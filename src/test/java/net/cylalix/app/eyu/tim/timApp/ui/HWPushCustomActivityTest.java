package net.cylalix.app.eyu.tim.timApp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMManager;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.tim.timApp.model.CommonGroupBean;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HWPushCustomActivityTest {

    /** Tapping a Huawei group-chat notification stores the group fetched from IM and opens its chat. */
    @Test
    public void groupNotificationOpensGroupChat() throws Exception {
        JyUser user = new JyUser();
        user.setPersonid("p100");
        EyuApplication.I.setJyUser(user);
        EyuApplication.I.initIMSdk();
        TIMManager.getInstance().login("p100", "sig", null);
        String groupId = "@TYGP#hw" + System.nanoTime();
        TIMGroupManager.CreateGroupParam param = new TIMGroupManager.CreateGroupParam("Private", "三年二班家长群");
        param.setGroupId(groupId);
        TIMGroupManager.getInstance().createGroup(param, null);
        shadowOf(Looper.getMainLooper()).idle();

        // data as PushUtil builds it for a notification: [{"ext":"{\"TIM\":{type,id,title,param}}"}]
        JSONObject tim = new JSONObject().put("type", 2).put("id", groupId).put("title", "王老师").put("param", "");
        String data = new JSONArray().put(new JSONObject().put("ext", new JSONObject().put("TIM", tim).toString())).toString();
        Intent intent = new Intent(EyuApplication.I, HWPushCustomActivity.class).putExtra("data", data);
        ActivityController<HWPushCustomActivity> controller = Robolectric.buildActivity(HWPushCustomActivity.class, intent).setup();

        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {   // the group lookup runs on its own thread
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(controller.get()).getNextStartedActivity();
        }
        assertNotNull(next);
        assertEquals(GroupChatActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(groupId, next.getStringExtra("identify"));
        assertEquals("三年二班家长群", next.getStringExtra("name"));
        CommonGroupBean stored = CommonGroupBean.getGroupBeanById(groupId,
                DbManager.getDaoSession(EyuApplication.I).getCommonGroupBeanDao());
        assertNotNull(stored);
        assertEquals("三年二班家长群", stored.getGroupName());
    }
}
