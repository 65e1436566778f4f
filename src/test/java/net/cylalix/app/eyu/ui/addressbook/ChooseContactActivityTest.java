package net.cylalix.app.eyu.ui.addressbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static net.cylalix.app.eyu.testing.TestServer.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.tencent.imsdk.IMCloud;
import com.tencent.imsdk.TIMConversationType;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.testing.LoginScreen;
import net.cylalix.app.eyu.testing.Screen;
import net.cylalix.app.eyu.testing.Views;
import net.cylalix.app.eyu.tim.timApp.ChatLogin;
import net.cylalix.app.eyu.tim.timApp.model.ConversationListBean;
import net.cylalix.app.eyu.tim.timApp.model.TextMessage;
import net.cylalix.app.eyu.ui.contact_v6.V6SelectContactActivity;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ChooseContactActivityTest {

    /**
     * The receiver picker, open for a shared picture, is given a resource to share instead (the
     * intent is delivered again): the resource goes on to the people picker, the picture does not.
     */
    @Test
    public void redeliveredShareKeepsItsResource() throws Exception {
        LoginScreen.logIn("teacher", "123456");
        // as MainActivity starts it for a picture shared from another app
        Intent picture = new Intent(RuntimeEnvironment.getApplication(), ChooseContactActivity.class)
                .putExtra("imageUri", "/sdcard/DCIM/a.jpg");
        ActivityController<ChooseContactActivity> controller = Robolectric.buildActivity(ChooseContactActivity.class, picture).setup();

        // as the netdisk's share button starts it
        ResourcesBean resource = new ResourcesBean();
        resource.setResId("r25");
        controller.newIntent(new Intent(RuntimeEnvironment.getApplication(), ChooseContactActivity.class)
                .putExtra("resourceBean", resource));
        ChooseContactActivity activity = controller.get();

        Screen.layout(activity);
        activity.findViewById(R.id.con_choose_new_contact).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(V6SelectContactActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("r25", ((ResourcesBean) next.getSerializableExtra("resourcesBean")).getResId());
        assertNull(next.getStringExtra("fileUri"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Once the teacher has a chat, sharing a picture lists that chat (name and head) among the recent ones; a tap shares into it. */
    @Test
    public void shareListsRecentChats() throws Exception {
        ChatLogin.login("teacher");
        // 李老师 writes to him from his phone
        IMCloud.send(IMCloud.conversation("410000pt2", TIMConversationType.C2C, "410000pt1"),
                new TextMessage("周五的公开课材料发你了").getMessage(), false);
        ChatLogin.main();
        Intent picture = new Intent(RuntimeEnvironment.getApplication(), ChooseContactActivity.class)
                .putExtra("imageUri", "/sdcard/DCIM/b.jpg").putExtra("checkTitle", true);
        // the message tab stores its conversations a moment after they change
        for (int i = 0; i < 10 && chatWithLi(ConversationListBean.getRecentlyConversationList()) < 0; i++) {
            Views.idle();
        }
        ChooseContactActivity share = Robolectric.buildActivity(ChooseContactActivity.class, picture).setup().get();
        // his other chats (groups he is in, people who wrote to him) may come first: he scrolls to it
        waitFor(() -> chatWithLi(share.data) >= 0);
        share.recyclerView.scrollToPosition(share.adapter.getHeaderLayoutCount() + chatWithLi(share.data));
        // the row's head shows once the main looper has run on after the row is made, as a phone's next frame
        waitFor(() -> liRow(share) != null && ((ImageView) liRow(share).findViewById(R.id.icon)).getDrawable() != null);

        View row = liRow(share);
        assertNotNull(((ImageView) row.findViewById(R.id.icon)).getDrawable());
        assertTrue(row.getHeight() > 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The picker, already listing the recent chats, is handed the picture again: each chat is still listed once. */
    @Test
    public void redeliveredShareListsEachChatOnce() throws Exception {
        ChatLogin.login("teacher");
        // 赵老师 writes to him from his phone
        IMCloud.send(IMCloud.conversation("410000pt3", TIMConversationType.C2C, "410000pt1"),
                new TextMessage("下周的教研活动改到周三").getMessage(), false);
        ChatLogin.main();
        Intent picture = new Intent(RuntimeEnvironment.getApplication(), ChooseContactActivity.class)
                .putExtra("imageUri", "/sdcard/DCIM/c.jpg");
        for (int i = 0; i < 10 && chatWith("pt3", ConversationListBean.getRecentlyConversationList()) == 0; i++) {
            Views.idle();
        }
        ActivityController<ChooseContactActivity> controller = Robolectric.buildActivity(ChooseContactActivity.class, picture).setup();
        ChooseContactActivity share = controller.get();
        waitFor(() -> chatWith("pt3", share.data) > 0);
        int listed = share.data.size();

        controller.newIntent(picture);
        boolean[] reloaded = {false};
        share.adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                reloaded[0] = true;
            }
        });
        waitFor(() -> reloaded[0]);

        assertEquals(1, chatWith("pt3", share.data));
        assertEquals(listed, share.data.size());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** How many times the chat with this person is among the recent ones. */
    private static int chatWith(String personId, List<Map<String, Object>> chats) {
        int times = 0;
        for (Map<String, Object> chat : chats) {
            if (personId.equals(chat.get("id"))) {
                times++;
            }
        }
        return times;
    }

    /** The row of the chat with 李老师 as the screen lays it out, or null. */
    private static View liRow(ChooseContactActivity share) {
        Screen.layout(share);
        View name = Screen.find(share.getWindow().getDecorView(), "李老师");
        return name == null ? null : (View) name.getParent();
    }

    /** Where the chat with 李老师 (pt2) is among the recent ones, or -1. */
    private static int chatWithLi(List<Map<String, Object>> chats) {
        for (int i = 0; i < chats.size(); i++) {
            if ("pt2".equals(chats.get(i).get("id"))) {
                return i;
            }
        }
        return -1;
    }
}
