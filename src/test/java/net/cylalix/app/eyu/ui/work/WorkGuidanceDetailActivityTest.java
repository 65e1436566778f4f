/*
 * Opens a guidance through the same enterHomeWorkDetail bridge with 1 as the fourth argument,
 * which the asserts show lands on WorkGuidanceDetailActivity, and checks what teachers and
 * students do there. The text box et_input feeds every action, whether comment, answer or score,
 * so each test sets it just before the tap that reads it.
 */
package net.cylalix.app.eyu.ui.work;

import static net.cylalix.app.eyu.testing.TestServer.waitFor;
import static net.cylalix.app.eyu.ui.work.WorkTesting.bridge;
import static net.cylalix.app.eyu.ui.work.WorkTesting.click;
import static net.cylalix.app.eyu.ui.work.WorkTesting.login;
import static net.cylalix.app.eyu.ui.work.WorkTesting.shows;
import static net.cylalix.app.eyu.ui.work.WorkTesting.waitShows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import net.cylalix.app.eyu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WorkGuidanceDetailActivityTest {

    private static WorkGuidanceDetailActivity open() throws Exception {
        // The second argument is empty for a guidance; g1 is shared by the first two tests.
        Intent intent = bridge("enterHomeWorkDetail", "g1", "", "1");
        assertEquals(WorkGuidanceDetailActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(WorkGuidanceDetailActivity.class, intent).setup().get();
    }

    /** The teacher opens a guidance from the web page, praises the answer, comments on it and deletes the own earlier comment. */
    @Test
    public void teacherPraisesCommentsAndDeletesComment() throws Exception {
        login("teacher");
        WorkGuidanceDetailActivity activity = open();
        assertTrue(waitShows(activity, "《秋天的雨》导学案"));
        assertTrue(waitShows(activity, "张小明：黄色、红色、金色、紫色"));
        assertTrue(waitShows(activity, "王老师：找得很全"));

        click(activity, "赞", 0);
        assertTrue(waitShows(activity, "赞（1）王老师"));
        ((EditText) activity.findViewById(R.id.et_input)).setText("还有绿色");
        click(activity, "评论", 0);
        assertTrue(waitShows(activity, "王老师：还有绿色"));
        // Index 0 removes the first comment shown, the earlier one; the new comment has to remain
        // afterwards.
        click(activity, "删除评论", 0);
        // The wait ends once the old comment is gone; the asserts after it check both that and
        // that the new comment stayed.
        waitFor(() -> !shows(activity, "王老师：找得很全"));
        assertFalse(shows(activity, "王老师：找得很全"));
        assertTrue(shows(activity, "王老师：还有绿色"));
    }

    /** A student writes an answer to the guidance, sees only the own answer, and takes it back. */
    @Test
    public void studentAnswersAndDeletesAnswer() throws Exception {
        login("student2");
        WorkGuidanceDetailActivity activity = open();
        // The student starts with no answer; writing one raises the count to 1 and deleting it
        // brings it back to 0.
        assertTrue(waitShows(activity, "作答（0）"));

        ((EditText) activity.findViewById(R.id.et_input)).setText("黄色的银杏叶");
        click(activity, "作答", 0);
        assertTrue(waitShows(activity, "刘小红：黄色的银杏叶"));
        assertTrue(shows(activity, "作答（1）"));
        click(activity, "删除作答", 0);
        assertTrue(waitShows(activity, "作答（0）"));
    }

    /** A student answers a guidance that asks for a recording with one from the device; the answer shows it. */
    @Test
    public void studentAnswersWithAudio() throws Exception {
        login("student");
        // Built inline instead of through open(), which is fixed to g1.
        Intent intent = bridge("enterHomeWorkDetail", "g37", "", "1");
        WorkGuidanceDetailActivity activity = Robolectric.buildActivity(WorkGuidanceDetailActivity.class, intent).setup().get();
        assertTrue(waitShows(activity, "作答（0）"));

        click(activity, "音频作答", 0);
        Intent pick = WorkTesting.answerWithAudio(activity, "山行.mp3");
        // The returned pick intent must carry the guidance id g37 as its Pid extra, which ties the
        // recording to this guidance.
        assertEquals("g37", pick.getStringExtra("Pid"));
        assertTrue(waitShows(activity, "作答（1）"));
        assertTrue(waitShows(activity, "附件：山行.mp3"));
    }

    /** The teacher scores one answer, then gives all answers one score. */
    @Test
    public void teacherScoresOneAndAllAnswers() throws Exception {
        login("teacher2");
        Intent intent = bridge("enterHomeWorkDetail", "g38", "", "1");
        WorkGuidanceDetailActivity activity = Robolectric.buildActivity(WorkGuidanceDetailActivity.class, intent).setup().get();
        assertTrue(waitShows(activity, "张小明：98 厘米"));

        ((EditText) activity.findViewById(R.id.et_input)).setText("90");
        // 打分 scores only the first answer: the other row keeps no 得分 suffix.
        click(activity, "打分", 0);
        assertTrue(waitShows(activity, "张小明：98 厘米  得分：90"));
        assertTrue(shows(activity, "刘小红：96 厘米"));
        assertFalse(shows(activity, "刘小红：96 厘米  得分"));
        ((EditText) activity.findViewById(R.id.et_input)).setText("85");
        // 全部打分 sets 85 on every answer, replacing the 90 given before.
        click(activity, "全部打分", 0);
        assertTrue(waitShows(activity, "刘小红：96 厘米  得分：85"));
        assertTrue(shows(activity, "张小明：98 厘米  得分：85"));
    }
}
