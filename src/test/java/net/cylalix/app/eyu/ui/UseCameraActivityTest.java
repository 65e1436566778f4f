/*
 * Drives the avatar photo flow under Robolectric. After logging in and granting the camera
 * permission, the user-info screen's photo button and its 拍照 entry start UseCameraActivity for a
 * result, and that activity asks for ACTION_IMAGE_CAPTURE. The test writes a file where the
 * capture intent's EXTRA_OUTPUT points and feeds RESULT_OK back. It then passes the camera
 * screen's result on to the user-info screen and requires exactly one crop intent among what it
 * starts.
 */
package net.cylalix.app.eyu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.testing.LoginScreen;
import net.cylalix.app.eyu.testing.ProcessStorage;
import net.cylalix.app.eyu.testing.Views;
import net.cylalix.app.eyu.ui.settings.UserInfoActivity;
import net.cylalix.app.eyu.utils.FileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class UseCameraActivityTest {

    /**
     * 拍照 for the avatar: the photo comes back as UseCameraActivity's result and goes to the crop screen
     * once (the screen's Use_Camera_flag EventBus handler would start the same crop a second time).
     */
    @Test
    public void avatarPhotoIsCroppedOnce() throws Exception {
        LoginScreen.logIn("teacher9", "123456");
        ProcessStorage.align();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class)).setup().get();
        info.findViewById(R.id.settings_photo).performClick();
        ((View) Views.inDialog("拍照").getParent()).performClick();
        ShadowActivity.IntentForResult take = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(UseCameraActivity.class.getName(), take.intent.getComponent().getClassName());

        UseCameraActivity camera = Robolectric.buildActivity(UseCameraActivity.class, take.intent).setup().get();
        ShadowActivity.IntentForResult system = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, system.intent.getAction());
        // the camera app writes the photo where it was asked to (the app's camera folder)
        Uri output = system.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The file name is the last segment of the output Uri, so the file sits in the camera
        // folder under the name the activity chose; a few bytes are enough to make it exist and
        // not be empty.
        File photo = new File(FileUtil.BASEPATH + "/camera", output.getLastPathSegment());
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{(byte) 0xff, (byte) 0xd8, 1, 2});
        }
        // No camera runs here: receiveResult hands RESULT_OK to the activity as if the capture
        // returned, with an empty data intent because the photo is already in the file.
        shadowOf(camera).receiveResult(system.intent, Activity.RESULT_OK, new Intent());
        assertTrue(camera.isFinishing());
        assertEquals(photo.getAbsolutePath(), shadowOf(camera).getResultIntent().getStringExtra("image_path"));

        shadowOf(info).receiveResult(take.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        int crops = 0;
        // Drains every activity started after the result, so a second crop start is counted rather
        // than left in the queue.
        for (ShadowActivity.IntentForResult next; (next = shadowOf(info).getNextStartedActivityForResult()) != null; ) {
            crops += "com.android.camera.action.CROP".equals(next.intent.getAction()) ? 1 : 0;
        }
        assertEquals(1, crops);
    }
}
