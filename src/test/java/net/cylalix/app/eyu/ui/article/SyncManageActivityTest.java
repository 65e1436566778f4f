/*
 * Opens an article as its author, goes through 更多 and 同步 to SyncManageActivity, and checks its
 * three target rows. The community row leads through SelectCommunityActivity (community, then
 * column), and the studio row leads through SelectColumnActivity. After each pick the sync screen
 * is laid out again and that row's subheading must show the choice. Tapping done must end with the
 * 同步成功 toast and the screen finishing.
 */
package net.cylalix.app.eyu.ui.article;

import static net.cylalix.app.eyu.testing.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import java.time.Duration;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.testing.Screen;
import net.cylalix.app.eyu.testing.TestLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The author of an article (on a platform with base schools and studios) opens 同步 from the
 * article's 更多, picks a community column and a studio column, and syncs the article to both.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncManageActivityTest {

    /**
     * findViewHolderForAdapterPosition returns a holder only for rows that are laid out, so
     * callers lay the screen out first; an unlaid row would give null here.
     */
    private static TextView subheading(RecyclerView rows, int position) {
        return rows.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.subheading);
    }

    @Test
    public void authorPicksCommunityAndStudioColumnsAndSyncs() throws Exception {
        TestLogin.as("teacher391");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleDetailActivity.class)
                .putExtra(ArticleDetailActivity.EXTRA_ARTICLE_ID, "39001");
        ArticleDetailActivity article = Robolectric.buildActivity(ArticleDetailActivity.class, intent).setup().get();
        // 更多 is waited for because the article loads after setup; the menu is only opened once it
        // shows.
        waitFor(() -> Screen.shows(article, "更多"));
        article.findViewById(R.id.more).performClick();
        EditArticleActivityTest.tapInList(ShadowDialog.getLatestDialog(), "同步");
        SyncManageActivity sync = Robolectric.buildActivity(SyncManageActivity.class,
                shadowOf(article).getNextStartedActivity()).setup().get();
        RecyclerView rows = sync.findViewById(R.id.recycler);
        Screen.layout(sync);
        assertEquals(3, rows.getAdapter().getItemCount()); // community, base school, studio

        // Row 0 is the community row, as the count comment above orders them.
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        SelectCommunityActivity communities = Robolectric.buildActivity(SelectCommunityActivity.class,
                shadowOf(sync).getNextStartedActivity()).setup().get();
        waitFor(() -> Screen.shows(communities, "科学教研社区"));
        Screen.tap(communities, "科学教研社区");
        waitFor(() -> Screen.shows(communities, "实验分享"));
        Screen.tap(communities, "实验分享");
        // The community picker must close on the column tap alone, with no confirm step.
        assertTrue(communities.isFinishing());
        // Laid out again so the row holders reflect the pick before the subheading is read.
        Screen.layout(sync);
        // Row 0's subheading names the community, not the column picked inside it.
        assertEquals("科学教研社区", subheading(rows, 0).getText().toString());

        rows.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent studioIntent = shadowOf(sync).getNextStartedActivity();
        // The studio row starts its picker with status 2; getIntExtra falls back to 0, so a
        // missing extra fails here.
        assertEquals(2, studioIntent.getIntExtra("status", 0));
        SelectColumnActivity studios = Robolectric.buildActivity(SelectColumnActivity.class, studioIntent).setup().get();
        waitFor(() -> Screen.shows(studios, "韩老师名师工作室 · 课例分享"));
        Screen.tap(studios, "韩老师名师工作室 · 课例分享");
        assertTrue(studios.isFinishing());
        Screen.layout(sync);
        // The studio row's subheading shows only the column part of the picked "studio · column"
        // entry.
        assertEquals("课例分享", subheading(rows, 2).getText().toString());

        sync.findViewById(R.id.done).performClick();
        // Up to 30 rounds of a 20 ms sleep plus 100 ms of main-looper time, so at most about 0.6 s
        // of real time and 3 s of looper time, stopping early once the screen finishes.
        for (int i = 0; i < 30 && !sync.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Only the most recent toast is read, so the success toast must be the last one shown.
        assertEquals("同步成功", ShadowToast.getTextOfLatestToast());
        assertTrue(sync.isFinishing());
    }
}
