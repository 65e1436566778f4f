/*
 * Reaches the article search through the harvest screen's search button and replays that intent
 * into SearchArticleActivity. Two searches then run in the same activity: one with no match, which
 * must show the empty message, and one whose two hits are checked by title before one is tapped.
 * The tap must start ArticleDetailActivity with that article's id.
 */
package net.cylalix.app.eyu.ui.article;

import static net.cylalix.app.eyu.testing.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.testing.Screen;
import net.cylalix.app.eyu.testing.TestLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The search of 我的收获 finds the teacher's articles whose titles hold the keyword and opens one;
 * a keyword nothing holds says so.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchArticleActivityTest {

    @Test
    public void keywordListsMatchingArticlesAndOpensOne() throws Exception {
        TestLogin.as("teacher39");
        HarvestActivity harvest = Robolectric.buildActivity(HarvestActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HarvestActivity.class)).setup().get();
        harvest.findViewById(R.id.search).performClick();
        // Building from the captured intent keeps whatever extras the harvest screen put on it.
        SearchArticleActivity search = Robolectric.buildActivity(SearchArticleActivity.class,
                shadowOf(harvest).getNextStartedActivity()).setup().get();
        ListView list = search.findViewById(R.id.search_list);

        ((EditText) search.findViewById(R.id.search_edit)).setText("植树");
        search.findViewById(R.id.search_btn).performClick();
        // The empty message is polled for, as the search answer does not arrive within the click.
        waitFor(() -> Screen.shows(search, "没有找到相关作品"));

        ((EditText) search.findViewById(R.id.search_edit)).setText("运动会");
        search.findViewById(R.id.search_btn).performClick();
        // The list's adapter is read with no null check, so it must exist from setup on; a count
        // of 2 is the two titles holding the keyword.
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertTrue(Screen.shows(search, "春季运动会") && Screen.shows(search, "运动会报名须知"));
        // Tapping by title picks the second hit; the id checked below is the one the tap must
        // send.
        Screen.tap(search, "运动会报名须知");
        Intent opened = shadowOf(search).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("39004", opened.getStringExtra(ArticleDetailActivity.EXTRA_ARTICLE_ID));
    }
}
