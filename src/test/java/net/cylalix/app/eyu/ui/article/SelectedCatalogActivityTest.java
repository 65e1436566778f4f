/*
 * Follows a repost from the collection screen: a long press on the one collected article, then 分享,
 * then 转载, which must start SelectedCatalogActivity with the article's id. That intent is
 * replayed, a catalogue is tapped and confirmed, and the picker must finish with RESULT_OK. The
 * outcome is then checked on the test server by fetching the teacher's own posts and looking for
 * the copy.
 */
package net.cylalix.app.eyu.ui.article;

import static net.cylalix.app.eyu.testing.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.testing.Screen;
import net.cylalix.app.eyu.testing.StandIn;
import net.cylalix.app.eyu.testing.TestLogin;
import net.cylalix.app.eyu.testing.Views;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * 转载 from a collected article's share sheet: the teacher picks one of their catalogues and the
 * article is copied into it, among the teacher's own articles.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectedCatalogActivityTest {

    @Test
    public void collectedArticleIsRepostedIntoChosenCatalogue() throws Exception {
        TestLogin.as("teacher39");
        MyCollectionActivity collection = Robolectric.buildActivity(MyCollectionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyCollectionActivity.class)).setup().get();
        RecyclerView list = collection.findViewById(R.id.collection_list);
        // Exactly one collected article is expected for this account, so row 0 is the one to
        // repost.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        Screen.layout(collection);
        list.getChildAt(0).performLongClick();
        // tapInList, shared from EditArticleActivityTest, picks 分享 in the long-press dialog's
        // list.
        EditArticleActivityTest.tapInList(ShadowDialog.getLatestDialog(), "分享");
        ((android.view.View) Views.inDialog("转载").getParent()).performClick();

        Intent pick = shadowOf(collection).getNextStartedActivity();
        assertEquals(SelectedCatalogActivity.class.getName(), pick.getComponent().getClassName());
        // The article id travels as a String extra named articleId.
        assertEquals("39002", pick.getStringExtra("articleId"));
        SelectedCatalogActivity catalogs = Robolectric.buildActivity(SelectedCatalogActivity.class, pick).setup().get();
        waitFor(() -> Screen.shows(catalogs, "我的转载"));
        Screen.tap(catalogs, "我的转载");
        catalogs.findViewById(R.id.done).performClick();
        // isFinishing is passed as the condition, so the wait ends once the picker has finished
        // itself after the confirm.
        waitFor(catalogs::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(catalogs).getResultCode());

        // Queries the test server directly, outside the app, with the account's user id and a
        // percent-encoded keyword.
        String mine = StandIn.get("/index.php?r=openapi/post/mine&userid=pt39&keyword=%E8%AF%BB%E4%B9%A6%E8%A7%92");
        // The copy must reference the reposted article by copyid and sit in category 39301; the
        // whole answer is the failure message.
        assertTrue(mine, mine.contains("\"copyid\":\"39002\"") && mine.contains("\"categoryid\":\"39301\""));
    }
}
