/*
 * Tests the file chooser opened from a web page in X5BrowserActivity, using files written under
 * FileManageActivity.ROOT_PATH in the QQ and WeChat receive folders. chooseFromWebPage fires the
 * page's file chooser callback in a given mode, finds the FileManageActivity start among the
 * browser's started activities and builds it. allFiles then waits for the all-files list to fill
 * and lays it out so its view holders exist. The tests pick rows and check the selection counter,
 * the count and size-limit toasts, and the paths returned.
 */
package net.cylalix.app.eyu.ui.filemanager;

import static net.cylalix.app.eyu.testing.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.testing.StandInLogin;
import net.cylalix.app.eyu.testing.WebPage;
import net.cylalix.app.eyu.ui.filemanager.adapter.FileManageAdapter;
import net.cylalix.app.eyu.ui.filemanager.model.FileBean;
import net.cylalix.app.eyu.ui.gateway.X5BrowserActivity;
import net.cylalix.app.eyu.ui.gateway.X5WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FileManageActivityTest {
    /**
     * Slot 0 receives the Uri array passed to the page's file callback and stays null until the
     * browser hands a result on.
     */
    private final Uri[][] delivered = new Uri[1][];
    /**
     * Set by chooseFromWebPage; its intent is reused when the chooser's result is handed back to
     * the browser.
     */
    private ShadowActivity.IntentForResult pick;

    /** A received file of QQ or WeChat on the device. */
    private static File receivedFile(String folder, String name, long modified) throws Exception {
        // The path is plain concatenation, so folder must begin and end with a slash.
        File file = new File(FileManageActivity.ROOT_PATH + folder + name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writing the name's UTF-8 bytes gives each file a small non-zero size.
            out.write(name.getBytes("UTF-8"));
        }
        // The time is set after writing, because writing updates it; each test gives the file it
        // expects first the later time.
        file.setLastModified(modified);
        return file;
    }

    /** A web page's file input is tapped (multiple or single): the page's browser opens the file picker. */
    private Activity[] chooseFromWebPage(int mode) throws Exception {
        StandInLogin.login("teacher", "123456");
        Intent page = new Intent(RuntimeEnvironment.getApplication(), X5BrowserActivity.class);
        // The page comes from the server named by the eyu.server system property, which must be
        // set.
        page.putExtra("url", System.getProperty("eyu.server") + "/web/upload.html");
        page.putExtra("showTitle", true);
        X5BrowserActivity browser = Robolectric.buildActivity(X5BrowserActivity.class, page).setup().get();
        WebView web = (WebView) ((X5WebView) browser.findViewById(R.id.webView)).getView();
        // The chrome client the browser installed is called directly, as a tapped file input would
        // call it; only the mode and the accept types carry values.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] uris) {
                delivered[0] = uris;
            }
        }, new WebChromeClient.FileChooserParams() {
            @Override
            public int getMode() {
                return mode;
            }

            @Override
            public String[] getAcceptTypes() {
                return new String[]{"*/*"};
            }

            @Override
            public boolean isCaptureEnabled() {
                return false;
            }

            @Override
            public CharSequence getTitle() {
                return null;
            }

            @Override
            public String getFilenameHint() {
                return null;
            }

            @Override
            public Intent createIntent() {
                return null;
            }
        });
        // The browser may start other activities first, so started requests are taken one by one
        // until the FileManageActivity one comes.
        pick = shadowOf(browser).getNextStartedActivityForResult();
        while (!FileManageActivity.class.getName().equals(pick.intent.getComponent().getClassName())) {
            pick = shadowOf(browser).getNextStartedActivityForResult();
        }
        assertEquals(FileManageActivity.REQUEST_CODE, pick.requestCode);
        FileManageActivity chooser = Robolectric.buildActivity(FileManageActivity.class, pick.intent).setup().get();
        return new Activity[]{browser, chooser};
    }

    /** The "all" page's list once it has scanned the received files. */
    private static RecyclerView allFiles(FileManageActivity chooser, int count) throws Exception {
        // The all-files page is the first fragment the chooser holds.
        RecyclerView list = chooser.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.recycler);
        // The scan runs in the background, so the adapter is polled until it holds at least count
        // entries.
        waitFor(() -> ((FileManageAdapter) list.getAdapter()).getData().size() >= count);
        // A RecyclerView creates no view holders until it is measured and laid out, so it gets 480
        // by 4000 pixels, tall enough for the few rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list;
    }

    private static List<FileBean> data(RecyclerView list) {
        return ((FileManageAdapter) list.getAdapter()).getData();
    }

    /** The page's multiple file input: two received files are picked and handed back, the first one to the page. */
    @Test
    public void webPagePicksTwoReceivedFiles() throws Exception {
        // doc has the later time and is expected at row 0, ahead of pdf.
        File doc = receivedFile("/tencent/QQfile_recv/", "作业.docx", 2000000000000L);
        File pdf = receivedFile("/tencent/MicroMsg/Download/", "课表.pdf", 1900000000000L);
        Activity[] screens = chooseFromWebPage(WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE);
        X5BrowserActivity browser = (X5BrowserActivity) screens[0];
        FileManageActivity chooser = (FileManageActivity) screens[1];
        RecyclerView list = allFiles(chooser, 2);
        assertEquals("作业.docx", data(list).get(0).fileName);
        assertEquals("课表.pdf", data(list).get(1).fileName);

        // Each click toggles a row's selection and updates the 已选择 counter.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("已选择2个文件", ((TextView) chooser.findViewById(R.id.info)).getText().toString());
        chooser.findViewById(R.id.confirm).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        Intent result = shadowOf(chooser).getResultIntent();
        // The paths come back in pick order.
        assertEquals(doc.getAbsolutePath(), result.getStringArrayListExtra("paths").get(0));
        assertEquals(pdf.getAbsolutePath(), result.getStringArrayListExtra("paths").get(1));
        // The browser turns the returned paths into Uris for the page's callback; only the first
        // is checked.
        shadowOf(browser).receiveResult(pick.intent, Activity.RESULT_OK, result);
        assertEquals(Uri.fromFile(doc), delivered[0][0]);
    }

    /** A single file input takes one file: picking a second one is refused with the limit. */
    @Test
    public void singleFileInputTakesOneFile() throws Exception {
        receivedFile("/tencent/QQfile_recv/", "通知.pdf", 1800000000000L);
        receivedFile("/tencent/QQ_Images/", "照片.jpg", 1700000000000L);
        // MODE_OPEN is the single-file mode, so the chooser accepts one file.
        FileManageActivity chooser = (FileManageActivity) chooseFromWebPage(WebChromeClient.FileChooserParams.MODE_OPEN)[1];
        RecyclerView list = allFiles(chooser, 2);

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        list.findViewHolderForAdapterPosition(1).itemView.performClick();

        // The second click is refused with a toast, and the static FileManageActivity.pathList
        // still holds only the first path.
        assertTrue(ShadowToast.showedToast("最多选择1个文件"));
        assertEquals(1, FileManageActivity.pathList.size());
        assertTrue(data(list).get(0).choose);
        assertEquals("已选择1个文件", ((TextView) chooser.findViewById(R.id.info)).getText().toString());
    }

    /** A page's upload of files of at most 1000 bytes (chooseFileUpload): a 3000-byte file is refused, a small one is taken. */
    @Test
    public void pageSizeLimitRefusesLargerFile() throws Exception {
        // big is first written through receivedFile, then overwritten with 3000 zero bytes, and
        // its time is set again because the rewrite changed it.
        File big = receivedFile("/tencent/QQfile_recv/", "录像.pdf", 0);
        try (FileOutputStream out = new FileOutputStream(big)) {
            out.write(new byte[3000]);
        }
        big.setLastModified(1600000000000L);
        receivedFile("/tencent/QQfile_recv/", "简报.pdf", 1500000000000L);
        StandInLogin.login("teacher", "123456");
        X5BrowserActivity browser = WebPage.open("/web/upload.html");
        // Calls the page's chooseFileUpload with 1000L as the byte limit, the limit the test's own
        // description gives.
        WebPage.call(browser, "chooseFileUpload", 3, 0, 0, 1000L, 0, 0, 0L);
        // This path starts the chooser with a plain start, not a start for result.
        Intent intent = shadowOf(browser).getNextStartedActivity();
        FileManageActivity chooser = Robolectric.buildActivity(FileManageActivity.class, intent).setup().get();
        RecyclerView list = allFiles(chooser, 2);
        int bigRow = 0;
        // The big file's row is found by name rather than by position.
        while (!"录像.pdf".equals(data(list).get(bigRow).fileName)) {
            bigRow++;
        }

        list.findViewHolderForAdapterPosition(bigRow).itemView.performClick();
        assertTrue(ShadowToast.showedToast("文件长度超过限制"));
        assertFalse(data(list).get(bigRow).choose);
        // The next row is expected to hold 简报.pdf, the file that comes back at the end.
        list.findViewHolderForAdapterPosition(bigRow + 1).itemView.performClick();
        assertEquals("已选择1个文件", ((TextView) chooser.findViewById(R.id.info)).getText().toString());
        chooser.findViewById(R.id.confirm).performClick();
        assertEquals(1, shadowOf(chooser).getResultIntent().getStringArrayListExtra("paths").size());
        assertTrue(shadowOf(chooser).getResultIntent().getStringArrayListExtra("paths").get(0).endsWith("简报.pdf"));
    }
}
