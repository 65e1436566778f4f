/*
 * Checks the video detail screen's single RecyclerView, which holds the header, the related videos
 * and the comments below the player. One test builds the screen from a Goods extra, finds texts in
 * a tall manual layout and follows a related video's click. The other opens two videos through
 * launchSelf and checks one video's all-comments link and the other's empty-comments row, which
 * must start nothing. The helper open builds each screen from the intent launchSelf starts and
 * waits until the list has more than two rows.
 */
package net.cylalix.app.eyu.ui.article;

import static net.cylalix.app.eyu.testing.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import net.cylalix.app.eyu.testing.StandInLogin;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.testing.Screen;
import net.cylalix.app.eyu.ui.resource_module.CommentDetailsActivity;
import net.cylalix.app.eyu.ui.resource_module.bean.CommentBean;
import net.cylalix.app.eyu.ui.tabspec.bean.Goods;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A recommended video opens its detail: under the player the header, the related videos and the
 * comments; a related video opens its own detail.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoDetailActivityTest {

    @Test
    public void showsHeaderRecommendationsAndComments() throws Exception {
        StandInLogin.login("teacher", "123456");
        // Goods fields are set directly; the resType of FMT04 is used for every video in these
        // tests.
        Goods goods = new Goods();
        goods.businessId = "r1";
        goods.title = "古诗朗读.mp4";
        goods.author = "李老师";
        goods.authorId = "pt2";
        goods.resType = "FMT04";
        goods.createDatetime = "2024-03-01 09:00:00";
        // The play URL is built from the eyu.server system property, so it points at whatever
        // server address the run supplies.
        goods.resPlayUrl = System.getProperty("eyu.server") + "/storage/res/r1.mp4";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoDetailActivity.class)
                .putExtra(VideoDetailActivity.EXTRA_GOODS, goods);
        VideoDetailActivity activity = Robolectric.buildActivity(VideoDetailActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler);
        // The wait ends only once the list has more than two rows.
        waitFor(() -> list.getAdapter().getItemCount() > 2);
        // EXACTLY specs with a 6000 px height make the list tall enough to lay out all rows at
        // once, so Screen.find can reach the comments at the bottom.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);

        assertNotNull(Screen.find(list, "古诗朗读.mp4"));
        assertNotNull(Screen.find(list, "李老师"));
        // Only the month and day part of createDatetime is expected in the header.
        assertNotNull(Screen.find(list, "03-01"));
        assertNotNull(Screen.find(list, "乘法口诀视频.mp4"));
        assertNotNull(Screen.find(list, "孩子们很喜欢这段朗读"));

        // The found text view need not be clickable, so the loop climbs to the nearest ancestor
        // with a click listener; without one the climb would end in a failed cast or a null
        // parent.
        View related = Screen.find(list, "乘法口诀视频.mp4");
        while (!related.hasOnClickListeners()) {
            related = (View) related.getParent();
        }
        related.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The related video must open another VideoDetailActivity, and its Goods extra must carry
        // the related video's id, r3.
        assertEquals(VideoDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("r3", ((Goods) next.getSerializableExtra(VideoDetailActivity.EXTRA_GOODS)).businessId);
        // Drains the main looper so work posted by the screen runs before the test ends.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * 查看全部评论 under a recommended video lists the video's comments; a video with none shows
     * 暂无相关评论, which opens nothing.
     */
    @Test
    public void allCommentsListsTheVideosComments() throws Exception {
        StandInLogin.login("teacher", "123456");
        // open has already waited for the rows and laid the list out, so 查看全部评论 can be searched
        // for at once.
        RecyclerView list = open("r1", "古诗朗读.mp4", "pt2").findViewById(R.id.recycler);
        View all = Screen.find(list, "查看全部评论");
        while (!all.hasOnClickListeners()) {
            all = (View) all.getParent();
        }
        all.performClick();
        // The list's context is the activity, so its shadow holds the intent the click started.
        Intent next = shadowOf((Activity) list.getContext()).getNextStartedActivity();
        assertEquals(CommentDetailsActivity.class.getName(), next.getComponent().getClassName());
        ListView shown = Robolectric.buildActivity(CommentDetailsActivity.class, next).setup().get().findViewById(R.id.comment_list);
        // At least two comments must load; the first two are then checked in order.
        waitFor(() -> shown.getAdapter().getCount() >= 2);
        assertEquals("孩子们很喜欢这段朗读", ((CommentBean) shown.getAdapter().getItem(0)).getCommentContent());
        assertEquals("节奏很好", ((CommentBean) shown.getAdapter().getItem(1)).getCommentContent());

        // r3 is opened the same way and is expected to show no comments.
        VideoDetailActivity none = open("r3", "乘法口诀视频.mp4", "pt3");
        // Clears the started intents recorded so far, so the null check below sees only what this
        // click starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        ((View) Screen.find(none.findViewById(R.id.recycler), "暂无相关评论").getParent()).performClick();
        assertNull(shadowOf(none).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The video's detail as the recommendations (SimpleFragmentAdapter) open it, once its comments are in. */
    private static VideoDetailActivity open(String resId, String title, String authorId) throws Exception {
        Goods goods = new Goods();
        goods.businessId = resId;
        goods.title = title;
        goods.authorId = authorId;
        goods.resType = "FMT04";
        // A plain Activity serves as the caller, so the intent launchSelf starts can be read from
        // its shadow.
        Activity recommendations = Robolectric.buildActivity(Activity.class).setup().get();
        // launchSelf builds the intent, and only the id, title, author id and type are set on the
        // Goods it receives.
        VideoDetailActivity.launchSelf(recommendations, goods);
        VideoDetailActivity activity = Robolectric.buildActivity(VideoDetailActivity.class,
                shadowOf(recommendations).getNextStartedActivity()).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler);
        // The same wait and tall layout as the first test, so callers get a fully laid-out list.
        waitFor(() -> list.getAdapter().getItemCount() > 2);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        return activity;
    }
}
