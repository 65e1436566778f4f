package net.cylalix.app.eyu.ui.contact_v6;

import static net.cylalix.app.eyu.testing.TestServer.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.ClassEntity;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.testing.TestLogin;
import net.cylalix.app.eyu.tim.timApp.ChatLogin;

import com.tencent.imsdk.IMCloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GroupMemberChooseActivityTest {

    /**
     * The publisher adds 李老师 to a discussion, then removes 张小明: each time the participants
     * he is viewing reload and show the change.
     */
    @Test
    public void participantsShowAddedAndRemovedPeople() throws Exception {
        // the discussion 班委竞选 with 张小明 in it, seeded on the school server and so on IM
        JyUser teacher = ChatLogin.im(TestLogin.withClassMembers("teacher"));
        ClassEntity classEntity = teacher.getClassEntities().get(0);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        GroupMemberChooseActivity.enterIn(host, "dmembers49", classEntity, GroupMemberChooseActivity.MEMBER_PREVIEW);
        GroupMemberChooseActivity preview = Robolectric.buildActivity(GroupMemberChooseActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        assertTrue(names(preview).contains("张小明"));

        pickAndConfirm(host, classEntity, GroupMemberChooseActivity.MEMBER_ADD, "李老师");
        assertTrue(ShadowToast.showedToast("添加成功"));
        waitFor(() -> shown(preview).contains("李老师"));
        assertTrue(shown(preview).toString(), shown(preview).contains("李老师"));
        pickAndConfirm(host, classEntity, GroupMemberChooseActivity.MEMBER_REMOVE, "张小明");
        waitFor(() -> !shown(preview).contains("张小明"));
        assertFalse(shown(preview).toString(), shown(preview).contains("张小明"));
    }

    /** Opens the add or remove screen as the participants' menu does, ticks the named row and confirms. */
    private static void pickAndConfirm(Activity host, ClassEntity classEntity, int fromType, String name) throws InterruptedException {
        GroupMemberChooseActivity.enterIn(host, "dmembers49", classEntity, fromType);
        ActivityController<GroupMemberChooseActivity> controller = Robolectric.buildActivity(GroupMemberChooseActivity.class,
                shadowOf(host).getNextStartedActivity()).setup();
        GroupMemberChooseActivity screen = controller.get();
        ListView list = screen.findViewById(R.id.lv_group);
        int row = names(screen).indexOf(name);
        list.getAdapter().getView(row, null, list).performClick();
        // IM is held back until the reply has come (the relay changes IM's groups under IMCloud's
        // lock), as on a phone whose reply outruns the relay's poll
        synchronized (IMCloud.class) {
            screen.findViewById(R.id.tv_ok).performClick();
            waitFor(screen::isFinishing);
        }
        controller.pause().stop().destroy();
    }

    /** The names of the rows the screen lists, once it has loaded them. */
    private static List<String> names(GroupMemberChooseActivity screen) throws InterruptedException {
        ListView list = screen.findViewById(R.id.lv_group);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount());
        return shown(screen);
    }

    /** The names of the rows the screen lists now. */
    private static List<String> shown(GroupMemberChooseActivity screen) {
        ListView list = screen.findViewById(R.id.lv_group);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object row = list.getAdapter().getItem(i);
            names.add(row instanceof Contact ? ((Contact) row).getName() : "");
        }
        return names;
    }
}
