/*
 * Drives the homework-arranging screen the way a teacher does: arranging starts it from the web
 * bridge's enterHomeWork intent, picks a chapter and waits for the class rows, and each publishing
 * test then fills the form, ticks classes and waits for the screen to finish. A freshly built
 * WorkListTeacherActivity is then read to check that the item was stored, sometimes opening its
 * detail too. Other tests cover the textbook sheet, the add-textbook screen, returning from a
 * picker, a device video as attachment and keeping questions from the banks.
 */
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

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.database.MatrixCursor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.recast.module.resource.dialog.BottomSelectBookDialog;
import net.cylalix.app.eyu.testing.MediaRowsProvider;
import net.cylalix.app.eyu.testing.Views;
import net.cylalix.app.eyu.ui.loacl.media.Action;
import net.cylalix.app.eyu.ui.loacl.media.video.VideoChooseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WorkArrangeActivityTest {

    /** Opens the screen as the web page does, with the chapter chosen from the teacher's textbook. */
    private static WorkArrangeActivity arrange(String chapter) throws Exception {
        return arranging(chapter).get();
    }

    /** The same, answering the screen's controller. */
    private static ActivityController<WorkArrangeActivity> arranging(String chapter) throws Exception {
        // The intent comes from the same bridge the web page uses; the next line checks that it
        // targets this screen, so a wrong mapping fails here rather than later as a missing view.
        Intent intent = bridge("enterHomeWork");
        assertEquals(WorkArrangeActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<WorkArrangeActivity> controller = Robolectric.buildActivity(WorkArrangeActivity.class, intent).setup();
        WorkArrangeActivity activity = controller.get();
        // The textbook label has to load first, since the chapter rows belong to that textbook;
        // only then is the wanted chapter waited for and tapped.
        assertTrue(waitShows(activity, "教材：数学 人教版 四年级上册"));
        assertTrue(waitShows(activity, chapter));
        find(activity.getWindow().getDecorView(), chapter).get(0).performClick();
        assertTrue(shows(activity, "章节：" + chapter));
        // The class rows arrive after the chapter is chosen; waiting for one of them lets callers
        // tick classes straight away.
        assertTrue(waitShows(activity, "四年级二班"));
        return controller;
    }

    /**
     * Built anew on each call so the list is fetched after the publish, not reused from an earlier
     * screen.
     */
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
        // The row's second line joins subject, the classes separated by 、 and the teacher, with
        // two spaces between parts; both ticked classes must appear.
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
        // The tapped question is the one that goes into the paper published by 组卷发布 under the
        // title set below.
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

    /** Back from the audio picker the screen loads the textbooks again; the guidance still goes out under the chosen chapter. */
    @Test
    public void keepsChapterAfterPicker() throws Exception {
        login("teacher11");
        // The controller is kept so the test can replay the lifecycle of leaving for the picker
        // and coming back.
        ActivityController<WorkArrangeActivity> controller = arranging("第二单元 公顷和平方千米");
        WorkArrangeActivity activity = controller.get();
        TextView row = find(activity.getWindow().getDecorView(), "第二单元 公顷和平方千米").get(0);
        activity.findViewById(R.id.btn_add_audio).performClick();
        // This is the sequence an activity passes through while another screen covers it and then
        // closes.
        controller.pause().stop().restart().start().resume();
        // The held row drops out of the hierarchy when the list is rebuilt, so waiting for a
        // detached row plus a new row with the same text proves a reload took place.
        waitFor(() -> row.getParent() == null && shows(activity, "第二单元 公顷和平方千米"));
        // After the reload the label must still name the chapter chosen before the picker.
        assertTrue(shows(activity, "章节：第二单元 公顷和平方千米"));
        ((EditText) activity.findViewById(R.id.et_title)).setText("平方千米导学");
        ((EditText) activity.findViewById(R.id.et_content)).setText("查一查本市的面积");
        click(activity, "四年级一班", 0);
        click(activity, "发布导学案", 0);
        waitFor(activity::isFinishing);
        WorkListTeacherActivity list = list();
        assertTrue(waitShows(list, "【导学案】平方千米导学"));
        find(list.getWindow().getDecorView(), "【导学案】平方千米导学").get(0).performClick();
        // The guidance detail is built from the intent the list started, so its subject and
        // chapter line shows what was stored with the guidance.
        WorkGuidanceDetailActivity detail = Robolectric.buildActivity(WorkGuidanceDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        // Seeing the chapter chosen before the picker here shows it was the one sent on publish.
        assertTrue(waitShows(detail, "数学  第二单元 公顷和平方千米"));
    }

    /** A teacher without textbooks adds one through the textbook sheet; back on the screen it is the chosen textbook. */
    @Test
    public void addsTextbookFromSheet() throws Exception {
        // This account starts with no textbook, and the screen is started directly with no extras,
        // so its label reads 未选择.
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
        // Each choice appears only after the previous one is made: period, subject, edition, then
        // volume, so every step waits before it taps.
        for (String choice : new String[]{"小学", "数学", "人教版", "三年级上册"}) {
            assertTrue(waitShows(add, choice));
            click(add, choice, 0);
        }
        assertTrue(waitShows(add, "教材：数学 人教版 三年级上册"));
        click(add, "添加", 0);
        waitFor(add::isFinishing);
        assertTrue(add.isFinishing());

        // Pause and resume bring the arrange screen back to the foreground, where it has to pick
        // up the new textbook and list its first chapter.
        controller.pause().resume();
        assertTrue(waitShows(activity, "教材：数学 人教版 三年级上册"));
        assertTrue(waitShows(activity, "第一单元 时、分、秒"));
    }

    /** On the add-textbook screen a double tap on 学段 chooses it once: the screen goes on to 学科. */
    @Test
    public void addBookDoubleTapChoosesOnce() throws Exception {
        login("teacher3");
        WorkAddBookActivity add = Robolectric.buildActivity(WorkAddBookActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WorkAddBookActivity.class)).setup().get();
        assertTrue(waitShows(add, "小学"));
        TextView period = find(add.getWindow().getDecorView(), "小学").get(0);
        period.performClick();
        if (period.getParent() != null) { // the second tap reaches the row only while it is shown
            period.performClick();
        }
        // The subject list and the breadcrumb 小学 / 选择学科 together show the screen stands one step
        // past the period, at choosing a subject.
        assertTrue(waitShows(add, "数学"));
        assertTrue(shows(add, "小学 / 选择学科"));
    }

    /** A teacher adds a video from the device as the homework's attachment; the published homework shows it. */
    @Test
    public void publishesHomeworkWithVideo() throws Exception {
        login("teacher11");
        WorkArrangeActivity activity = arrange("第一单元 大数的认识");
        // The file is written to the app's cache dir so the path in the media row points at a real
        // file of 2048 bytes.
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "数位顺序表讲解.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[2048]);
        }
        // The cursor carries the columns a video row has, with a duration of 30000 milliseconds;
        // it is served through MediaRowsProvider registered for MediaStore's authority.
        MatrixCursor videos = new MatrixCursor(new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.TITLE, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DURATION});
        videos.addRow(new Object[]{1, video.getAbsolutePath(), "数位顺序表讲解", video.getName(), 30000});
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new MediaRowsProvider(videos));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);

        activity.findViewById(R.id.btn_add_video).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Action.ACTION_VIDEO_PICK_TO_TEACHER_WORK_HOMEWORK_UPLOAD, pick.getAction());
        VideoChooseActivity picker = Robolectric.buildActivity(VideoChooseActivity.class, pick).setup().get();
        GridView grid = picker.findViewById(R.id.gridGallery);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2); // record tile + the video
        // Measuring and laying the grid out at 1080 by 1920 gives it child views to tap; child 1
        // is the video, after the record tile at 0.
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        grid.getChildAt(1).performClick();
        picker.findViewById(R.id.btn_upload).performClick();
        Views.idle();
        View goOn = Views.inDialog("继续上传"); // the phone is not on Wi-Fi
        // The dialog is tapped only if it was found; either way the picker has to finish before
        // the attachment line is checked.
        if (goOn != null) {
            goOn.performClick();
        }
        waitFor(picker::isFinishing);
        assertTrue(waitShows(activity, "附件：数位顺序表讲解.mp4"));

        ((EditText) activity.findViewById(R.id.et_content)).setText("看视频，填数位顺序表");
        click(activity, "四年级二班", 0);
        activity.findViewById(R.id.btn_publish_homework).performClick();
        waitFor(activity::isFinishing);
        WorkListTeacherActivity list = list();
        assertTrue(waitShows(list, "【作业】看视频，填数位顺序表"));
        find(list.getWindow().getDecorView(), "【作业】看视频，填数位顺序表").get(0).performClick();
        WorkDetailActivity detail = Robolectric.buildActivity(WorkDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        assertTrue(waitShows(detail, "附件：数位顺序表讲解.mp4"));
        find(detail.getWindow().getDecorView(), "附件：数位顺序表讲解.mp4").get(0).performClick();
        Intent play = shadowOf(detail).getNextStartedActivity();
        // The detail's attachment opens a URL under the storage path of the eyu.server property,
        // so the video was uploaded rather than kept as the device path.
        assertTrue(play.getData().toString().startsWith(System.getProperty("eyu.server") + "/storage/"));
    }

    /** A teacher browses the curated questions of a knowledge point, reads one's answer and keeps it; a shared one too: both are then in 我的题库. */
    @Test
    public void keepsCuratedAndSharedQuestions() throws Exception {
        login("teacher11");
        WorkArrangeActivity activity = arrange("第一单元 大数的认识");
        // 精品题库 lists knowledge points first; the questions of a point appear only after it is
        // tapped.
        click(activity, "精品题库", 0);
        assertTrue(waitShows(activity, "知识点：亿以内数的读法"));
        click(activity, "知识点：亿以内数的读法", 0);
        assertTrue(waitShows(activity, "3060000 读作（ ）"));
        click(activity, "详情", 0);
        assertTrue(waitShows(activity, "答案：A"));
        assertTrue(shows(activity, "解析：先分级，万级是 306，读作三百零六万。"));
        click(activity, "收藏", 0);
        assertTrue(waitShows(activity, "取消收藏"));

        click(activity, "共享题库", 0);
        assertTrue(waitShows(activity, "读数 30000000"));
        // Keeping a shared question is reported with a toast instead of a changed button, so the
        // test waits on the toast.
        click(activity, "收藏到我的题库", 0);
        waitFor(() -> ShadowToast.showedToast("已收藏到我的题库"));
        click(activity, "我的题库", 0);
        // 我的题库 must now hold both kept questions as well as the one that was already there.
        assertTrue(waitShows(activity, "3060000 读作（ ）"));
        assertTrue(shows(activity, "读数 30000000"));
        assertTrue(shows(activity, "一亿里有几个一千万"));
    }
}
