/*
 * Opens the music picker used by the article editor, waits for the server's two categories,
 * expands the first one and taps its second track. The picker must finish at once with RESULT_OK
 * and return that track's id and name as the musicId and musicName extras.
 */
package net.cylalix.app.eyu.ui.article;

import static net.cylalix.app.eyu.testing.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import net.cylalix.app.eyu.testing.StandInLogin;
import net.cylalix.app.eyu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The article editor's music button: the music categories; one opens and a tapped track returns. */
@RunWith(RobolectricTestRunner.class)
public class AddMusicActivityTest {

    @Test
    public void categoryOpensAndTappedTrackIsReturned() throws Exception {
        StandInLogin.login("teacher", "123456");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddMusicActivity.class);
        intent.putExtra("musicId", "");
        intent.putExtra("musicName", "");
        AddMusicActivity activity = Robolectric.buildActivity(AddMusicActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.music_list);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // A RecyclerView makes no child views until it is measured and laid out; the 1080 by 1920
        // layout leaves room so that getChildAt(0) is the first category.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);

        list.getChildAt(0).findViewById(R.id.click_area).performClick();
        // Queued main-looper work from the click runs first, then the list is laid out again so
        // the first row's track ListView can be read.
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        ListView tracks = list.getChildAt(0).findViewById(R.id.list);
        assertEquals(View.VISIBLE, tracks.getVisibility());
        assertEquals(2, tracks.getAdapter().getCount());
        // The track view comes straight from the adapter, not from laid-out children, so its click
        // is reached even if the ListView has laid out no rows.
        tracks.getAdapter().getView(1, null, tracks).findViewById(R.id.container).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("m2", shadowOf(activity).getResultIntent().getStringExtra("musicId"));
        assertEquals("小溪", shadowOf(activity).getResultIntent().getStringExtra("musicName"));
    }
}
