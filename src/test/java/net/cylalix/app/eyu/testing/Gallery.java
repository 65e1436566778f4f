package net.cylalix.app.eyu.testing;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.article.ImagesSelectorActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

/** The device's pictures and the app's picture picker (ImagesSelectorActivity) over them. */
public final class Gallery {

    private Gallery() {
    }

    /** Writes a small real JPEG picture to file. */
    public static File jpeg(File file) throws IOException {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3a8ee6);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** The device's pictures are these files, and the app may read them. */
    public static void photos(File... files) {
        MatrixCursor rows = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATE_ADDED,
                MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.SIZE, MediaStore.Images.Media._ID});
        for (int i = 0; i < files.length; i++) {
            rows.addRow(new Object[]{files[i].getAbsolutePath(), files[i].getName(), 100L + i, "image/jpeg", files[i].length(), i + 1L});
        }
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new MediaRowsProvider(rows));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** The picker that intent opens, once its grid shows the camera cell and the count pictures, laid out. */
    public static ImagesSelectorActivity picker(Intent intent, int count) throws InterruptedException {
        ImagesSelectorActivity picker = Robolectric.buildActivity(ImagesSelectorActivity.class, intent).setup().get();
        RecyclerView grid = picker.findViewById(R.id.image_recycerview);
        TestServer.waitFor(() -> grid.getAdapter().getItemCount() == count + 1);
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        return picker;
    }
}
