package net.cylalix.app.eyu.tim.timApp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.tencent.imsdk.IMCloud;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMGroupMemberInfo;

import java.util.Collections;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.tim.timApp.adapters.ChatAdapterV2;
import net.cylalix.app.eyu.tim.timApp.model.ChatMessage;
import net.cylalix.app.eyu.tim.timApp.model.TextMessage;
import net.cylalix.app.eyu.tim.timApp.utils.IMLoginUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * An open group chat shows the text that another member of the group sends from his own device.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupChatActivityTest {

    @Test
    public void otherMembersTextShows() throws Exception {
        // the IM SDK as LaunchActivity starts it, the user as login saves him, logged in to IM as MainActivity does
        EyuApplication.I.initIMSdk();
        EyuApplication.I.setJyUser(JyUser.parseJSON("{\"result\":\"000000\",\"platformCode\":\"410000\","
                + "\"loginPlatformCode\":\"410000\",\"userinfo\":{\"account\":\"t1001\",\"name\":\"王老师\","
                + "\"usertype\":\"1\",\"personid\":\"1001\",\"orgaid\":\"9\",\"classid\":\"c1\"}}"));
        IMLoginUtils.initUserConfig();
        IMLoginUtils.loginIM("4100001001", "sig", null);
        TIMGroupManager.CreateGroupParam param = new TIMGroupManager.CreateGroupParam("Private", "三年级一班家长群");
        param.setGroupId("@TYGP#c1");
        param.setMembers(Collections.singletonList(new TIMGroupMemberInfo("4100002002")));
        TIMGroupManager.getInstance().createGroup(param, null);
        idle();

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        GroupChatActivity.navToChat(host, "@TYGP#c1", "三年级一班家长群");
        GroupChatActivity chat = Robolectric.buildActivity(GroupChatActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        idle();

        // the parent sends from his phone
        IMCloud.send(IMCloud.conversation("4100002002", TIMConversationType.Group, "@TYGP#c1"),
                new TextMessage("收到，谢谢老师").getMessage(), false);
        idle();

        RecyclerView list = chat.recyclerView;
        List<ChatMessage> rows = ((ChatAdapterV2) list.getAdapter()).getData();
        assertEquals(1, rows.size());
        assertEquals("收到，谢谢老师", rows.get(0).getContent());
        assertEquals("2002", rows.get(0).getPersonId());
        assertFalse(rows.get(0).isSelf());
        assertEquals(ChatAdapterV2.TEXT, list.getAdapter().getItemViewType(0));
    }

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
