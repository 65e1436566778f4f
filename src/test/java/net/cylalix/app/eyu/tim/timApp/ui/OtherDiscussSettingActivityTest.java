package net.cylalix.app.eyu.tim.timApp.ui;

import static net.cylalix.app.eyu.testing.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.DiscussChatRecordDao;
import net.cylalix.app.eyu.testing.StandIn;
import net.cylalix.app.eyu.testing.Views;
import net.cylalix.app.eyu.tim.timApp.ChatLogin;
import net.cylalix.app.eyu.tim.timApp.model.ClassMessageBean;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OtherDiscussSettingActivityTest {

    /**
     * A parent quits the teacher's discussion from its settings (退出讨论): the school server takes
     * him out, and his device no longer lists it (the app may keep its row hidden), with the toast
     * 您退出了班级讨论. The publisher's device, logged in after, stores IM's tip naming him: 沈小华家长退出了群聊.
     */
    @Test
    public void memberQuitsDiscussion() throws Exception {
        ChatLogin.toMain("parent35");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView inProgress = MessageClassificationActivityTest.inProgress(host, "家长开放日");

        // as DiscussChatActivity's settings button opens it for a member
        OtherDiscussSettingActivity.launchSelf(host, "dquit44", ClassMessageBean.getClassMessageBeanById("dquit44"));
        OtherDiscussSettingActivity screen = Robolectric.buildActivity(OtherDiscussSettingActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // the screen lists the members by name (so the device now knows them)
        waitFor(() -> Views.texts(Views.layout(screen.memberGridView)).contains("沈小华家长"));
        screen.findViewById(R.id.btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        waitFor(() -> MessageClassificationActivityTest.find(MessageClassificationActivityTest.layout(inProgress), "家长开放日") == null);
        assertNull(MessageClassificationActivityTest.find(inProgress, "家长开放日"));
        assertTrue(ShadowToast.showedToast("您退出了班级讨论"));
        assertFalse(StandIn.post("/ms/discussion/queryDiscussionList", new JSONObject().put("memberPersonId", "pp35").toString()).contains("dquit44"));

        // the publisher's device stores IM's tip in the room, naming him
        ChatLogin.toMain("teacher35");
        DiscussChatRecordDao rows = DbManager.getDaoSession(EyuApplication.I).getDiscussChatRecordDao();
        waitFor(() -> rows.queryBuilder().where(DiscussChatRecordDao.Properties.DiscussId.eq("dquit44"),
                DiscussChatRecordDao.Properties.MsgType.eq(6)).count() > 0);
        assertEquals("沈小华家长退出了群聊", rows.queryBuilder().where(DiscussChatRecordDao.Properties.DiscussId.eq("dquit44"),
                DiscussChatRecordDao.Properties.MsgType.eq(6)).list().get(0).getContent());
    }
}
