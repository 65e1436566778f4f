/*
 * Checks under Robolectric that the settings H5 activity, started with the extras the me tab uses
 * for 相册, loads the teacher's album address into its X5WebView and hides the title bar.
 */
package net.cylalix.app.eyu.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.testing.TestLogin;
import net.cylalix.app.eyu.ui.gateway.X5WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingPreviewH5ActivityTest {

    /** The me tab's 相册 opens the space's album page in the app, without a title bar. */
    @Test
    public void albumPageLoads() throws Exception {
        // TestLogin.as logs the account in and returns its user; that user's space URL is the base
        // of the album address that is both sent and expected.
        JyUser teacher = TestLogin.as("teacher");
        // As UserFragmentV6 builds it for 相册
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingPreviewH5Activity.class);
        intent.putExtra("h5_url", teacher.getSpaceUrl() + "/index.php?r=wap/album/Index");
        intent.putExtra("isShowTitleBar", false);
        // setup() runs create, start and resume, so the page load and the title bar's visibility
        // are settled before the assertions run.
        SettingPreviewH5Activity activity = Robolectric.buildActivity(SettingPreviewH5Activity.class, intent).setup().get();

        X5WebView web = activity.findViewById(R.id.webView);
        assertEquals(teacher.getSpaceUrl() + "/index.php?r=wap/album/Index",
                shadowOf((android.webkit.WebView) web.getView()).getLastLoadedUrl());
        assertEquals(View.GONE, activity.findViewById(R.id.title_bar).getVisibility());
    }
}
