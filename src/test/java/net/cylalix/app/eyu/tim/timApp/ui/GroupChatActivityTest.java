/*
 * Exercises GroupChatActivity with groups created through the SDK's TIMGroupManager against the
 * IMCloud service. One test injects a text from another member's side and checks how the last
 * adapter row reads it. The other types "@" and drives the member picker through a
 * started-for-result intent, feeding its result back. It then polls the school server until the
 * "@" message for the picked member appears. open, position and idle are the shared helpers for
 * launching the chat, locating a member row and pumping the main looper.
 */
package net.cylalix.app.eyu.tim.timApp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.tencent.imsdk.IMCloud;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMGroupMemberInfo;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.tim.timApp.ChatLogin;
import net.cylalix.app.eyu.tim.timApp.adapters.ChatAdapterV2;
import net.cylalix.app.eyu.tim.timApp.model.ChatMessage;
import net.cylalix.app.eyu.tim.timApp.model.TextMessage;
import net.cylalix.app.eyu.ui.classinfo.ClassMemberActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GroupChatActivityTest {

    /** An open group chat shows the text that another member of the group sends from his own device. */
    @Test
    public void otherMembersTextShows() throws Exception {
        ChatLogin.login("teacher");
        TIMGroupManager.CreateGroupParam param = new TIMGroupManager.CreateGroupParam("Private", "三年级一班家长群");
        // The id is set explicitly so open() and IMCloud.conversation below address the same
        // group.
        param.setGroupId("@TYGP#c1");
        // Only the other members are listed; the logged-in teacher creates the group.
        param.setMembers(Collections.singletonList(new TIMGroupMemberInfo("410000pp1")));
        // No callback is passed, so the result is not checked; idle gives the creation time to
        // finish.
        TIMGroupManager.getInstance().createGroup(param, null);
        idle();

        GroupChatActivity chat = open("@TYGP#c1", "三年级一班家长群");
        // the parent sends from his phone
        IMCloud.send(IMCloud.conversation("410000pp1", TIMConversationType.Group, "@TYGP#c1"),
                new TextMessage("收到，谢谢老师").getMessage(), false);
        idle();

        RecyclerView list = chat.recyclerView;
        List<ChatMessage> rows = ((ChatAdapterV2) list.getAdapter()).getData();
        ChatMessage last = rows.get(rows.size() - 1);
        assertEquals("收到，谢谢老师", last.getContent());
        // The row's person id is the sender identity without the "410000" prefix.
        assertEquals("pp1", last.getPersonId());
        assertFalse(last.isSelf());
        // The incoming row must use the plain text view type.
        assertEquals(ChatAdapterV2.TEXT, list.getAdapter().getItemViewType(rows.size() - 1));
    }

    /**
     * Typing "@" opens the member picker, which lists the other members by name; the picked member
     * is put into the text, and sending it leaves an "@" message for that member on the platform.
     */
    @Test
    public void atPicksMemberAndNotifiesHim() throws Exception {
        ChatLogin.login("teacher");
        TIMGroupManager.CreateGroupParam param = new TIMGroupManager.CreateGroupParam("Private", "语文备课组");
        param.setGroupId("@TYGP#at1");
        param.setMembers(Arrays.asList(new TIMGroupMemberInfo("410000pt2"), new TIMGroupMemberInfo("410000ps2")));
        TIMGroupManager.getInstance().createGroup(param, null);
        idle();
        GroupChatActivity chat = open("@TYGP#at1", "语文备课组");

        // Appending "@" starts the picker for a result. The intent is captured so the result can
        // later be delivered against it.
        chat.editText.append("@");
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(ClassMemberActivity.class.getName(), pick.getComponent().getClassName());
        ClassMemberActivity picker = Robolectric.buildActivity(ClassMemberActivity.class, pick).setup().get();
        ListView members = picker.findViewById(R.id.lv_group);
        // Waits up to 100 rounds of idle, about a minute at most, for the member list to load and
        // show 李老师.
        for (int i = 0; i < 100 && position(members, "李老师") < 0; i++) {
            idle();
        }
        assertEquals(View.GONE, picker.findViewById(R.id.empty_view).getVisibility());
        assertTrue(position(members, "刘小红") >= 0);
        int row = position(members, "李老师");
        // The click passes a freshly built row view, with both position and id set to the row
        // index.
        members.performItemClick(members.getAdapter().getView(row, null, members), row, row);
        assertTrue(picker.isFinishing());
        // The picker's result intent is handed back to the chat's result handler, matched by the
        // original pick intent.
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());

        chat.editText.append("明天备课");
        // The picked member is inserted as "@李老师 " ahead of any later text.
        assertEquals("@李老师 明天备课", chat.editText.getText().toString());
        chat.findViewById(R.id.btn_send).performClick();
        JSONArray[] alt = new JSONArray[1];
        // Polls up to 100 times. Each round idles, then asks the server for messages addressed to
        // 410000pt2, and the loop stops as soon as the list is non-empty.
        for (int i = 0; i < 100 && (alt[0] == null || alt[0].length() == 0); i++) {
            idle();
            alt[0] = ChatLogin.post("/message/getMessageInfo", new JSONObject().put("to_account", "410000pt2")).getJSONArray("data");
        }
        // The last entry in the server's list is the one checked.
        JSONObject message = alt[0].getJSONObject(alt[0].length() - 1);
        assertEquals("@李老师 明天备课", message.getString("messageContent"));
        assertEquals("@TYGP#at1", message.getString("groupId"));
        // fromName is the sending teacher's display name, not his identity.
        assertEquals("王老师", message.getString("fromName"));
    }

    /**
     * Starts the chat through navToChat from a throwaway host, builds the activity from the
     * captured intent, and pumps the looper so it loads.
     */
    private static GroupChatActivity open(String groupId, String name) throws InterruptedException {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        GroupChatActivity.navToChat(host, groupId, name);
        GroupChatActivity chat = Robolectric.buildActivity(GroupChatActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        idle();
        return chat;
    }

    /**
     * Returns the index of the first enabled row whose contact name matches. It returns -1 while
     * the adapter is unset or when no enabled row matches.
     */
    private static int position(ListView list, String name) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Contact contact = (Contact) list.getAdapter().getItem(i);
            if (name.equals(contact.getName()) && list.getAdapter().isEnabled(i)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Runs 30 rounds of draining the main looper with 20 ms sleeps, about 600 ms, so work posted
     * from other threads gets run.
     */
    private static void idle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
