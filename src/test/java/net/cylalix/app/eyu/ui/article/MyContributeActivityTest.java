/*
 * Opens the contributions screen as a logged-in teacher, waits for its list, lays it out by hand
 * and checks the single row's class and column texts, then taps the row and checks which article
 * id the started detail intent carries.
 */
package net.cylalix.app.eyu.ui.article;

import static net.cylalix.app.eyu.testing.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import net.cylalix.app.eyu.testing.StandInLogin;
import net.cylalix.app.eyu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** "我的投稿" from the me tab: each contribution's class and column; a tap opens the article. */
@RunWith(RobolectricTestRunner.class)
public class MyContributeActivityTest {

    @Test
    public void listsContributionsWithClassAndColumn() throws Exception {
        StandInLogin.login("teacher", "123456");
        MyContributeActivity activity = Robolectric.buildActivity(MyContributeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyContributeActivity.class)).setup().get();
        RecyclerView list = activity.findViewById(R.id.contribute_list);
        // The adapter is read here without a null check, so it must already be set when setup()
        // returns or this poll throws.
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        // Manual measure and layout create the row views that getChildAt and the click below need.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);

        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("三年级一班", ((TextView) list.getChildAt(0).findViewById(R.id.class_name)).getText().toString());
        assertEquals("班级风采", ((TextView) list.getChildAt(0).findViewById(R.id.selected_column)).getText().toString());
        list.getChildAt(0).performClick();
        // The article id travels as a String extra and is read back from the consumed intent.
        assertEquals("102", shadowOf(activity).getNextStartedActivity().getStringExtra(ArticleDetailActivity.EXTRA_ARTICLE_ID));
    }
}
