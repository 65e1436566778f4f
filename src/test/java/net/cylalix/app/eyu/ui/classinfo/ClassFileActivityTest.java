/*
 * Drives the class-files screen end to end under Robolectric: each test logs a teacher in, opens
 * ClassFileActivity from the class tab's row and then acts on its list through clicks, dialogs and
 * menus. openFromClassTab does the login and the tap, start builds each ClassFileActivity from a
 * recorded intent and waits for its first load, and upload walks the upload dialog to the picker
 * intent that a test later answers with receiveResult. The tests cover listing, opening a folder,
 * making a folder, deleting, a refused delete, and uploads from the video picker and from the
 * textbook chooser. The user field is set by openFromClassTab and changed by a later step of one
 * test.
 */
package net.cylalix.app.eyu.ui.classinfo;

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
import android.database.MatrixCursor;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.ClassEntity;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.testing.MediaRowsProvider;
import net.cylalix.app.eyu.testing.StandInLogin;
import net.cylalix.app.eyu.testing.Views;
import net.cylalix.app.eyu.ui.filemanager.FileManageActivityV6;
import net.cylalix.app.eyu.ui.filemanager.TextBookChooseFragmentTest;
import net.cylalix.app.eyu.ui.loacl.media.video.VideoChooseActivity;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.ui.resource_module.ResourcesDetailDefaultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

/**
 * RobolectricTestRunner supplies the Android framework, the main looper and the shadows that
 * shadowOf reads throughout.
 */
@RunWith(RobolectricTestRunner.class)
public class ClassFileActivityTest {

    /**
     * The teacher from the latest openFromClassTab; uploadedVideosAppearInFolder changes it after
     * the class screen is already open.
     */
    private JyUser user;

    /** The teacher logs in and taps 班级文件 of 三年级一班 on the class tab. */
    private ClassFileActivity openFromClassTab() throws Exception {
        // user is filled before the class tab is built, so the rows below come from this login.
        user = StandInLogin.login("teacher", "123456");
        // When the login brings no classes, one class with the id, name and code the tests look
        // for is set on the user, so the tab has a 三年级一班 row; a login that already has classes is
        // left as it is.
        if (user.getClassEntities() == null || user.getClassEntities().isEmpty()) {
            ClassEntity c1 = new ClassEntity();
            c1.setClassId("c1");
            c1.setClassName("三年级一班");
            c1.setClassCode("30AB0101");
            List<ClassEntity> classes = new ArrayList<>();
            classes.add(c1);
            user.setClassEntities(classes);
        }
        // A bare FragmentActivity hosts ClassFragment; commitNow creates the fragment's view
        // synchronously, so the row layout exists on the next line.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ClassFragment()).commitNow();
        LinearLayout classes = host.findViewById(R.id.my_create_class_layout);
        // Clicks the file area of each row titled 三年级一班; if no row matches, nothing is started,
        // start gets no intent and the test stops with an exception.
        for (int i = 0; i < classes.getChildCount(); i++) {
            View row = classes.getChildAt(i);
            if ("三年级一班".equals(((TextView) row.findViewById(R.id.tv_class_name)).getText().toString())) {
                row.findViewById(R.id.class_file_layout).performClick();
            }
        }
        // The click only records the intent on the host's shadow; start turns it into a running
        // activity.
        return start(shadowOf(host).getNextStartedActivity());
    }

    private static ClassFileActivity start(Intent intent) throws Exception {
        // A tap that opened some other screen fails here, before the activity is built.
        assertEquals(ClassFileActivity.class.getName(), intent.getComponent().getClassName());
        ClassFileActivity activity = Robolectric.buildActivity(ClassFileActivity.class, intent).setup().get();
        // Blocks until the first load ends and the refresh indicator stops, so every caller reads
        // a filled list.
        waitFor(() -> !activity.refreshLayout.isRefreshing());
        return activity;
    }

