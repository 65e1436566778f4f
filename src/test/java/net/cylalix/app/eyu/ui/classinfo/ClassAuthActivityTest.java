package net.cylalix.app.eyu.ui.classinfo;

import static net.cylalix.app.eyu.testing.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.testing.ClassTab;
import net.cylalix.app.eyu.testing.TestLogin;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ClassAuthActivityTest {

    /** The head teacher lets a student send class messages; the school server then answers that he may. */
    @Test
    public void headTeacherLetsStudentSendMessages() throws Exception {
        Contact contact = new Contact();
        contact.setPersonId("ps25");
        contact.setName("吴小雨");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClassUserInfoActivity.class);
        intent.putExtra("contact", contact);
        intent.putExtra("classEntity", ClassTab.classOf(TestLogin.as("teacher26"), "c4"));
        ClassUserInfoActivity student = Robolectric.buildActivity(ClassUserInfoActivity.class, intent).setup().get();
        View rights = student.findViewById(R.id.ll_quanxian);
        waitFor(() -> rights.isShown());

        rights.performClick();
        Intent started = shadowOf(student).getNextStartedActivity();
        // the rights screen, not what the profile started before it
        while (!ClassAuthActivity.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(student).getNextStartedActivity();
        }
        ClassAuthActivity auth = Robolectric.buildActivity(ClassAuthActivity.class, started).setup().get();
        auth.findViewById(R.id.rl_02).performClick();
        waitFor(auth::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(auth).getResultCode());
        assertTrue(shadowOf(auth).getResultIntent().getBooleanExtra("ableSendMessage", false));

        // the school server now lets the student send messages in the class
        HttpURLConnection query = (HttpURLConnection) new URL(System.getProperty("eyu.server") + "/ms/discussion/queryClassAuth").openConnection();
        query.setDoOutput(true);
        query.setRequestProperty("Content-Type", "application/json");
        query.getOutputStream().write("{\"classId\":\"c4\",\"operatePersonId\":\"ps25\"}".getBytes(StandardCharsets.UTF_8));
        try (InputStream in = query.getInputStream()) {
            assertTrue(new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getBoolean("ableSendMessage"));
        }
    }

    /**
     * The master of a teaching class hands it over to a teacher in it from the teacher's rights:
     * the school server has the new master, and the former one, who now asks the teacher out of
     * it, is refused.
     */
    @Test
    public void masterHandsTeachingClassOver() throws Exception {
        ClassDetailActivity page = ClassTab.openTeachingClass("teacher52", "英语兴趣班");
        ClassTab.tapCell(page, R.id.tgv_teacher, "柳老师");
        ClassUserInfoActivity teacher = ClassTab.next(page, ClassUserInfoActivity.class);
        View rights = teacher.findViewById(R.id.ll_quanxian);
        waitFor(() -> rights.isShown());
        rights.performClick();
        Intent started = shadowOf(teacher).getNextStartedActivity();
        while (!ClassAuthActivity.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(teacher).getNextStartedActivity();
        }
        ClassAuthActivity auth = Robolectric.buildActivity(ClassAuthActivity.class, started).setup().get();

        auth.findViewById(R.id.rl_03).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        waitFor(() -> ShadowToast.showedToast("班级转让成功~"));
        assertEquals("pt521", ClassSettingActivityTest.groupInfo("g523").getString("groupMasterId"));

        // the former master (still its creator on this phone) asks 柳老师 out: refused
        teacher.findViewById(R.id.ll_askOut).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        waitFor(() -> ShadowToast.showedToast("没有权限"));
        assertTrue(ShadowToast.showedToast("没有权限"));
        assertTrue(ClassSettingActivityTest.groupInfo("g523").toString().contains("\"personId\":\"pt521\""));
    }
}
