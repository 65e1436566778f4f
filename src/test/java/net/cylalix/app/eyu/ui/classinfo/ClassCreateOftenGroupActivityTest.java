/*
 * Tests starting a class discussion from the create screen. Two tests start it through enterIn
 * from a bare host activity and hand it sub-screen results directly: the link screen's result, and
 * picture paths in place of a picker. One covers a picture that fails to upload. Another starts
 * from the class tab, has a past end time refused, and checks the stored discussion has no end
 * time. The last starts from a teaching class row, checks the range counts and an empty subject,
 * then logs in as a student and finds the discussion among the class's messages.
 */
package net.cylalix.app.eyu.ui.classinfo;

import static net.cylalix.app.eyu.testing.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.ClassMessageBeanDao;
import net.cylalix.app.eyu.testing.ClassTab;
import net.cylalix.app.eyu.testing.Screen;
import net.cylalix.app.eyu.testing.TestLogin;
import net.cylalix.app.eyu.testing.Views;
import net.cylalix.app.eyu.tim.timApp.ChatLogin;
import net.cylalix.app.eyu.tim.timApp.model.ClassMessageBean;
import net.cylalix.app.eyu.tim.timApp.ui.ClassMessageListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ClassCreateOftenGroupActivityTest {

    /** A teacher starts a discussion for his class with a text, a picture and a link; the school server takes it. */
    @Test
    public void teacherStartsDiscussionWithPictureAndLink() throws Exception {
        // Logs in a teacher whose class has members, so the discussion has a range to reach.
        TestLogin.withClassMembers("teacher");
        // as the class tab's "发起讨论" for the teacher's class
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // enterIn only starts the screen from the host; the create screen is then built from the
        // intent the host recorded.
        ClassCreateOftenGroupActivity.enterIn(host, "c1", ClassCreateOftenGroupActivity.CREATE_GROUP_TYPE_FOR_CLASS, "三年级一班", null, 0);
        ClassCreateOftenGroupActivity create = Robolectric.buildActivity(ClassCreateOftenGroupActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        ((EditText) create.findViewById(R.id.et_content)).setText("周末读一本科普书，说说你的收获");

        create.findViewById(R.id.extra_link).performClick();
        Intent linkRequest = shadowOf(create).getNextStartedActivity();
        // The link screen is built from the very request the create screen started, so its result
        // can be matched back to that request.
        AddLinkExtraActivity link = Robolectric.buildActivity(AddLinkExtraActivity.class, linkRequest).setup().get();
        ((EditText) link.findViewById(R.id.et_link_url)).setText("https://www.example.org/science");
        ((EditText) link.findViewById(R.id.et_link_title)).setText("科普书目");
        link.findViewById(R.id.add).performClick();
        // Tapping add must finish the link screen at once, with the link as its result.
        assertTrue(link.isFinishing());
        // Robolectric does not deliver results between activities by itself, so the link screen's
        // code and intent are handed to the create screen under the original request.
        shadowOf(create).receiveResult(linkRequest, shadowOf(link).getResultCode(), shadowOf(link).getResultIntent());

        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "book.jpg");
        // The file only has to exist with some content so the picked path can be read and
        // uploaded.
        Files.write(picture.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 7});
        create.findViewById(R.id.extra_img).performClick();
        // The picker is never run; its answer is faked as RESULT_OK with the paths under "urls".
        shadowOf(create).receiveResult(shadowOf(create).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("urls", new ArrayList<>(Collections.singletonList(picture.getPath()))));
        // Attachment views appear only after the upload finishes, so the test waits for them.
        waitFor(() -> ((android.view.ViewGroup) create.findViewById(R.id.flexbox_layout)).getChildCount() > 0);

        create.findViewById(R.id.rightBtn6).performClick();
        waitFor(create::isFinishing);
        assertTrue(create.isFinishing());
        // The link added earlier is still attached as one view when the discussion is sent.
        assertEquals(1, ((android.view.ViewGroup) create.findViewById(R.id.link_extra)).getChildCount());
    }

    /**
     * Of two pictures picked for a discussion, the first is gone from the phone before it is
     * uploaded: the teacher is told, the second is still attached and the upload dialog closes.
     */
    @Test
    public void failedPictureLeavesTheRestOfTheBatch() throws Exception {
        TestLogin.withClassMembers("teacher");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ClassCreateOftenGroupActivity.enterIn(host, "c1", ClassCreateOftenGroupActivity.CREATE_GROUP_TYPE_FOR_CLASS, "三年级一班", null, 0);
        ClassCreateOftenGroupActivity create = Robolectric.buildActivity(ClassCreateOftenGroupActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();

        // This file is never written, so its path points at nothing.
        File gone = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.jpg");
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "map.jpg");
        Files.write(picture.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 9});
        create.findViewById(R.id.extra_img).performClick();
        shadowOf(create).receiveResult(shadowOf(create).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("urls", new ArrayList<>(Arrays.asList(gone.getPath(), picture.getPath()))));
        android.view.ViewGroup attachments = create.findViewById(R.id.flexbox_layout);
        // Both conditions are needed: an attachment alone could show while the upload dialog is
        // still open.
        waitFor(() -> attachments.getChildCount() > 0 && !ShadowDialog.getLatestDialog().isShowing());

        // Only the readable picture is attached, and the missing one is dropped.
        assertEquals(1, attachments.getChildCount());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("文件上传失败", ShadowToast.getTextOfLatestToast());
    }

    /** An end time that has passed is refused, and the discussion the teacher then starts reaches his device without one. */
    @Test
    public void refusedEndTimeIsNotSent() throws Exception {
        ChatLogin.toMain("teacher35");
        FragmentActivity tab = ClassTab.open("teacher35");
        // Opens the create screen from the class's row on the teacher's class tab.
        ClassCreateOftenGroupActivity create = ClassTab.newDiscussion(tab, "七年级一班");
        ((EditText) create.findViewById(R.id.et_content)).setText("说说你最喜欢的季节");
        // The range views exist only once the class members have loaded.
        waitFor(() -> create.findViewById(R.id.student_count) != null);

        // the picker opens on this minute, which has begun already
        create.findViewById(R.id.time_end_name).performClick();
        // Confirming the picker unchanged picks a minute that has already begun, so it counts as
        // past.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        assertEquals("结束时间不能小于当前时间", ShadowToast.getTextOfLatestToast());
        // The discussion is sent anyway, after the refused time.
        create.findViewById(R.id.rightBtn6).performClick();
        waitFor(create::isFinishing);

        ClassMessageBeanDao discussions = DbManager.getDaoSession(EyuApplication.I).getClassMessageBeanDao();
        // The discussion is stored in the local database asynchronously, so the test waits for a
        // row with this subject.
        waitFor(() -> discussions.queryBuilder().where(ClassMessageBeanDao.Properties.Subject.eq("说说你最喜欢的季节")).count() > 0);
        ClassMessageBean started = discussions.queryBuilder().where(ClassMessageBeanDao.Properties.Subject.eq("说说你最喜欢的季节")).list().get(0);
        // Either an empty end time or "0" counts as none; the failure message shows the value
        // actually stored.
        assertTrue(started.getScheduledEndTime(), TextUtils.isEmpty(started.getScheduledEndTime()) || "0".equals(started.getScheduledEndTime()));
    }

    /**
     * A teacher starts a discussion from his teaching class's row on the class tab: its members
     * fill the range (without a subject it is refused); a student of it finds the discussion among
     * the class's messages on his phone.
     */
    @Test
    public void teacherStartsDiscussionInTeachingClass() throws Exception {
        TestLogin.as("teacher52");
        FragmentActivity tab = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The class tab fragment is hosted in a bare FragmentActivity.
        tab.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ClassFragment()).commitNow();
        ClassCreateOftenGroupActivity create = ClassTab.newDiscussion(tab, "数学提高班");
        waitFor(() -> create.findViewById(R.id.student_count) != null);

        // Expected counts: teachers 0/1 and students 1/1.
        assertEquals("0/1", ((TextView) create.findViewById(R.id.teacher_count)).getText().toString());
        assertEquals("1/1", ((TextView) create.findViewById(R.id.student_count)).getText().toString());
        create.findViewById(R.id.rightBtn6).performClick();
        // With the subject empty, sending is refused and the screen stays open.
        assertEquals("请输入讨论主题", ShadowToast.getTextOfLatestToast());
        ((EditText) create.findViewById(R.id.et_content)).setText("分享一道有趣的数学题");
        create.findViewById(R.id.rightBtn6).performClick();
        waitFor(create::isFinishing);
        assertTrue(create.isFinishing());

        // the student's phone
        ChatLogin.toMain("student52");
        ClassMessageBeanDao discussions = DbManager.getDaoSession(EyuApplication.I).getClassMessageBeanDao();
        // Waits until the discussion reaches the student's local database before the class tab is
        // built, so the tab can list it.
        waitFor(() -> discussions.queryBuilder().where(ClassMessageBeanDao.Properties.Subject.eq("分享一道有趣的数学题")).count() > 0);
        FragmentActivity studentTab = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        studentTab.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ClassFragment()).commitNow();
        View row = Views.withText(studentTab.getWindow().getDecorView(), "数学提高班");
        // Climbs from the class name's text view through its parents to the first ancestor holding
        // message_layout, which is the class's row.
        while (row.findViewById(R.id.message_layout) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.message_layout).performClick();
        ClassMessageListActivity messages = ClassTab.next(studentTab, ClassMessageListActivity.class);
        // The message list loads asynchronously.
        waitFor(() -> Screen.shows(messages, "分享一道有趣的数学题"));
        assertTrue(Screen.shows(messages, "分享一道有趣的数学题"));
    }
}