    /** 班级文件 lists the class's two folders first, opens one in place, makes a folder in it and deletes a file. */
    @Test
    public void listsFoldersOpensOneMakesFolderAndDeletesFile() throws Exception {
        ClassFileActivity root = openFromClassTab();
        RecyclerView list = root.findViewById(R.id.recyclerview);
        // The two folders must sit at positions 0 and 1, ahead of files; the pdf may be anywhere
        // after them.
        List<String> titles = titles(list);
        assertEquals("课堂笔记", titles.get(0));
        assertEquals("班级照片", titles.get(1));
        assertTrue(titles.contains("班级公约.pdf"));

        // Tapping a folder does not change this list in place; it starts a new ClassFileActivity
        // whose dirId extra names the folder.
        row(list, "课堂笔记").performClick();
        Intent open = shadowOf(root).getNextStartedActivity();
        assertEquals("cd1", open.getStringExtra("dirId"));
        ClassFileActivity folder = start(open);
        RecyclerView folderList = folder.findViewById(R.id.recyclerview);
        assertTrue(titles(folderList).contains("第一课笔记.docx"));

        // The new-folder dialog's OK sends the request; the folder is awaited in the folder's own
        // list.
        folder.findViewById(R.id.btn_new_folder).performClick();
        Dialog create = shownDialog();
        ((EditText) create.findViewById(R.id.et_name)).setText("复习资料");
        create.findViewById(R.id.btn_ok).performClick();
        waitFor(() -> titles(folderList).contains("复习资料"));
        // The new folder takes index 0, ahead of the file that was already there.
        assertEquals("复习资料", titles(folderList).get(0));

        // Back on the root list: the row's arrow opens the item menu, and its 删除 entry removes the
        // file.
        row(list, "班级公约.pdf").findViewById(R.id.iv_arrow).performClick();
        chooseInMenu("删除");
        waitFor(() -> !titles(list).contains("班级公约.pdf"));
        assertFalse(titles(list).contains("班级公约.pdf"));
        // A refresh reloads the list from the server, so the delete is shown to hold beyond the
        // adapter and the folders to remain.
        root.onRefresh(root.refreshLayout);
        waitFor(() -> !root.refreshLayout.isRefreshing());
        assertFalse(titles(list).contains("班级公约.pdf"));
        assertTrue(titles(list).contains("课堂笔记"));
    }

    /** A folder that still holds files is not deleted: the server refuses and the screen says why. */
    @Test
    public void folderWithFilesIsNotDeleted() throws Exception {
        ClassFileActivity root = openFromClassTab();
        RecyclerView list = root.findViewById(R.id.recyclerview);

        // The same delete on 课堂笔记, which holds a file, is refused; the wait is on the toast, and
        // the row must still be listed.
        row(list, "课堂笔记").findViewById(R.id.iv_arrow).performClick();
        chooseInMenu("删除");
        waitFor(() -> ShadowToast.showedToast("文件夹内容不为空，无法直接删除！"));

        assertTrue(ShadowToast.showedToast("文件夹内容不为空，无法直接删除！"));
        assertTrue(titles(list).contains("课堂笔记"));
    }

    /** 上传 → the dialog's row: the picker it starts for a result. */
    private static ShadowActivity.IntentForResult upload(ClassFileActivity folder, int row, Class<?> picker) {
        // Opens the upload dialog and taps the given row; other activities started for a result
        // are skipped until one targets picker's class, and if none does, pick becomes null and
        // the loop throws.
        folder.findViewById(R.id.btn_upload).performClick();
        shownDialog().findViewById(row).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(folder).getNextStartedActivityForResult();
        while (!picker.getName().equals(pick.intent.getComponent().getClassName())) {
            pick = shadowOf(folder).getNextStartedActivityForResult();
        }
        return pick;
    }

