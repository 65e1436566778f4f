/*
 * Drives the settings screen under Robolectric through its rows: logout, update check, a damaged
 * update download, the push switch, work hours and feedback. Each test logs in through
 * LoginScreen, builds SettingsActivity with setup(), clicks a row and follows the started Intent
 * by building the next activity from it. Server state is read or changed through StandIn, and
 * TestServer.waitFor polls until the screen reflects work that lands later. Tests that change
 * shared state put it back themselves: the offered package is restored and the stored feedback
 * rows are cleared.
 */
package net.cylalix.app.eyu.ui.settings;

import static net.cylalix.app.eyu.testing.TestServer.waitFor;
import static net.cylalix.app.eyu.testing.Views.inDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import java.io.File;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.testing.LoginScreen;
import net.cylalix.app.eyu.testing.Screen;
import net.cylalix.app.eyu.testing.StandIn;
import net.cylalix.app.eyu.testing.Views;
import net.cylalix.app.eyu.tim.timApp.model.CustomServerBean;
import net.cylalix.app.eyu.ui.LoginNewActivity;
import net.cylalix.app.eyu.ui.classinfo.ClassWorkTimeCompleteSettingActivity;
import net.cylalix.app.eyu.ui.classinfo.ClassWorkTimeStep1Activity;
import net.cylalix.app.eyu.ui.classinfo.ClassWorkTimeUnSettingActivity;
import net.cylalix.app.eyu.ui.message.ReplyNofityActivity;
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
public class SettingsActivityTest {

    /**
     * Defaults to the teacher account, which the logout, update and push tests share.
     */
    private static SettingsActivity openSettings() throws Exception {
        return openSettings("teacher");
    }

