/*
 * Drives the collection screen under Robolectric against the test server through four flows:
 * listing and searching, reporting an article, copying its share link, and opening a collected
 * document. Each test logs in, builds the activity with setup() so it runs through resume, and
 * waits on the screen's RecyclerView adapter. It then lays the list out by hand so that child
 * views exist to click. Started intents are read back from the activity's shadow and, where
 * needed, replayed into a further activity built the same way.
 */
package net.cylalix.app.eyu.ui.article;

import static net.cylalix.app.eyu.testing.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

import net.cylalix.app.eyu.testing.StandInLogin;
import net.cylalix.app.eyu.testing.Views;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.article.adapter.HarvestCollectAdapter;
import net.cylalix.app.eyu.ui.article.adapter.ResourceCollectAdapter;
import net.cylalix.app.eyu.ui.article.adapter.SearchHarvestAndResourceAdapter;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.ui.resource_module.ResourcesDetailDefaultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * "我的收藏" from the me tab: the collected article, then the collected resources; a search shows
 * the matching article under its group title with "更多", which opens the full result list; a
 * collected document downloads in full and opens in the document reader.
 */
@RunWith(RobolectricTestRunner.class)
public class MyCollectionActivityTest {

    @Test
    public void listsCollectedArticlesAndResourcesAndSearches() throws Exception {
        StandInLogin.login("teacher", "123456");
        MyCollectionActivity activity = Robolectric.buildActivity(MyCollectionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyCollectionActivity.class)).setup().get();
        RecyclerView list = activity.findViewById(R.id.collection_list);
        // The adapter is only read for its count once it is non-null, so the null check has to
        // come first in the condition.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // A measure spec of 0 is UNSPECIFIED; together with a 1080×1920 layout this attaches the
        // row views, without which getChildAt would return null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("如何带好早读", ((TextView) list.getChildAt(0).findViewById(R.id.tv_content)).getText().toString());
        list.getChildAt(0).performClick();
        // getNextStartedActivity consumes the recorded intent, so each click's intent can be read
        // only once; the article id travels as a String extra.
        assertEquals("104", shadowOf(activity).getNextStartedActivity().getStringExtra(ArticleDetailActivity.EXTRA_ARTICLE_ID));

        // Switching tabs swaps in a different adapter class, which is what the wait below keys on
        // rather than a count.
        activity.findViewById(R.id.tab_resource).performClick();
        waitFor(() -> list.getAdapter() instanceof ResourceCollectAdapter);
        assertEquals(2, list.getAdapter().getItemCount()); // 古诗朗读.mp4, 春天教案.docx

