package net.cylalix.app.eyu.ui.article;

import static net.cylalix.app.eyu.testing.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import net.cylalix.app.eyu.testing.StandInLogin;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.testing.Screen;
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
        Goods goods = new Goods();
        goods.businessId = "r1";
        goods.title = "古诗朗读.mp4";
        goods.author = "李老师";
        goods.authorId = "pt2";
        goods.resType = "FMT04";
        goods.createDatetime = "2024-03-01 09:00:00";
        goods.resPlayUrl = System.getProperty("eyu.server") + "/storage/res/r1.mp4";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoDetailActivity.class)
                .putExtra(VideoDetailActivity.EXTRA_GOODS, goods);
        VideoDetailActivity activity = Robolectric.buildActivity(VideoDetailActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler);
        waitFor(() -> list.getAdapter().getItemCount() > 2);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);

        assertNotNull(Screen.find(list, "古诗朗读.mp4"));
        assertNotNull(Screen.find(list, "李老师"));
        assertNotNull(Screen.find(list, "03-01"));
        assertNotNull(Screen.find(list, "乘法口诀视频.mp4"));
        assertNotNull(Screen.find(list, "孩子们很喜欢这段朗读"));

        View related = Screen.find(list, "乘法口诀视频.mp4");
        while (!related.hasOnClickListeners()) {
            related = (View) related.getParent();
        }
        related.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("r3", ((Goods) next.getSerializableExtra(VideoDetailActivity.EXTRA_GOODS)).businessId);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
