package net.cylalix.app.eyu.ui.classinfo;

import static net.cylalix.app.eyu.testing.TestServer.waitFor;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.testing.TestLogin;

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
        ClassSettingActivity.enterIn(host, ClassUserInfoActivityTest.classOf(TestLogin.as("teacher25"), "c5"));
        ClassSettingActivity settings = Robolectric.buildActivity(ClassSettingActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();

        settings.findViewById(R.id.rightBtn).performClick();
        clickSheetItem("退出班级");
        clickSheetItem("确定");
        waitFor(settings::isFinishing);

        assertTrue(settings.isFinishing());
        assertNull(ClassUserInfoActivityTest.classOf(EyuApplication.I.getJyUser(), "c5"));
    }

    /** Taps the row of the action sheet on screen that shows text. */
    static void clickSheetItem(String text) {
        View row = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        ((View) row.getParent()).performClick();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
