/*
 * Follows the page bridge into FileManageActivityV6. A file is written to the cache dir and listed
 * through a MatrixCursor served by MediaRowsProvider. The jslistener bridge's chooseFile(2, 0) is
 * invoked by reflection, and the chooser it starts for a result is built. The test picks the local
 * file, moves to 我的网盘, waits for the net-disk list, picks a file there and confirms. It then hands
 * the result to the browser, which must run mothed.setFile naming both files.
 */
package net.cylalix.app.eyu.ui.filemanager;

import static net.cylalix.app.eyu.testing.DiskLists.row;
import static net.cylalix.app.eyu.testing.DiskLists.titles;
import static net.cylalix.app.eyu.testing.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.MatrixCursor;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.recast.widget.refreshlayout.SwipeRefreshLayout;
import net.cylalix.app.eyu.testing.MediaRowsProvider;
import net.cylalix.app.eyu.testing.StandInLogin;
import net.cylalix.app.eyu.ui.gateway.X5BrowserActivity;
import net.cylalix.app.eyu.ui.gateway.X5WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class FileManageActivityV6Test {

    /** The page's chooseFile(2, 0): a local file and a net-disk file are picked and handed to the page. */
    @Test
    public void webPagePicksLocalAndNetdiskFile() throws Exception {
        File sheet = new File(RuntimeEnvironment.getApplication().getCacheDir(), "成绩单.pdf");
        try (FileOutputStream out = new FileOutputStream(sheet)) {
            out.write(new byte[]{1, 2, 3});
        }
        // Each cursor row carries path, display name, size and modification time.
        MatrixCursor files = new MatrixCursor(new String[]{MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.DISPLAY_NAME, MediaStore.Files.FileColumns.SIZE,
                MediaStore.Files.FileColumns.DATE_MODIFIED});
        // Size 3 matches the three bytes written; DATE_MODIFIED is in seconds, as MediaStore keeps
        // it.
        files.addRow(new Object[]{sheet.getAbsolutePath(), "成绩单.pdf", 3, 1700000000});
        // Registering under MediaStore.AUTHORITY makes the chooser's MediaStore queries return
        // these rows.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new MediaRowsProvider(files));
        StandInLogin.login("teacher", "123456");
        Intent page = new Intent(RuntimeEnvironment.getApplication(), X5BrowserActivity.class);
        page.putExtra("url", System.getProperty("eyu.server") + "/web/upload.html");
        X5BrowserActivity browser = Robolectric.buildActivity(X5BrowserActivity.class, page).setup().get();
        ShadowWebView web = shadowOf((WebView) ((X5WebView) browser.findViewById(R.id.webView)).getView());
        // The bridge is the object the browser registered for scripts under the jslistener name.
        Object bridge = web.getJavascriptInterface("jslistener");
        Method chooseFile = bridge.getClass().getMethod("chooseFile", int.class, int.class);
        // setAccessible lets the reflective call go through even when the bridge class is not
        // public.
        chooseFile.setAccessible(true);
        chooseFile.invoke(bridge, 2, 0);
        ShadowActivity.IntentForResult pick = shadowOf(browser).getNextStartedActivityForResult();
        // As in the single-page chooser test, other started requests are skipped until the V6
        // chooser's comes.
        while (!FileManageActivityV6.class.getName().equals(pick.intent.getComponent().getClassName())) {
            pick = shadowOf(browser).getNextStartedActivityForResult();
        }
        FileManageActivityV6 chooser = Robolectric.buildActivity(FileManageActivityV6.class, pick.intent).setup().get();

        RecyclerView local = chooser.findViewById(R.id.recycler);
        // Layout makes the view holders exist so rows can be clicked.
        local.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        local.layout(0, 0, 480, 4000);
        // Row 1 is clicked first and selects the local file; row 0 then opens the net disk, whose
        // title shows once the pending fragment transaction runs.
        local.findViewHolderForAdapterPosition(1).itemView.performClick();
        local.findViewHolderForAdapterPosition(0).itemView.performClick();
        chooser.getSupportFragmentManager().executePendingTransactions();
        assertEquals("我的网盘", ((TextView) chooser.findViewById(R.id.title)).getText().toString());
        SwipeRefreshLayout refresh = chooser.findViewById(R.id.refreshLayout);
        // The net-disk listing loads from the server, so the test waits for the refresh indicator
        // to stop.
        waitFor(() -> !refresh.isRefreshing());
        RecyclerView disk = chooser.findViewById(R.id.recyclerview);
        assertEquals("教材资源", titles(disk).get(0));
        assertTrue(titles(disk).contains("教案"));
        row(disk, "开学第一课.pdf").performClick();
        // The counter reads 2 because the local pick survives the switch to the net disk.
        assertEquals("已选择2个文件", ((TextView) chooser.findViewById(R.id.info)).getText().toString());
        chooser.findViewById(R.id.confirm).performClick();

        Intent result = shadowOf(chooser).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        shadowOf(browser).receiveResult(pick.intent, Activity.RESULT_OK, result);
        // The browser hands the picks to the page by evaluating JavaScript. The last script must
        // call mothed.setFile, name both files and include nd3 alongside the net-disk file.
        String js = web.getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("javascript:mothed.setFile("));
        assertTrue(js, js.contains("成绩单.pdf"));
        assertTrue(js, js.contains("开学第一课.pdf") && js.contains("nd3"));
    }
}
