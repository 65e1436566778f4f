/*
 * Checks EditImageActivity by what its CropImageView holds. picture writes black PNGs of chosen
 * sizes, and shown reads back the cropped bitmap's size, so each picture is recognised by its
 * dimensions alone. One test replaces a 40×30 image with a 20×60 one picked through
 * ImagesSelectorActivity, which is fed from a one-row MediaStore cursor. The other saves a file
 * whose name has no dot and expects the editor to finish.
 */
package net.cylalix.app.eyu.ui.article;

import static net.cylalix.app.eyu.testing.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import edu.cylalix.net.article.widget.crop.CropImageView;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.testing.MediaRowsProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

/** The image editor's "更换": the picture picked in the image picker replaces the one being edited. */
@RunWith(RobolectricTestRunner.class)
public class EditImageActivityTest {

    /**
     * ImageIO writes a width × height PNG, all black because a new TYPE_INT_RGB image starts
     * zeroed. The absolute path is returned for the "path" extra.
     */
    private static String picture(String name, int width, int height) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return file.getAbsolutePath();
    }

    private static int[] shown(CropImageView view) {
        Bitmap bitmap = view.getCroppedImage();
        // Before the image has loaded there is no bitmap, and {0, 0} lets the waits keep polling
        // instead of throwing.
        return bitmap == null ? new int[]{0, 0} : new int[]{bitmap.getWidth(), bitmap.getHeight()};
    }

    @Test
    public void changeShowsThePickedImage() throws Exception {
        // 40×30 against 20×60: the width alone says which picture is shown.
        String old = picture("DCIM/old.png", 40, 30);
        String picked = picture("DCIM/picked.png", 20, 60);
        // pageSize 1 with position 0 describes a single picture at index 0.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditImageActivity.class)
                .putExtra("path", old).putExtra("pageSize", 1).putExtra("position", 0);
        EditImageActivity editor = Robolectric.buildActivity(EditImageActivity.class, intent).setup().get();
        CropImageView image = editor.findViewById(R.id.crop_image_view);
        // Loading does not finish within setup, so the test waits until the old picture's width of
        // 40 appears.
        waitFor(() -> shown(image)[0] == 40);
        assertEquals(30, shown(image)[1]);

        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATE_ADDED,
                MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.SIZE, MediaStore.Images.Media._ID});
        cursor.addRow(new Object[]{picked, "picked.png", 100L, "image/png", 50000L, 1L});
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new MediaRowsProvider(cursor));
        // Granted before 更换 so the picker's media query can run.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);

        editor.findViewById(R.id.change).performClick();
        Intent pick = shadowOf(editor).getNextStartedActivity();
        ImagesSelectorActivity picker = Robolectric.buildActivity(ImagesSelectorActivity.class, pick).setup().get();
        RecyclerView grid = picker.findViewById(R.id.image_recycerview);
        // The camera cell comes first, so 2 items means the picture has loaded.
        waitFor(() -> grid.getAdapter().getItemCount() == 2); // camera cell + the picture
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        picker.findViewById(R.id.confirm_linear).performClick();

        // The picker's answer goes to the editor's onActivityResult with the same intent it
        // started.
        shadowOf(editor).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // A width of 20 means the picked picture now replaces the old one.
        waitFor(() -> shown(image)[0] == 20);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(60, shown(image)[1]);
        // Runs what is still queued on the main thread before the test ends.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Saving a gallery picture whose path has no dot at all: the edit is saved and the editor closes. */
    @Test
    public void savesPictureWithoutExtension() throws Exception {
        // The file name has no dot at all, the case the save must handle.
        File shot = new File(Environment.getExternalStorageDirectory(), "DCIM/shot");
        shot.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", shot);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditImageActivity.class)
                .putExtra("path", shot.getAbsolutePath()).putExtra("pageSize", 1).putExtra("position", 0);
        EditImageActivity editor = Robolectric.buildActivity(EditImageActivity.class, intent).setup().get();
        CropImageView image = editor.findViewById(R.id.crop_image_view);
        waitFor(() -> shown(image)[0] == 40);

        editor.findViewById(R.id.done).performClick();
        // The editor finishing shows the save went through.
        waitFor(editor::isFinishing);
        assertTrue(editor.isFinishing());
    }
}
