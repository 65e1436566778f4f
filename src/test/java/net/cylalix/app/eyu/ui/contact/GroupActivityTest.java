package net.cylalix.app.eyu.ui.contact;

import static net.cylalix.app.eyu.testing.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.DaoSession;
import net.cylalix.app.eyu.testing.LoginScreen;
import net.cylalix.app.eyu.testing.Screen;
import net.cylalix.app.eyu.tim.timApp.model.AddressListBean;
import net.cylalix.app.eyu.tim.timApp.model.CommonGroupBean;
import net.cylalix.app.eyu.tim.timApp.ui.GroupChatActivity;
import net.cylalix.app.eyu.ui.contact_v6.V6SelectContactActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GroupActivityTest {

    /**
     * 群聊 in the contacts tab lists the group chats saved to the contacts; tapping one opens its
     * chat, and the title bar's 发起群聊 button opens the people picker for a new group.
     */
    @Test
    public void savedGroupsListedAndNewGroupButtonOpensPicker() throws Exception {
        LoginScreen.logIn("teacher", "123456");
        // a group chat the teacher saved to the contacts (what the group settings' 保存到通讯录 keeps)
        DaoSession db = DbManager.getDaoSession(RuntimeEnvironment.getApplication());
        db.getAddressListBeanDao().insert(new AddressListBean("@TYGP#g25", System.currentTimeMillis()));
        CommonGroupBean group = new CommonGroupBean();
        group.setGroupId("@TYGP#g25");
        group.setGroupName("语文教研群");
        db.getCommonGroupBeanDao().insert(group);

        // As ContactMainFragment's "群聊" row: nextPage(GroupActivity.class)
        GroupActivity activity = Robolectric.buildActivity(GroupActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GroupActivity.class)).setup().get();
        waitFor(() -> Screen.shows(activity, "语文教研群"));

        Screen.tap(activity, "语文教研群");
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(GroupChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("@TYGP#g25", chat.getStringExtra("identify"));

        View newGroup = activity.findViewById(R.id.right_btn);
        assertEquals(View.VISIBLE, newGroup.getVisibility());
        newGroup.performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(V6SelectContactActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals(V6SelectContactActivity.FROM_GROUP_CHAT, picker.getIntExtra("type", -1));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picking a group to share a file to, the title bar has no 发起群聊 button. */
    @Test
    public void shareToGroupHasNoNewGroupButton() throws Exception {
        LoginScreen.logIn("teacher", "123456");
        // as ContactMainFragment's "群聊" row starts it in share mode
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        GroupActivity.enterIn(host, 2, null, "/sdcard/DCIM/a.jpg");
        GroupActivity activity = Robolectric.buildActivity(GroupActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();

        assertTrue(Screen.shows(activity, "选择接收群"));
        assertEquals(View.GONE, activity.findViewById(R.id.right_btn).getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