        ((EditText) activity.findViewById(R.id.search_edit)).setText("早读");
        activity.findViewById(R.id.search_btn).performClick();
        waitFor(() -> list.getAdapter() instanceof SearchHarvestAndResourceAdapter);
        assertEquals(3, list.getAdapter().getItemCount()); // group title, the article, "更多"
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // The list is laid out again because the search adapter replaced its rows; position 2 is
        // the 更多 row, after the group title and the article.
        list.getChildAt(2).performClick();
        Intent more = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowMoreHarvestOrResourceActivity.class.getName(), more.getComponent().getClassName());
        assertEquals("早读", more.getStringExtra(ShowMoreHarvestOrResourceActivity.EXTRA_KEYWORD));

        // The captured intent is replayed into a real ShowMoreHarvestOrResourceActivity, so the
        // keyword extra checked above is what its list is built from.
        ShowMoreHarvestOrResourceActivity moreScreen = Robolectric.buildActivity(ShowMoreHarvestOrResourceActivity.class, more)
                .setup().get();
        RecyclerView moreList = moreScreen.findViewById(R.id.more_list);
        waitFor(() -> moreList.getAdapter() != null);
        assertEquals(1, moreList.getAdapter().getItemCount());
        // Runs whatever the main looper still holds, so work the screens posted finishes inside
        // this test.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A collected article's 分享 → 举报 lists the reasons of the platform's dictionary; one picked
     * is sent as 不感兴趣 (提交成功), and sending it again for the same article is refused.
     */
    @Test
    public void collectedArticleDislikedWithReason() throws Exception {
        StandInLogin.login("teacher543", "123456");
        MyCollectionActivity activity = Robolectric.buildActivity(MyCollectionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyCollectionActivity.class)).setup().get();
        RecyclerView list = activity.findViewById(R.id.collection_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // reasons() reads the adapter's private list; the wait ends only once report reasons are
        // present, since the 举报 dialog below is asserted to list them.
        waitFor(() -> !reasons(list.getAdapter()).isEmpty()); // the adapter asks for them when it is made
        Views.layout(list);
        // Two passes over the same article: the first report must toast 提交成功, and the repeated one
        // must toast the second text instead of succeeding.
        for (String expected : new String[]{"提交成功", "当前网络异常，请稍后再试"}) {
            list.getChildAt(0).performLongClick();
            ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.list);
            menu.performItemClick(null, 0, 0); // 分享
            ((View) Views.inDialog("举报").getParent()).performClick();
            // The texts are compared as one joined string, so both the three reasons and their
            // order are pinned.
            assertEquals("[内容不实, 侵犯版权, 其他问题]", Views.texts(ShadowDialog.getLatestDialog().findViewById(R.id.layout_report_items)).toString());
            Views.inDialog("内容不实").performClick();
            // The toast follows a request, so it is waited for before being asserted.
            waitFor(() -> ShadowToast.showedToast(expected));
            assertTrue(ShadowToast.showedToast(expected));
        }
    }

    /** 分享 → 复制链接 copies the article's page, which names the article but not the user's session. */
    @Test
    public void copiedLinkCarriesNoSession() throws Exception {
        StandInLogin.login("teacher", "123456");
        MyCollectionActivity activity = Robolectric.buildActivity(MyCollectionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyCollectionActivity.class)).setup().get();
        RecyclerView list = activity.findViewById(R.id.collection_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // Views.layout returns the list it laid out, so the first row can be long-pressed in the
        // same expression.
        Views.layout(list).getChildAt(0).performLongClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list)).performItemClick(null, 0, 0); // 分享
        ((View) Views.inDialog("复制链接").getParent()).performClick();
        // The clipboard is read through the android.text.ClipboardManager type, taking the copied
        // link as plain text.
        String link = ((android.text.ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString();
        // The trailing "&" makes the id a whole parameter followed by another one, so
        // "articleId=1040" would not match; the link itself is the failure message.
        assertTrue(link, link.contains("articleId=104&"));
        // Neither session parameter name may appear anywhere in the copied link.
        assertFalse(link, link.contains("sessionid=") || link.contains("access_token="));
    }

    /** The reasons the articles' adapter has for 举报 so far ("其他问题" comes with the dictionary's answer). */
    private static List<?> reasons(Object adapter) {
        try {
            // The field is looked up on HarvestCollectAdapter, so the adapter passed in must be
            // one; a missing field surfaces as an AssertionError.
            Field items = HarvestCollectAdapter.class.getDeclaredField("items");
            // setAccessible lifts Java access checks so a non-public field can be read.
            items.setAccessible(true);
            return (List<?>) items.get(adapter);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void collectedDocumentDownloadsAndOpens() throws Exception {
        StandInLogin.login("teacher", "123456");
        // Storage permissions are granted before the screen is built, so the download to storage
        // is permitted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MyCollectionActivity activity = Robolectric.buildActivity(MyCollectionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyCollectionActivity.class)).setup().get();
        RecyclerView list = activity.findViewById(R.id.collection_list);
        // the articles' list comes first (its answer would replace the resources')
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        activity.findViewById(R.id.tab_resource).performClick();
        // Waiting on both the resource adapter and its two rows keeps the tab switch from counting
        // as done while the article answer is still landing.
        waitFor(() -> list.getAdapter() instanceof ResourceCollectAdapter && list.getAdapter().getItemCount() == 2);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // Position 1 is the .docx, after the .mp4 at position 0.
        list.getChildAt(1).performClick(); // 春天教案.docx
        // peek leaves the intent in place; the wait ends when one carries resourceInfo, and
        // getNextStartedActivity below then consumes it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null && shadowOf(activity).peekNextStartedActivity().hasExtra("resourceInfo"));
        ResourcesDetailDefaultActivity detail = Robolectric.buildActivity(ResourcesDetailDefaultActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        ViewGroup reader = detail.findViewById(R.id.rt_doc_container);
        // The reader fills its container later, so the wait ends only once its texts include the
        // file name.
        waitFor(() -> reader.getChildCount() > 0 && Views.texts(reader).contains("春天教案.docx"));

        assertEquals("[春天教案.docx]", Views.texts(reader).toString());
        ResourcesBean bean = (ResourcesBean) detail.getIntent().getSerializableExtra("resourceInfo");
        // 30720 bytes is 30 × 1024; comparing the saved file's length checks that the whole
        // document was written, not a part of it.
        assertEquals(30720, new File(bean.getDownLoadFilePath()).length());
    }
}
