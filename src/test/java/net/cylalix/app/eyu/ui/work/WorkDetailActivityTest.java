/*
 * Opens the homework detail screen through the web bridge's enterHomeWorkDetail intent, as teacher
 * or student, and acts on it: praise, score, hand in pictures or a recording, list and remind who
 * has not handed in. Each test waits for the answer count and rows to load before acting, then
 * waits again for the changed text.
 */
package net.cylalix.app.eyu.ui.work;

import static net.cylalix.app.eyu.testing.TestServer.waitFor;
import static net.cylalix.app.eyu.ui.work.WorkTesting.bridge;
import static net.cylalix.app.eyu.ui.work.WorkTesting.click;
import static net.cylalix.app.eyu.ui.work.WorkTesting.login;
import static net.cylalix.app.eyu.ui.work.WorkTesting.waitShows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.article.ImagesSelectorActivity;
import net.cylalix.app.eyu.ui.loacl.media.audio.AudioRecordActivityV6;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WorkDetailActivityTest {

    private static WorkDetailActivity open(String hwId, String hwType) throws Exception {
        // The fourth bridge argument is 2 here and 1 in the guidance tests; the assert checks that
        // this one reaches WorkDetailActivity for each type passed as the second argument.
        Intent intent = bridge("enterHomeWorkDetail", hwId, hwType, "2");
        assertEquals(WorkDetailActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(WorkDetailActivity.class, intent).setup().get();
    }

    /** A teacher opens a homework from the web page: two answers; praising and scoring the first show on it. */
    @Test
    public void teacherSeesAnswersPraisesAndScores() throws Exception {
        login("teacher");
        WorkDetailActivity activity = open("hw1", "t");

        assertTrue(waitShows(activity, "作答（2）"));
        assertTrue(waitShows(activity, "张小明：秋天的雨像一把钥匙。"));
        assertTrue(waitShows(activity, "刘小红：秋天的雨像一盒五彩缤纷的颜料。"));
        assertTrue(waitShows(activity, "王老师：比喻用得好"));

        // Index 0 acts on the first answer; the score typed into et_input goes with 打分 and appears
        // after the answer text, two spaces apart.
        click(activity, "赞", 0);
        assertTrue(waitShows(activity, "赞（1）王老师"));
        ((EditText) activity.findViewById(R.id.et_input)).setText("95");
        click(activity, "打分", 0);
        assertTrue(waitShows(activity, "张小明：秋天的雨像一把钥匙。  得分：95"));
    }

    /** A student hands in two pictures: they go as one zip and come back as the answer's attachments. */
    @Test
    public void studentCommitsPictures() throws Exception {
        login("student");
        WorkDetailActivity activity = open("hw2", "t1");
        assertTrue(waitShows(activity, "作答（0）"));

        click(activity, "提交作业", 0);
        // Handing in starts the image selector for a result; the test answers it itself with a
        // urls extra holding the paths of two small files in the cache dir.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ImagesSelectorActivity.class.getName(), pick.intent.getComponent().getClassName());
        ArrayList<String> urls = new ArrayList<>();
        for (String name : new String[]{"page1.jpg", "page2.jpg"}) {
            File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
            try (FileOutputStream out = new FileOutputStream(picture)) {
                out.write(new byte[]{(byte) 0xff, (byte) 0xd8, 1, 2});
            }
            urls.add(picture.getAbsolutePath());
        }
        // Delivering RESULT_OK sends the paths back into the screen; the count then goes from 0 to
        // 1 with both file names as attachments.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("urls", urls));

        assertTrue(waitShows(activity, "作答（1）"));
        assertTrue(waitShows(activity, "附件：page1.jpg"));
        assertTrue(waitShows(activity, "附件：page2.jpg"));
    }

    /** The teacher lists who has not handed in and reminds them. */
    @Test
    public void teacherRemindsUncommittedStudents() throws Exception {
        login("teacher");
        WorkDetailActivity activity = open("hw3", "t2");
        assertTrue(waitShows(activity, "作答（1）"));

        // The reminder button is tapped only after 未提交名单 lists the missing student; the toast is
        // what confirms the reminder went out.
        click(activity, "未提交名单", 0);
        assertTrue(waitShows(activity, "未提交（1）刘小红"));
        click(activity, "提醒未提交的学生", 0);
        waitFor(() -> ShadowToast.showedToast("发送提醒成功"));
        assertTrue(ShadowToast.showedToast("发送提醒成功"));
    }

    /** A student answers a homework with a recording from the device: it comes back as the answer's attachment. */
    @Test
    public void studentAnswersWithAudio() throws Exception {
        login("student");
        WorkDetailActivity activity = open("hw37", "t");
        assertTrue(waitShows(activity, "作答（0）"));

        click(activity, "提交音频", 0);
        // answerWithAudio returns the intent the audio button started; its action and HwId extra
        // tie the recording to this homework.
        Intent pick = WorkTesting.answerWithAudio(activity, "古诗三首.mp3");
        assertEquals("STUDENT_COMMIT_HOMEWORK_AGAIN", pick.getAction());
        assertEquals("hw37", pick.getStringExtra("HwId"));
        assertTrue(waitShows(activity, "作答（1）"));
        assertTrue(waitShows(activity, "附件：古诗三首.mp3"));
        WorkTesting.find(activity.getWindow().getDecorView(), "附件：古诗三首.mp3").get(0).performClick();
        // Tapping the audio attachment has to start AudioRecordActivityV6.
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(AudioRecordActivityV6.class.getName(), play.getComponent().getClassName());
    }
}
