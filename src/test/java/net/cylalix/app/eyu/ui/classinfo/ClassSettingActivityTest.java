package net.cylalix.app.eyu.ui.classinfo;

import static net.cylalix.app.eyu.testing.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.testing.ClassTab;
import net.cylalix.app.eyu.testing.StandIn;
import net.cylalix.app.eyu.testing.TestLogin;
import net.cylalix.app.eyu.testing.Views;
import net.cylalix.app.eyu.ui.classinfo.bean.ChangeClassNameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ClassSettingActivityTest {

    /** A teacher who is not the head teacher quits the class from its settings; after logging in again it is gone. */
    @Test
    public void teacherQuitsClass() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ClassSettingActivity.enterIn(host, ClassTab.classOf(TestLogin.as("teacher25"), "c5"));
        ClassSettingActivity settings = Robolectric.buildActivity(ClassSettingActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();

        settings.findViewById(R.id.rightBtn).performClick();
        clickSheetItem("退出班级");
        clickSheetItem("确定");
        waitFor(settings::isFinishing);

        assertTrue(settings.isFinishing());
        assertNull(ClassTab.classOf(EyuApplication.I.getJyUser(), "c5"));
    }

    /** The head teacher renames his class from the class page's settings; the page, the settings and the school server have the new name. */
    @Test
    public void headTeacherRenamesClass() throws Exception {
        ClassDetailActivity page = ClassTab.openClass("teacher35", "七年级二班");
        page.findViewById(R.id.tv_setting).performClick();
        ClassSettingActivity settings = ClassTab.next(page, ClassSettingActivity.class);

        settings.findViewById(R.id.tv_name).performClick();
        Intent rename = shadowOf(settings).peekNextStartedActivityForResult().intent;
        ChangeClassNameActivity change = ClassTab.next(settings, ChangeClassNameActivity.class);
        assertEquals("七年级二班", ((EditText) change.findViewById(R.id.et_name)).getText().toString());
        ((EditText) change.findViewById(R.id.et_name)).setText("七年级二班（实验）");
        change.findViewById(R.id.tv_ok).performClick();
        waitFor(change::isFinishing);
        shadowOf(settings).receiveResult(rename, shadowOf(change).getResultCode(), shadowOf(change).getResultIntent());
        TextView title = page.findViewById(R.id.title);
        waitFor(() -> "七年级二班（实验）".contentEquals(title.getText()));

        assertEquals("七年级二班（实验）", ((TextView) settings.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("七年级二班（实验）", title.getText().toString());
        assertTrue(StandIn.post("/aamif/rest/classInfo/manage/querySingle", "{\"classId\":\"c36\"}").contains("七年级二班（实验）"));
    }

    /** Taps the row of the action sheet on screen that shows text. */
    static void clickSheetItem(String text) {
        View row = Views.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        ((View) row.getParent()).performClick();
    }

}
