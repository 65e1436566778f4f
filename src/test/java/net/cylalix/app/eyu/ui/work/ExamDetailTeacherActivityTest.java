/*
 * Opens ExamDetailTeacherActivity with the Intent that the web bridge's enterHomeWorkDetail call
 * produces for paper e1. One test, logged in as a teacher, checks the score list, a student's
 * answers and a question's analysis. The other, logged in as a student, answers only the second
 * question and checks how it is scored. Each check waits through waitShows until the text appears.
 */
package net.cylalix.app.eyu.ui.work;

import static net.cylalix.app.eyu.ui.work.WorkTesting.bridge;
import static net.cylalix.app.eyu.ui.work.WorkTesting.click;
import static net.cylalix.app.eyu.ui.work.WorkTesting.find;
import static net.cylalix.app.eyu.ui.work.WorkTesting.login;
import static net.cylalix.app.eyu.ui.work.WorkTesting.waitShows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExamDetailTeacherActivityTest {

    private static ExamDetailTeacherActivity open() throws Exception {
        // bridge returns the Intent the page's call would start, so the target class and paper id
        // can be checked before building.
        Intent intent = bridge("enterHomeWorkDetail", "e1", "", "3");
        assertEquals(ExamDetailTeacherActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("e1", intent.getStringExtra(ExamDetailTeacherActivity.EXTRA_PAPER_ID));
        return Robolectric.buildActivity(ExamDetailTeacherActivity.class, intent).setup().get();
    }

    /** The teacher opens an exam from the web page: scores, a student's answers, a question's analysis. */
    @Test
    public void teacherSeesScoresAnswersAndAnalysis() throws Exception {
        login("teacher");
        ExamDetailTeacherActivity activity = open();
        // waitShows waits for the text and reports whether it appeared.
        assertTrue(waitShows(activity, "第三单元测验  总分 10"));
        assertTrue(waitShows(activity, "张小明  5分"));

        // Clicks the first 查看作答, the row for 张小明.
        click(activity, "查看作答", 0);
        assertTrue(waitShows(activity, "张小明  得分：5"));
        // A row reads number and question, the key, the answer given, then 对 or 错. Here the answer
        // A misses D from the key AD, so the verdict is 错.
        assertTrue(waitShows(activity, "2. 下面哪些是秋天成熟的果实  答案：AD  作答：A  错"));
        click(activity, "解析", 0);
        assertTrue(waitShows(activity, "解析：缤纷：繁多而凌乱。"));
    }

    /** A student answers only the second question, rightly: that answer is scored against the second question. */
    @Test
    public void studentAnswersSecondQuestionOnly() throws Exception {
        login("student2");
        ExamDetailTeacherActivity activity = open();
        assertTrue(waitShows(activity, "2. 下面哪些是秋天成熟的果实"));

        // find can match several views, so the first match is clicked.
        find(activity.getWindow().getDecorView(), "A. 梨").get(0).performClick();
        find(activity.getWindow().getDecorView(), "D. 苹果").get(0).performClick();
        click(activity, "交卷", 0);
        assertTrue(waitShows(activity, "刘小红  得分：5"));
        // Choosing A and D matches the key AD, so the answer is 对 and scores 5.
        assertTrue(waitShows(activity, "2. 下面哪些是秋天成熟的果实  答案：AD  作答：AD  对"));
    }
}
