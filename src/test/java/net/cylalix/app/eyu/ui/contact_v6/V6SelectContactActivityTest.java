/*
 * Drives the contact picker in two of its modes after a teacher login. In group chat mode the test
 * signs into the IM SDK, picks a friend under 好友 and confirms. It then expects a GroupChatActivity
 * intent whose identify starts with the group prefix and whose name includes the friend. In add
 * member mode the present members are passed in, and a tap on one of them must leave the selection
 * empty.
 */
package net.cylalix.app.eyu.ui.contact_v6;

import static net.cylalix.app.eyu.testing.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.testing.LoginScreen;
import net.cylalix.app.eyu.testing.Screen;
import net.cylalix.app.eyu.tim.timApp.ui.GroupChatActivity;
import net.cylalix.app.eyu.tim.timApp.utils.IMLoginUtils;
import net.cylalix.app.eyu.ui.classinfo.ClassChooseManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class V6SelectContactActivityTest {

    /**
     * 发起群聊: the picker's 好友 row lists the teacher's friends; he picks one and confirms, and the
     * new group chat with the two of them opens.
     */
    @Test
    public void friendPickedFromFriendsRowStartsGroupChat() throws Exception {
        LoginScreen.logIn("teacher", "123456");
        // the IM SDK as LaunchActivity starts it, logged in as MainActivity does
        EyuApplication.I.initIMSdk();
        IMLoginUtils.initUserConfig();
        IMLoginUtils.loginIM("410000pt1", "sig", null);

        // as GroupActivity's 发起群聊 button starts it
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The host only records the started intent, and the picker is built from it, so enterIn's
        // extras reach the picker as in the app.
        V6SelectContactActivity.enterIn(host, V6SelectContactActivity.FROM_GROUP_CHAT);
        V6SelectContactActivity picker = Robolectric.buildActivity(V6SelectContactActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        waitFor(() -> Screen.shows(picker, "好友"));

        Screen.tap(picker, "好友");
        waitFor(() -> Screen.shows(picker, "赵老师"));
        // Tapping 好友 swaps the picker's current fragment, read here through the package-visible
        // curFragment field.
        assertTrue(picker.curFragment instanceof FriendListFragment);
        Screen.tap(picker, "赵老师");
        // The confirm label counts the selection, so one pick reads 确定(1).
        assertEquals("确定(1)", ((TextView) picker.findViewById(R.id.tv_ok)).getText().toString());

        picker.findViewById(R.id.tv_ok).performClick();
        // The group is created asynchronously, so the test waits until the chat start is recorded
        // before taking it.
        waitFor(() -> shadowOf(picker).peekNextStartedActivity() != null);
        Intent chat = shadowOf(picker).getNextStartedActivity();
        assertEquals(GroupChatActivity.class.getName(), chat.getComponent().getClassName());
        assertTrue(chat.getStringExtra("identify").startsWith("@TYGP#"));
        assertTrue(chat.getStringExtra("name").contains("赵老师"));
        // The picker closes itself once the chat is started.
        assertTrue(picker.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Adding members: a friend who is already a member shows in 好友 but can't be picked. */
    @Test
    public void friendAlreadyMemberCannotBePicked() throws Exception {
        LoginScreen.logIn("teacher", "123456");
        Contact member = new Contact();
        member.setPersonId("pt3");
        member.setName("赵老师");

        // as ClassMemberActivity's 添加成员 starts it, with the present members
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // 赵老师 goes in as a present member, the same name the 好友 list shows later.
        V6SelectContactActivity.enterInForResult(host, V6SelectContactActivity.FROM_ADD_MEMBER, new ArrayList<>(List.of(member)));
        V6SelectContactActivity picker = Robolectric.buildActivity(V6SelectContactActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        waitFor(() -> Screen.shows(picker, "好友"));
        Screen.tap(picker, "好友");
        waitFor(() -> Screen.shows(picker, "赵老师"));

        Screen.tap(picker, "赵老师");
        // The tap changes nothing: the bottom confirm bar stays hidden, and the shared
        // ClassChooseManager singleton holds no selection.
        assertEquals(View.GONE, picker.findViewById(R.id.ll_bottom).getVisibility());
        assertEquals(0, ClassChooseManager.getInstance().getSelectSize());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
