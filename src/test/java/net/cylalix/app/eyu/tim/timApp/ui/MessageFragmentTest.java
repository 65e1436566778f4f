package net.cylalix.app.eyu.tim.timApp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.tencent.imsdk.IMCloud;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMGroupMemberInfo;

import java.time.Duration;
import java.util.Collections;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.testing.Screen;
import net.cylalix.app.eyu.tim.presentation.presenter.ChatNewPresenter;
import net.cylalix.app.eyu.testing.TestServer;
import net.cylalix.app.eyu.testing.Views;
import net.cylalix.app.eyu.tim.timApp.ChatLogin;
import net.cylalix.app.eyu.tim.timApp.adapters.ChatAdapterV2;
import net.cylalix.app.eyu.tim.timApp.model.TextMessage;
import net.cylalix.app.eyu.ui.MainActivity;
import net.cylalix.app.eyu.ui.classinfo.ClassFragment;
import net.cylalix.app.eyu.ui.settings.CommonSettingActivity;
import net.cylalix.app.eyu.ui.settings.SettingsActivity;
import net.cylalix.app.eyu.ui.tabspec.UserFragmentV6;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The message tab of the main screen: its rows, and the tip shown while push is off. */
@RunWith(RobolectricTestRunner.class)
public class MessageFragmentTest {

