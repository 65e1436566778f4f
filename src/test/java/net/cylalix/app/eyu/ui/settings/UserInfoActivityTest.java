/*
 * Exercises the profile screen under Robolectric: the gender and subject pickers, the
 * current-password check, the stage shown with the subject, a parent's one-time rename, and avatar
 * upload through the image picker and the crop screen. Tests log in, build UserInfoActivity, work
 * its pop-up wheels and dialogs, then poll with TestServer.waitFor until both the screen and the
 * server replies read through StandIn show the change. The query helpers swallow errors and return
 * an empty value, so a poll keeps waiting instead of failing on an early reply. Results from
 * started screens are handed back with receiveResult.
 */
package net.cylalix.app.eyu.ui.settings;

import static net.cylalix.app.eyu.testing.TestServer.waitFor;
import static net.cylalix.app.eyu.testing.Views.idle;
import static net.cylalix.app.eyu.testing.Views.inDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;
import java.util.Arrays;

import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.testing.Gallery;
import net.cylalix.app.eyu.testing.LoginScreen;
import net.cylalix.app.eyu.testing.ProcessStorage;
import net.cylalix.app.eyu.testing.StandIn;
import net.cylalix.app.eyu.testing.Views;
import net.cylalix.app.eyu.ui.article.ImagesSelectorActivity;
import net.cylalix.app.eyu.ui.loacl.media.Action;
import net.cylalix.app.eyu.utils.LocalFileControl;
import net.cylalix.app.eyu.widget.WheelView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {

    /**
     * teacher9 is person pt9, the id the gender query and the avatar file name use.
     */
    private static UserInfoActivity openUserInfo() throws Exception {
        LoginScreen.logIn("teacher9", "123456");
        // as the me tab's header starts it
        return Robolectric.buildActivity(UserInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class)).setup().get();
    }

    /**
     * The gender comes from the school server; the teacher picks 女 on the wheel and the server
     * keeps it. 任教学科 loads the school stages and their subjects; picking 数学 sets the
     * teacher's main subject on the server.
     */
    @Test
    public void genderAndSubjectChangedOnServer() throws Exception {
        UserInfoActivity info = openUserInfo();
        TextView gender = info.findViewById(R.id.gender);
        // The gender arrives after the screen is up, so the label is polled until the server's 男
        // appears.
        waitFor(() -> "男".equals(gender.getText().toString()));
        assertEquals("男", gender.getText().toString());

        info.findViewById(R.id.settings_gender).performClick();
        // null as previous means any pop-up shown counts as the new one.
        PopupWindow popup = popup(null);
        ((WheelView) popup.getContentView().findViewById(R.id.wheelview)).setSeletion(1);
        popup.getContentView().findViewById(R.id.confirm).performClick();
        assertEquals("女", gender.getText().toString());
        JSONObject query = new JSONObject().put("personId", "pt9");
        // The server keeps the new gender as "0"; the poll waits until the update has reached it.
        waitFor(() -> serverGender(query).equals("0"));
        assertEquals("0", serverGender(query));

        info.findViewById(R.id.settings_teach_subject).performClick(); // loads the stages and subjects
        // idle() lets the load started by the first click finish, so the second click finds the
        // data and opens the picker.
        idle();
        info.findViewById(R.id.settings_teach_subject).performClick();
        // Passing the gender pop-up makes the wait skip it and return only the subject pop-up
        // opened after it.
        PopupWindow subjects = popup(popup);
        WheelView wheel = subjects.getContentView().findViewById(R.id.wheelview2);
        // On wheelview2, index 1 picks 数学, as the label check shows.
        wheel.setSeletion(1);
        subjects.getContentView().findViewById(R.id.confirm).performClick();
        assertEquals("数学", ((TextView) info.findViewById(R.id.subject_name)).getText().toString());
        // The main subject is read back from the login reply's userinfo, so the same credentials
        // are posted again.
        JSONObject login = new JSONObject().put("username", "teacher9").put("password", "123456");
        waitFor(() -> "数学".equals(serverSubject(login)));
        assertEquals("数学", serverSubject(login));
        // The label alone could change even if saving failed, so the failure toast must not have
        // been shown.
        assertFalse(ShadowToast.showedToast("设置失败"));
    }

    /**
     * 修改密码 asks for the current password first: a wrong one is refused (密码不正确) and the
     * dialog stays; the right one opens the change screen with it.
     */
    @Test
    public void passwordChangeChecksCurrentPassword() throws Exception {
        UserInfoActivity info = openUserInfo();
        info.findViewById(R.id.settings_change_pwd).performClick();
        ((EditText) inDialog(R.id.et_pwd)).setText("654321");
        inDialog(R.id.btn_ok).performClick();
        waitFor(() -> ShadowToast.showedToast("密码不正确"));
        assertTrue(ShadowToast.showedToast("密码不正确"));
        // The dialog is still shown after the refusal, so the same field takes the right password
        // next.
        assertTrue(inDialog(R.id.et_pwd).isShown());

        ((EditText) inDialog(R.id.et_pwd)).setText("123456");
        inDialog(R.id.btn_ok).performClick();
        waitFor(() -> shadowOf(info).peekNextStartedActivity() != null);
        Intent change = shadowOf(info).getNextStartedActivity();
        assertEquals(ChangePasswordActivity.class.getName(), change.getComponent().getClassName());
        // The checked password travels to the change screen under the "pwd" extra.
        assertEquals("123456", change.getStringExtra("pwd"));
    }

    /**
     * A primary-school teacher: the subject row shows the stage 小学 the platform gives, the stage
     * wheel offers it, and a new subject is saved with that stage.
     */
    @Test
    public void stageShownAndSavedWithSubject() throws Exception {
        LoginScreen.logIn("teacher346", "123456");
        // Built without an Intent; Robolectric supplies a default one for the activity class.
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        TextView subject = info.findViewById(R.id.subject_name);
        // The stage and the subject are joined by two spaces on the label.
        waitFor(() -> "小学  语文".equals(subject.getText().toString()));
        assertEquals("小学  语文", subject.getText().toString());

        info.findViewById(R.id.settings_teach_subject).performClick(); // loads the stages and subjects
        idle();
        info.findViewById(R.id.settings_teach_subject).performClick();
        PopupWindow popup = popup(null);
        // The stage wheel offers only the stage the platform gives this teacher.
        assertEquals(Arrays.asList("小学"), Views.texts(popup.getContentView().findViewById(R.id.wheelview)));
        ((WheelView) popup.getContentView().findViewById(R.id.wheelview2)).setSeletion(1);
        popup.getContentView().findViewById(R.id.confirm).performClick();
        assertEquals("小学  数学", subject.getText().toString());
        JSONObject query = new JSONObject().put("personId", "pt346");
        // Waits until the server's major subject is 数学, then checks that it was saved with the
        // stage as "0".
        waitFor(() -> "数学".equals(majorSubject(query).optString("subjectName")));
        assertEquals("0", majorSubject(query).optString("studyPhase"));
    }

    /**
     * A parent renames himself: 姓名 opens the name screen, the platform keeps the new name, and
     * back on the profile the name shows and its row is locked (a parent renames once).
     */
    @Test
    public void parentRenamesOnce() throws Exception {
        LoginScreen.logIn("parent34", "123456");
        // The controller is kept so the profile can be paused and resumed around the returning
        // result.
        ActivityController<UserInfoActivity> controller = Robolectric.buildActivity(UserInfoActivity.class).setup();
        UserInfoActivity info = controller.get();
        View row = info.findViewById(R.id.settings_name);
        // The name row is enabled only once the profile has loaded, so the test waits for that
        // before clicking.
        waitFor(row::isEnabled);
        row.performClick();
        waitFor(() -> shadowOf(info).peekNextStartedActivity() != null);
        Intent rename = shadowOf(info).getNextStartedActivity();
        assertEquals(ChangeUserNameActivity.class.getName(), rename.getComponent().getClassName());
        ChangeUserNameActivity screen = Robolectric.buildActivity(ChangeUserNameActivity.class, rename).setup().get();
        EditText name = screen.findViewById(R.id.et_name);
        // The name screen opens with the parent's current name filled in.
        assertEquals("孙小花家长", name.getText().toString());
        name.setText("孙大海");
        screen.findViewById(R.id.save).performClick();
        // Saving finishes the screen when it is done; the test polls for that before reading the
        // result code.
        waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        // Pausing, delivering the result and resuming follows how a result reaches a paused
        // activity, letting the profile refresh its name and row.
        controller.pause();
        shadowOf(info).receiveResult(rename, Activity.RESULT_OK, null);
        controller.resume();
        assertEquals("孙大海", ((TextView) info.findViewById(R.id.name)).getText().toString());
        // The row is now disabled, so the parent cannot rename a second time.
        assertFalse(row.isEnabled());
        // The platform's login reply confirms the name was stored there, not only on screen.
        JSONObject login = new JSONObject(StandIn.post("/edu_messenger/dataService/mockLogin.action",
                new JSONObject().put("username", "parent34").put("password", "123456").toString()));
        assertEquals("孙大海", login.getJSONObject("userinfo").getString("name"));
        // The rename check for pp341 now answers "900001".
        assertEquals("900001", new JSONObject(StandIn.post("/edu_messenger/account/isChangeName", "{\"personId\":\"pp341\"}")).getString("result"));
    }

    /**
     * Returns the teacher's subjectInfo, or an empty object when it is absent or the call fails,
     * so optString yields "" while polling.
     */
    private static JSONObject majorSubject(JSONObject query) {
        try {
            JSONObject reply = new JSONObject(StandIn.post("/aamif/rest/teacherSubject/queryTeacherMajorSubject", query.toString()));
            return reply.optJSONObject("subjectInfo") == null ? new JSONObject() : reply.getJSONObject("subjectInfo");
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    /** The pop-up window shown after previous, waited for. */
    private static PopupWindow popup(PopupWindow previous) throws InterruptedException {
        // The comparison is by identity, so the wait ends as soon as a different window becomes
        // the latest pop-up.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != previous);
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Any failure yields "", so the waitFor condition just stays false.
     */
    private static String serverSubject(JSONObject login) {
        try {
            return new JSONObject(StandIn.post("/edu_messenger/dataService/mockLogin.action", login.toString()))
                    .getJSONObject("userinfo").optString("subjectName");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Reads the gender of the first userinfo entry; errors yield "" so polling continues.
     */
    private static String serverGender(JSONObject query) {
        try {
            return new JSONObject(StandIn.post("/aamif/rest/account/getuserinfo", query.toString()))
                    .getJSONArray("userinfo").getJSONObject(0).getString("gender");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 从相册选取 starts the single-picture action, which the image picker answers: the picked photo
     * comes back under "single_path", goes to the system crop screen, and the cropped picture is
     * uploaded as the teacher's avatar, which the school server then serves.
     */
    @Test
    public void avatarPickedFromAlbumIsUploaded() throws Exception {
        ProcessStorage.align();
        UserInfoActivity info = openUserInfo();
        info.findViewById(R.id.settings_photo).performClick();
        ((View) inDialog("从相册选取").getParent()).performClick(); // the sheet's row
        ShadowActivity.IntentForResult pick = nextForResult(info);
        assertEquals(Action.ACTION_PICK, pick.intent.getAction());
        // Resolving the pick intent through the package manager proves the image picker is
        // registered to answer that action.
        ResolveInfo picker = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(pick.intent, 0);
        assertEquals(ImagesSelectorActivity.class.getName(), picker.activityInfo.name);

        // the album holds one photo
        File photo = Gallery.jpeg(new File(RuntimeEnvironment.getApplication().getCacheDir(), "DCIM/me.jpg"));
        Gallery.photos(photo);

        ImagesSelectorActivity selector = Gallery.picker(
                new Intent(pick.intent).setClassName(RuntimeEnvironment.getApplication(), picker.activityInfo.name), 1);
        ((RecyclerView) selector.findViewById(R.id.image_recycerview)).findViewHolderForAdapterPosition(1).itemView.performClick();
        selector.findViewById(R.id.next).performClick();
        assertTrue(selector.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(selector).getResultCode());
        Intent picked = shadowOf(selector).getResultIntent();
        assertEquals(photo.getAbsolutePath(), picked.getStringExtra("single_path"));

        // Handing the picker's result back under the pick intent makes the profile start the crop
        // screen.
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, picked);
        ShadowActivity.IntentForResult crop = nextForResult(info);
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // the crop screen writes the cropped picture where the app asked it to
        Gallery.jpeg(new File(LocalFileControl.getInstance(info).getUserPhotoPath(), "tmpCrop.jpg"));
        // The crop result carries an empty intent; the cropped picture is the tmpCrop.jpg file
        // written just before.
        shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());

        // The upload is done once photoUrl is stored; the main looper is then idled so any failure
        // toast has been posted before the check.
        waitFor(() -> !EyuPreference.I().getString("photoUrl", "").isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowToast.showedToast("设置头像失败，请稍后再试"));
        // The avatar is stored under the person id, as pt9.jpg.
        assertTrue(EyuPreference.I().getString("photoUrl", "").endsWith("/pt9.jpg"));
        // After the upload the server serves non-empty content at the heads path.
        assertTrue(StandIn.get("/storage/heads/pt9.jpg").length() > 0);
    }

    /**
     * The system closes the profile while the crop screen is in front: the recreated profile still
     * uploads the cropped picture as the teacher's avatar.
     */
    @Test
    public void avatarCroppedAfterRecreationIsUploaded() throws Exception {
        ProcessStorage.align();
        LoginScreen.logIn("teacher9", "123456");
        ActivityController<UserInfoActivity> controller = Robolectric.buildActivity(UserInfoActivity.class).setup();
        File photo = Gallery.jpeg(new File(RuntimeEnvironment.getApplication().getCacheDir(), "DCIM/me.jpg"));
        // Feeds the pick result straight in, without the picker, with the photo path under
        // single_path.
        controller.get().onActivityResult(2 /* PICK_FROM_FILE */, Activity.RESULT_OK, new Intent().putExtra("single_path", photo.getAbsolutePath()));
        ShadowActivity.IntentForResult crop = nextForResult(controller.get());
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        Gallery.jpeg(new File(LocalFileControl.getInstance(controller.get()).getUserPhotoPath(), "tmpCrop.jpg"));

        // recreate() destroys and rebuilds the activity; the crop result is then delivered to the
        // new instance, which still has to upload the picture.
        controller.recreate();
        shadowOf(controller.get()).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        waitFor(() -> !EyuPreference.I().getString("photoUrl", "").isEmpty());
        assertTrue(EyuPreference.I().getString("photoUrl", "").endsWith("/pt9.jpg"));
    }

    /** The next screen started for a result, permission requests skipped. */
    private static ShadowActivity.IntentForResult nextForResult(Activity activity) {
        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        // Permission requests are started for a result with no component and an action ending in
        // REQUEST_PERMISSIONS; skipping them gives the caller the real next screen, or null when
        // none is queued.
        while (next != null && next.intent.getComponent() == null && next.intent.getAction().endsWith("REQUEST_PERMISSIONS")) {
            next = shadowOf(activity).getNextStartedActivityForResult();
        }
        return next;
    }
}
