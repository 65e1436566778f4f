/*
 * Drives the 网盘 screens end to end under Robolectric. Each test logs a teacher account in and
 * opens the disk from the work tab's web entry. It then works the real activities against the test
 * server and checks what the lists show and which screens get started. start() and
 * openFromWorkTab() hold the shared order of steps: an intent is caught from the launching
 * activity's shadow, built into the target activity, and the test waits for its refresh to end
 * before reading its list. Tests that change the disk log in as accounts other than the one the
 * listing test uses.
 */
package net.cylalix.app.eyu.ui.netdisk;

import static net.cylalix.app.eyu.testing.DiskLists.chooseInMenu;
import static net.cylalix.app.eyu.testing.DiskLists.row;
import static net.cylalix.app.eyu.testing.DiskLists.shownDialog;
import static net.cylalix.app.eyu.testing.DiskLists.titles;
import static net.cylalix.app.eyu.testing.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.tencent.smtt.sdk.TbsReaderView;

import java.io.File;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.module.resource.activity.DirResourceListActivity;
import net.cylalix.app.eyu.recast.module.resource.activity.MoveFileActivity;
import net.cylalix.app.eyu.recast.widget.refreshlayout.SwipeRefreshLayout;
import net.cylalix.app.eyu.testing.Gallery;
import net.cylalix.app.eyu.testing.StandIn;
import net.cylalix.app.eyu.testing.StandInLogin;
import net.cylalix.app.eyu.testing.Views;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.article.ImagesSelectorActivity;
import net.cylalix.app.eyu.ui.classinfo.ClassFileActivity;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.ui.resource_module.ResourcesDetailDefaultActivity;
import net.cylalix.app.eyu.ui.tabspec.MainNewFragmentV6;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NetdiskMainActivityTest {

    /** Starts a screen and waits until its list has loaded. */
    private static <T extends Activity> T start(Class<T> type, Intent intent) throws Exception {
        // Fails early if the caught intent targets another screen, so a wrong navigation shows up
        // as a class-name mismatch rather than a cast or missing-view error later on.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() runs the activity through create, start and resume, so its views exist before
        // findViewById below.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        SwipeRefreshLayout refresh = activity.findViewById(R.id.refreshLayout);
        // Polls until the pull-to-refresh indicator is off, which is taken as the sign that the
        // first load has ended. The layout must hold R.id.refreshLayout, or the lambda throws.
        waitFor(() -> !refresh.isRefreshing());
        return activity;
    }

    private static NetdiskMainActivity openFromWorkTab() throws Exception {
        // Defaults to the teacher account that the listing and refusal tests use.
        return openFromWorkTab("teacher");
    }

    /** The teacher taps the work tab's 网盘 app (its address ends in native_830). */
    private static NetdiskMainActivity openFromWorkTab(String account) throws Exception {
        JyUser user = StandInLogin.login(account, "123456");
        // A bare BaseActivity serves as the context that opens the web entry; its shadow records
        // the intent that the entry starts.
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // The address is built from the eyu.server system property. The entry starts the native
        // disk screen, which start() then checks by class name.
        MainNewFragmentV6.enterX5Broaser(host, System.getProperty("eyu.server") + "/app/native_830", user, "网盘");
        return start(NetdiskMainActivity.class, shadowOf(host).getNextStartedActivity());
    }

    /** 网盘 lists the teacher's folders then files; a folder opens in its own list, a file in the resource viewer. */
    @Test
    public void listsDiskOpensFolderAndFile() throws Exception {
        NetdiskMainActivity disk = openFromWorkTab();
        RecyclerView list = disk.findViewById(R.id.recyclerview);
        // Folders come first in the list, ahead of any file.
        assertEquals("教案", titles(list).get(0));
        assertEquals("课件", titles(list).get(1));
        assertTrue(titles(list).contains("开学第一课.pdf"));

        row(list, "教案").performClick();
        Intent open = shadowOf(disk).getNextStartedActivity();
        // The next screen is told which folder to show by its id, nd1 for 教案, not by its title.
        assertEquals("nd1", open.getStringExtra("dirId"));
        DirResourceListActivity folder = start(DirResourceListActivity.class, open);
        RecyclerView folderList = folder.findViewById(R.id.recyclerview);
        // The folder's own list holds only its content, a single document.
        assertEquals("[第一单元教案.docx]", titles(folderList).toString());

        row(folderList, "第一单元教案.docx").performClick();
        Intent view = shadowOf(folder).getNextStartedActivity();
        assertEquals(ResourcesDetailDefaultActivity.class.getName(), view.getComponent().getClassName());
        // The viewer receives the whole bean under resourceInfo; its content id nd4 marks the file
        // that was clicked.
        assertEquals("nd4", ((ResourcesBean) view.getSerializableExtra("resourceInfo")).getContentId());
    }

    /** A document of the disk downloads by itself and opens in the document reader, which shows its name. */
    @Test
    public void documentOpensInReader() throws Exception {
        NetdiskMainActivity disk = openFromWorkTab();
        // Storage permissions are granted before the click, because the viewer starts downloading
        // the document on its own.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        row(disk.findViewById(R.id.recyclerview), "开学第一课.pdf").performClick();
        // Built straight from the caught intent rather than through start(), which would wait on a
        // refresh layout.
        ResourcesDetailDefaultActivity detail = Robolectric.buildActivity(ResourcesDetailDefaultActivity.class,
                shadowOf(disk).getNextStartedActivity()).setup().get();
        ViewGroup reader = detail.findViewById(R.id.rt_doc_container);
        // Both conditions are polled because the assertions below need the reader view and the
        // file name it shows.
        waitFor(() -> reader.getChildCount() > 0 && Views.texts(reader).contains("开学第一课.pdf"));

        assertTrue(reader.getChildAt(0) instanceof TbsReaderView);
        assertEquals("[开学第一课.pdf]", Views.texts(reader).toString());
        assertEquals(View.VISIBLE, reader.getVisibility());
    }

    /** 移动到: the chooser lists the folders, steps into 备课 (showing 第二周) and moves the file there. */
    @Test
    public void fileMovesIntoFolder() throws Exception {
        // teacher3's disk holds the file to be moved; the move changes that disk on the server.
        NetdiskMainActivity disk = openFromWorkTab("teacher3");
        RecyclerView list = disk.findViewById(R.id.recyclerview);
        // The row's arrow opens the file's menu; a click on the row itself would open the file, as
        // in the first test.
        row(list, "单元测验.docx").findViewById(R.id.iv_arrow).performClick();
        chooseInMenu("移动到");
        MoveFileActivity move = Robolectric.buildActivity(MoveFileActivity.class, shadowOf(disk).getNextStartedActivity()).setup().get();
        RecyclerView folders = move.findViewById(R.id.recyclerview);
        waitFor(() -> titles(folders).contains("备课"));
        // The chooser lists only folders: the file on the top level, 单元测验.docx, is left out, and
        // 备课 is the one folder there.
        assertEquals("[备课]", titles(folders).toString());

        // Stepping into 备课 replaces the list with its subfolders. The move target is then 备课
        // itself, which the last assertion confirms by finding the file beside 第二周 and not inside
        // it.
        row(folders, "备课").performClick();
        waitFor(() -> titles(folders).contains("第二周"));
        assertEquals("[第二周]", titles(folders).toString());
        move.findViewById(R.id.btn_move).performClick();
        // The chooser finishes on success, and the disk list then reloads without the file.
        waitFor(move::isFinishing);
        waitFor(() -> !titles(list).contains("单元测验.docx"));

        assertTrue(ShadowToast.showedToast("移动成功"));
        assertFalse(titles(list).contains("单元测验.docx"));
        row(list, "备课").performClick();
        DirResourceListActivity folder = start(DirResourceListActivity.class, shadowOf(disk).getNextStartedActivity());
        // Inside 备课 the subfolder is listed before the moved file.
        assertEquals("[第二周, 单元测验.docx]", titles(folder.findViewById(R.id.recyclerview)).toString());
    }

    /** 上传 → 上传图片: the gallery picks a photo, which goes into the disk (after the capacity check) and shows up in it. */
    @Test
    public void pictureFromGalleryIsUploaded() throws Exception {
        NetdiskMainActivity disk = openFromWorkTab("teacher2");
        RecyclerView list = disk.findViewById(R.id.recyclerview);
        // Writes one JPEG named 运动会.jpg in the app's cache directory and gives it to Gallery as
        // the photo to offer.
        Gallery.photos(Gallery.jpeg(new File(RuntimeEnvironment.getApplication().getCacheDir(), "运动会.jpg")));

        disk.findViewById(R.id.btn_upload).performClick();
        chooseInMenu("上传图片");
        Intent pick = shadowOf(disk).getNextStartedActivity();
        // The pick intent is resolved through the package manager, so the check holds whether the
        // intent names the class or only an action.
        assertEquals(ImagesSelectorActivity.class.getName(),
                disk.getPackageManager().resolveActivity(pick, 0).activityInfo.name);
        ImagesSelectorActivity gallery = Gallery.picker(pick, 1);
        ((RecyclerView) gallery.findViewById(R.id.image_recycerview)).findViewHolderForAdapterPosition(1).itemView.performClick();
        gallery.findViewById(R.id.next).performClick();
        // Waits for the upload, capacity check included, to end and for the list to reload with
        // the picture.
        waitFor(() -> titles(list).contains("运动会.jpg"));

        // The selector has finished itself after handing the choice back.
        assertTrue(gallery.isFinishing());
        assertTrue(titles(list).contains("运动会.jpg"));
    }

    /**
     * On a platform that sends files to classes (teacher542's): a file's ⋯ → 发送到班级资源 opens the
     * net-disk sheet, whose 发送到班级资源 lists his classes; a class picked and dropped again leaves
     * 确定 off, and the file goes to the class kept: its class files show it, the other's don't.
     */
    @Test
    public void fileSentToClassFiles() throws Exception {
        // On teacher542's platform the file menu offers 发送到班级资源.
        NetdiskMainActivity disk = openFromWorkTab("teacher542");
        row(disk.findViewById(R.id.recyclerview), "期中复习.pdf").findViewById(R.id.iv_arrow).performClick();
        chooseInMenu("发送到班级资源");
        // The menu item opens a sheet dialog; its own 发送到班级资源 button then opens the class picker
        // as the next dialog.
        shownDialog().findViewById(R.id.btn_send_class_resource).performClick();
        Dialog picker = shownDialog();
        ListView classes = picker.findViewById(R.id.listView);
        View confirm = picker.findViewById(R.id.btn_confirm);
        // getView with a null convertView builds a fresh row view. The same view object is clicked
        // twice below, so the second click undoes the first.
        View second = classes.getAdapter().getView(1, null, classes);
        second.performClick();
        // 确定 follows the selection: it is on while the second class is ticked and off again once
        // that class is unticked.
        assertTrue(confirm.isEnabled());
        second.performClick(); // 六年级二班 dropped again
        assertFalse(confirm.isEnabled());
        classes.getAdapter().getView(0, null, classes).performClick(); // 六年级一班
        confirm.performClick();
        // Waits on the toast, which marks that the server has taken the send.
        waitFor(() -> ShadowToast.showedToast("发送成功"));

        assertTrue(ShadowToast.showedToast("发送成功"));
        // Opens class c542a's files the way the app does, then builds that screen from the caught
        // intent.
        ClassFileActivity.launchActivity(disk, "c542a", "六年级一班");
        ClassFileActivity files = Robolectric.buildActivity(ClassFileActivity.class, shadowOf(disk).getNextStartedActivity()).setup().get();
        RecyclerView list = files.findViewById(R.id.recyclerview);
        // The adapter may still be unset before the first load, so it is checked for null first.
        waitFor(() -> list.getAdapter() != null && titles(list).contains("期中复习.pdf"));
        assertEquals("[期中复习.pdf]", titles(list).toString());
        // Asks the server for class c542b's list directly, to show that the class left unticked
        // did not get the file.
        assertFalse(StandIn.post("/cms-gateway/classResourceList", "{\"classId\":\"c542b\"}").contains("期中复习.pdf"));
    }

    /** A folder name with a character the disk can't hold is refused on the spot and nothing is made. */
    @Test
    public void folderNameWithSpecialCharacterIsRefused() throws Exception {
        NetdiskMainActivity disk = openFromWorkTab();
        RecyclerView list = disk.findViewById(R.id.recyclerview);
        // Row count before the attempt, to be compared after a forced reload.
        int before = titles(list).size();

        disk.findViewById(R.id.btn_new_folder).performClick();
        Dialog create = shownDialog();
        ((EditText) create.findViewById(R.id.et_name)).setText("教案/备份");
        // A slash is the special character in the name typed just above.
        create.findViewById(R.id.btn_ok).performClick();

        assertTrue(ShadowToast.showedToast("名称中不能包含特殊字符"));
        // The dialog stays open so the name can be corrected.
        assertTrue(create.isShowing());
        ((SwipeRefreshLayout) disk.findViewById(R.id.refreshLayout)).autoRefresh();
        waitFor(() -> !((SwipeRefreshLayout) disk.findViewById(R.id.refreshLayout)).isRefreshing());
        assertEquals(before, titles(list).size());
        assertFalse(titles(list).contains("教案/备份"));
    }
}
