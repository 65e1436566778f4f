package net.cylalix.app.eyu.tim.timApp.ui.discuss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.databinding.DataBindingUtil;
import android.os.Looper;

import com.tencent.imsdk.IMCloud;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMMessage;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.databinding.DiscussChatInputBinding;
import net.cylalix.app.eyu.tim.presentation.event.MessageCustomEvent;
import net.cylalix.app.eyu.tim.timApp.model.ClassMessageBean;
import net.cylalix.app.eyu.tim.timApp.model.DiscussChatRecord;
import net.cylalix.app.eyu.testing.TestLogin;
import net.cylalix.app.eyu.tim.timApp.utils.IMLoginUtils;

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

    @Test
    public void loadsServerPostAndSendsOwn() throws Exception {
        // the IM SDK as LaunchActivity starts it, the user as login saves him, IM login and the
        // custom-message handling as MainActivity sets them up
        EyuApplication.I.initIMSdk();
        TestLogin.as("teacher");
        IMLoginUtils.initUserConfig();
        IMLoginUtils.loginIM("410000p_t1", "sig", null);
        MessageCustomEvent.getInstance().register();
        TIMGroupManager.CreateGroupParam param = new TIMGroupManager.CreateGroupParam("Public", "朗读打卡");
        param.setGroupId("@TGS#d1");
        param.setMembers(Collections.singletonList(new TIMGroupMemberInfo("410000p_p1")));
        TIMGroupManager.getInstance().createGroup(param, null);
        ClassMessageBean bean = new ClassMessageBean();
        bean.discussionId = "@TGS#d1";
        bean.subject = "朗读打卡";
        bean.publishId = "p_t1";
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

        List<TIMMessage> sent = IMCloud.conversation("410000p_p1", TIMConversationType.Group, "@TGS#d1").storedMessages();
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