    /**
     * The tab lists the teacher's group (with the last message a colleague sent into it) beside
     * the customer-service entry, and lists them again after a visit to 班级 (which makes the tab's
     * view anew); tapping the group opens its chat.
     */
    @Test
    public void tabListsGroupAndOpensIt() throws Exception {
        ChatLogin.login("teacher3");
        TIMGroupManager.CreateGroupParam param = new TIMGroupManager.CreateGroupParam("Private", "数学组");
        param.setGroupId("@TYGP#tab1");
        param.setMembers(Collections.singletonList(new TIMGroupMemberInfo("410000pt2")));
        TIMGroupManager.getInstance().createGroup(param, null);
        long made = System.currentTimeMillis() / 1000;
        MainActivity activity = ChatLogin.main().get();
        RecyclerView list = activity.getSupportFragmentManager().findFragmentById(R.id.container).getView().findViewById(R.id.recycler);
        waitFor(list, "数学组");
        // 李老师 writes from his phone, in a later second than the group-made tip (IM times are whole
        // seconds, and the row shows the group's newest message by that time)
        while (System.currentTimeMillis() / 1000 <= made) {
            Thread.sleep(20);
        }
        IMCloud.send(IMCloud.conversation("410000pt2", TIMConversationType.Group, "@TYGP#tab1"),
                new TextMessage("下午教研会改到三点").getMessage(), false);
        waitFor(list, "下午教研会改到三点");
        showTab(activity, ClassFragment.class);
        list = showTab(activity, MessageFragment.class).findViewById(R.id.recycler);
        waitFor(list, "下午教研会改到三点");
        assertNotNull(find(list, "客服"));
        View row = list.findContainingItemView(find(list, "数学组"));
        assertNotNull(list.findContainingItemView(find(list, "下午教研会改到三点")));
        assertEquals(row, list.findContainingItemView(find(list, "下午教研会改到三点")));

        row.performClick();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(GroupChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("@TYGP#tab1", chat.getStringExtra("identify"));
    }

    /**
     * 通用设置 (我 → 设置) switched push off: back on 消息 the tab shows the tip, and ✕ hides it; shown
     * again on the next visit, its 开启 opens 通用设置, where push switched on takes the tip away.
     */
    @Test
    public void pushOffShowsTip() throws Exception {
        ActivityController<MainActivity> main = ChatLogin.toMain("teacher");
        MainActivity activity = main.get();
        String tip = "通知未开启，点击开启";
        assertNull(Screen.find(showTab(activity, MessageFragment.class), tip));

        // 我 → 设置 (the row lies below a phone's first screen) → 通用设置: push switched off
        ((View) Views.withText(Views.layout(showTab(activity, UserFragmentV6.class)), "设置").getParent()).performClick();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        settings.findViewById(R.id.settings_comm).performClick();
        CommonSettingActivity common = Robolectric.buildActivity(CommonSettingActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        common.findViewById(R.id.switch_push).performClick();
        View page = showTab(activity, MessageFragment.class);
        assertNotNull(Screen.find(page, tip));
        page.findViewById(R.id.close_bind_tips).performClick();
        assertNull(Screen.find(page, tip));

        showTab(activity, ClassFragment.class);
        page = showTab(activity, MessageFragment.class);
        Screen.find(page, tip).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommonSettingActivity.class.getName(), open.getComponent().getClassName());
        main.pause().stop();
        Robolectric.buildActivity(CommonSettingActivity.class, open).setup().get().findViewById(R.id.switch_push).performClick();
        main.restart().resume();
        assertNull(Screen.find(page, tip));
    }

    /** With an activity the service sent last (msgType 21), the 客服 row shows the activity's title. */
    @Test
    public void serviceRowShowsActivityTitle() throws Exception {
        ChatLogin.loginAndSyncMessages("teacher2");
        RecyclerView list = ChatLogin.main().get().getSupportFragmentManager().findFragmentById(R.id.container).getView().findViewById(R.id.recycler);
        waitFor(list, "六一亲子运动会报名");
        View row = list.findContainingItemView(find(list, "客服"));
        assertEquals("六一亲子运动会报名", ((TextView) row.findViewById(R.id.tv_message)).getText().toString());
    }

    /**
     * 王老师 writes to 赵老师, who then logs out (我 → 设置 → 退出登录); the parent who logs in next on
     * the same phone finds none of 赵老师's chats on his message tab.
     */
    @Test
    public void nextUserSeesNoEarlierChats() throws Exception {
        MainActivity activity = ChatLogin.toMain("teacher3").get();
        RecyclerView list = showTab(activity, MessageFragment.class).findViewById(R.id.recycler);
        IMCloud.send(IMCloud.conversation("410000pt1", TIMConversationType.C2C, "410000pt3"),
                new TextMessage("赵老师，明天第三节监考换到二楼").getMessage(), false);
        waitFor(list, "明天第三节监考换到二楼");
        ((View) Views.withText(Views.layout(showTab(activity, UserFragmentV6.class)), "设置").getParent()).performClick();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        settings.findViewById(R.id.logout).performClick();
        TestServer.waitFor(settings::isFinishing);

        list = showTab(ChatLogin.toMain("parent").get(), MessageFragment.class).findViewById(R.id.recycler);
        waitFor(list, "客服");
        assertNotNull(find(list, "客服"));
        assertNull(find(list, "明天第三节监考换到二楼"));
    }

    /**
     * 赵老师 writes to 李老师 and takes it back (撤回) in the chat; back on 消息 the chat's row shows
     * 你撤回了一条消息 as its last message (read back from the phone's database).
     */
    @Test
    public void revokedMessageShowsAsLastMessage() throws Exception {
        MainActivity activity = ChatLogin.toMain("teacher3").get();
        C2CChatActivity.navToChat(activity, "410000pt2", "李老师");
        C2CChatActivity chat = Robolectric.buildActivity(C2CChatActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        chat.input.getEditText().setText("周五的课调到周四");
        chat.findViewById(R.id.btn_send).performClick();
        ChatAdapterV2 messages = (ChatAdapterV2) ((RecyclerView) chat.findViewById(R.id.recyclerView)).getAdapter();
        TestServer.waitFor(() -> messages.getLastData() != null && messages.getLastData().getState() == 12);
        // what the long press menu's 撤回 does (its rows' layout is a placeholder here)
        ((ChatNewPresenter) chat.getPresenter()).revokeMessage(messages.getLastData());
        TestServer.waitFor(() -> messages.getLastData().getMsgType() == 6);

        showTab(activity, ClassFragment.class);
        RecyclerView list = showTab(activity, MessageFragment.class).findViewById(R.id.recycler);
        waitFor(list, "你撤回了一条消息");
        assertNotNull(find(list, "你撤回了一条消息"));
    }

    /** Taps the tab that holds fragment class tab and answers the view the tab then shows. */
    private static View showTab(MainActivity main, Class<?> tab) {
        TabHost host = main.findViewById(android.R.id.tabhost);
        shadowOf(shadowOf(host).getSpecByTag(tab.getSimpleName())).getIndicatorAsView().findViewById(R.id.tab_item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.container).getView();
    }

    private static void waitFor(RecyclerView list, String text) throws InterruptedException {
        for (int i = 0; i < 100 && find(list, text) == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
            // tall enough for every row the account holds (its earlier logins' chats stay on the phone)
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 6000);
        }
    }

    private static View find(View view, String text) {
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
}
