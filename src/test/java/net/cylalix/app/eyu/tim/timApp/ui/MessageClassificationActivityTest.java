package net.cylalix.app.eyu.tim.timApp.ui;

import static net.cylalix.app.eyu.testing.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.cylalix.app.eyu.tim.timApp.ChatLogin;
import net.cylalix.app.eyu.tim.timApp.model.ClassMessageBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A colleague's class discussion with the teacher in it (seeded on the school server, so on IM):
 * the class-discussion screen of the message centre (班级讨论, type -1) lists it on its 进行中 page
 * and not on 已结束.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageClassificationActivityTest {

    @Test
    public void openDiscussionIsListedInProgress() throws Exception {
        ChatLogin.toMain("teacher");
        waitFor(() -> ClassMessageBean.getClassMessageBeanById("dspring1") != null);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MessageClassificationActivity.launch(host, -1);
        MessageClassificationActivity screen = Robolectric.buildActivity(MessageClassificationActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        RecyclerView inProgress = page(screen, 0);
        waitFor(() -> find(layout(inProgress), "春游安排讨论") != null);
        assertNotNull(find(inProgress, "春游安排讨论"));
        assertNull(find(layout(page(screen, 1)), "春游安排讨论"));
    }

    private static RecyclerView page(MessageClassificationActivity screen, int position) {
        return (RecyclerView) screen.map.get(position).getView();
    }

    static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Lays the list out tall enough for every row (the teacher is in all the seeded discussions). */
    static RecyclerView layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 8000);
        return list;
    }
}
