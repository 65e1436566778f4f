/*
 * Opens TextbookResourcesActivity the way a teacher reaches it: login, the resource home started
 * through enterX5Broaser, the 分类 popup, then 教材资源. It waits until the chapter name and all four
 * pager pages are loaded. Tests read pages by index, which the tab clicks tie to 我的, 共享, 精品 and 省级
 * as 0 to 3. They collect and uncollect resources through the detail screen and then check the
 * server's cloudList. They also point the gateway at a dead port, destroy the screen mid-refresh
 * and wait for both thread pools and the main looper to settle, and upload a gallery picture into
 * a chapter.
 */
package net.cylalix.app.eyu.recast.module.resource.activity;

import static net.cylalix.app.eyu.testing.DiskLists.chooseInMenu;
import static net.cylalix.app.eyu.testing.DiskLists.row;
import static net.cylalix.app.eyu.testing.DiskLists.titles;
import static net.cylalix.app.eyu.testing.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;
import java.net.ServerSocket;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.widget.refreshlayout.SwipeRefreshLayout;
import net.cylalix.app.eyu.testing.Gallery;
import net.cylalix.app.eyu.testing.StandIn;
import net.cylalix.app.eyu.testing.StandInLogin;
import net.cylalix.app.eyu.testing.Views;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.article.ImagesSelectorActivity;
import net.cylalix.app.eyu.ui.resource_module.ResourcesDetailDefaultActivity;
import net.cylalix.app.eyu.ui.tabspec.MainNewFragmentV6;
import net.cylalix.app.eyu.ui.tabspec.ResourcesMainActivity;
import net.cylalix.app.eyu.utils.HttpActions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * 教材资源, opened from the resource home's 分类: the teacher's textbook and its first chapter, and
 * the chapter's resources under 我的, 共享, 精品 and 省级; pictures uploaded into a chapter.
 */
@RunWith(RobolectricTestRunner.class)
public class TextbookResourcesActivityTest {

    /** The teacher opens the work tab's 资源 app and picks 分类 → 教材资源. */
    private static TextbookResourcesActivity openFromResourceHome() throws Exception {
        // Uses the default teacher account.
        return openFromResourceHome("teacher");
    }

    private static TextbookResourcesActivity openFromResourceHome(String account) throws Exception {
        return openScreen(account).get();
    }

