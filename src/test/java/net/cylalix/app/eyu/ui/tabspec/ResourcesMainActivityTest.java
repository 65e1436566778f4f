package net.cylalix.app.eyu.ui.tabspec;

import static net.cylalix.app.eyu.testing.DiskLists.row;
import static net.cylalix.app.eyu.testing.DiskLists.shownDialog;
import static net.cylalix.app.eyu.testing.DiskLists.titles;
import static net.cylalix.app.eyu.testing.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.widget.refreshlayout.SwipeRefreshLayout;
import net.cylalix.app.eyu.testing.ProcessStorage;
import net.cylalix.app.eyu.testing.StandInLogin;
import net.cylalix.app.eyu.testing.Views;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.filemanager.FileManageActivityV6;
import net.cylalix.app.eyu.ui.loacl.media.video.VideoChooseActivity;
import net.cylalix.app.eyu.ui.resource_module.ResourcesDetailDefaultActivity;
import net.cylalix.app.eyu.ui.resource_module.ResourcesDetailVideoFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The resource home (the work tab's 资源 app): the teacher's net disk as its page, uploads through
 * 上传 into the disk, and the upload list.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourcesMainActivityTest {

    /** Logs in and taps the work tab's 资源 app (its address ends in native_829); waits for the disk page. */
    private static ActivityController<ResourcesMainActivity> openFromWorkTab(String account) throws Exception {
        JyUser user = StandInLogin.login(account, "123456");
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        MainNewFragmentV6.enterX5Broaser(host, System.getProperty("eyu.server") + "/app/native_829", user, "资源");
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(ResourcesMainActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<ResourcesMainActivity> home = Robolectric.buildActivity(ResourcesMainActivity.class, intent).setup();
        waitFor(() -> home.get().findViewById(R.id.refreshLayout) != null
                && !((SwipeRefreshLayout) home.get().findViewById(R.id.refreshLayout)).isRefreshing());
        return home;
    }

    /** Picks in the picker that 上传's option (a view of the picker dialog) opens, answering with the paths. */
    private static void upload(ActivityController<ResourcesMainActivity> controller, int option, Class<?> picker, String key,
                               File... files) {
        ResourcesMainActivity home = controller.get();
        home.findViewById(R.id.btn_upload).performClick();
        shownDialog().findViewById(option).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(picker.getName(), pick.intent.getComponent().getClassName());
        ArrayList<String> paths = new ArrayList<>();
        for (File file : files) {
            paths.add(file.getAbsolutePath());
        }
        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife's click debounce opens again
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra(key, paths));
        controller.start().resume();
    }

    private static File file(String name, int size) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    /**
     * 上传 → 视频: the video lands in the disk page as a video and opens in the video player; its
     * menu's 下载 fetches it and hands the downloaded file to another app.
     */
    @Test
    public void uploadedVideoOpensInPlayerAndDownloads() throws Exception {
        ActivityController<ResourcesMainActivity> controller = openFromWorkTab("teacher10");
        ProcessStorage.align();
        ResourcesMainActivity home = controller.get();
        RecyclerView page = home.findViewById(R.id.recyclerview);

        upload(controller, R.id.layout_video, VideoChooseActivity.class, "paths", file("班会.mp4", 4096));
        waitFor(() -> titles(page).contains("班会.mp4"));
        row(page, "班会.mp4").performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        ResourcesDetailDefaultActivity detail = Robolectric.buildActivity(ResourcesDetailDefaultActivity.class, open).setup().get();

        assertTrue(detail.getSupportFragmentManager().findFragmentById(R.id.fragment_container)
                instanceof ResourcesDetailVideoFragment);
        detail.findViewById(R.id.video_more).performClick();
        ((View) Views.inDialog("下载").getParent()).performClick();
        waitFor(() -> Intent.ACTION_VIEW.equals(shadowOf(detail).peekNextStartedActivity().getAction()));
        Intent view = shadowOf(detail).getNextStartedActivity();
        assertEquals("video/mp4", view.getType());
    }

    /**
     * Three picked files queue up; the list pauses the second and third while the first uploads,
     * continues the second and deletes the third, which never reaches the disk.
     */
    @Test
    public void uploadListPausesContinuesAndDeletes() throws Exception {
        ActivityController<ResourcesMainActivity> controller = openFromWorkTab("teacher25");
        ResourcesMainActivity home = controller.get();
        RecyclerView page = home.findViewById(R.id.recyclerview);
        TextView count = home.findViewById(R.id.tv_upload_count);

        upload(controller, R.id.layout_file, FileManageActivityV6.class, "paths",
                file("期中复习.docx", 1024), file("单词表.pdf", 1024), file("作文范文.txt", 1024));
        assertEquals("3", count.getText().toString());
        home.findViewById(R.id.btn_upload_listarray).performClick();
        // read before the main looper runs again: the first upload's replies wait on it, so the others still wait
        View list = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(Views.texts(list).contains("单词表.pdf  等待上传"));
        rowButton(list, "单词表.pdf", "暂停").performClick();
        rowButton(list, "作文范文.txt", "暂停").performClick();
        waitFor(() -> titles(page).contains("期中复习.docx"));

        assertEquals("2", count.getText().toString());
        assertTrue(Views.texts(list).contains("单词表.pdf  已暂停"));
        rowButton(list, "单词表.pdf", "继续").performClick();
        rowButton(list, "作文范文.txt", "删除").performClick();
        waitFor(() -> titles(page).contains("单词表.pdf"));
        Views.idle();

        assertTrue(titles(page).contains("单词表.pdf"));
        assertFalse(titles(page).contains("作文范文.txt"));
        assertEquals(View.GONE, count.getVisibility());
        assertTrue(Views.texts(list).contains("没有等待上传的文件"));
    }

    /** The button labelled label in the upload list's row of the named file. */
    private static View rowButton(View list, String name, String label) {
        for (String text : Views.texts(list)) {
            if (text.startsWith(name + "  ")) {
                View row = (View) Views.withText(list, text).getParent();
                return Views.withText(row, label);
            }
        }
        throw new AssertionError("no upload row " + name + " in " + Views.texts(list));
    }
}
