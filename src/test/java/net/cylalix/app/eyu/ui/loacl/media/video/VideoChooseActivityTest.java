/*
 * Tests the video picker in three launches: a plain pick, a pick from a web view with a length
 * limit, and the record tile. Each test fakes MediaStore with a MatrixCursor behind
 * MediaRowsProvider, grants permissions and builds the activity from an intent with extras. It
 * then polls the grid, sleeping and idling the main looper, until the adapter reaches the expected
 * count, because rows arrive asynchronously. The grid has child views only after measure and
 * layout, so it is laid out at 1080×1920 before clicks. Position 0 is the record tile and videos
 * follow it. Results are read from the shadow activity's result intent under videoUrls, paths or
 * outputFilePath depending on the launch.
 */
package net.cylalix.app.eyu.ui.loacl.media.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.MatrixCursor;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.GridView;

import java.util.Arrays;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.testing.MediaRowsProvider;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;

/**
 * The web page's "choose video" opens the picker as X5BrowserActivity does; it lists the device's
 * videos after the record tile and "确定" hands back the picked paths.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoChooseActivityTest {

    @Test
    public void listsMediaStoreVideosAndReturnsPicked() throws Exception {
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.TITLE, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DURATION});
        // Rows are added v2 then v1, and the returned list expects that same order after picking
        // children 1 then 2.
        cursor.addRow(new Object[]{2, "/sdcard/DCIM/v2.mp4", "v2", "v2.mp4", 20000});
        cursor.addRow(new Object[]{1, "/sdcard/DCIM/v1.mp4", "v1", "v1.mp4", 50000});
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new MediaRowsProvider(cursor));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoChooseActivity.class);
        intent.putExtra("uploadVideo", false);
        intent.putExtra("limit", 9);
        // The length limit is given in seconds; the third test shows 60 turning into 60000 on the
        // recorder's intent.
        intent.putExtra("maxLength", 60L);
        VideoChooseActivity activity = Robolectric.buildActivity(VideoChooseActivity.class, intent).setup().get();
        GridView grid = activity.findViewById(R.id.gridGallery);
        // At most 500 passes of 10 ms, about five seconds. Each pass drains the main looper so
        // results posted back from loading are delivered.
        for (int i = 0; i < 500 && (grid.getAdapter() == null || grid.getAdapter().getCount() < 3); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(3, grid.getAdapter().getCount()); // record tile + two videos
        // Measuring with unspecified sizes and laying out at full-screen size creates the children
        // that getChildAt returns.
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        // Children 1 and 2 are the two videos after the record tile.
        grid.getChildAt(1).performClick();
        grid.getChildAt(2).performClick();
        activity.findViewById(R.id.btn_upload).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(Arrays.asList("/sdcard/DCIM/v2.mp4", "/sdcard/DCIM/v1.mp4"),
                shadowOf(activity).getResultIntent().getStringArrayListExtra("videoUrls"));
    }

    /** A page's video pick with a 30 s limit (as X5BrowserActivity's chooseFileUpload opens it) hands back a 20 s clip. */
    @Test
    public void pageVideoPickWithLengthLimitReturnsShorterClip() throws Exception {
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.TITLE, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DURATION});
        // A 20000 ms clip is 20 s, under the 30 s limit set below, so it can be picked.
        cursor.addRow(new Object[]{3, "/sdcard/DCIM/v3.mp4", "v3", "v3.mp4", 20000});
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new MediaRowsProvider(cursor));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoChooseActivity.class);
        intent.putExtra("limit", 1);
        // The origin extra and this action match how the page's file chooser opens the picker; in
        // this mode the result comes back under paths rather than videoUrls.
        intent.putExtra("come_from", "from_webview");
        intent.putExtra("maxLength", 30L);
        intent.setAction("net.cylalix.app.eyu.ACTION_VIDEO_PICK");
        VideoChooseActivity activity = Robolectric.buildActivity(VideoChooseActivity.class, intent).setup().get();
        GridView grid = activity.findViewById(R.id.gridGallery);
        // Two entries means the record tile plus the single clip.
        for (int i = 0; i < 500 && (grid.getAdapter() == null || grid.getAdapter().getCount() < 2); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        // Child 1 is the only clip.
        grid.getChildAt(1).performClick();
        activity.findViewById(R.id.btn_upload).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(Arrays.asList("/sdcard/DCIM/v3.mp4"), shadowOf(activity).getResultIntent().getStringArrayListExtra("paths"));
    }

    /** The picker's record tile opens the recorder with the length limit; a clip recorded there comes back as a file. */
    @Test
    public void recordTileRecordsVideo() throws Exception {
        // An empty cursor leaves the record tile as the grid's only entry.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new MediaRowsProvider(new MatrixCursor(new String[]{
                MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.TITLE,
                MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DURATION})));
        // Camera and microphone permissions are granted so the recorder, reached from the tile,
        // can start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoChooseActivity.class);
        intent.putExtra("uploadVideo", false);
        intent.putExtra("maxLength", 60L);
        VideoChooseActivity activity = Robolectric.buildActivity(VideoChooseActivity.class, intent).setup().get();
        GridView grid = activity.findViewById(R.id.gridGallery);
        // Waits only for the tile itself.
        for (int i = 0; i < 500 && (grid.getAdapter() == null || grid.getAdapter().getCount() < 1); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        // The tile is clicked through the grid's item-click path at position 0, not through the
        // child's own click.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        ShadowActivity.IntentForResult record = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(VideoRecordActivity.class.getName(), record.intent.getComponent().getClassName());
        // The 60 s limit from the picker's extra reaches the recorder as 60000, in milliseconds.
        assertEquals(60000L, record.intent.getLongExtra("maxLength", 0));

        VideoRecordActivity recorder = Robolectric.buildActivity(VideoRecordActivity.class, record.intent).setup().get();
        Button button = recorder.findViewById(R.id.btn_record);
        // The first tap starts recording and relabels the button 停止; the second tap stops and
        // finishes with the file's path.
        button.performClick();
        assertEquals("停止", button.getText().toString());
        button.performClick();
        assertTrue(recorder.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(recorder).getResultCode());
        String path = shadowOf(recorder).getResultIntent().getStringExtra("outputFilePath");
        // The path is passed as the assertion message so a failure shows it.
        assertTrue(path, path.endsWith(".mp4"));
    }
}
