package net.cylalix.app.eyu.ui.tabspec;

import static net.cylalix.app.eyu.testing.TestServer.waitFor;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import net.cylalix.app.eyu.testing.StandInLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The resource home gets two picked files back: both go to the content store one after the other
 * and each is put into the teacher's net disk.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourcesMainActivityTest {

    @Test
    public void twoPickedFilesAreUploadedIntoTheNetDisk() throws Exception {
        StandInLogin.login("teacher", "123456");
        ArrayList<String> paths = new ArrayList<>();
        for (String name : new String[]{"期中复习.docx", "黑板报.jpg"}) {
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
            FileOutputStream out = new FileOutputStream(file);
            out.write(name.getBytes("UTF-8"));
            out.close();
            paths.add(file.getAbsolutePath());
        }
        ResourcesMainActivity activity = Robolectric.buildActivity(ResourcesMainActivity.class).setup().get();

        activity.onActivityResult(188, Activity.RESULT_OK, new Intent().putStringArrayListExtra("paths", paths));
        waitFor(() -> ShadowToast.showedToast("资源文件\"黑板报.jpg\"上传成功"));

        assertTrue(ShadowToast.showedToast("文件上传中..."));
        assertTrue(ShadowToast.showedToast("资源文件\"期中复习.docx\"上传成功"));
        assertTrue(ShadowToast.showedToast("资源文件\"黑板报.jpg\"上传成功"));
    }
}
