/*
 * Follows a web page's shoot request through CameraActivity and back to the page. The page's
 * bridge call opens a chooser, 拍摄 starts CameraActivity for a result, and its video button asks
 * the system camera for a clip. The finished result is handed back to the browser, which passes it
 * to the page's JavaScript. No camera app runs here, so the test writes the clip file itself under
 * the output Uri's name and delivers each result with receiveResult.
 */
package net.cylalix.app.eyu.ui.tabspec.camero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.testing.ProcessStorage;
import net.cylalix.app.eyu.testing.TestLogin;
import net.cylalix.app.eyu.testing.Views;
import net.cylalix.app.eyu.testing.WebPage;
import net.cylalix.app.eyu.ui.gateway.X5BrowserActivity;
import net.cylalix.app.eyu.ui.gateway.X5WebView;
import net.cylalix.app.eyu.utils.FileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {

    /** A page's 拍摄 opens the camera screen; a clip shot with the system camera comes back as a video file. */
    @Test
    public void pageShootsVideo() throws Exception {
        TestLogin.as("teacher");
        ProcessStorage.align();
        // The permissions are granted before the page opens, so no permission request interrupts
        // the flow.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        X5BrowserActivity browser = WebPage.open("/web/upload.html");
        // Calls the page's TakephotoShooting bridge method with the arguments shown, which brings
        // up the dialog holding 拍摄.
        WebPage.call(browser, "TakephotoShooting", 2, 0, 1);
        ((View) Views.inDialog("拍摄").getParent()).performClick();
        ShadowActivity.IntentForResult shoot = shadowOf(browser).getNextStartedActivityForResult();
        assertEquals(CameraActivity.class.getName(), shoot.intent.getComponent().getClassName());

        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, shoot.intent).setup().get();
        camera.findViewById(R.id.btn_video).performClick();
        ShadowActivity.IntentForResult system = shadowOf(camera).getNextStartedActivityForResult();
        // The video button starts the system's video capture intent, carrying an output Uri.
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, system.intent.getAction());
        // the camera app writes the clip where it was asked to (the app's video folder)
        Uri output = system.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The clip goes into FileUtil.BASEPATH/video under the Uri's last path segment.
        try (OutputStream out = new FileOutputStream(new File(FileUtil.BASEPATH + "/video", output.getLastPathSegment()))) {
            // Eight bytes, the length checked against capturePath below.
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        }
        shadowOf(camera).receiveResult(system.intent, Activity.RESULT_OK, new Intent());

        // One RESULT_OK from the system camera is enough for CameraActivity to finish with its own
        // result.
        assertTrue(camera.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        Intent result = shadowOf(camera).getResultIntent();
        assertEquals("video", result.getStringExtra("fileType"));
        // capturePath points at exactly the file written above.
        assertEquals(8, new File(result.getStringExtra("capturePath")).length());
        assertTrue(result.hasExtra("firstFrame"));
        // the page gets the clip
        shadowOf(browser).receiveResult(shoot.intent, Activity.RESULT_OK, result);
        WebView web = (WebView) ((X5WebView) browser.findViewById(R.id.webView)).getView();
        // The result reaches the page as JavaScript whose argument holds "fileType":"video".
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("\"fileType\":\"video\""));
    }
}