    /** Two videos picked in the video picker that 上传 opens go to the class disk through BOS and show up in the folder. */
    @Test
    public void uploadedVideosAppearInFolder() throws Exception {
        ClassFileActivity root = openFromClassTab();
        // Turned on before the upload below starts, so that upload runs with the flag set.
        user.setIsNetDiskUseBaiduCloud(true);
        RecyclerView list = root.findViewById(R.id.recyclerview);
        row(list, "班级照片").performClick();
        ClassFileActivity folder = start(shadowOf(root).getNextStartedActivity());
        RecyclerView folderList = folder.findViewById(R.id.recyclerview);

        // pick.intent serves twice: the picker is built from it, and it is the request that
        // receiveResult answers.
        ShadowActivity.IntentForResult pick = upload(folder, R.id.layout_video, VideoChooseActivity.class);
        // Media rows for the picker: each video is a real 3000-byte file in the cache dir so its
        // path exists, with ids 1 and 2 from getCount() + 1 and a duration of 20000 ms.
        MatrixCursor videos = new MatrixCursor(new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.TITLE, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DURATION});
        for (String name : new String[]{"班会.mp4", "运动会.mp4"}) {
            File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
            try (FileOutputStream out = new FileOutputStream(video)) {
                out.write(new byte[3000]);
            }
            videos.addRow(new Object[]{videos.getCount() + 1, video.getAbsolutePath(), name, name, 20000});
        }
        // The provider is registered under the MediaStore authority so the picker's query gets
        // these rows; the read permission is granted before the picker is built.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new MediaRowsProvider(videos));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        VideoChooseActivity picker = Robolectric.buildActivity(VideoChooseActivity.class, pick.intent).setup().get();
        GridView grid = picker.findViewById(R.id.gridGallery);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3); // record tile + two videos
        // Measuring and laying out the GridView creates its child views, without which getChildAt
        // returns null; children 1 and 2 are the two videos after the record tile at 0.
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        grid.getChildAt(1).performClick();
        grid.getChildAt(2).performClick();
        picker.findViewById(R.id.btn_upload).performClick();
        // The picker's upload button finishes it with RESULT_OK, and its result intent is
        // delivered to the folder as if the picker had returned.
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        shadowOf(folder).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());

        // After both names arrive, 春游.jpg shows the folder's existing photo is still listed beside
        // them.
        waitFor(() -> titles(folderList).contains("班会.mp4") && titles(folderList).contains("运动会.mp4"));
        assertTrue(titles(folderList).contains("春游.jpg"));
        assertTrue(titles(folderList).contains("班会.mp4"));
        assertTrue(titles(folderList).contains("运动会.mp4"));
    }

    /** 上传 → 文件 → 我的网盘 → 教材资源: two shared textbook resources picked there stand in the class's files, and one opens from there. */
    @Test
    public void pickedTextbookResourcesAppearAndOpen() throws Exception {
        ClassFileActivity root = openFromClassTab();
        RecyclerView list = root.findViewById(R.id.recyclerview);
        // Here the upload starts from the root list, and the file row leads to
        // FileManageActivityV6.
        ShadowActivity.IntentForResult pick = upload(root, R.id.layout_file, FileManageActivityV6.class);
        FileManageActivityV6 chooser = Robolectric.buildActivity(FileManageActivityV6.class, pick.intent).setup().get();
        // openTextbook opens the textbook section; page 1 of its pager holds the shared resources
        // list.
        View textbook = TextBookChooseFragmentTest.openTextbook(chooser).getView();
        RecyclerView shared = ((FragmentPagerAdapter) ((ViewPager) textbook.findViewById(R.id.viewpager)).getAdapter()).getItem(1)
                .getView().findViewById(R.id.recyclerview);
        // Both shared resources must load before the tab switch; idling the main looper lets the
        // switch finish before rows are tapped.
        waitFor(() -> titles(shared).size() == 2);
        textbook.findViewById(R.id.tv_shared).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        row(shared, "识字课件.pptx").performClick();
        row(shared, "课文朗读.mp3").performClick();
        // Each tapped row is selected, and the info line counts the selection.
        assertEquals("已选择2个文件", ((TextView) chooser.findViewById(R.id.info)).getText().toString());
        chooser.findViewById(R.id.confirm).performClick();
        // The chooser's result is delivered to root with the same request intent, after which the
        // picked resources join the root list.
        shadowOf(root).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());

        waitFor(() -> titles(list).contains("识字课件.pptx") && titles(list).contains("课文朗读.mp3"));
        assertTrue(titles(list).contains("课文朗读.mp3"));
        // Storage permissions are granted before the resource opens; the detail screen writes the
        // downloaded file checked at the end.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        row(list, "识字课件.pptx").performClick();
        // Tapping the resource starts ResourcesDetailDefaultActivity, built here from the intent
        // root recorded.
        ResourcesDetailDefaultActivity detail = Robolectric.buildActivity(ResourcesDetailDefaultActivity.class,
                shadowOf(root).getNextStartedActivity()).setup().get();
        ViewGroup reader = detail.findViewById(R.id.rt_doc_container);
        waitFor(() -> Views.texts(reader).contains("识字课件.pptx"));
        // The resource reaches the detail screen as the serializable resourceInfo extra; the file
        // at its download path must hold 40960 bytes.
        ResourcesBean file = (ResourcesBean) detail.getIntent().getSerializableExtra("resourceInfo");
        assertEquals(40960, new File(file.getDownLoadFilePath()).length());
    }
}
