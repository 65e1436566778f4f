/*
 * Drives the teacher's classroom flow against an in-process TeacherPc: scanning its class code,
 * logging in and being authorized, opening the controller, receiving answer results and votes,
 * leaving, a refused login and a lost heartbeat. Each test gets a fresh PC and stops the app's
 * service and the PC afterwards. The scan and openController helpers carry control from the
 * scanner through AuthMainActivity to TeacherControllerActivity. Network replies and timers reach
 * the app through the main looper, so await polls while advancing that looper's clock.
 */
package com.cylalix.eschoolbag.mobclass.ui.authorize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.MobClass;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.ui.activity.AnswerDetailActivity;
import com.cylalix.eschoolbag.mobclass.ui.activity.TeacherControllerActivity;
import com.cylalix.eschoolbag.mobclass.ui.activity.VotePersonInfoActivity;
import com.cylalix.eschoolbag.mobclass.service.socketclient.SocketClientHandler;
import com.cylalix.eschoolbag.mobclass.ui.answer.bean.AnswerOptionInfo;
import com.cylalix.eschoolbag.mobclass.ui.answer.bean.AnswerResultInfo;
import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.huawei.android.hms.agent.common.ThreadUtil;
import com.tallalix.zbar.scanqr.CaptureZbarActivity;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.entity.JyUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.json.JSONObject;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import teacherpc.TeacherPc;

@RunWith(RobolectricTestRunner.class)
public class AuthMainActivityTest {
    private TeacherPc pc;

    @Before
    public void startTeacherPc() throws Exception {
        // Class c1 with four students, which is why the answer and vote lists below have four
        // entries in this order.
        pc = TeacherPc.start("c1", Arrays.asList("张小明", "刘小红", "陈小刚", "王小丽"));
    }

