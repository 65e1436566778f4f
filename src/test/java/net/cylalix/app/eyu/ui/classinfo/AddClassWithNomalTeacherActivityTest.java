/*
 * Drives joining a class as a teacher. The search screen opens in normal mode with an empty class
 * code and looks the class up by the code typed into the search box. The found row's add button
 * starts the subject screen, and confirming the subject offered joins the class. The test then
 * waits for the user's class list to grow and checks that the class is in it.
 */
package net.cylalix.app.eyu.ui.classinfo;

import static net.cylalix.app.eyu.testing.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.testing.ClassTab;
import net.cylalix.app.eyu.testing.TestLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AddClassWithNomalTeacherActivityTest {

    /** A teacher finds a class by its code, picks the subject he teaches there and joins it. */
    @Test
    public void teacherPicksSubjectAndJoins() throws Exception {
        TestLogin.as("teacher24");
        // Normal entry with an empty class code, so the code is typed into the search box rather
        // than passed in.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JoinClassWithQrActivity.class);
        intent.putExtra("into_type", JoinClassWithQrActivity.NORMAL_INTO);
        intent.putExtra("classCode", "");
        JoinClassWithQrActivity join = Robolectric.buildActivity(JoinClassWithQrActivity.class, intent).setup().get();
        ((EditText) join.findViewById(R.id.search)).setText("LM34NP56");
        join.findViewById(R.id.next).performClick();
        LinearLayout found = join.findViewById(R.id.my_create_class_layout);
        // The search result arrives asynchronously, and the add button exists only inside a row
        // added to this layout, so clicking earlier would find no view.
        waitFor(() -> found.getChildCount() > 0);
        found.findViewById(R.id.add_class).performClick();

        // The subject screen is built from the intent the join screen started, so it receives
        // whatever class data the join step put there.
        AddClassWithNomalTeacherActivity subject = Robolectric.buildActivity(AddClassWithNomalTeacherActivity.class,
                shadowOf(join).getNextStartedActivity()).setup().get();
        // The subject dialog opens by itself after setup, and confirming it unchanged must leave
        // 语文 as the choice.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        assertEquals("语文", ((TextView) subject.findViewById(R.id.tv_choose)).getText().toString());
        subject.findViewById(R.id.tv_ok).performClick();
        // A count of 2 assumes this login starts with exactly one class; the join completes
        // asynchronously after the ok tap.
        waitFor(() -> EyuApplication.I.getJyUser().getClassEntities().size() == 2);

        assertNotNull(ClassTab.classOf(EyuApplication.I.getJyUser(), "c6"));
    }
}
