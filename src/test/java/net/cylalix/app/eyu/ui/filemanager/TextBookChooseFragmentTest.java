/*
 * Walks a teacher's file request from a web page through the file chooser and back under
 * Robolectric. The page asks the browser bridge for files, and the test pops started activities
 * until it reaches the chooser. It then navigates into the textbook screen, picks one boutique
 * resource and returns the chooser's result to the browser. Last, it checks the script the browser
 * evaluates in reply. openTextbook does only the navigation and returns the fragment held by
 * R.id.container.
 */
package net.cylalix.app.eyu.ui.filemanager;

import static net.cylalix.app.eyu.testing.DiskLists.row;
import static net.cylalix.app.eyu.testing.DiskLists.titles;
import static net.cylalix.app.eyu.testing.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.TextView;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.recast.widget.refreshlayout.SwipeRefreshLayout;
import net.cylalix.app.eyu.testing.Screen;
import net.cylalix.app.eyu.testing.StandInLogin;
import net.cylalix.app.eyu.testing.Views;
import net.cylalix.app.eyu.testing.WebPage;
import net.cylalix.app.eyu.ui.gateway.X5BrowserActivity;
import net.cylalix.app.eyu.ui.gateway.X5WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The file chooser's 我的网盘 → 教材资源: the teacher's textbook and first chapter; a resource picked
 * under 精品 goes back to the web page that asked for files.
 */
@RunWith(RobolectricTestRunner.class)
public class TextBookChooseFragmentTest {

    @Test
    public void boutiqueResourceIsPickedForThePage() throws Exception {
        // Logs in before the page opens, so the bridge call and the chooser run for that account.
        StandInLogin.login("teacher", "123456");
        X5BrowserActivity browser = WebPage.open("/web/upload.html");
        // The arguments 2 and 0 go straight to the bridge. The test relies only on the chooser
        // being among the activities it starts for result.
        WebPage.call(browser, "chooseFile", 2, 0);
        // The browser may start other activities for result before the chooser, so the queue is
        // popped until the entry whose component names FileManageActivityV6 comes up.
        ShadowActivity.IntentForResult pick = shadowOf(browser).getNextStartedActivityForResult();
        while (!FileManageActivityV6.class.getName().equals(pick.intent.getComponent().getClassName())) {
            pick = shadowOf(browser).getNextStartedActivityForResult();
        }
        // setup() takes the chooser through create, start and resume with the browser's own
        // request intent, so it sees the extras the page's call put there.
        FileManageActivityV6 chooser = Robolectric.buildActivity(FileManageActivityV6.class, pick.intent).setup().get();
        TextBookChooseFragment textbook = openTextbook(chooser);
        // Adapter index 2 is the boutique page, the same index the tv_boutique tap must select
        // below. Its recyclerview is the list whose row is tapped later.
        RecyclerView boutique = ((FragmentPagerAdapter) textbook.viewPager.getAdapter()).getItem(2).getView()
                .findViewById(R.id.recyclerview);
        // The list fills asynchronously, so nothing is asserted or tapped until it shows at least
        // one title.
        waitFor(() -> !titles(boutique).isEmpty());

        assertEquals("教材资源", ((TextView) chooser.findViewById(R.id.title)).getText().toString());
        assertEquals("语文 人教版 三年级上册", textbook.tvBookName.getText().toString());
        assertEquals("第一单元", textbook.tvChapterName.getText().toString());
        // The tab click posts its page change to the main looper, and idling the looper runs it
        // before the current item is read.
        textbook.getView().findViewById(R.id.tv_boutique).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, textbook.viewPager.getCurrentItem());
        row(boutique, "识字课件.pptx").performClick();
        // Tapping one row selects it, and the chooser's info line then counts exactly one chosen
        // file.
        assertEquals("已选择1个文件", ((TextView) chooser.findViewById(R.id.info)).getText().toString());
        chooser.findViewById(R.id.confirm).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        // The system does not deliver the result here, so the chooser's code and data are handed
        // to the browser by hand under the original request intent.
        shadowOf(browser).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        // The browser replies by evaluating script on the platform WebView behind the X5WebView,
        // and that view's shadow records the last script.
        String js = shadowOf((WebView) ((X5WebView) browser.findViewById(R.id.webView)).getView()).getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("javascript:mothed.setFile("));
        // The script must carry both the picked file's name and the string tr2.
        assertTrue(js, js.contains("识字课件.pptx") && js.contains("tr2"));
    }

    /** The chooser's 我的网盘 → 教材资源, as a user taps them. */
    public static TextBookChooseFragment openTextbook(FileManageActivityV6 chooser) throws Exception {
        // Views.layout lays the list out so adapter position 0 has a view holder, and that first
        // row is tapped.
        Views.layout((RecyclerView) chooser.findViewById(R.id.recycler)).findViewHolderForAdapterPosition(0).itemView.performClick();
        // executePendingTransactions runs the fragment switch now instead of on a later loop pass,
        // so the next view lookups find the new screen.
        chooser.getSupportFragmentManager().executePendingTransactions();
        SwipeRefreshLayout refresh = chooser.findViewById(R.id.refreshLayout);
        // The disk listing loads with refreshing on, and rows are looked up only once it stops.
        waitFor(() -> !refresh.isRefreshing());
        row(chooser.findViewById(R.id.recyclerview), "教材资源").performClick();
        chooser.getSupportFragmentManager().executePendingTransactions();
        // The screen is laid out after the second transaction so the textbook fragment's views
        // have sizes before callers tap them.
        Screen.layout(chooser);
        return (TextBookChooseFragment) chooser.getSupportFragmentManager().findFragmentById(R.id.container);
    }
}
