package net.cylalix.app.eyu.tim.timApp.ui;

import static net.cylalix.app.eyu.testing.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.Arrays;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.testing.Views;
import net.cylalix.app.eyu.tim.timApp.ChatLogin;
import net.cylalix.app.eyu.tim.timApp.model.ClassMessageBean;
import net.cylalix.app.eyu.tim.timApp.ui.discuss.DiscussChatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * A discussion's statistics, opened from its room's topic (统计): who of its members viewed it and
 * who spoke in it (a post or a reply), as the school server has them.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscussionStatisticsActivityTest {

    /**
     * 钱老师's 班级图书角: 曹小天家长 viewed it, posted and replied, 孔老师 did neither. The room's view
     * count opens the statistics on 查看, its tab 发言 the speakers.
     */
    @Test
    public void roomShowsWhoViewedAndWhoSpoke() throws Exception {
        ChatLogin.toMain("teacher53");
        waitFor(() -> ClassMessageBean.getClassMessageBeanById("dstat53") != null);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DiscussChatActivity.navToChat(host, "dstat53", ClassMessageBean.getClassMessageBeanById("dstat53"));
        DiscussChatActivity room = Robolectric.buildActivity(DiscussChatActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        room.findViewById(R.id.topic_view_count_layout).performClick();
        Intent start = shadowOf(room).getNextStartedActivity();
        assertEquals(DiscussionStatisticsActivity.class.getName(), start.getComponent().getClassName());
        DiscussionStatisticsActivity statistics = Robolectric.buildActivity(DiscussionStatisticsActivity.class, start).setup().get();

        RecyclerView list = list(statistics);
        waitFor(() -> Views.texts(Views.layout(list)).size() >= 4);
        assertEquals(Arrays.asList("未查看 1人", "孔老师(教师)", "已查看 1人", "曹小天家长(家长)"), names(list));

        statistics.findViewById(R.id.tab_speech).performClick();
        RecyclerView speakers = list(statistics);
        waitFor(() -> Views.texts(Views.layout(speakers)).contains("已发言 1人"));
        assertEquals(Arrays.asList("未发言 1人", "孔老师(教师)", "已发言 1人", "曹小天家长(家长)"), names(speakers));
    }

    /** A discussion the school server doesn't know (dissolved meanwhile) gives no statistics: the screen says so. */
    @Test
    public void unknownDiscussionGivesNoStatistics() throws Exception {
        ChatLogin.login("teacher53");
        ClassMessageBean gone = new ClassMessageBean();
        gone.discussionId = "dgone53";
        gone.memberNumber = 2;
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DiscussionStatisticsActivity.launch(host, gone, 0);
        Robolectric.buildActivity(DiscussionStatisticsActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        waitFor(() -> "信息获取失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("信息获取失败", ShadowToast.getTextOfLatestToast());
    }

    private static RecyclerView list(Activity screen) throws InterruptedException {
        Views.idle();
        return find(screen.findViewById(R.id.statistics_container));
    }

    private static RecyclerView find(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The section headers and names the list shows, in order (the header's chart and counts left out). */
    private static List<String> names(RecyclerView list) {
        List<String> texts = Views.texts(Views.layout(list));
        texts.removeIf(text -> !text.contains("查看 ") && !text.contains("发言 ") && !text.contains("("));
        return texts;
    }
}