    @After
    public void stopTeacherPc() throws Exception {
        // The app's service is stopped before the PC, and the final idle runs whatever that posts
        // to the main looper before the next test starts.
        MobClass.stopService(RuntimeEnvironment.getApplication());
        pc.stop();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper (its clock too) until there is a value, for at most about ten seconds. */
    private static <T> T await(Supplier<T> value) throws InterruptedException {
        // 200 rounds of 50 ms real sleep give about ten seconds of wall time, while the looper's
        // clock moves 100 ms per round, so delayed posts also fire.
        for (int i = 0; i < 200; i++) {
            T result = value.get();
            if (result != null) {
                return result;
            }
            // The real sleep lets network threads deliver; idleFor then runs what they posted and
            // any timers now due.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        throw new AssertionError("timed out");
    }

    /**
     * A logged-in teacher (as MainActivity leaves one) scans a code: the screen it opens. The teacher logs in once the
     * app's start-up tasks (AppInitUtils, on ThreadUtil's pool) have all ended, as one of them clears MobClass's user.
     */
    private Intent scan(String code) throws Exception {
        // Shutting the pool down lets its queued start-up tasks finish but takes no new ones; the
        // assertion fails the test if they have not ended within ten seconds.
        ExecutorService startUpTasks = ReflectionHelpers.getField(ThreadUtil.INST, "executor");
        startUpTasks.shutdown();
        assertTrue(startUpTasks.awaitTermination(10, TimeUnit.SECONDS));
        ReflectionHelpers.setField(ThreadUtil.INST, "executor", null); // the next application's start-up makes a new pool
        JyUser user = new JyUser();
        user.setPersonid("pt1");
        user.setUsertype("1");
        EyuApplication.I.setJyUser(user);
        MobClass.setAuthUser("teacher", "123456", "410000", "410000");
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
        CaptureZbarActivity scanner = Robolectric.buildActivity(CaptureZbarActivity.class,
                new Intent(app, CaptureZbarActivity.class)).setup().get();
        // The code goes straight to handleDecode as a QR result, so no camera frames are involved.
        scanner.handleDecode(new Result(code, null, null, BarcodeFormat.QR_CODE), null);
        // Null if the scanner started nothing; callers read the component from it, so an
        // unexpected result shows up as a failed test.
        return shadowOf(scanner).getNextStartedActivity();
    }

    /** Scans the PC's code and waits for the class's controller to open and connect. */
    private ActivityController<TeacherControllerActivity> openController() throws Exception {
        Intent auth = scan(pc.classCode());
        assertEquals(AuthMainActivity.class.getName(), auth.getComponent().getClassName());
        AuthMainActivity authActivity = Robolectric.buildActivity(AuthMainActivity.class, auth).setup().get();
        // AuthMainActivity logs in and gets authorized in the background, so the test waits until
        // it starts the next screen.
        Intent controller = await(() -> shadowOf(authActivity).getNextStartedActivity());
        assertEquals(TeacherControllerActivity.class.getName(), controller.getComponent().getClassName());
        ActivityController<TeacherControllerActivity> controllerActivity = Robolectric.buildActivity(TeacherControllerActivity.class, controller).setup();
        // The controller counts as connected only once the PC reports a device.
        await(() -> pc.hasDevice() ? true : null);
        return controllerActivity;
    }

    /**
     * A teacher scans the classroom code of the teacher PC: the app logs in and gets authorized,
     * finds the class by its heartbeat and opens the controller; the PC's answer result opens the
     * answer screen with its per-option counts; its vote opens the list of who voted.
     */
    @Test
    public void scannedClassroomCodeOpensControllerAndAnswerResult() throws Exception {
        TeacherControllerActivity controllerActivity = openController().get();
        // The controller's header shows the class's name.
        assertTrue(((TextView) controllerActivity.findViewById(net.cylalix.app.eyu.R.id.tv_class_info)).getText().toString().contains("c1"));

        // Four students answering A, A, B and none, with A right: A has 2, B has 1, 3 answered and
        // 1 did not.
        pc.sendAnswerResult(Arrays.asList("A", "A", "B", null), "A");
        // The answer screen is started from the application context, so its intent is read from
        // the application's shadow.
        Intent answer = await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(AnswerDetailActivity.class.getName(), answer.getComponent().getClassName());

        AnswerDetailActivity answerActivity = Robolectric.buildActivity(AnswerDetailActivity.class, answer).setup().get();
        ListView options = (ListView) answerActivity.findViewById(R.id.listview);
        assertEquals(4, options.getAdapter().getCount());
        assertEquals("A", ((AnswerOptionInfo) options.getAdapter().getItem(0)).getOptionName());
        assertEquals(2, ((AnswerOptionInfo) options.getAdapter().getItem(0)).getNum());
        assertEquals(1, ((AnswerOptionInfo) options.getAdapter().getItem(1)).getNum());
        assertEquals("已答：3人", ((TextView) answerActivity.findViewById(R.id.answered_num_textview)).getText().toString());
        assertEquals("未答：1人", ((TextView) answerActivity.findViewById(R.id.noanswer_num_textview)).getText().toString());
        System.out.println("[classroom] answer screen: A " + ((AnswerOptionInfo) options.getAdapter().getItem(0)).getNum()
                + ", B " + ((AnswerOptionInfo) options.getAdapter().getItem(1)).getNum() + " of 4 students; "
                + ((TextView) answerActivity.findViewById(R.id.answered_num_textview)).getText() + ", "
                + ((TextView) answerActivity.findViewById(R.id.noanswer_num_textview)).getText());

        answerActivity.onBackPressed(); // CloseAnswer reaches the teacher PC
        // Waits until the PC has recorded at least one command.
        await(() -> pc.commands().isEmpty() ? null : pc.commands().get(0));
        assertTrue(pc.commands().get(0).contains("CloseAnswer"));

        // Three students vote and the fourth (null) does not, giving 3 names on the first page and
        // 1 on the second.
        pc.sendVote(Arrays.asList(1, 2, 1, null), 2);
        Intent vote = await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(VotePersonInfoActivity.class.getName(), vote.getComponent().getClassName());
        VotePersonInfoActivity voteActivity = Robolectric.buildActivity(VotePersonInfoActivity.class, vote).setup().get();
        ViewPager pages = (ViewPager) voteActivity.findViewById(R.id.viewpager);
        // Page 0 lists the students who voted, page 1 those who did not.
        GridView voted = (GridView) pages.getChildAt(0).findViewById(R.id.gv_names);
        GridView notVoted = (GridView) pages.getChildAt(1).findViewById(R.id.gv_names);
        assertEquals(3, voted.getAdapter().getCount());
        assertEquals(1, notVoted.getAdapter().getCount());
    }

    /** A multiple-choice answer (B and C right): the student who also picked the wrong A is not counted correct. */
    @Test
    public void answerWithAWrongOptionTooIsNotCorrect() {
        // The screen reads the result from this static field while it is set up, so it is set just
        // before building and cleared right after for later tests. Student 2 picked exactly B and
        // C and counts as correct; student 1 also picked A and does not; 1 correct of 4 students
        // (2 submitted, 2 not) gives 25.0%.
        SocketClientHandler.answerResultInfo = new Gson().fromJson("{answerType:2,answerState:3,answerTimes:1,optionsArr:["
                + "{optionName:'A',isRightOption:false,studentIds:[1]},{optionName:'B',isRightOption:true,studentIds:[1,2]},"
                + "{optionName:'C',isRightOption:true,studentIds:[1,2]}],"
                + "submittedStudentIdsArr:[1,2],unSubmitStudentIdsArr:[3,4]}", AnswerResultInfo.class);
        AnswerDetailActivity answer = Robolectric.buildActivity(AnswerDetailActivity.class).setup().get();
        SocketClientHandler.answerResultInfo = null;
        assertEquals("正确率：25.0%", ((TextView) answer.findViewById(R.id.right_rate)).getText().toString());
    }

    /** The teacher leaves the controller: the PC is told the phone left the classroom and the classroom's alarm stops. */
    @Test
    public void leavingControllerEndsTheSession() throws Exception {
        ActivityController<TeacherControllerActivity> controller = openController();
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        // A scheduled alarm is expected while the class session runs.
        assertNotNull(shadowOf(alarms).peekNextScheduledAlarm());
        assertTrue(pc.authorized());

        controller.get().onBackPressed();
        // Taking the controller through to destroy runs its teardown, which ends the session with
        // the PC.
        controller.pause().stop().destroy();

        // The PC loses its authorized state once it hears the phone has left.
        await(() -> pc.authorized() ? null : true);
        assertFalse(pc.authorized());
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
    }

    /** The PC refuses a classroom it doesn't hold: the login screen says so and closes. */
    @Test
    public void refusedLoginClosesWithMessage() throws Exception {
        // The PC's own code with its guid swapped for a room it does not hold, so the login is
        // refused.
        Intent auth = scan(new JSONObject(pc.classCode()).put("guid", "room-unknown").toString());
        AuthMainActivity authActivity = Robolectric.buildActivity(AuthMainActivity.class, auth).setup().get();
        await(() -> authActivity.isFinishing() ? true : null);
        assertEquals("登录课堂失败", ShadowToast.getTextOfLatestToast());
    }

    /** The PC's heartbeat stops: after the timeout the controller ends the class. */
    @Test
    public void lostTeacherPcEndsTheClass() throws Exception {
        TeacherControllerActivity controllerActivity = openController().get();
        pc.stop();
        // Unlike await, this loop only runs main-looper tasks already due, for up to 300 rounds of
        // 50 ms, about fifteen seconds, stopping as soon as the controller finishes.
        for (int i = 0; i < 300 && !controllerActivity.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(controllerActivity.isFinishing());
        assertEquals("教师机已离线，课堂结束", ShadowToast.getTextOfLatestToast());
    }
}
