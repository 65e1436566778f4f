/*
 * Logs in, opens HarvestActivity and reads the list in each of its two fragments once both have
 * loaded: two own articles in the first and one collected article in the second. Tapping the
 * collected one must start ArticleDetailActivity with that article's id.
 */
package net.cylalix.app.eyu.ui.article;

import static net.cylalix.app.eyu.testing.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import net.cylalix.app.eyu.testing.StandInLogin;
import net.cylalix.app.eyu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * "我的收获" from the me tab: the first tab lists the teacher's own articles, the second the
 * articles the teacher collected; tapping one opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class HarvestActivityTest {

    @Test
    public void tabsListOwnAndCollectedArticlesAndTapOpensOne() throws Exception {
        StandInLogin.login("teacher", "123456");
        HarvestActivity activity = Robolectric.buildActivity(HarvestActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HarvestActivity.class)).setup().get();
        ListView mine = activity.fragments[0].getView().findViewById(R.id.harvest_list);
        ListView collected = activity.fragments[1].getView().findViewById(R.id.harvest_list);
        // Both lists fill after the activity opens, so the test waits until each has at least one
        // row.
        waitFor(() -> mine.getAdapter().getCount() > 0 && collected.getAdapter().getCount() > 0);

        assertEquals(2, mine.getAdapter().getCount());
        assertEquals(1, collected.getAdapter().getCount());
        // Measure and layout create the list's children, without which getChildAt(0) is null.
        collected.measure(0, 0);
        collected.layout(0, 0, 1080, 1920);
        assertEquals("如何带好早读", ((TextView) collected.getChildAt(0).findViewById(R.id.tv_content)).getText().toString());
        collected.performItemClick(collected.getChildAt(0), 0, 0);

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), opened.getComponent().getClassName());
        // "104" is the id of the collected article tapped above, passed as a string extra.
        assertEquals("104", opened.getStringExtra(ArticleDetailActivity.EXTRA_ARTICLE_ID));
    }
}
