package net.cylalix.app.eyu.tim.timApp.ui;

import static net.cylalix.app.eyu.testing.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.imsdk.IMCloud;

import java.util.ArrayList;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.testing.Screen;
import net.cylalix.app.eyu.testing.Views;
import net.cylalix.app.eyu.tim.timApp.ChatLogin;
import net.cylalix.app.eyu.tim.timApp.model.CommonGroupBean;
import net.cylalix.app.eyu.ui.classinfo.ClassMemberActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A teacher turns a one-to-one chat into a group (chat settings, add a member): the group chat
 * opens and the teacher's device keeps the group with him as owner, so in the group settings he
 * gets the notice editor; the published notice shows in the settings, is the group's notice in
 * IM and reaches the other members as an "@所有人" message.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupChatSettingActivityTest {

    @Test
    public void ownerPublishesGroupNotice() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ChatLogin.toMain("teacher");
        Intent chat = groupOf("410000pt2", "李老师");
        String groupId = chat.getStringExtra("identify");
        assertEquals("410000pt1", CommonGroupBean.getGroupBeanById(groupId, null).getOwner());

        GroupChatSettingActivity settings = settings(chat);
        settings.findViewById(R.id.group_announcement).performClick();
        Intent edit = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(UpdateGroupNotificationOrNameActivity.class.getName(), edit.getComponent().getClassName());
        UpdateGroupNotificationOrNameActivity editor = Robolectric.buildActivity(UpdateGroupNotificationOrNameActivity.class, edit).setup().get();
        assertTrue(editor.findViewById(R.id.check).isSelected());
        ((EditText) editor.findViewById(R.id.edit)).setText("周五下午开家长会");
        editor.findViewById(R.id.right_text).performClick();
        assertTrue(editor.isFinishing());
        shadowOf(settings).receiveResult(edit, Activity.RESULT_OK, shadowOf(editor).getResultIntent());

        JSONArray[] alt = new JSONArray[1];
        waitFor(() -> {
            try {
                alt[0] = ChatLogin.post("/message/getMessageInfo", new JSONObject().put("to_account", "410000ps2"))
                        .getJSONArray("data");
                return alt[0].length() > 0;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        assertEquals("周五下午开家长会", ((TextView) settings.findViewById(R.id.announcement)).getText().toString());
        assertEquals("周五下午开家长会", IMCloud.group(groupId).notification);
        JSONObject notice = alt[0].getJSONObject(0);
        assertEquals(groupId, notice.getString("groupId"));
        assertEquals("周五下午开家长会@所有人", notice.getString("messageContent"));
        assertNotNull(notice.optString("fromName"));
    }

    /**
     * The owner of a group with no other teacher in it dissolves it in the group settings: the
     * school server tells IM, and the group leaves his device (and the IM service).
     */
    @Test
    public void ownerDissolvesGroup() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ChatLogin.toMain("teacher");
        Intent chat = groupOf("410000pp1", "张小明家长");
        String groupId = chat.getStringExtra("identify");
        GroupChatSettingActivity settings = settings(chat);

        settings.findViewById(R.id.exit).performClick();
        // with no other teacher to hand the group to, the owner is asked to dissolve it
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.confirm) != null);
        assertEquals("确定要解散群组吗？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        // IM's word that the group is gone (handled off the main thread) may come before the server's answer
        waitFor(() -> CommonGroupBean.getGroupBeanById(groupId, null) == null && ShadowToast.showedToast("解散群组成功"));
        assertTrue(ShadowToast.showedToast("解散群组成功"));
        assertNull(CommonGroupBean.getGroupBeanById(groupId, null));
        assertNull(IMCloud.group(groupId));
    }

    /**
     * The owner picks 移除成员 among the members (group settings → members): each member but the
     * owner shows a choose mark, which looks different once tapped.
     */
    @Test
    public void ownerMarksMemberToRemove() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ChatLogin.toMain("teacher");
        GroupChatSettingActivity settings = settings(groupOf("410000pt3", "赵老师"));
        settings.findViewById(R.id.member_linear).performClick();
        ClassMemberActivity members = Robolectric.buildActivity(ClassMemberActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        waitFor(() -> Screen.shows(members, "刘小红"));
        members.findViewById(R.id.rightBtn).performClick();
        Views.withText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "移除成员").performClick();

        Screen.layout(members);
        ImageView mark = ((View) Screen.find(members.getWindow().getDecorView(), "刘小红").getParent()).findViewById(R.id.iv_choose);
        assertTrue(mark.getWidth() > 0 && mark.getHeight() > 0);
        Drawable unselected = mark.getDrawable().getCurrent();
        Screen.tap(members, "刘小红");
        mark = ((View) Screen.find(members.getWindow().getDecorView(), "刘小红").getParent()).findViewById(R.id.iv_choose);
        assertTrue(mark.isSelected());
        assertNotSame(unselected, mark.getDrawable().getCurrent());
    }

    /**
     * Turns the one-to-one chat with peer into a group (chat settings, add 刘小红): answers the
     * intent that opens the group chat, once the teacher's device keeps the group.
     */
    private static Intent groupOf(String peer, String name) throws InterruptedException {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), C2CChatSettingActivity.class)
                .putExtra("identity", peer).putExtra("name", name);
        C2CChatSettingActivity c2cSettings = Robolectric.buildActivity(C2CChatSettingActivity.class, start).setup().get();
        c2cSettings.findViewById(R.id.add_member).performClick();
        Intent pick = shadowOf(c2cSettings).getNextStartedActivityForResult().intent;
        shadowOf(c2cSettings).getNextStartedActivity();
        ArrayList<Contact> picked = new ArrayList<>();
        Contact student = new Contact();
        student.setPersonId("ps2");
        student.setName("刘小红");
        picked.add(student);
        // the contact picker answers with the ticked contacts
        shadowOf(c2cSettings).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra("data", picked));
        waitFor(() -> shadowOf(c2cSettings).peekNextStartedActivity() != null);
        Intent chat = shadowOf(c2cSettings).getNextStartedActivity();
        assertEquals(GroupChatActivity.class.getName(), chat.getComponent().getClassName());
        waitFor(() -> CommonGroupBean.getGroupBeanById(chat.getStringExtra("identify"), null) != null);
        return chat;
    }

    /** The group's settings as the group chat opens them, once they know the owner. */
    private static GroupChatSettingActivity settings(Intent chat) throws InterruptedException {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), GroupChatSettingActivity.class)
                .putExtra("groupName", chat.getStringExtra("name")).putExtra("groupId", chat.getStringExtra("identify"));
        GroupChatSettingActivity settings = Robolectric.buildActivity(GroupChatSettingActivity.class, open).setup().get();
        // the owner and every member looked up, as the exit and member screens read them
        waitFor(() -> settings.ownArray[1] != null
                && settings.memberList.size() == IMCloud.group(chat.getStringExtra("identify")).members.size());
        return settings;
    }
}
