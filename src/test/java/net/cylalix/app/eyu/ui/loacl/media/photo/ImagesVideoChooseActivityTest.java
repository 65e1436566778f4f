/*
 * Tests the album chooser that a web page opens for a mix of pictures and videos. MediaStore is
 * faked with one provider serving two cursors: two pictures for image queries and one video for
 * the video URI. The page calls its TakephotoShooting bridge, and the dialog's album entry starts
 * the chooser for a result. Its list fills asynchronously, so the test polls for three entries
 * before clicking. A limit of two turns the third pick away with a toast, and confirm returns
 * pictures and the video under separate extras.
 */
package net.cylalix.app.eyu.ui.loacl.media.photo;

import static net.cylalix.app.eyu.testing.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.MatrixCursor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;

import java.util.Arrays;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.testing.MediaRowsProvider;
import net.cylalix.app.eyu.testing.TestLogin;
import net.cylalix.app.eyu.testing.Views;
import net.cylalix.app.eyu.testing.WebPage;
import net.cylalix.app.eyu.ui.gateway.X5BrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ImagesVideoChooseActivityTest {

    /** A page asks for two pictures or videos from the album: one video and one picture come back, a third pick is refused. */
    @Test
    public void pagePicksPictureAndVideo() throws Exception {
        // The browser page is opened under a logged-in teacher.
        TestLogin.as("teacher");
        MatrixCursor videos = new MatrixCursor(new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.TITLE, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DURATION});
        videos.addRow(new Object[]{1, "/sdcard/DCIM/运动会.mp4", "运动会", "运动会.mp4", 30000});
        MatrixCursor pictures = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME});
        pictures.addRow(new Object[]{"/sdcard/DCIM/板报.jpg", "板报.jpg"});
        pictures.addRow(new Object[]{"/sdcard/DCIM/合影.jpg", "合影.jpg"});
        // MediaRowsProvider answers with the picture rows by default, and also routes the video
        // content URI to the video rows; registering it under MediaStore's authority sends
        // resolver queries to these cursors.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new MediaRowsProvider(pictures)
                .also(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videos));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);

        X5BrowserActivity browser = WebPage.open("/web/upload.html");
        // The page calls the bridge the way a page script would; the toast later shows these
        // arguments give a limit of two.
        WebPage.call(browser, "TakephotoShooting", 2, 0, 2);
        ((View) Views.inDialog("从相册选取").getParent()).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(browser).getNextStartedActivityForResult();
        assertEquals(ImagesVideoChooseActivity.class.getName(), pick.intent.getComponent().getClassName());

        ImagesVideoChooseActivity chooser = Robolectric.buildActivity(ImagesVideoChooseActivity.class, pick.intent).setup().get();
        ListView list = chooser.findViewById(R.id.lv_media);
        // The video comes first, then the two pictures, making three entries.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        assertEquals("视频  运动会.mp4", list.getAdapter().getItem(0));
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 1, 1);
        // The third pick would be a third selection, so it is refused with the toast and position
        // 2 stays unchecked.
        list.performItemClick(null, 2, 2);
        assertTrue(ShadowToast.showedToast("最多只能选择2个"));
        assertFalse(list.isItemChecked(2));
        chooser.findViewById(R.id.btn_confirm).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        Intent result = shadowOf(chooser).getResultIntent();
        // Position 1 is the first picture, so urls holds only that path; the video at position 0
        // comes back alone as a string under videos.
        assertEquals(Arrays.asList("/sdcard/DCIM/板报.jpg"), result.getStringArrayListExtra("urls"));
        assertEquals("/sdcard/DCIM/运动会.mp4", result.getStringExtra("videos"));
    }
}