    /**
     * Returns the controller rather than the activity, so a test can still drive its lifecycle
     * (pause, stop, destroy) after opening.
     */
    private static ActivityController<TextbookResourcesActivity> openScreen(String account) throws Exception {
        JyUser user = StandInLogin.login(account, "123456");
        // A bare BaseActivity serves only as the host that enterX5Broaser starts from; its next
        // started intent builds the resource home.
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        MainNewFragmentV6.enterX5Broaser(host, System.getProperty("eyu.server") + "/app/native_829", user, "资源");
        ResourcesMainActivity home = Robolectric.buildActivity(ResourcesMainActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        home.findViewById(R.id.btn_classify).performClick();
        // The classify menu is a PopupWindow rather than a dialog, so it is taken from the
        // application shadow's latest popup.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Views.withText(menu.getContentView(), "教材资源").performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        ActivityController<TextbookResourcesActivity> screen = Robolectric.buildActivity(TextbookResourcesActivity.class, open).setup();
        TextbookResourcesActivity textbook = screen.get();
        // Waits for the chapter name 第一单元 and for every page, indices 0 to 3, to hold at least one
        // title. Without this, later assertions on a page would race its loading.
        waitFor(() -> "第一单元".contentEquals(textbook.tvChapterName.getText())
                && IntStream.range(0, 4).noneMatch(i -> titles(page(textbook, i)).isEmpty()));
        return screen;
    }

    /** The list of the pager's page. */
    private static RecyclerView page(TextbookResourcesActivity textbook, int index) {
        // Reaches the page's fragment through the adapter and searches that fragment's view. The
        // fragment must already have a view, which openScreen's wait on all four pages provides.
        return ((FragmentPagerAdapter) textbook.viewPager.getAdapter()).getItem(index).getView().findViewById(R.id.recyclerview);
    }

    /** The pull-down refresh of the page. */
    private static SwipeRefreshLayout refresh(TextbookResourcesActivity textbook, int index) {
        return ((FragmentPagerAdapter) textbook.viewPager.getAdapter()).getItem(index).getView().findViewById(R.id.refreshLayout);
    }

    /** No request, parse or reply of the app's is left to run. */
    private static boolean settled() {
        // Both the app's own AsyncTask pool and the platform's pool are checked, because requests,
        // parsing and replies may run on either. A pool counts as settled with no active thread
        // and an empty queue; the main looper must also be idle.
        return Stream.of(net.cylalix.app.eyu.http.async.AsyncTask.THREAD_POOL_EXECUTOR, AsyncTask.THREAD_POOL_EXECUTOR)
                .map(ThreadPoolExecutor.class::cast).allMatch(pool -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty())
                && shadowOf(Looper.getMainLooper()).isIdle();
    }

    @Test
    public void chapterResourcesUnderTheFourTabs() throws Exception {
        TextbookResourcesActivity textbook = openFromResourceHome();
        assertEquals("语文 人教版 三年级上册", textbook.tvBookName.getText().toString());
        // titles keeps adapter order, so comparing toString also checks the order of rows.
        assertEquals("[第一单元教学设计.docx]", titles(page(textbook, 0)).toString());

        textbook.findViewById(R.id.tv_shared).performClick();
        // Idling the main looper lets the pager switch and the tab selection take effect before
        // they are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, textbook.viewPager.getCurrentItem());
        assertTrue(textbook.tabViews[1].isSelected());
        assertEquals("[识字课件.pptx, 课文朗读.mp3]", titles(page(textbook, 1)).toString());
        assertEquals("[识字课件.pptx]", titles(page(textbook, 2)).toString());
        assertEquals("[课文朗读.mp3]", titles(page(textbook, 3)).toString());
    }

    /**
     * 我的 holds the two resources teacher544 collected; one opened → 更多 → 取消收藏 leaves his
     * resources and the other stays; asking again on the screen still open is answered 未收藏.
     */
    @Test
    public void collectedResourceUncollected() throws Exception {
        TextbookResourcesActivity textbook = openFromResourceHome("teacher544");
        assertEquals("[识字课件.pptx, 课文朗读.mp3]", titles(page(textbook, 0)).toString());
        // row measures and lays out the list first, so the row's view holder exists to be clicked.
        row(page(textbook, 0), "识字课件.pptx").performClick();
        ResourcesDetailDefaultActivity detail = Robolectric.buildActivity(ResourcesDetailDefaultActivity.class,
                shadowOf(textbook).getNextStartedActivity()).setup().get();
        // The same uncollect steps run twice on one open detail screen. The first time gives 取消成功;
        // the second finds the resource no longer collected and gives 未收藏.
        for (String expected : new String[]{"取消成功", "未收藏"}) {
            detail.findViewById(R.id.rightBtn).performClick();
            ((View) Views.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消收藏").getParent()).performClick();
            Views.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消收藏").performClick(); // 确定要取消收藏资源？
            waitFor(() -> ShadowToast.showedToast(expected));
            assertTrue(ShadowToast.showedToast(expected));
        }
        // Asks the server directly for the owner's list in chapter tc1, checking what the screen's
        // actions left stored there.
        String mine = StandIn.post("/coursecenter_api/cloud/cloudList",
                "{\"userId\":\"pt544\",\"isOwner\":\"1\",\"courseChapterId\":\"tc1\"}");
        assertFalse(mine.contains("识字课件.pptx"));
        assertTrue(mine.contains("课文朗读.mp3"));
    }

    /**
     * In 第二单元 邵老师 opens 生字表.docx under 共享 and 看图写话.pptx under 精品 and taps 收藏: both join
     * his own resources (我的); collecting either again is refused.
     */
    @Test
    public void sharedAndBoutiqueResourcesCollected() throws Exception {
        TextbookResourcesActivity textbook = openFromResourceHome("teacher572");
        textbook.findViewById(R.id.layout_chapter).performClick();
        chooseInMenu("第二单元");
        waitFor(() -> titles(page(textbook, 1)).contains("生字表.docx") && titles(page(textbook, 2)).contains("看图写话.pptx"));
        // tabs[i] pairs with page i + 1: 共享 is page 1 and 精品 is page 2, matching titles[i].
        int[] tabs = {R.id.tv_shared, R.id.tv_boutique};
        String[] titles = {"生字表.docx", "看图写话.pptx"};
        for (int i = 0; i < tabs.length; i++) {
            textbook.findViewById(tabs[i]).performClick();
            row(page(textbook, i + 1), titles[i]).performClick();
            ResourcesDetailDefaultActivity detail = Robolectric.buildActivity(ResourcesDetailDefaultActivity.class,
                    shadowOf(textbook).getNextStartedActivity()).setup().get();
            // The second tap on collect must end in the network-error toast. That is the toast
            // this flow shows when a duplicate collect is refused.
            for (String expected : new String[]{"收藏成功", "当前网络异常，请稍后再试"}) {
                detail.findViewById(R.id.iv_comment_colect).performClick();
                // equals on the latest toast, rather than showedToast, keeps the first round's
                // 收藏成功 from satisfying the second round.
                waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
                assertEquals(expected, ShadowToast.getTextOfLatestToast());
            }
        }
        String mine = StandIn.post("/coursecenter_api/cloud/cloudList",
                "{\"userId\":\"pt572\",\"isOwner\":\"1\",\"courseChapterId\":\"tc2\"}");
        // The split length minus one counts occurrences. For example, a reply containing the title
        // once splits into 2 parts, giving 1, while a duplicate collect would give 2.
        assertEquals(1, mine.split("生字表.docx").length - 1);
        assertEquals(1, mine.split("看图写话.pptx").length - 1);
    }

    /** 省级 pulled down while the resource gateway can't be reached: the refresh ends. */
    @Test
    public void provincialRefreshEndsWhenGatewayUnreachable() throws Exception {
        TextbookResourcesActivity textbook = openFromResourceHome();
        textbook.findViewById(R.id.tv_provincial).performClick();
        SwipeRefreshLayout refresh = refresh(textbook, 3);
        // The gateway is a static field shared by later tests, so its value is saved here and
        // restored in finally.
        String gateway = HttpActions.NETDISK_CMS_GATEWAY;
        // Binding port 0 takes a free port, and closing the socket leaves nothing listening there,
        // so requests to that address are refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            HttpActions.NETDISK_CMS_GATEWAY = "http://127.0.0.1:" + closed.getLocalPort();
        }
        try {
            refresh.autoRefresh();
            waitFor(() -> !refresh.isRefreshing());
            assertFalse(refresh.isRefreshing());
        } finally {
            HttpActions.NETDISK_CMS_GATEWAY = gateway;
        }
    }

    /** 我的 pulled down and the screen left before the list comes back: the reply finds it gone. */
    @Test
    public void screenLeftWhileRefreshing() throws Exception {
        ActivityController<TextbookResourcesActivity> screen = openScreen("teacher");
        // autoRefresh starts the 我的 request; destroying the screen right after means the reply
        // comes back after destroy.
        refresh(screen.get(), 0).autoRefresh();
        screen.pause().stop().destroy();
        // Passing requires the pending request, its parsing and its reply to run to completion
        // after destroy, with nothing left queued on either pool or the main looper.
        waitFor(TextbookResourcesActivityTest::settled);
        assertTrue(settled());
    }

    /** 上传 → 上传图片 in 第二单元: the gallery's picture goes into that chapter and shows under 我的. */
    @Test
    public void pictureUploadedIntoChapter() throws Exception {
        TextbookResourcesActivity textbook = openFromResourceHome();
        textbook.findViewById(R.id.layout_chapter).performClick();
        chooseInMenu("第二单元");
        // 第二单元 under 我的 starts empty for this account, so the uploaded picture becomes the only
        // row.
        waitFor(() -> titles(page(textbook, 0)).isEmpty());
        Gallery.photos(Gallery.jpeg(new File(RuntimeEnvironment.getApplication().getCacheDir(), "识字卡.jpg")));

        textbook.findViewById(R.id.btn_upload).performClick();
        chooseInMenu("上传图片");
        Intent pick = shadowOf(textbook).getNextStartedActivity();
        // Resolved through the package manager instead of reading the intent's component, so the
        // check holds whether or not the intent names its class.
        assertEquals(ImagesSelectorActivity.class.getName(),
                textbook.getPackageManager().resolveActivity(pick, 0).activityInfo.name);
        ImagesSelectorActivity gallery = Gallery.picker(pick, 1);
        ((RecyclerView) gallery.findViewById(R.id.image_recycerview)).findViewHolderForAdapterPosition(1).itemView.performClick();
        gallery.findViewById(R.id.next).performClick();
        waitFor(() -> titles(page(textbook, 0)).contains("识字卡.jpg"));

        assertEquals("[识字卡.jpg]", titles(page(textbook, 0)).toString());
        // The row's resource field shows the display name of the account that uploaded the
        // picture.
        assertEquals("王老师", ((TextView) row(page(textbook, 0), "识字卡.jpg").findViewById(R.id.resource)).getText().toString());
    }
}
