package net.cylalix.app.eyu.ui;

import static net.cylalix.app.eyu.testing.TestServer.waitFor;
import static net.cylalix.app.eyu.testing.Views.inDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.widget.EditText;

import java.util.concurrent.TimeUnit;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.testing.LoginScreen;
import net.cylalix.app.eyu.testing.Screen;
import net.cylalix.app.eyu.testing.WebPage;
import net.cylalix.app.eyu.ui.classinfo.ClassTempPageActivity;
import net.cylalix.app.eyu.ui.gateway.X5BrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginNewActivityTest {

    /** A teacher types account and password, the server accepts them: the user is stored and the main screen opens. */
    @Test
    public void passwordLoginStoresUserAndOpensMain() throws Exception {
        LoginScreen login = LoginScreen.open().type("teacher", "123456");
        Intent next = login.next();

        JyUser user = EyuApplication.I.getJyUser();
        assertEquals("pt1", user.getPersonid());
        assertEquals("teacher", user.getAccount());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(login.activity().isFinishing());
    }

    /** A wrong password shows the server's message, empties the password field and stays; empty fields are refused before asking. */
    @Test
    public void wrongPasswordAndEmptyFieldsStay() throws Exception {
        LoginNewActivity activity = LoginScreen.open().type("teacher", "bad").activity();
        waitFor(() -> ShadowToast.showedToast("密码错误"));
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);

        assertTrue(ShadowToast.showedToast("密码错误"));
        assertEquals("", ((EditText) activity.findViewById(R.id.password)).getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
        assertNull(EyuApplication.I.getJyUser());

        LoginScreen.open().type("", "123456");
        assertEquals("账号不能为空", ShadowToast.getTextOfLatestToast());
        LoginScreen.open().type("teacher", "");
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
    }

    /** An account on two platforms gets the platform wheel; confirming logs in on the chosen platform. */
    @Test
    public void platformChoiceLogsInOnChosenPlatform() throws Exception {
        LoginScreen login = LoginScreen.open().type("twoplatforms", "123456");
        waitFor(() -> inDialog(R.id.confirm) != null);
        inDialog(R.id.confirm).performClick();

        Intent next = login.next();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("pt6", EyuApplication.I.getJyUser().getPersonid());
        assertEquals("410100", EyuApplication.I.getJyUser().getLoginPlatformCode());
    }

    /**
     * What the login screen does with the other answers, chosen by the seeded accounts: an initial
     * password asks for a new one, an account without real-name check opens the check page, a
     * platform under maintenance opens the maintenance screen, a temporary password opens the
     * temporary page, a student on a platform without students is told so. None of them opens the main screen.
     */
    @Test
    public void otherAnswersLeadWhereTheyShould() throws Exception {
        LoginScreen.open().type("newteacher", "123456");
        waitFor(() -> inDialog(R.id.modify_btn) != null);
        inDialog(R.id.modify_btn).performClick();
        Intent modify = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ModifyPasswordActivity.class.getName(), modify.getComponent().getClassName());
        assertEquals("pt4", modify.getStringExtra("persionid"));
        assertEquals("123456", modify.getStringExtra("oldpwd"));

        LoginScreen.open().type("uncertified", "123456");
        waitFor(() -> inDialog(R.id.modify_btn) != null);
        inDialog(R.id.modify_btn).performClick();
        Intent cert = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(X5BrowserActivity.class.getName(), cert.getComponent().getClassName());
        assertTrue(cert.getStringExtra("url"), cert.getStringExtra("url").endsWith("/cert/index.html?personid=pt5"));

        Intent maintain = LoginScreen.logIn("maintained", "123456");
        assertEquals(SysMaintain.class.getName(), maintain.getComponent().getClassName());
        assertTrue(Screen.shows(Robolectric.buildActivity(SysMaintain.class, maintain).setup().get(), "平台系统升级维护中，预计今天 18:00 恢复"));

        Intent temporary = LoginScreen.logIn("temporary", "654321");
        assertEquals(ClassTempPageActivity.class.getName(), temporary.getComponent().getClassName());
        assertEquals("temporary", temporary.getStringExtra("number"));

        LoginScreen student = LoginScreen.open().type("student4", "123456");
        waitFor(() -> ShadowToast.showedToast("暂不提供学生账号登录"));
        assertTrue(ShadowToast.showedToast("暂不提供学生账号登录"));
        assertNull(shadowOf(student.activity()).getNextStartedActivity());
    }

    /**
     * A first login with the initial password: the password screen takes the new one twice (a
     * mismatch is refused) and the platform keeps it; the teacher then logs in with it.
     */
    @Test
    public void initialPasswordChangedThenLogsIn() throws Exception {
        LoginScreen.open().type("newteacher34", "123456");
        waitFor(() -> inDialog(R.id.modify_btn) != null);
        inDialog(R.id.modify_btn).performClick();
        Intent modify = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ModifyPasswordActivity screen = Robolectric.buildActivity(ModifyPasswordActivity.class, modify).setup().get();
        assertTrue(Screen.shows(screen, "修改初始密码"));

        ((EditText) screen.findViewById(R.id.new_password)).setText("abc12345");
        ((EditText) screen.findViewById(R.id.agin_password)).setText("abc12346");
        screen.findViewById(R.id.confirm).performClick();
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.agin_password)).setText("abc12345");
        screen.findViewById(R.id.confirm).performClick();
        waitFor(screen::isFinishing);
        assertTrue(ShadowToast.showedToast("密码设置成功"));

        Intent next = LoginScreen.logIn("newteacher34", "abc12345");
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("pt341", EyuApplication.I.getJyUser().getPersonid());
    }

    /**
     * A web page over the login screen logs in through its bridge (launchApp): the login screen is
     * the app's single one (singleTask), so Android hands the page's intent to the open screen,
     * which logs in with the page's account and opens the main screen on the page's tab.
     */
    @Test
    public void webPageLogsInOnOpenLoginScreen() throws Exception {
        ActivityController<LoginNewActivity> login = Robolectric.buildActivity(LoginNewActivity.class).setup();
        // as the login screen's real-name check opens a page
        Intent page = new Intent(RuntimeEnvironment.getApplication(), X5BrowserActivity.class)
                .putExtra("url", System.getProperty("eyu.server") + "/cert/index.html?personid=pt5")
                .putExtra("isVerifySession", false).putExtra("showTitle", true);
        X5BrowserActivity browser = Robolectric.buildActivity(X5BrowserActivity.class, page).setup().get();
        WebPage.call(browser, "launchApp", "teacher2", "123456", "", "");

        Intent relaunch = shadowOf(browser).getNextStartedActivity();
        ActivityInfo declared = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(relaunch.getComponent(), 0);
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, declared.launchMode);
        login.newIntent(relaunch);
        waitFor(() -> shadowOf(login.get()).peekNextStartedActivity() != null);
        Intent main = shadowOf(login.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(2, main.getIntExtra("tabIndex", -1));
        assertEquals("pt2", EyuApplication.I.getJyUser().getPersonid());
    }

    /** A link from another system carries a ticket: the login screen logs its owner in with it; a bad ticket is refused. */
    @Test
    public void ticketLogsItsOwnerIn() throws Exception {
        // as LaunchActivity.next starts login for a launch link with ticket and sysCode
        Intent bad = new Intent(RuntimeEnvironment.getApplication(), LoginNewActivity.class)
                .putExtra("ticket", "TK-unknown").putExtra("sysCode", "portal");
        Robolectric.buildActivity(LoginNewActivity.class, bad).setup();
        waitFor(() -> ShadowToast.showedToast("票据无效或已过期"));
        assertTrue(ShadowToast.showedToast("票据无效或已过期"));

        Intent link = new Intent(RuntimeEnvironment.getApplication(), LoginNewActivity.class)
                .putExtra("ticket", "TK-portal-teacher2").putExtra("sysCode", "portal");
        LoginNewActivity login = Robolectric.buildActivity(LoginNewActivity.class, link).setup().get();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);

        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("pt2", EyuApplication.I.getJyUser().getPersonid());
    }
}
