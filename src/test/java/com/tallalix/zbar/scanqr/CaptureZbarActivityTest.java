package com.tallalix.zbar.scanqr;

import static net.cylalix.app.eyu.testing.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.testing.ClassTab;
import net.cylalix.app.eyu.testing.TestLogin;
import net.cylalix.app.eyu.testing.Views;
import net.cylalix.app.eyu.ui.LoginNewActivity;
import net.cylalix.app.eyu.ui.classinfo.ClassUserInfoActivity;
import net.cylalix.app.eyu.ui.discovery.ConfirmLoginActivity;
import net.cylalix.app.eyu.ui.gateway.X5BrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CaptureZbarActivityTest {

    /** The scanner opened the confirm screen: the teacher confirms, and the PC is let in. */
    private static void confirmOnPhone(CaptureZbarActivity activity) throws InterruptedException {
        Intent confirm = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConfirmLoginActivity.class.getName(), confirm.getComponent().getClassName());
        ConfirmLoginActivity screen = Robolectric.buildActivity(ConfirmLoginActivity.class, confirm).setup().get();
        screen.findViewById(R.id.btn_confirm).performClick();
        waitFor(screen::isFinishing);
        assertTrue(screen.isFinishing());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
    }

    /** The scanner as CaptureZbarActivity.show(context) starts it, camera allowed, phone on silent. */
    private static CaptureZbarActivity scanner() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // phone on silent: no scan beep (its AssetFileDescriptor can't be closed on this JVM without --add-opens java.io)
        ((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE))
                .setRingerMode(AudioManager.RINGER_MODE_SILENT);
        return Robolectric.buildActivity(CaptureZbarActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CaptureZbarActivity.class)).setup().get();
    }

    /** A decoded web address opens in the in-app browser with the user's personid added. */
    @Test
    public void decodedLinkOpensBrowserWithPersonId() {
        JyUser user = new JyUser();
        user.setPersonid("p100");
        user.setUsertype("2");
        EyuApplication.I.setJyUser(user);
        CaptureZbarActivity activity = scanner();
        activity.handleDecode(new Result("https://news.example.org/item?id=7", null, null, BarcodeFormat.QR_CODE), null);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(X5BrowserActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://news.example.org/item?id=7&personid=p100", next.getStringExtra("url"));
        assertTrue(activity.isFinishing());
    }

    /** A single sign-on code gets a ticket for the logged-in teacher and opens the app in the browser with it. */
    @Test
    public void ssoCodeOpensAppWithTicket() throws Exception {
        LoginNewActivity login = Robolectric.buildActivity(LoginNewActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.account)).setText("teacher");
        ((EditText) login.findViewById(R.id.password)).setText("123456");
        login.findViewById(R.id.loginBtn).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        shadowOf(login).getNextStartedActivity();
        CaptureZbarActivity activity = scanner();

        activity.handleDecode(new Result("https://portal.example.org/app/index.html?appname=zhxy", null, null, BarcodeFormat.QR_CODE), null);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(X5BrowserActivity.class.getName(), next.getComponent().getClassName());
        Matcher url = Pattern.compile("\\?appname=zhxy&u=session-pt1&ticket=ST-\\S+$").matcher(next.getStringExtra("url"));
        assertTrue(next.getStringExtra("url"), url.find());
    }

    /** A colleague's personal card (WHTYQRCodeCard_<personid>_<platform>_<loginPlatform>) opens the colleague's profile. */
    @Test
    public void personalCardOpensProfile() throws Exception {
        TestLogin.as("teacher");
        CaptureZbarActivity activity = scanner();

        activity.handleDecode(new Result("WHTYQRCodeCard_pt2_410000_410000", null, null, BarcodeFormat.QR_CODE), null);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ClassUserInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("pt2", next.getStringExtra("personId"));
        ClassUserInfoActivity profile = Robolectric.buildActivity(ClassUserInfoActivity.class, next).setup().get();
        TextView name = profile.findViewById(R.id.tv_name);
        waitFor(() -> "李老师".contentEquals(name.getText()));
        assertEquals("李老师", name.getText().toString());
    }

    /**
     * The web login page's code on a PC: the teacher confirms on the phone and the PC is let in;
     * the used code is refused when scanned again.
     */
    @Test
    public void pcLoginCodeConfirmedOnPhone() throws Exception {
        TestLogin.as("teacher");
        String code = System.getProperty("eyu.server") + "/index.php?r=api/QRcode/index&token=pcweb-41a";
        CaptureZbarActivity activity = scanner();

        activity.handleDecode(new Result(code, null, null, BarcodeFormat.QR_CODE), null);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        confirmOnPhone(activity);

        CaptureZbarActivity again = scanner();
        again.handleDecode(new Result(code, null, null, BarcodeFormat.QR_CODE), null);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("二维码已失效，请在电脑上刷新", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /** A PC login code without its token: the scanner says it can't read the code, and back closes it. */
    @Test
    public void pcLoginCodeWithoutTokenShowsErrorAndBackCloses() throws Exception {
        TestLogin.as("teacher");
        CaptureZbarActivity activity = scanner();

        activity.handleDecode(new Result(System.getProperty("eyu.server") + "/index.php?r=api/QRcode/index", null, null, BarcodeFormat.QR_CODE), null);

        assertEquals("二维码解析异常", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        waitFor(activity::isFinishing);
        assertTrue(activity.isFinishing());
    }

    /** The teaching assistant's code (TyEduTeachingAssistant_<token>): confirming lets the assistant in. */
    @Test
    public void assistantCodeConfirmedOnPhone() throws Exception {
        TestLogin.as("teacher");
        CaptureZbarActivity activity = scanner();

        activity.handleDecode(new Result("TyEduTeachingAssistant_pcasst-41a", null, null, BarcodeFormat.QR_CODE), null);

        confirmOnPhone(activity);
    }

    /**
     * A class's quick-join code (TyEduQuicklyJoinClass_<class code>): a student scans an all-digit
     * code (a teaching class), a parent an eight-character one; each confirms the class shown and
     * joins it, and his teaching classes or his classes have it.
     */
    @Test
    public void classCodeJoinsClass() throws Exception {
        String[][] scans = {{"student45c1", "450902", "八年级二班", "c45c2"}, {"parent45c1", "45C3EF78", "八年级三班", "c45c3"}};
        for (String[] scan : scans) {
            TestLogin.as(scan[0]);
            CaptureZbarActivity activity = scanner();
            activity.handleDecode(new Result("TyEduQuicklyJoinClass_" + scan[1], null, null, BarcodeFormat.QR_CODE), null);
            waitFor(() -> Views.inDialog("加入") != null);

            assertEquals(scan[2], ((TextView) Views.inDialog(R.id.tv_class)).getText().toString());
            assertEquals("示范实验小学", ((TextView) Views.inDialog(R.id.tv_school)).getText().toString());
            Views.inDialog("加入").performClick();
            waitFor(activity::isFinishing);
            // the all-digit code's class is among his teaching classes, the other among his classes
            JyUser user = EyuApplication.I.getJyUser();
            assertNotNull(scan[1].matches("[0-9]+") ? ClassTab.teachingClassOf(user, scan[3]) : ClassTab.classOf(user, scan[3]));
        }
    }
}
