/*
 * Opens the class tab as a teacher and starts a new discussion for a class whose student count
 * first reads 2/2. It then opens the student picker for a result, unticks one student and
 * confirms. The picker's result is fed back to the create screen by hand, and the count is
 * expected to drop to 1/2.
 */
package net.cylalix.app.eyu.ui.contact_v6;

import static net.cylalix.app.eyu.testing.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.testing.ClassTab;
import net.cylalix.app.eyu.ui.classinfo.ClassCreateOftenGroupActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SingleMemberChooseActivityTest {

    /** Starting a discussion from the class tab, the teacher leaves one student out of the class's students; the class card counts the rest. */
    @Test
    public void teacherPicksStudentsForDiscussion() throws Exception {
        FragmentActivity tab = ClassTab.open("teacher35");
        ClassCreateOftenGroupActivity create = ClassTab.newDiscussion(tab, "七年级一班");
        waitFor(() -> create.findViewById(R.id.student_count) != null && "2/2".contentEquals(((TextView) create.findViewById(R.id.student_count)).getText()));

        create.findViewById(R.id.student_arrow_layout).performClick();
        // The request is peeked, not consumed, so ClassTab.next can still take it, and its intent
        // routes the result back later.
        Intent request = shadowOf(create).peekNextStartedActivityForResult().intent;
        SingleMemberChooseActivity choose = ClassTab.next(create, SingleMemberChooseActivity.class);
        ListView list = choose.findViewById(R.id.lv_member);
        waitFor(() -> list.getCount() == 2);
        assertEquals("选择学生", ((TextView) choose.findViewById(R.id.title)).getText().toString());
        // Both students start ticked.
        assertTrue(list.isItemChecked(0) && list.isItemChecked(1));

        // Rather than relying on row order, the test finds the row holding 韩小雪, and clicking that
        // ticked row unticks it.
        int han = "韩小雪".equals(list.getItemAtPosition(0)) ? 0 : 1;
        list.performItemClick(null, han, han);
        choose.findViewById(R.id.tv_ok).performClick();
        // Robolectric does not pass results between separately built activities, so the picker's
        // code and intent go to receiveResult.
        shadowOf(create).receiveResult(request, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        waitFor(() -> "1/2".contentEquals(((TextView) create.findViewById(R.id.student_count)).getText()));

        assertEquals("1/2", ((TextView) create.findViewById(R.id.student_count)).getText().toString());
    }
}
