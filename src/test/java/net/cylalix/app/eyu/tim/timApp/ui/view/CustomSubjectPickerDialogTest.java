/*
 * Checks that the subject picker reports the wheel's settled row on confirm. The picker is shown
 * with three subjects and index 0. The test drags the wheel up by 1.2 row heights, then lets it
 * settle. It then confirms and expects index 1.
 */
package net.cylalix.app.eyu.tim.timApp.ui.view;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.weigan.loopview.LoopView;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.classinfo.bean.ClassSubject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;

/** Picking a teacher's subject: the wheel's settled row is the index reported on confirm. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CustomSubjectPickerDialogTest {

    @Test
    public void confirmReportsTheSubjectTheWheelStoppedOn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CustomSubjectPickerDialog dialog = new CustomSubjectPickerDialog(activity, 0, Arrays.asList(
                new ClassSubject("1", "s1", "语文", "p", "n", "c"),
                new ClassSubject("2", "s2", "数学", "p", "n", "c"),
                new ClassSubject("3", "s3", "英语", "p", "n", "c")));
        // An anonymous class cannot assign a local variable, so a one-element array holds the
        // result; -1 stays if doConfirm never runs.
        final int[] confirmed = {-1};
        dialog.setListener(new CustomSubjectPickerDialog.PickerConfirmListener() {
            @Override
            public void doCancel() {
            }

            @Override
            public void doConfirm(int index) {
                confirmed[0] = index;
            }
        });
        dialog.show();
        ShadowLooper.idleMainLooper();

        // Drag the wheel up by a little more than one row, then let it snap.
        LoopView wheel = dialog.findViewById(R.id.subject_name);
        // One row is taken as a seventh of the wheel's height. For example, a height of 700 px
        // gives a 100 px row and a 120 px drag.
        float rowHeight = wheel.getHeight() / 7f;
        long t = SystemClock.uptimeMillis();
        // The events are stamped 0, 400 and 800 ms after t, all at x 10 and starting at y 300.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_MOVE, 10, 300 - rowHeight * 1.2f, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 800, MotionEvent.ACTION_UP, 10, 300 - rowHeight * 1.2f, 0));
        // 20 steps of 50 ms advance the looper by one second. computeScroll is called on each
        // step, since it is normally driven by drawing.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            wheel.computeScroll();
        }

        dialog.findViewById(R.id.confirm).performClick();
        // Settling after 1.2 rows from index 0 must land one row on, at index 1.
        assertEquals(1, confirmed[0]);
    }
}
