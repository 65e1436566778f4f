/*
 * Drives the join-class screen under Robolectric as a logged-in student. Each test builds the
 * activity with the extras the class tab's join button passes, types a code into the search field
 * and taps next, then reads the class card added to the result layout. A join is checked through
 * the user held by EyuApplication.I, which should carry the new class or teaching class once the
 * screen finishes. TestLogin.as runs first in every test, since both the screen and the assertions
 * read that logged-in user.
 */
package net.cylalix.app.eyu.ui.classinfo;

import static net.cylalix.app.eyu.testing.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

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
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class JoinClassWithQrActivityTest {

    /** A student without a class types the class code, sees the class and joins it; after logging in again the screen closes. */
    @Test
    public void studentJoinsClassByCode() throws Exception {
        TestLogin.as("student23");

        // As ClassFragment's "join class": JoinClassWithQrActivity.lauchActivity(activity, JoinClassWithQrActivity.NORMAL_INTO, "")
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JoinClassWithQrActivity.class);
        // These two extras reproduce the launch from the class tab: the code is typed into the
        // search field, and the classCode extra stays empty.
        intent.putExtra("into_type", JoinClassWithQrActivity.NORMAL_INTO);
        intent.putExtra("classCode", "");
        JoinClassWithQrActivity activity = Robolectric.buildActivity(JoinClassWithQrActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.search)).setText("AB12CD34");
        activity.findViewById(R.id.next).performClick();
        LinearLayout found = (LinearLayout) activity.findViewById(R.id.my_create_class_layout);
        // The class card is added only after the lookup is handled, so the test waits for the
        // layout to gain a child before reading the class name.
        waitFor(() -> found.getChildCount() > 0);

        assertEquals("四年级一班", ((TextView) found.findViewById(R.id.tv_class_name)).getText().toString());
        found.findViewById(R.id.add_class).performClick();
        // Tapping add_class joins the class, and the screen finishing marks the join as done.
        // After that, both the user's class id and the first of the user's class entities read c3.
        waitFor(activity::isFinishing);

        assertTrue(activity.isFinishing());
        assertEquals("c3", EyuApplication.I.getJyUser().getClassid());
        assertEquals("c3", EyuApplication.I.getJyUser().getClassEntities().get(0).getClassId());
    }

    /** A code no class has: the screen says so and shows no class. */
    @Test
    public void unknownCodeIsRefused() throws Exception {
        TestLogin.as("student23");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JoinClassWithQrActivity.class);
        intent.putExtra("into_type", JoinClassWithQrActivity.NORMAL_INTO);
        intent.putExtra("classCode", "");
        JoinClassWithQrActivity activity = Robolectric.buildActivity(JoinClassWithQrActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.search)).setText("ZZ99ZZ99");
        activity.findViewById(R.id.next).performClick();
        // An unknown code gives a toast instead of a card. Waiting on the toast rather than on the
        // layout keeps the empty-layout check from running before the reply is handled.
        waitFor(() -> ShadowToast.showedToast("请输入正确的班级号"));

        assertTrue(ShadowToast.showedToast("请输入正确的班级号"));
        // Zero children proves that no card was added for the refused code.
        assertEquals(0, ((LinearLayout) activity.findViewById(R.id.my_create_class_layout)).getChildCount());
    }

    /**
     * A student types a teaching class's number, sees the class with its master and joins it: it is
     * among his teaching classes, not his classes; typed again, it is refused as joined already.
     */
    @Test
    public void studentJoinsTeachingClassByNumber() throws Exception {
        TestLogin.as("student522");
        JoinClassWithQrActivity activity = typeCode("520106");
        LinearLayout found = (LinearLayout) activity.findViewById(R.id.my_create_class_layout);
        waitFor(() -> found.getChildCount() > 0);
        TextView master = found.findViewById(R.id.tv_class_code);
        // The master's name can arrive after the card itself, so its label is waited on
        // separately. The master is shown in the view with id tv_class_code and the number in
        // chengyuan_count.
        waitFor(() -> "班主任: 陆老师".contentEquals(master.getText()));

        assertEquals("班主任: 陆老师", master.getText().toString());
        assertEquals("书法教学班", ((TextView) found.findViewById(R.id.tv_class_name)).getText().toString());
        assertEquals("班级号: 520106", ((TextView) found.findViewById(R.id.chengyuan_count)).getText().toString());
        found.findViewById(R.id.add_class).performClick();
        waitFor(activity::isFinishing);
        // A teaching class is found through teachingClassOf by its group id g526. The class entity
        // list must stay null or empty, so joining by a teaching-class number adds no ordinary
        // class.
        assertNotNull(ClassTab.teachingClassOf(EyuApplication.I.getJyUser(), "g526"));
        assertTrue(EyuApplication.I.getJyUser().getClassEntities() == null || EyuApplication.I.getJyUser().getClassEntities().isEmpty());

        // A fresh screen looks up the same number and the card still appears. Tapping add now
        // yields the already-joined toast, which is asserted straight after the tap with no wait.
        JoinClassWithQrActivity again = typeCode("520106");
        LinearLayout shown = (LinearLayout) again.findViewById(R.id.my_create_class_layout);
        waitFor(() -> shown.getChildCount() > 0);
        shown.findViewById(R.id.add_class).performClick();
        assertTrue(ShadowToast.showedToast("你已加入此班级, 不能重复加入"));
    }

    /** The join screen as the class tab's "join class" opens it, with code typed and looked up. */
    private static JoinClassWithQrActivity typeCode(String code) {
        // Uses the same extras as the class-tab launch, types the code and taps next, then returns
        // without waiting; callers wait for the card themselves.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JoinClassWithQrActivity.class);
        intent.putExtra("into_type", JoinClassWithQrActivity.NORMAL_INTO);
        intent.putExtra("classCode", "");
        JoinClassWithQrActivity activity = Robolectric.buildActivity(JoinClassWithQrActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.search)).setText(code);
        activity.findViewById(R.id.next).performClick();
        return activity;
    }
}
