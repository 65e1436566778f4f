package net.cylalix.app.eyu.tim.timApp.ui;

import static net.cylalix.app.eyu.testing.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.ClassEntity;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.ClassMessageBeanDao;
import net.cylalix.app.eyu.testing.TestLogin;
import net.cylalix.app.eyu.tim.timApp.ChatLogin;
import net.cylalix.app.eyu.tim.timApp.model.ClassMessageBean;
import net.cylalix.app.eyu.tim.timApp.ui.discuss.DiscussChatActivity;
import net.cylalix.app.eyu.tim.timApp.ui.discuss.DiscussChatActivityTest;
import net.cylalix.app.eyu.ui.classinfo.ClassCreateOftenGroupActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * A colleague's class discussion with the teacher in it (seeded on the school server, so on IM):
 * the class-discussion screen of the message centre (班级讨论, type -1) lists it on its 进行中 page
 * and not on 已结束.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageClassificationActivityTest {

    @Test
    public void openDiscussionIsListedInProgress() throws Exception {
        ChatLogin.toMain("teacher");
        waitFor(() -> ClassMessageBean.getClassMessageBeanById("dspring1") != null);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MessageClassificationActivity.launch(host, -1);
        MessageClassificationActivity screen = Robolectric.buildActivity(MessageClassificationActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        RecyclerView inProgress = page(screen, 0);
        waitFor(() -> find(layout(inProgress), "春游安排讨论") != null);
        assertNotNull(find(inProgress, "春游安排讨论"));
        assertNull(find(layout(page(screen, 1)), "春游安排讨论"));
    }

    /**
     * The teacher starts a discussion for his whole class from the class tab: IM brings it to his
     * device, where the class's message list and the class-discussion screen list it and its row
     * opens the room; then the parent logs in on his phone (which has stored none of the teacher's
     * discussions) and both list it there too.
     */
    @Test
    public void startedDiscussionReachesTeacherAndParent() throws Exception {
        ChatLogin.im(TestLogin.withClassMembers("teacher"));
        ChatLogin.main();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ClassCreateOftenGroupActivity.enterIn(host, "c1", ClassCreateOftenGroupActivity.CREATE_GROUP_TYPE_FOR_CLASS, "三年级一班", null, 0);
        ClassCreateOftenGroupActivity create = Robolectric.buildActivity(ClassCreateOftenGroupActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // the class's members, picked for the teacher, show as the class's card
        waitFor(() -> ((ViewGroup) create.findViewById(R.id.class_item)).getChildCount() > 0);
        ((EditText) create.findViewById(R.id.et_content)).setText("开放日请家长来听课");
        create.findViewById(R.id.rightBtn6).performClick();
        waitFor(create::isFinishing);
        ClassMessageBeanDao beans = DbManager.getDaoSession(EyuApplication.I).getClassMessageBeanDao();
        waitFor(() -> beans.queryBuilder().where(ClassMessageBeanDao.Properties.Subject.eq("开放日请家长来听课")).count() > 0);
        String id = beans.queryBuilder().where(ClassMessageBeanDao.Properties.Subject.eq("开放日请家长来听课")).unique().getDiscussionId();

        RecyclerView classList = classMessages(host, "开放日请家长来听课");
        classList.findContainingItemView(find(classList, "开放日请家长来听课")).findViewById(R.id.root).performClick();
        Intent room = shadowOf((Activity) classList.getContext()).getNextStartedActivity();
        assertEquals(DiscussChatActivity.class.getName(), room.getComponent().getClassName());
        assertEquals(id, room.getStringExtra("identify"));
        assertNotNull(find(inProgress(host, "开放日请家长来听课"), "开放日请家长来听课"));

        beans.deleteAll();
        ChatLogin.toMain("parent");
        waitFor(() -> ClassMessageBean.getClassMessageBeanById(id) != null);
        assertNotNull(find(classMessages(host, "开放日请家长来听课"), "开放日请家长来听课"));
        assertNotNull(find(inProgress(host, "开放日请家长来听课"), "开放日请家长来听课"));
    }

    /**
     * 费老师's 兴趣小组安排 is closed to its members: 俞小禾家长 looks in, then 岑老师 posts once and
     * 费老师 twice from their rooms (through IM); on his phone its row counts 费老师's two posts, not
     * IM's three.
     */
    @Test
    public void closedDiscussionCountsOwnersPostsThroughIm() throws Exception {
        ChatLogin.toMain("parent571");
        DiscussChatActivityTest.room("dclosed571").pause().stop().destroy();
        ChatLogin.toMain("teacher5712");
        send(DiscussChatActivityTest.room("dclosed571"), "我带手工组");
        ChatLogin.toMain("teacher571");
        send(DiscussChatActivityTest.room("dclosed571"), "周二下午活动", "请带剪刀和胶水");

        ChatLogin.toMain("parent571");
        // the list is read again: the school server's count, then IM's last posts
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        RecyclerView list = inProgress(Robolectric.buildActivity(Activity.class).setup().get(), "兴趣小组安排");
        TextView unread = list.findContainingItemView(find(list, "兴趣小组安排")).findViewById(R.id.notice);
        assertEquals(View.VISIBLE, unread.getVisibility());
        assertEquals("2", unread.getText().toString());
    }

    /** Types each text into the room's box and sends it (to IM), then leaves the room. */
    private static void send(ActivityController<DiscussChatActivity> room, String... texts) throws InterruptedException {
        for (String text : texts) {
            ((EditText) room.get().findViewById(R.id.input)).setText(text);
            room.get().findViewById(R.id.btn_send).performClick();
            idle();
        }
        room.pause().stop().destroy();
    }

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    /** The user's class 三年级一班 as the class tab opens its message list, once it lists subject. */
    private static RecyclerView classMessages(Activity host, String subject) throws InterruptedException {
        for (ClassEntity c : EyuApplication.I.getJyUser().getClassEntities()) {
            if ("c1".equals(c.getClassId())) {
                ClassMessageListActivity.launchSelf(host, c);
            }
        }
        ClassMessageListActivity screen = Robolectric.buildActivity(ClassMessageListActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        waitFor(() -> find(layout(list), subject) != null);
        return list;
    }

    /** The 进行中 page of the message centre's class discussions, once it lists subject. */
    static RecyclerView inProgress(Activity host, String subject) throws InterruptedException {
        MessageClassificationActivity.launch(host, -1);
        MessageClassificationActivity screen = Robolectric.buildActivity(MessageClassificationActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        RecyclerView page = page(screen, 0);
        waitFor(() -> find(layout(page), subject) != null);
        return page;
    }

    private static RecyclerView page(MessageClassificationActivity screen, int position) {
        return (RecyclerView) screen.map.get(position).getView();
    }

    static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Lays the list out tall enough for every row (the teacher is in all the seeded discussions). */
    static RecyclerView layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 8000);
        return list;
    }
}
