package net.cylalix.app.eyu.ui.work;

import static net.cylalix.app.eyu.testing.TestServer.waitFor;
import static net.cylalix.app.eyu.ui.work.WorkTesting.bridge;
import static net.cylalix.app.eyu.ui.work.WorkTesting.click;
import static net.cylalix.app.eyu.ui.work.WorkTesting.find;
import static net.cylalix.app.eyu.ui.work.WorkTesting.login;
import static net.cylalix.app.eyu.ui.work.WorkTesting.shows;
import static net.cylalix.app.eyu.ui.work.WorkTesting.waitShows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.recast.module.resource.dialog.BottomSelectBookDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WorkArrangeActivityTest {

    /** Opens the screen as the web page does, with the chapter chosen from the teacher's textbook. */
    private static WorkArrangeActivity arrange(String chapter) throws Exception {
        Intent intent = bridge("enterHomeWork");
        assertEquals(WorkArrangeActivity.class.getName(), intent.getComponent().getClassName());
        WorkArrangeActivity activity = Robolectric.buildActivity(WorkArrangeActivity.class, intent).setup().get();
        assertTrue(waitShows(activity, "教材：数学 人教版 四年级上册"));
        assertTrue(waitShows(activity, chapter));
        find(activity.getWindow().getDecorView(), chapter).get(0).performClick();
        assertTrue(shows(activity, "章节：" + chapter));
        assertTrue(waitShows(activity, "四年级二班"));
        return activity;
    }

    private static WorkListTeacherActivity list() {
        return Robolectric.buildActivity(WorkListTeacherActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WorkListTeacherActivity.class)).setup().get();
    }

    /** A teacher publishes homework to two classes and it appears in the homework list. */
    @Test
    public void publishesHomeworkToTwoClasses() throws Exception {
        login("teacher11");
        WorkArrangeActivity activity = arrange("第一单元 大数的认识");
        ((EditText) activity.findViewById(R.id.et_content)).setText("完成练习一第1-5题");
        ((EditText) activity.findViewById(R.id.et_finish_time)).setText("2030-06-10 18:00");
        click(activity, "四年级一班", 0);
        click(activity, "四年级二班", 0);
        activity.findViewById(R.id.btn_publish_homework).performClick();
        waitFor(activity::isFinishing);
        assertTrue(activity.isFinishing());

        WorkListTeacherActivity list = list();
        assertTrue(waitShows(list, "【作业】完成练习一第1-5题"));
        assertTrue(shows(list, "数学  四年级一班、四年级二班  何老师"));
    }

    /** From the question bank of the chapter a teacher composes a paper and publishes it; then a guidance. */
    @Test
    public void publishesExamFromQuestionBankAndGuidance() throws Exception {
        login("teacher11");
        WorkArrangeActivity activity = arrange("第一单元 大数的认识");
        click(activity, "共享题库", 0);
        assertTrue(waitShows(activity, "读数 30000000"));
        click(activity, "我的题库", 0);
        assertTrue(waitShows(activity, "一亿里有几个一千万"));
        click(activity, "一亿里有几个一千万", 0);
        ((EditText) activity.findViewById(R.id.et_title)).setText("大数的认识小测");
        click(activity, "四年级一班", 0);
        click(activity, "组卷发布", 0);
        waitFor(activity::isFinishing);
        assertTrue(activity.isFinishing());

        activity = arrange("第二单元 公顷和平方千米");
        ((EditText) activity.findViewById(R.id.et_title)).setText("公顷导学");
        ((EditText) activity.findViewById(R.id.et_content)).setText("量一量教室的面积");
        click(activity, "四年级二班", 0);
        click(activity, "发布导学案", 0);
        waitFor(activity::isFinishing);
        assertTrue(activity.isFinishing());

        WorkListTeacherActivity list = list();
        assertTrue(waitShows(list, "【考试】大数的认识小测"));
        assertTrue(shows(list, "【导学案】公顷导学"));
    }

    /** A teacher without textbooks adds one through the textbook sheet; back on the screen it is the chosen textbook. */
    @Test
    public void addsTextbookFromSheet() throws Exception {
        login("teacher3");
        ActivityController<WorkArrangeActivity> controller = Robolectric.buildActivity(WorkArrangeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WorkArrangeActivity.class)).setup();
        WorkArrangeActivity activity = controller.get();
        assertTrue(waitShows(activity, "教材：未选择"));

        click(activity, "选择教材", 0);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof BottomSelectBookDialog);
        sheet.findViewById(R.id.btn_add_book).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WorkAddBookActivity.class.getName(), intent.getComponent().getClassName());

        WorkAddBookActivity add = Robolectric.buildActivity(WorkAddBookActivity.class, intent).setup().get();
        for (String choice : new String[]{"小学", "数学", "人教版", "三年级上册"}) {
            assertTrue(waitShows(add, choice));
            click(add, choice, 0);
        }
        assertTrue(waitShows(add, "教材：数学 人教版 三年级上册"));
        click(add, "添加", 0);
        waitFor(add::isFinishing);
        assertTrue(add.isFinishing());

        controller.pause().resume();
        assertTrue(waitShows(activity, "教材：数学 人教版 三年级上册"));
        assertTrue(waitShows(activity, "第一单元 时、分、秒"));
    }
}
