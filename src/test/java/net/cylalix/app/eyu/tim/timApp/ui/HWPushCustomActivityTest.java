package net.cylalix.app.eyu.tim.timApp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import com.tencent.imsdk.TIMGroupManager;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.testing.WebPage;
import net.cylalix.app.eyu.tim.timApp.ChatLogin;
import net.cylalix.app.eyu.tim.timApp.model.CommonGroupBean;
import net.cylalix.app.eyu.tim.timApp.ui.discuss.DiscussChatActivity;
import net.cylalix.app.eyu.tim.timApp.utils.IMLoginUtils;
import net.cylalix.app.eyu.ui.gateway.X5BrowserActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HWPushCustomActivityTest {

    private static void loginIm(String groupId, String groupName) {
        JyUser user = new JyUser();
        user.setPersonid("p100");
        user.setLoginPlatformCode("410000");
        EyuApplication.I.setJyUser(user);
        EyuApplication.I.initIMSdk();
        // as MainActivity logs in to IM
        IMLoginUtils.initUserConfig();
        IMLoginUtils.loginIM("410000p100", "sig", null);
        TIMGroupManager.CreateGroupParam param = new TIMGroupManager.CreateGroupParam("Private", groupName);
        param.setGroupId(groupId);
        TIMGroupManager.getInstance().createGroup(param, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent waitForStart(ActivityController<HWPushCustomActivity> controller) throws InterruptedException {
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {   // the group lookup runs on its own thread
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(controller.get()).getNextStartedActivity();
        }
        return next;
    }

    /** Tapping a group-chat notification stores the group fetched from IM and opens its chat. */
    @Test
    public void groupNotificationOpensGroupChat() throws Exception {
        String groupId = "@TYGP#hw" + System.nanoTime();
        loginIm(groupId, "三年二班家长群");

        // data as PushUtil builds it for a notification: [{"ext":"{\"TIM\":{type,id,title,param}}"}], in the data URI
        JSONObject tim = new JSONObject().put("type", 2).put("id", groupId).put("title", "王老师").put("param", "");
        String data = new JSONArray().put(new JSONObject().put("ext", new JSONObject().put("TIM", tim).toString())).toString();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("custompush://com.huawei.push/push_henan_detail?data=" + Uri.encode(data)));
        intent.setClass(EyuApplication.I, HWPushCustomActivity.class);
        Intent next = waitForStart(Robolectric.buildActivity(HWPushCustomActivity.class, intent).setup());

        assertNotNull(next);
        assertEquals(GroupChatActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(groupId, next.getStringExtra("identify"));
        assertEquals("三年二班家长群", next.getStringExtra("name"));
        CommonGroupBean stored = CommonGroupBean.getGroupBeanById(groupId,
                DbManager.getDaoSession(EyuApplication.I).getCommonGroupBeanDao());
        assertNotNull(stored);
        assertEquals("三年二班家长群", stored.getGroupName());
    }

    /** A page's enterDiscussionDetail reaches this screen through its custompush address and opens the discussion. */
    @Test
    public void pageOpensDiscussion() throws Exception {
        // the teacher's discussion 朗读打卡, seeded on the school server and so on IM
        ChatLogin.login("teacher");
        String discussionId = "d1";
        Intent next = openFromPage(discussionId);

        assertNotNull(next);
        assertEquals(DiscussChatActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(discussionId, next.getStringExtra("identify"));
    }

    /** A class group's id holds a "#": the page's call still reaches this screen whole and opens the group's chat. */
    @Test
    public void pageOpensGroupWithHashInItsId() throws Exception {
        String groupId = "@TYGP#page" + System.nanoTime();
        loginIm(groupId, "三年一班班级群");

        Intent next = openFromPage(groupId);

        assertNotNull(next);
        assertEquals(GroupChatActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(groupId, next.getStringExtra("identify"));
    }

    /** A page calls enterDiscussionDetail(id): the screen this one opens from the custompush address it gets. */
    private static Intent openFromPage(String id) throws Exception {
        X5BrowserActivity browser = WebPage.open("/storage/pages/discuss.html");
        WebPage.call(browser, "enterDiscussionDetail", id);

        Intent view = shadowOf(browser).getNextStartedActivity();
        ResolveInfo handler = EyuApplication.I.getPackageManager().resolveActivity(view, 0);
        assertNotNull(handler);
        assertEquals(HWPushCustomActivity.class.getName(), handler.activityInfo.name);
        view.setClassName(EyuApplication.I, handler.activityInfo.name);
        return waitForStart(Robolectric.buildActivity(HWPushCustomActivity.class, view).setup());
    }
}
