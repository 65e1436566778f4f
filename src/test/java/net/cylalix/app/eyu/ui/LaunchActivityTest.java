/*
 * Drives a fresh install from launch to the main screen as one Robolectric scenario, printing each
 * step and asserting on what the app shows. The launch activity's privacy dialog is accepted, its
 * permission request is granted, and the test hands the result back. The login activity is then
 * built from the intent the launch activity started. After that the main activity is built from
 * the intent the login started. Work runs on background threads, so each wait polls the main
 * looper until an expected intent or text appears.
 */
package net.cylalix.app.eyu.ui;

import static net.cylalix.app.eyu.testing.Views.idle;
import static net.cylalix.app.eyu.testing.Views.layout;
import static net.cylalix.app.eyu.testing.Views.texts;
import static net.cylalix.app.eyu.testing.Views.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.tim.timApp.ui.MessageFragment;
import net.cylalix.app.eyu.ui.classinfo.ClassFragment;
import net.cylalix.app.eyu.ui.contact_v6.ContactMainFragment;
import net.cylalix.app.eyu.ui.tabspec.GrowingupFragment;
import net.cylalix.app.eyu.ui.tabspec.MainNewFragmentV6;
import net.cylalix.app.eyu.ui.tabspec.UserFragmentV6;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start (README's start command): the program from the launcher through the manifest's
 * EyuApplication as a new user, against the school-server stand-in: the login screen, the seeded
 * teacher's login through it, and the main screen with its tabs filled from the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {
    /**
     * Candidate tab fragments, looked up by simple class name; this array's order, not the tab
     * host's, fixes the order of the collected titles.
     */
    private static final Class<?>[] TAB_FRAGMENTS = {MessageFragment.class, ClassFragment.class, GrowingupFragment.class,
            MainNewFragmentV6.class, ContactMainFragment.class, UserFragmentV6.class};

    @Test
    public void newUserLogsInAndReachesMainScreen() throws Exception {
        // setup() runs the activity through create, start and resume, so the privacy dialog is
        // already shown.
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        assertTrue(RuntimeEnvironment.getApplication() instanceof EyuApplication);
        System.out.println("[start] school-server stand-in at " + System.getProperty("eyu.server"));

        // Only the most recently shown dialog is checked, so the privacy dialog must be the last
        // one the launch opened.
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertNotNull(privacy);
        // get(0) throws if the dialog shows no text.
        System.out.println("[start] privacy dialog shown: " + texts(privacy.getWindow().getDecorView()).get(0));
        withText(privacy.getWindow().getDecorView(), launch.getString(R.string.privacy_policy_agree)).performClick();

        // The agree click made this request; its request code must be the start code for the
        // launch to continue.
        ShadowActivity.PermissionsRequest request = shadowOf(launch).getLastRequestedPermission();
        assertEquals(LaunchActivity.PERMISSION_REQUESTCODE_START, request.requestCode);
        System.out.println("[start] permissions asked: " + Arrays.toString(request.requestedPermissions));
        // Grants the permissions in the shadow package manager too, so later permission checks
        // agree with the result passed below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        // One PERMISSION_GRANTED per requested permission, matching the request array's order and
        // length.
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        launch.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        // Runs work the callback posted to the main looper, which includes starting the login
        // screen.
        shadowOf(Looper.getMainLooper()).idle();

        // getNextStartedActivity removes the intent it returns, so each started intent is read
        // once.
        Intent toLogin = shadowOf(launch).getNextStartedActivity();
        assertEquals(LoginNewActivity.class.getName(), toLogin.getComponent().getClassName());
        assertTrue(launch.isFinishing());
        LoginNewActivity login = Robolectric.buildActivity(LoginNewActivity.class, toLogin).setup().get();
        System.out.println("[start] login screen shown: " + ((EditText) login.findViewById(R.id.account)).getHint() + "/"
                + ((EditText) login.findViewById(R.id.password)).getHint() + " " + texts(login.getWindow().getDecorView()));

        ((EditText) login.findViewById(R.id.account)).setText("teacher");
        ((EditText) login.findViewById(R.id.password)).setText("123456");
        // The login answer comes from a background thread. The loop sleeps 10 ms and idles the
        // main looper up to 500 times, about 5 s or more. Intents without a component are skipped.
        // If nothing arrives, toMain stays null and the assertion below fails with a
        // NullPointerException.
        login.findViewById(R.id.loginBtn).performClick();
        Intent toMain = null;
        for (int i = 0; i < 500 && toMain == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(login).getNextStartedActivity();
            toMain = next != null && next.getComponent() != null ? next : null;
        }
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        // Reads the user that the login stored on the application object.
        System.out.println("[start] logged in as teacher: " + EyuApplication.I.getJyUser().getName()
                + ", " + EyuApplication.I.getJyUser().getOrganame());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        idle();
        TabHost host = main.findViewById(android.R.id.tabhost);
        List<String> tabs = new ArrayList<>();
        List<String> shown = new ArrayList<>();
        for (Class<?> tab : TAB_FRAGMENTS) {
            // Null when the host holds no tab for that fragment, so that fragment adds no title.
            TabHost.TabSpec spec = shadowOf(host).getSpecByTag(tab.getSimpleName());
            if (spec != null) {
                // tabs keeps only the tab_item title, while shown collects every text in the
                // indicator.
                tabs.add(((TextView) shadowOf(spec).getIndicatorAsView().findViewById(R.id.tab_item)).getText().toString());
                shown.addAll(texts(shadowOf(spec).getIndicatorAsView()));
            }
        }
        System.out.println("[start] main: tabs " + shown);
        // Lists only dialogs still open, with newlines flattened so each prints on one line.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("[start] main: " + dialog.getClass().getSimpleName() + " "
                        + texts(dialog.getWindow().getDecorView()).toString().replace("\n", " "));
            }
        }
        // Five titles from six candidates, so exactly one candidate fragment must have no tab.
        assertEquals(Arrays.asList("消息", "班级", "工作", "通讯录", "我"), tabs);

        // The expected text only ends the wait early; showTab returns whatever is shown even if it
        // never appears, so the contains checks below do the asserting.
        List<String> classes = showTab(main, ClassFragment.class, "班级号: 30AB0101");
        System.out.println("[start] main: class tab " + classes);
        List<String> apps = showTab(main, MainNewFragmentV6.class, "作业");
        System.out.println("[start] main: work tab apps " + apps);
        List<String> me = showTab(main, UserFragmentV6.class, "Lv.3 >");
        System.out.println("[start] main: me tab " + me);
        assertTrue(classes.toString(), classes.contains("班级号: 30AB0101"));
        assertTrue(apps.toString(), apps.containsAll(Arrays.asList("作业", "成绩", "课表", "通知", "请假", "考勤", "更多")));
        assertTrue(me.toString(), me.containsAll(Arrays.asList("王老师", "Lv.3 >")));
    }

    /** Taps the tab of fragment class tab and answers what it shows once it shows expected (or after about 5 s). */
    private static List<String> showTab(MainActivity main, Class<?> tab, String expected) throws InterruptedException {
        TabHost host = main.findViewById(android.R.id.tabhost);
        // The click lands on the indicator's title view, which switches the host to that tab.
        shadowOf(shadowOf(host).getSpecByTag(tab.getSimpleName())).getIndicatorAsView().findViewById(R.id.tab_item).performClick();
        List<String> texts = new ArrayList<>();
        // Up to 25 rounds with no sleep, each draining the looper, and the loop stops once the
        // expected text is present.
        for (int i = 0; i < 25 && !texts.contains(expected); i++) {
            idle();
            // The fragment is looked up again each round, since the tab switch places the fragment
            // in the container.
            View page = main.getSupportFragmentManager().findFragmentById(R.id.container).getView();
            // Lays out the window so views filled by the latest answers are measured before their
            // texts are read.
            layout(main.getWindow().getDecorView());
            texts = texts(page);
        }
        return texts;
    }
}
