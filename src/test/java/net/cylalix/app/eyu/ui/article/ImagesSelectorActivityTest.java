/*
 * Tests the image picker fed by galleryWith, which routes MediaStore queries to a one-row cursor.
 * Each test polls the main looper until the grid holds the camera cell and the photo. One test
 * follows 下一步 into EditArticleActivity and checks the photo became the editor's first row. The
 * other, in single-select mode, takes a photo with the camera after picking and checks that only
 * the new photo is returned.
 */
package net.cylalix.app.eyu.ui.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.MatrixCursor;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.io.File;
import java.util.ArrayList;

import net.cylalix.app.eyu.testing.StandInLogin;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.testing.MediaRowsProvider;
import net.cylalix.app.eyu.testing.ProcessStorage;
import edu.cylalix.net.article.models.Article;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;

/**
 * "投稿" opens the image picker with a plain intent; the picked photo becomes the first image row of
 * the article editor that "下一步" opens.
 */
@RunWith(RobolectricTestRunner.class)
public class ImagesSelectorActivityTest {

    @Test
    public void pickedImageSeedsNewArticle() throws Exception {
        StandInLogin.login("teacher", "123456");
        String photo = galleryWith("p1.jpg");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);

        ImagesSelectorActivity selector = Robolectric.buildActivity(ImagesSelectorActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ImagesSelectorActivity.class)).setup().get();
        RecyclerView grid = selector.findViewById(R.id.image_recycerview);
        // Up to 500 rounds of a 10 ms sleep followed by running main-thread tasks, giving a
        // background load about 5 s to post its rows; the assert after the loop reports it if it
        // never did.
        for (int i = 0; i < 500 && grid.getAdapter().getItemCount() < 2; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, grid.getAdapter().getItemCount()); // camera cell + the photo
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        selector.findViewById(R.id.next).performClick();

        Intent next = shadowOf(selector).getNextStartedActivity();
        assertEquals(EditArticleActivity.class.getName(), next.getComponent().getClassName());
        EditArticleActivity editor = Robolectric.buildActivity(EditArticleActivity.class, next).setup().get();
        RecyclerView rows = editor.findViewById(R.id.recycler_view);
        BaseQuickAdapter<Article, ?> adapter = (BaseQuickAdapter<Article, ?>) rows.getAdapter();
        // The editor's first data item carries the picked path as its image URL.
        assertEquals(photo, adapter.getData().get(0).getImageUrl());
        assertEquals(2, adapter.getData().size()); // the photo + the blank row for more text
    }

    /** Picking one image (single select), then taking a photo with the camera cell: the photo is what comes back. */
    @Test
    public void photoTakenAfterPickIsReturned() throws Exception {
        ProcessStorage.align();
        String photo = galleryWith("p2.jpg");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // Registering a handler for ACTION_IMAGE_CAPTURE lets the package manager resolve the
        // camera intent when the camera cell is tapped.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.android.camera";
        camera.activityInfo.name = "com.android.camera.Camera";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);

        ImagesSelectorActivity selector = Robolectric.buildActivity(ImagesSelectorActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ImagesSelectorActivity.class)
                        .putExtra("max_count", 1).putExtra("come_from", "EditImageActivity")).setup().get();
        RecyclerView grid = selector.findViewById(R.id.image_recycerview);
        for (int i = 0; i < 500 && grid.getAdapter().getItemCount() < 2; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Position 0 is the camera cell, tapped after p2 was already picked.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowActivity.IntentForResult shot = shadowOf(selector).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        // The camera answers with an empty data intent, so the new photo's path can only come from
        // what the selector prepared before starting the camera.
        shadowOf(selector).receiveResult(shot.intent, Activity.RESULT_OK, new Intent());
        selector.findViewById(R.id.confirm_linear).performClick();

        ArrayList<String> urls = shadowOf(selector).getResultIntent().getStringArrayListExtra("urls");
        assertEquals(1, urls.size());
        // The grid has grown to 3: camera cell, the new photo, then p2.
        assertEquals(3, grid.getAdapter().getItemCount()); // camera cell + the new photo + p2
        // A .jpg path other than p2's shows that the new photo replaced the earlier pick under the
        // one-item limit.
        assertTrue(urls.get(0), urls.get(0).endsWith(".jpg") && !urls.get(0).equals(photo));
    }

    /** The gallery holds one photo of that name; its path. */
    private static String galleryWith(String name) {
        // Only the path is built; no file is written there, and the cursor row just names it.
        String photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "DCIM/" + name).getAbsolutePath();
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATE_ADDED,
                MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.SIZE, MediaStore.Images.Media._ID});
        // The DATA column holds that path; the other columns give fixed values for name, date,
        // type, size and id.
        cursor.addRow(new Object[]{photo, name, 100L, "image/jpeg", 50000L, 1L});
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new MediaRowsProvider(cursor));
        return photo;
    }
}
