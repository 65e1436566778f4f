package net.cylalix.app.eyu.ui.classinfo;

import static net.cylalix.app.eyu.testing.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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
import net.cylalix.app.eyu.testing.StandIn;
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
        ClassAuthActivity auth = rights(student);
        // no hand-over of the class to a student
        assertEquals(View.GONE, auth.findViewById(R.id.rl_03).getVisibility());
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
     * The master of a teaching class hands it over to a teacher in it from the teacher's rights
     * (the school server has the new master). Its creator, having handed it over, still asks a
     * student out from the student's profile and dissolves it from its settings; a student of it,
     * neither its master nor its creator, is refused asking someone out.
     */
    @Test
    public void creatorRemovesMemberAndDissolvesAfterHandOver() throws Exception {
        ClassDetailActivity page = ClassTab.openTeachingClass("teacher573", "生物教学班");
        handOver(page, "殷老师");
        assertEquals("pt5731", ClassSettingActivityTest.groupInfo("g573").getString("groupMasterId"));
        ClassTab.tapCell(page, R.id.tgv_student, "郝小川");
        ClassUserInfoActivity student = ClassTab.next(page, ClassUserInfoActivity.class);
        View askOut = student.findViewById(R.id.ll_askOut);
        waitFor(() -> askOut.getVisibility() == View.VISIBLE);
        askOut.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        waitFor(() -> shadowOf(student).peekNextStartedActivity() != null || ShadowToast.showedToast("没有权限"));
        assertTrue(ShadowToast.showedToast("请出成功"));
        assertEquals(ClassDetailActivity.class.getName(), shadowOf(student).getNextStartedActivity().getComponent().getClassName());
        assertFalse(ClassSettingActivityTest.groupInfo("g573").toString().contains("\"personId\":\"ps573\""));

        String session = TestLogin.as("student5731").getUsessionid();
        assertTrue(StandIn.post("/aamif/rest/newGroup/kickMembers",
                "{\"groupId\":\"g573\",\"uSessionId\":\"" + session + "\",\"personIds\":[\"pt5731\"]}").contains("没有权限"));

        page = ClassTab.openTeachingClass("teacher573", "生物教学班");
        page.findViewById(R.id.tv_setting).performClick();
        ClassSettingActivity settings = ClassTab.next(page, ClassSettingActivity.class);
        settings.findViewById(R.id.rightBtn).performClick();
        ClassSettingActivityTest.clickSheetItem("解散班级");
        ClassSettingActivityTest.clickSheetItem("确定");
        waitFor(() -> settings.isFinishing() || ShadowToast.showedToast("没有权限"));
        assertTrue(ShadowToast.showedToast("解散成功~"));
        assertNull(ClassTab.teachingClassOf(TestLogin.as("teacher5731"), "g573"));
    }

    /** From the class page, opens the teacher's profile, then his rights, and makes him the teaching class's master. */
    private static void handOver(ClassDetailActivity page, String name) throws Exception {
        ClassTab.tapCell(page, R.id.tgv_teacher, name);
        ClassAuthActivity auth = rights(ClassTab.next(page, ClassUserInfoActivity.class));
        assertEquals(View.VISIBLE, auth.findViewById(R.id.rl_03).getVisibility());
        auth.findViewById(R.id.rl_03).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        waitFor(() -> ShadowToast.showedToast("班级转让成功~"));
    }

    /** Taps 权限设置 on the profile once it is shown: the rights screen it starts. */
    private static ClassAuthActivity rights(ClassUserInfoActivity profile) throws Exception {
        View rights = profile.findViewById(R.id.ll_quanxian);
        waitFor(() -> rights.isShown());
        rights.performClick();
        Intent started = shadowOf(profile).getNextStartedActivity();
        // the rights screen, not what the profile started before it
        while (!ClassAuthActivity.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(profile).getNextStartedActivity();
        }
        return Robolectric.buildActivity(ClassAuthActivity.class, started).setup().get();
    }
}