    private static SettingsActivity openSettings(String account) throws Exception {
        // Logging in comes before the activity is built, so it is created for that account.
        LoginScreen.logIn(account, "123456");
        // as the me tab's 设置 starts it
        return Robolectric.buildActivity(SettingsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class)).setup().get();
    }

    /** A logged-in teacher taps logout in the settings: the login flag is cleared and the login screen opens. */
    @Test
    public void logoutOpensLoginScreen() throws Exception {
        SettingsActivity activity = openSettings();
        // Precondition: the flag is set, so the later false check shows that logout cleared it
        // rather than that it was never set.
        assertTrue(EyuPreference.I().getBoolean(EyuPreference.IFHASLOGIN, false));

        activity.findViewById(R.id.logout).performClick();
        // The login screen is started later than the click returns, so the test polls until an
        // intent is queued before taking it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginNewActivity.class.getName(), next.getComponent().getClassName());
        // With true as the default, this passes only if the flag is stored as false, not merely
        // removed.
        assertFalse(EyuPreference.I().getBoolean(EyuPreference.IFHASLOGIN, true));
        assertTrue(activity.isFinishing());
    }

    /** 检查更新 asks the school server, which has a newer version: the update dialog shows what it fixes. */
    @Test
    public void updateCheckOffersNewerVersion() throws Exception {
        SettingsActivity activity = openSettings();

        activity.findViewById(R.id.settings_update).performClick();
        // The update dialog appears only after the server answers, so the test polls until its
        // content view exists.
        waitFor(() -> inDialog(R.id.update_content) != null);

        // The expected text is the server's two release notes joined by a newline.
        assertEquals("1. 作业提交更顺畅\n2. 修复已知问题", ((TextView) inDialog(R.id.update_content)).getText().toString());
    }

    /**
     * The package the school server offers does not match its MD5 (damaged there): 立即更新 fetches
     * it, finds it damaged and deletes it, and does not fetch it again and again.
     */
    @Test
    public void damagedUpdateIsNotFetchedOverAndOver() throws Exception {
        String path = "/storage/app/eyu-6.2.5.apk";
        // Keeps the good package so that the finally block can put it back for later tests.
        String offered = StandIn.get(path);
        // Replaces the package body, so the bytes fetched no longer match the MD5 the server
        // offers with it.
        StandIn.post(path, "damaged package");
        File apk = new File(FileUtil.getApkFilePath(), "eyu-6.2.5.apk");
        apk.delete(); // the good package an earlier test fetched, which would match and install
        try {
            SettingsActivity activity = openSettings();
            // Write access is granted up front so the download is not held up by a permission
            // request.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            activity.findViewById(R.id.settings_update).performClick();
            waitFor(() -> inDialog(R.id.update_id_ok) != null);
            inDialog(R.id.update_id_ok).performClick();

            waitFor(() -> ShadowToast.showedToast("安装包校验失败，请稍后再试"));
            assertTrue(ShadowToast.showedToast("安装包校验失败，请稍后再试"));
            // Views.idle runs before the file checks so that cleanup following the toast has had
            // its turn.
            Views.idle();
            // Both the download's _temp file and the final apk must be gone after the failed
            // check.
            assertFalse(new File(apk.getPath() + "_temp").exists());
            assertFalse(apk.exists());
        } finally {
            // Restores the good package even when an assertion fails, so other tests that fetch it
            // still get a matching one.
            StandIn.post(path, offered);
        }
    }

    /** 通用设置 is the push switch: turned off, the app's PushSetUp is off and the screen shows it off again; turned on, it is on. */
    @Test
    public void pushSwitchedOff() throws Exception {
        SettingsActivity activity = openSettings();
        activity.findViewById(R.id.settings_comm).performClick();
        CommonSettingActivity common = Robolectric.buildActivity(CommonSettingActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        Switch push = common.findViewById(R.id.switch_push);
        // Push starts on, so the click that follows turns it off.
        assertTrue(push.isChecked());

        push.performClick();
        // With true as the default, only a stored false passes.
        assertFalse(EyuPreference.I().getBoolean("PushSetUp", true));
        // A fresh CommonSettingActivity has to read the switch from the stored preference, since
        // it shares no state with the first one.
        Switch again = Robolectric.buildActivity(CommonSettingActivity.class).setup().get().findViewById(R.id.switch_push);
        assertFalse(again.isChecked());
        again.performClick();
        // With false as the default, only a stored true passes, so this proves the second click
        // wrote it back.
        assertTrue(EyuPreference.I().getBoolean("PushSetUp", false));
    }

    /**
     * 工作时间 of a teacher without hours: the unset screen leads to setting them; the days and the
     * start picked are saved, shown and kept by the platform; deleting them leads back to unset.
     */
    @Test
    public void workHoursSetThenDeleted() throws Exception {
        // teacher344 is person pt344, whose hours workTime() reads from the server.
        LoginScreen.logIn("teacher344", "123456");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The 工作时间 row carries the id bind_child; its click starts the unset screen.
        settings.findViewById(R.id.bind_child).performClick();
        ClassWorkTimeUnSettingActivity unset = Robolectric.buildActivity(ClassWorkTimeUnSettingActivity.class, next(settings)).setup().get();
        unset.findViewById(R.id.settings).performClick();
        ClassWorkTimeStep1Activity step1 = Robolectric.buildActivity(ClassWorkTimeStep1Activity.class, next(unset)).setup().get();

        for (String day : new String[]{"周一", "周三", "周五"}) {
            // Days are found by their shown labels in step one's window and are selected by
            // clicking them.
            Views.withText(step1.getWindow().getDecorView(), day).performClick();
        }
        step1.findViewById(R.id.tv_start).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // 07:30 is the start picked; the saved range ends at 17:30, as the assertions show, an end
        // the test never sets.
        picker.updateTime(7, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        step1.findViewById(R.id.save).performClick();
        ClassWorkTimeCompleteSettingActivity set = Robolectric.buildActivity(ClassWorkTimeCompleteSettingActivity.class, next(step1)).setup().get();
        assertTrue(Screen.shows(set, "周一、周三、周五"));
        assertTrue(Screen.shows(set, "07:30-17:30"));
        // 周一, 周三 and 周五 are stored as "1,3,5", and the range is stored as the same string the
        // screen shows.
        assertEquals("{\"workweek\":\"1,3,5\",\"worktime\":\"07:30-17:30\"}", workTime().getJSONObject("data").toString());

        set.findViewById(R.id.delete).performClick();
        // The confirm dialog's 删除 button has to be clicked for the delete to go through.
        inDialog("删除").performClick();
        assertEquals(ClassWorkTimeUnSettingActivity.class.getName(), next(set).getComponent().getClassName());
        // After the delete, the search answers with result "000001".
        assertEquals("000001", workTime().getString("result"));
    }

    /**
     * 意见反馈 opens the customer-service conversation: with nothing typed there is no send button;
     * two typed opinions show as sent and are left with the service.
     */
    @Test
    public void feedbackIsLeftWithService() throws Exception {
        // teacher53c2 is person pt53c2, whose left messages are queried below.
        SettingsActivity activity = openSettings("teacher53c2");
        activity.findViewById(R.id.settings_feedback).performClick();
        Intent feedback = next(activity);
        assertEquals(ReplyNofityActivity.class.getName(), feedback.getComponent().getClassName());
        ReplyNofityActivity chat = Robolectric.buildActivity(ReplyNofityActivity.class, feedback).setup().get();
        ListView list = chat.findViewById(R.id.listview);
        // The conversation already holds one entry before anything is typed; the later counts
        // build on it.
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertFalse(chat.findViewById(R.id.btn_send).isShown());

        for (String opinion : new String[]{"希望作业能按科目筛选", "通知能否加上已读人数"}) {
            ((TextView) chat.findViewById(R.id.input)).setText(opinion);
            chat.findViewById(R.id.btn_send).performClick();
        }
        // Three entries are the opening one plus the two opinions; the test waits until items 1
        // and 2 both have state 1.
        waitFor(() -> list.getAdapter().getCount() == 3 && ((CustomServerBean) list.getAdapter().getItem(1)).getState() == 1
                && ((CustomServerBean) list.getAdapter().getItem(2)).getState() == 1);
        assertTrue(Screen.shows(chat, "希望作业能按科目筛选"));
        assertTrue(Screen.shows(chat, "通知能否加上已读人数"));
        // Queries the messages left with the service for pt53c2 from time 0.
        JSONArray left = new JSONObject(StandIn.post("/customerservice/remainMessage/getRemainMsgList",
                "{\"personId\":\"pt53c2\",\"msgtype\":1,\"lastMsgTime\":0}")).getJSONArray("data");
        assertEquals(2, left.length());
        assertTrue(left.toString(), left.toString().contains("希望作业能按科目筛选") && left.toString().contains("通知能否加上已读人数"));
        // Clears the stored conversation rows so that a later test opening feedback does not start
        // with these entries.
        DbManager.getDaoSession(EyuApplication.I).getCustomServerBeanDao().deleteAll();
    }

    /** The next screen the activity starts, waited for. */
    private static Intent next(Activity activity) throws InterruptedException {
        // peek leaves the intent queued and get then takes it, so each call consumes one started
        // screen.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static JSONObject workTime() throws Exception {
        // Reads pt344's stored work hours as the server reports them.
        return new JSONObject(StandIn.post("/worktime/search", "{\"personid\":\"pt344\"}"));
    }
}
