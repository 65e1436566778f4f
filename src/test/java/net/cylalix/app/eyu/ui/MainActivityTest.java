package net.cylalix.app.eyu.ui;

import static net.cylalix.app.eyu.testing.Views.idle;
import static net.cylalix.app.eyu.testing.Views.inDialog;
import static net.cylalix.app.eyu.testing.Views.layout;
import static net.cylalix.app.eyu.testing.Views.texts;
import static net.cylalix.app.eyu.testing.Views.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.cylalix.eschoolbag.mobclass.util.PreferencesUtil;
import com.tencent.imsdk.TIMManager;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.testing.LoginScreen;
import net.cylalix.app.eyu.testing.ProcessStorage;
import net.cylalix.app.eyu.testing.StandIn;
import net.cylalix.app.eyu.testing.TestServer;
import net.cylalix.app.eyu.tim.timApp.ChatLogin;
import net.cylalix.app.eyu.tim.timApp.ui.MessageFragment;
import net.cylalix.app.eyu.tim.timApp.ui.NewNotifyCenterActivity;
import net.cylalix.app.eyu.ui.classinfo.ClassFragment;
import net.cylalix.app.eyu.ui.contact_v6.ContactMainFragment;
import net.cylalix.app.eyu.testing.Screen;
import net.cylalix.app.eyu.ui.gateway.X5BrowserActivity;
import net.cylalix.app.eyu.ui.tabspec.AllAppActivity;
import net.cylalix.app.eyu.ui.tabspec.GrowingupFragment;
import net.cylalix.app.eyu.ui.tabspec.MainNewFragmentV6;
import net.cylalix.app.eyu.ui.tabspec.UserFragmentV6;
import net.cylalix.app.eyu.ui.tabspec.views.AdDialog;
import net.cylalix.app.eyu.utils.FileUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** A teacher who has logged in gets the five teacher tabs; tapping 通讯录 shows the contacts fragment. */
    @Test
    public void teacherGetsTeacherTabs() throws Exception {
        MainActivity main = openMain("teacher");

        TabHost host = main.findViewById(android.R.id.tabhost);
        Class<?>[] tabs = {MessageFragment.class, ClassFragment.class, MainNewFragmentV6.class, ContactMainFragment.class, UserFragmentV6.class};
        String[] titles = {"消息", "班级", "工作", "通讯录", "我"};
        for (int i = 0; i < tabs.length; i++) {
            assertEquals(titles[i], ((TextView) tab(host, tabs[i])).getText().toString());
        }
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof MessageFragment);

        tab(host, ContactMainFragment.class).performClick();
        idle();
        assertEquals(3, host.getCurrentTab());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ContactMainFragment);
    }

    /** A student gets 成长 and 学习 in place of 工作 and 通讯录; tapping 成长 shows the growth fragment. */
    @Test
    public void studentGetsStudentTabs() throws Exception {
        MainActivity main = openMain("student");

        TabHost host = main.findViewById(android.R.id.tabhost);
        Class<?>[] tabs = {MessageFragment.class, ClassFragment.class, GrowingupFragment.class, MainNewFragmentV6.class, UserFragmentV6.class};
        String[] titles = {"消息", "班级", "成长", "学习", "我"};
        for (int i = 0; i < tabs.length; i++) {
            assertEquals(titles[i], ((TextView) tab(host, tabs[i])).getText().toString());
        }
        assertNull(shadowOf(host).getSpecByTag(ContactMainFragment.class.getSimpleName()));

        tab(host, GrowingupFragment.class).performClick();
        idle();
        assertEquals(2, host.getCurrentTab());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof GrowingupFragment);
    }

    /** The main screen gets the teacher's IM signature from the school server and logs in to IM with it. */
    @Test
    public void mainScreenSignsInToIm() throws Exception {
        Intent toMain = LoginScreen.logIn("teacher", "123456");
        EyuApplication.I.initIMSdk(); // as LaunchActivity.onCreate does
        // a phone that keeps no IM signature of his yet (the app keeps them in its database)
        DbManager.getDaoSession(EyuApplication.I).getTencentAuthorityBeanDao().deleteByKey("pt1");

        Robolectric.buildActivity(MainActivity.class, toMain).setup();
        for (int i = 0; i < 10 && !"410000pt1".equals(TIMManager.getInstance().getLoginUser()); i++) {
            idle();
        }
        assertEquals("410000pt1", TIMManager.getInstance().getLoginUser());
        assertEquals("410000pt1", EyuPreference.I().getString("identifier", ""));
    }

    /**
     * The teacher logs in on his other phone as well: IM sends this one offline, and its main
     * screen goes back to the login screen.
     */
    @Test
    public void loginOnAnotherPhoneSendsThisOneToLogin() throws Exception {
        MainActivity main = ChatLogin.toMain("teacher").get();
        // the other phone's IM logs the account in with the school server, as this one's did
        StandIn.post("/im/login", new JSONObject().put("identifier", "410000pt1").put("device", "teachers-other-phone").toString());
        Intent next = null;
        for (int i = 0; i < 20 && next == null; i++) {
            idle();
            for (Intent started = shadowOf(main).getNextStartedActivity(); started != null && next == null; started = shadowOf(main).getNextStartedActivity()) {
                next = started.getComponent() != null && LoginNewActivity.class.getName().equals(started.getComponent().getClassName()) ? started : null;
            }
        }
        assertNotNull(next);
        assertEquals("", TIMManager.getInstance().getLoginUser());
    }

    /**
     * What the main screen fetches in the background as it opens: the newer version (update
     * dialog), the home ad (ad dialog), the splash ad kept for the next start, and the space token.
     * Tapping the update dialog's button downloads the package, checks its MD5 and installs it.
     */
    @Test
    public void backgroundCallsOfferUpdateAndAds() throws Exception {
        MainActivity main = openMain("teacher");

        View update = inDialog(R.id.update_content);
        assertNotNull(update);
        assertEquals("1. 作业提交更顺畅\n2. 修复已知问题", ((TextView) update).getText().toString());
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof AdDialog && d.isShowing()));
        assertTrue(SPUtils.getInstance().getString("splash_img_url"), SPUtils.getInstance().getString("splash_img_url").endsWith("/storage/ads/splash.png"));
        assertTrue(EyuPreference.I().getString("pt1_space_token", "").startsWith("space-"));

        ProcessStorage.align();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        inDialog(R.id.update_id_ok).performClick();
        Intent install = null;
        for (int i = 0; i < 20 && install == null; i++) {
            idle();
            Intent next = shadowOf(main).getNextStartedActivity();
            install = next != null && Intent.ACTION_VIEW.equals(next.getAction()) ? next : null;
        }
        // the package the school server offers, installed once its MD5 matched (else it is deleted and fetched again)
        assertNotNull(install);
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(FileUtil.getApkFilePath(), "eyu-6.2.5.apk");
        assertEquals(StandIn.get("/storage/app/eyu-6.2.5.apk"), new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
        assertFalse(ShadowToast.showedToast("当前安装包已损坏，重新下载"));
    }

    /** A package that does not match its MD5 (damaged on the school server) is deleted once fetched, not fetched over and over. */
    @Test
    public void damagedUpdateIsNotFetchedOverAndOver() throws Exception {
        String path = "/storage/app/eyu-6.2.5.apk";
        String offered = StandIn.get(path);
        StandIn.post(path, "damaged package");
        File apk = new File(FileUtil.getApkFilePath(), "eyu-6.2.5.apk");
        apk.delete(); // the good package an earlier test fetched, which would match and install
        try {
            openMain("teacher");
            ProcessStorage.align();
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            inDialog(R.id.update_id_ok).performClick();
            TestServer.waitFor(() -> ShadowToast.showedToast("安装包校验失败，请稍后再试"));
            assertTrue(ShadowToast.showedToast("安装包校验失败，请稍后再试"));
            idle();
            assertFalse(apk.exists());
        } finally {
            StandIn.post(path, offered);
        }
    }

    /** A teacher of a school that has not paid for the apps gets the pay page, which cannot be left. */
    @Test
    public void unpaidSchoolGetsPayPage() throws Exception {
        MainActivity main = openMain("shengwai");

        Intent pay = null;
        for (int i = 0; i < 20 && pay == null; i++) {
            Intent next = shadowOf(main).getNextStartedActivity();
            pay = next != null && next.getComponent() != null && X5BrowserActivity.class.getName().equals(next.getComponent().getClassName()) ? next : null;
            idle();
        }
        assertNotNull(pay);
        assertTrue(pay.getStringExtra("url"), pay.getStringExtra("url").contains("pay.html?userid=pw1"));
        assertFalse(pay.getBooleanExtra("mCanReturn", true));
    }

    /**
     * On the work tab the teacher edits the apps, moves 课表 under 更多 and taps 完成: the choice is
     * saved with the school server.
     */
    @Test
    public void workTabChannelEditIsSaved() throws Exception {
        MainActivity main = openMain("teacher9");
        List<String> apps = showTab(main, MainNewFragmentV6.class, "课表");
        assertTrue(apps.toString(), apps.containsAll(Arrays.asList("教学", "作业", "成绩", "课表")));

        View page = main.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        page.findViewById(R.id.title_bar).findViewById(R.id.right_btn).performClick();
        idle();
        layout(main.getWindow().getDecorView());
        View timetable = withText(page, "课表");
        ((View) timetable.getParent()).findViewById(R.id.iv_add_delete).performClick();
        page.findViewById(R.id.tv_complete).performClick();
        idle();
        layout(main.getWindow().getDecorView());
        assertFalse(texts(page).contains("课表"));

        // what the school server now answers for the teacher's app grid: 课表 under 更多 ("1"), 作业 still shown
        JSONArray saved = new JSONObject(StandIn.get("/ms/microapp/findApp?personId=pt9")).getJSONArray("microappList");
        Map<String, String> classify = new HashMap<>();
        for (int i = 0; i < saved.length(); i++) {
            classify.put(saved.getJSONObject(i).getString("name"), saved.getJSONObject(i).getString("personClassify"));
        }
        assertEquals("1", classify.get("课表"));
        assertEquals("0", classify.get("作业"));
    }

    /** The work tab's 更多 lists the apps that did not fit (校历, 图书馆); tapping one opens it as the grid does. */
    @Test
    public void moreListsTheOtherApps() throws Exception {
        MainActivity main = openMain("teacher");
        assertTrue(showTab(main, MainNewFragmentV6.class, "更多").contains("更多"));

        View page = main.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        ((View) withText(page, "更多").getParent()).performClick();
        Intent all = shadowOf(main).getNextStartedActivity();
        assertEquals(AllAppActivity.class.getName(), all.getComponent().getClassName());
        AllAppActivity allApps = Robolectric.buildActivity(AllAppActivity.class, all).setup().get();
        layout(allApps.getWindow().getDecorView());
        assertTrue(texts(allApps.getWindow().getDecorView()).containsAll(Arrays.asList("校历", "图书馆")));
        assertFalse(texts(allApps.getWindow().getDecorView()).contains("作业"));

        Screen.tap(allApps, "校历");
        Intent app = null;
        for (int i = 0; i < 20 && app == null; i++) {
            idle();
            app = shadowOf(allApps).getNextStartedActivity();
        }
        assertEquals(X5BrowserActivity.class.getName(), app.getComponent().getClassName());
        assertTrue(app.getStringExtra("url"), app.getStringExtra("url").contains("/web/apps/calendar.html?a=7"));
    }

    /**
     * The apps of 钟老师's school that log in first: 口语评测 opens the page the platform answers
     * with its token, 英语听说 keeps its login token and opens its page, 教师研修 and 视频会议 start
     * their own apps with a ticket that logs the other app in; with a session the platform no
     * longer knows, the ticket is refused and nothing starts.
     */
    @Test
    public void workTabAppsLogInFirst() throws Exception {
        MainActivity main = openMain("teacher54");
        assertTrue(showTab(main, MainNewFragmentV6.class, "视频会议").containsAll(Arrays.asList("口语评测", "英语听说", "教师研修")));
        View page = main.getSupportFragmentManager().findFragmentById(R.id.container).getView();

        Intent oral = tapApp(main, page, "口语评测");
        assertEquals(X5BrowserActivity.class.getName(), oral.getComponent().getClassName());
        assertTrue(oral.getStringExtra("url"), oral.getStringExtra("url").contains("/web/apps/ssound.html?a=541&token=MT-"));

        Intent listening = tapApp(main, page, "英语听说");
        assertEquals(X5BrowserActivity.class.getName(), listening.getComponent().getClassName());
        assertTrue(listening.getStringExtra("url"), listening.getStringExtra("url").contains("/web/apps/listening.html?a=542"));
        assertTrue(PreferencesUtil.getStringData(main, "sound_token").startsWith("MT-"));

        Intent training = tapApp(main, page, "教师研修");
        assertEquals("com.uzmap.pkg.EntranceActivity", training.getComponent().getClassName());
        JSONObject other = new JSONObject(StandIn.post("/edu_messenger/dataService/systemEduMockLogin.action",
                new JSONObject().put("ticket", training.getStringExtra("ticket")).toString()));
        assertEquals("钟老师", other.getJSONObject("userinfo").getString("name"));

        Intent meeting = tapApp(main, page, "视频会议");
        assertEquals("cn.com.homedoor.ui.activity.SplashActivity", meeting.getComponent().getClassName());
        assertTrue(meeting.getStringExtra("ticket").startsWith("ST-"));
        assertEquals(meeting.getStringExtra("ticket"), shadowOf(main).getNextStartedService().getStringExtra("ticket"));

        EyuPreference.I().putString("usessionid", "session-ended");
        assertNull(tapApp(main, page, "教师研修"));
        assertTrue(ShadowToast.showedToast("当前网络异常，请稍后再试"));
    }

    /**
     * A teacher whose work tab holds 通知中心 taps it: the notice inbox lists his two notices, newest
     * first, the unread one marked.
     */
    @Test
    public void workTabNoticeCentreListsNotices() throws Exception {
        MainActivity main = openMain("teacher53c3");
        assertTrue(showTab(main, MainNewFragmentV6.class, "通知中心").contains("通知中心"));

        View page = main.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        ((View) withText(page, "通知中心").getParent()).performClick();
        Intent start = shadowOf(main).getNextStartedActivity();
        assertEquals(NewNotifyCenterActivity.class.getName(), start.getComponent().getClassName());
        NewNotifyCenterActivity inbox = Robolectric.buildActivity(NewNotifyCenterActivity.class, start).setup().get();
        RecyclerView list = inbox.findViewById(R.id.recyclerView);
        for (int i = 0; i < 10 && layout(list).getChildCount() < 2; i++) {
            idle();
        }
        assertEquals(2, list.getChildCount());
        assertEquals("教师节座谈会", ((TextView) list.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.v_unread).getVisibility());
        assertEquals("新学期教材领取", ((TextView) list.getChildAt(1).findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.v_unread).getVisibility());
    }

    /**
     * A teacher of a school with no apps leaves the work tab before its app list answers: the
     * empty answer finds the tab's page gone, and the app keeps running.
     */
    @Test
    public void workTabLeftBeforeEmptyAppListAnswers() throws Exception {
        MainActivity main = openMain("teacher45c2");
        List<Throwable> crashes = new ArrayList<>();
        Thread.UncaughtExceptionHandler previous = Thread.currentThread().getUncaughtExceptionHandler();
        Thread.currentThread().setUncaughtExceptionHandler((t, e) -> crashes.add(e));
        try {
            tab(main.findViewById(android.R.id.tabhost), MainNewFragmentV6.class).performClick();
            main.getSupportFragmentManager().executePendingTransactions();
            tab(main.findViewById(android.R.id.tabhost), MessageFragment.class).performClick();
            main.getSupportFragmentManager().executePendingTransactions();
            idle();
        } finally {
            Thread.currentThread().setUncaughtExceptionHandler(previous);
        }
        assertEquals(new ArrayList<Throwable>(), crashes);
    }

    /**
     * The work and me tabs can be visited again (each registers with EventBus once); the me tab
     * shows the level, following and fans from the school server. The hourly class refresh logs
     * in again and leaves the main screen open.
     */
    @Test
    public void tabsRevisitedAndHourlyRefreshKeepMainOpen() throws Exception {
        MainActivity main = openMain("teacher");
        showTab(main, MainNewFragmentV6.class, "作业");
        showTab(main, UserFragmentV6.class, "Lv.3 >");
        assertTrue(showTab(main, MainNewFragmentV6.class, "作业").contains("作业"));
        List<String> me = showTab(main, UserFragmentV6.class, "Lv.3 >");
        assertTrue(me.toString(), me.containsAll(Arrays.asList("王老师", "Lv.3 >", "1", "2")));

        EyuApplication.I.getJyUser().setName("旧名字");
        Field field = MainActivity.class.getDeclaredField("handler");
        field.setAccessible(true);
        ((Handler) field.get(main)).sendEmptyMessage(4); // the hourly timer's HANDLER_UPDATE_CLASS_LIST
        for (int i = 0; i < 10 && !"王老师".equals(EyuApplication.I.getJyUser().getName()); i++) {
            idle();
        }
        assertEquals("王老师", EyuApplication.I.getJyUser().getName());
        assertFalse(main.isFinishing());
    }

    /**
     * The me tab of a student shows the rows the platform's msconfig turns on: articles, resources,
     * collection, the red flowers with their count and the cloud coins with the balance.
     */
    @Test
    public void meTabShowsFlowersAndCoins() throws Exception {
        MainActivity main = openMain("student");
        List<String> me = showTab(main, UserFragmentV6.class, "35");
        assertTrue(me.toString(), me.containsAll(Arrays.asList("我的文章", "我的资源", "我的收藏")));
        assertEquals(me.toString(), "12", me.get(me.indexOf("小红花") + 1));
        assertEquals(me.toString(), "35", me.get(me.indexOf("云币") + 1));
    }

    /** Taps the work tab's app and answers what it starts (null when nothing has started after the toast). */
    private static Intent tapApp(MainActivity main, View page, String name) throws InterruptedException {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        ShadowToast.reset();
        ((View) withText(page, name).getParent()).performClick();
        Intent[] started = new Intent[1];
        TestServer.waitFor(() -> (started[0] = shadowOf(main).getNextStartedActivity()) != null || ShadowToast.shownToastCount() > 0);
        return started[0];
    }

    private MainActivity openMain(String account) throws Exception {
        // as LoginNewActivity.toMain starts it
        Intent toMain = LoginScreen.logIn(account, "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        idle();
        return main;
    }

    /** Taps the tab of fragment class tab and answers what it shows once it shows expected (or after about 5 s). */
    private static List<String> showTab(MainActivity main, Class<?> tab, String expected) throws InterruptedException {
        tab(main.findViewById(android.R.id.tabhost), tab).performClick();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < 10 && !texts.contains(expected); i++) {
            idle();
            layout(main.getWindow().getDecorView());
            texts = texts(main.getSupportFragmentManager().findFragmentById(R.id.container).getView());
        }
        return texts;
    }

    /** The title view of the tab that holds fragment class cls (Robolectric keeps tab indicators in the host's shadow). */
    private static View tab(TabHost host, Class<?> cls) {
        return shadowOf(shadowOf(host).getSpecByTag(cls.getSimpleName())).getIndicatorAsView().findViewById(R.id.tab_item);
    }
}
