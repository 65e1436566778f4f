package com.tallalix.zbar.scanqr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.ui.gateway.X5BrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CaptureZbarActivityTest {

    /** A decoded web address opens in the in-app browser with the user's personid added. */
    @Test
    public void decodedLinkOpensBrowserWithPersonId() {
        JyUser user = new JyUser();
        user.setPersonid("p100");
        user.setUsertype("2");
        EyuApplication.I.setJyUser(user);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // phone on silent: no scan beep (its AssetFileDescriptor can't be closed on this JVM without --add-opens java.io)
        ((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE))
                .setRingerMode(AudioManager.RINGER_MODE_SILENT);

        // As CaptureZbarActivity.show(context) starts it
        CaptureZbarActivity activity = Robolectric.buildActivity(CaptureZbarActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CaptureZbarActivity.class)).setup().get();
        activity.handleDecode(new Result("https://news.example.org/item?id=7", null, null, BarcodeFormat.QR_CODE), null);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(X5BrowserActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://news.example.org/item?id=7&personid=p100", next.getStringExtra("url"));
        assertTrue(activity.isFinishing());
    }
}
