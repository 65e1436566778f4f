/*
 * Starts the cover picker with two picture paths and a current cover, then waits until the grid
 * holds those pictures plus the template covers. It taps one template and confirms. The screen
 * must then finish with RESULT_OK and return the chosen template's path in the coverPath extra.
 */
package net.cylalix.app.eyu.ui.article;

import static net.cylalix.app.eyu.testing.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;

import net.cylalix.app.eyu.testing.StandInLogin;
import net.cylalix.app.eyu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The cover editor's "change cover": the article's pictures and the template covers; the picked one returns. */
@RunWith(RobolectricTestRunner.class)
public class SelectCoverActivityTest {

    @Test
    public void picksATemplateCover() throws Exception {
        StandInLogin.login("teacher", "123456");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectCoverActivity.class);
        // The paths are plain strings; no files are created for them.
        intent.putStringArrayListExtra("paths", new ArrayList<>(Arrays.asList("/sdcard/DCIM/p1.jpg", "/sdcard/DCIM/p2.jpg")));
        intent.putExtra("coverPath", "/sdcard/DCIM/p2.jpg");
        SelectCoverActivity activity = Robolectric.buildActivity(SelectCoverActivity.class, intent).setup().get();
        RecyclerView grid = activity.findViewById(R.id.cover_grid);
        // The grid's count is polled because the template covers are added after setup returns.
        waitFor(() -> grid.getAdapter().getItemCount() == 4); // two pictures + two template covers
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);

        // Position 2 is the first template cover, right after the two pictures at positions 0 and
        // 1.
        grid.getChildAt(2).performClick();
        activity.findViewById(R.id.cover_done).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Only the end of the returned path is compared, so its prefix is not pinned.
        assertTrue(shadowOf(activity).getResultIntent().getStringExtra("coverPath").endsWith("/storage/templates/spring.jpg"));
    }
}
