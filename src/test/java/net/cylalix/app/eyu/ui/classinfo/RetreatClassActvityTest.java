/*
 * Checks a student leaving a class. The retreat button on the class page's member list opens
 * RetreatClassActvity, and its confirm submits a leave request for the head teacher to approve. A
 * second request while the first is pending must be refused, so the second attempt depends on the
 * request the first one left behind.
 */
package net.cylalix.app.eyu.ui.classinfo;

import static net.cylalix.app.eyu.testing.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.testing.ClassTab;
import net.cylalix.app.eyu.ui.ClassDetailMemberActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RetreatClassActvityTest {

    /** A student asks to leave his class from its member list; asking a second time is refused while the first waits for the head teacher. */
    @Test
    public void studentAsksToLeaveClass() throws Exception {
        ClassDetailActivity page = ClassTab.openClass("student35", "七年级一班");
        page.findViewById(R.id.tv_member).performClick();
        ClassDetailMemberActivity members = ClassTab.next(page, ClassDetailMemberActivity.class);
        // The retreat button is checked for being shown only after the member list is waited on,
        // and then it is clicked.
        waitFor(() -> members.findViewById(R.id.tv_retreat).isShown());

        members.findViewById(R.id.tv_retreat).performClick();
        RetreatClassActvity retreat = ClassTab.next(members, RetreatClassActvity.class);
        assertEquals("七年级一班", ((android.widget.TextView) retreat.findViewById(R.id.tv_class_name)).getText().toString());
        retreat.findViewById(R.id.tv_ok).performClick();
        waitFor(retreat::isFinishing);
        assertEquals("已提交退出申请，请等待班主任审核", ShadowToast.getTextOfLatestToast());

        members.findViewById(R.id.tv_retreat).performClick();
        RetreatClassActvity again = ClassTab.next(members, RetreatClassActvity.class);
        again.findViewById(R.id.tv_ok).performClick();
        // The pending request makes the second confirm fail with a different toast. The screen
        // then stays open instead of finishing.
        waitFor(() -> "已申请退出该班级，请等待班主任审核".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
    }
}
