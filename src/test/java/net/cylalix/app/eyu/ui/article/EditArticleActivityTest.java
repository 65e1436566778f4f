/*
 * Drives the article editor end to end under Robolectric, from a photo picked in
 * ImagesSelectorActivity through EditArticleActivity to the preview, publishing and the article
 * page. Child screens such as the title, text and video pickers are started for a result. opened
 * builds each one from the intent the editor queued, and answer feeds its result back into the
 * editor. Each test logs in first, and every photo lives in the cache dir's DCIM folder, where
 * picker writes it and some tests later delete or empty it. editorWithPhoto repeats the
 * pick-and-title setup and returns the controller, so tests can still drive pause and resume.
 */
package net.cylalix.app.eyu.ui.article;

import static net.cylalix.app.eyu.testing.TestServer.waitFor;
import static net.cylalix.app.eyu.testing.Views.inDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.http.async.AsyncTask;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.ArticleDetailDao;
import net.cylalix.app.eyu.testing.Gallery;
import net.cylalix.app.eyu.testing.MediaRowsProvider;
import net.cylalix.app.eyu.testing.Screen;
import net.cylalix.app.eyu.testing.StandIn;
import net.cylalix.app.eyu.testing.TestLogin;
import net.cylalix.app.eyu.testing.Views;
import net.cylalix.app.eyu.ui.loacl.media.video.VideoChooseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Writing an article: the picked photo seeds the editor, the title and a paragraph are typed on
 * their own screens, 完成 uploads the photo and previews the article, 发布 publishes it to the
 * stand-in and opens it, where its author finds 同步 in 更多. Without a title or content, 完成
 * shows the tip that points there.
 */
@RunWith(RobolectricTestRunner.class)
public class EditArticleActivityTest {

    /** The picture picker as 投稿 opens it, over the device's photos (files with picture bytes). */
    static ImagesSelectorActivity picker(String... names) throws Exception {
        // One file per name, all in the same DCIM folder, so a test can rebuild a photo's path
        // from its name alone, as donePhotoDeletedMeanwhileFailsItsUpload does.
        File[] photos = new File[names.length];
        for (int i = 0; i < names.length; i++) {
            photos[i] = new File(RuntimeEnvironment.getApplication().getCacheDir(), "DCIM/" + names[i]);
            // The folder must exist before the first write; on later calls mkdirs simply returns
            // false.
            photos[i].getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(photos[i])) {
                // a JPEG's start; "=" among the bytes, as picture bodies have
                out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, '=', 'a', '=', (byte) 0xFF, (byte) 0xD9});
            }
        }
        // The files are handed to Gallery before the picker is built. The count passed on equals
        // the number of names, so picker() with no names gives the empty gallery that the 直接进入
        // tests rely on.
        Gallery.photos(photos);
        return Gallery.picker(new Intent(RuntimeEnvironment.getApplication(), ImagesSelectorActivity.class), names.length);
    }

    /** The screen an activity started for a result, built from that intent. */
    private static <T extends Activity> T opened(Activity from, Class<T> screen) {
        // peek leaves the entry queued so answer can take the same one later; the class check
        // fails fast if the tap opened some other screen.
        ShadowActivity.IntentForResult started = shadowOf(from).peekNextStartedActivityForResult();
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        // setup runs create, start and resume, so the screen's views exist before text is typed
        // into them.
        return Robolectric.buildActivity(screen, started.intent).setup().get();
    }

    /** Hands what a screen answered back to the screen that started it. */
    private static void answer(Activity from, Activity screen) {
        // Takes the result-form entry and then the plain started-activity entry for the same
        // start. Otherwise a later getNextStartedActivity or peek, such as the preview check or
        // the assertNull after a failed 完成, would see this old screen.
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        shadowOf(from).getNextStartedActivity();
        // The request intent, code and data reach the editor's onActivityResult, which is how a
        // typed title or paragraph gets into its rows.
        shadowOf(from).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** Taps the row showing text in a dialog's list (DialogUtils.showListDialog). */
    static void tapInList(Dialog dialog, String text) {
        // Until the dialog is laid out the list has no child views, and every search would end in
        // the AssertionError.
        Views.layout(dialog.getWindow().getDecorView());
        ListView list = dialog.findViewById(R.id.list);
        // Only rows present as children are searched; the row index i is passed as both position
        // and id.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Views.withText(list.getChildAt(i), text) != null) {
                list.performItemClick(list.getChildAt(i), i, i);
                return;
            }
        }
        // Lists every text shown, so a renamed or missing entry is easy to spot.
        throw new AssertionError(text + " not in " + Views.texts(list));
    }

    private static void idleFor(long millis) {
        // Runs main-thread tasks due within that many milliseconds of looper time, for UI the
        // editor posts rather than shows at once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void pickedPhotoTitleAndTextArePublishedAndOpened() throws Exception {
        TestLogin.as("teacher39");
        ImagesSelectorActivity selector = picker("plant.jpg");
        RecyclerView grid = selector.findViewById(R.id.image_recycerview);
        // Position 0 holds the camera cell, so position 1 is the first photo.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        selector.findViewById(R.id.next).performClick();
        // Built from the intent 下一步 started, the editor sees the pick exactly as the app hands it
        // over.
        EditArticleActivity editor = Robolectric.buildActivity(EditArticleActivity.class,
                shadowOf(selector).getNextStartedActivity()).setup().get();
        RecyclerView rows = editor.findViewById(R.id.recycler_view);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) rows.getAdapter();

        // the title, typed on its own screen
        Views.layout(rows);
        // Adapter positions run one ahead of getData() indices because position 0 is the row with
        // the title. Tapping that row starts EditTitleActivity for a result.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.title).performClick();
        EditTitleActivity titleScreen = opened(editor, EditTitleActivity.class);
        ((EditText) titleScreen.findViewById(R.id.edit_title)).setText("我们的植物角");
        titleScreen.findViewById(R.id.done).performClick();
        answer(editor, titleScreen);

        // a paragraph with a link, added before the blank last row
        Views.layout(rows);
        // The data is [photo, blank], so the blank row is at position 2. Tapping add there reveals
        // add_txt, which is why the rows are laid out again before the second tap.
        rows.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.add).performClick();
        Views.layout(rows);
        rows.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.add_txt).performClick();
        EditTextActivity textScreen = opened(editor, EditTextActivity.class);
        ((EditText) textScreen.findViewById(R.id.edit_text)).setText("绿萝长出了新叶子。");
        ((EditText) textScreen.findViewById(R.id.edit_link)).setText("https://school.example.org/plants");
        ((EditText) textScreen.findViewById(R.id.edit_link_desc)).setText("植物角照片");
        textScreen.findViewById(R.id.done).performClick();
        answer(editor, textScreen);
        // The paragraph goes in before the blank row, so the blank row stays last.
        assertEquals(3, adapter.getData().size()); // photo, paragraph, blank row

        // 完成 uploads the photo, then previews
        editor.findViewById(R.id.done).performClick();
        // The upload runs off the main thread and the preview starts only afterwards, so the test
        // waits for a started activity instead of checking at once.
        waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);
        Intent preview = shadowOf(editor).getNextStartedActivity();
        assertEquals(ArticlePreviewActivity.class.getName(), preview.getComponent().getClassName());
        ArticlePreviewActivity previewScreen = Robolectric.buildActivity(ArticlePreviewActivity.class, preview).setup().get();
        List<String> shown = Views.texts(previewScreen.getWindow().getDecorView());
        // Title, author line, paragraph and link text must all be on screen; on failure the
        // message prints everything shown.
        assertTrue(shown.toString(), shown.containsAll(List.of("我们的植物角", "沈老师", "绿萝长出了新叶子。", "植物角照片")));

        previewScreen.findViewById(R.id.publish).performClick();
        // Publishing is asynchronous too; the article page opens only once it completes.
        waitFor(() -> shadowOf(previewScreen).peekNextStartedActivity() != null);
        Intent page = shadowOf(previewScreen).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), page.getComponent().getClassName());
        // The new article's id comes from the page's intent. It is used to read the article back
        // and prove the photo's file name and the link text were sent.
        String id = page.getStringExtra(ArticleDetailActivity.EXTRA_ARTICLE_ID);
        String stored = StandIn.get("/index.php?r=openapi/post/view&id=" + id);
        assertTrue(stored, stored.contains("我们的植物角") && stored.contains("plant.jpg") && stored.contains("植物角照片"));

        ArticleDetailActivity article = Robolectric.buildActivity(ArticleDetailActivity.class, page).setup().get();
        // The article page loads its content after it opens, hence the wait before the text
        // checks.
        waitFor(() -> Screen.shows(article, "我们的植物角"));
        assertTrue(Screen.shows(article, "绿萝长出了新叶子。"));
        article.findViewById(R.id.more).performClick();
        // 更多 opens a list dialog; its 同步 row must start SyncManageActivity carrying the same id
        // under "articleId".
        tapInList(ShadowDialog.getLatestDialog(), "同步");
        Intent sync = shadowOf(article).getNextStartedActivity();
        assertEquals(SyncManageActivity.class.getName(), sync.getComponent().getClassName());
        assertEquals(id, sync.getStringExtra("articleId"));
    }

    /**
     * With the phone offline a video's upload fails and 完成 stays; once its row is deleted, 完成
     * previews the title and paragraph that are left.
     */
    @Test
    public void doneAfterFailedVideoIsDeletedPreviews() throws Exception {
        TestLogin.as("teacher39");
        // An empty gallery, so 下一步 goes straight into an editor that has no photo row.
        ImagesSelectorActivity selector = picker();
        selector.findViewById(R.id.next).performClick(); // 直接进入
        EditArticleActivity editor = Robolectric.buildActivity(EditArticleActivity.class,
                shadowOf(selector).getNextStartedActivity()).setup().get();
        RecyclerView rows = editor.findViewById(R.id.recycler_view);
        Views.layout(rows);
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.title).performClick();
        EditTitleActivity titleScreen = opened(editor, EditTitleActivity.class);
        ((EditText) titleScreen.findViewById(R.id.edit_title)).setText("池塘");
        titleScreen.findViewById(R.id.done).performClick();
        answer(editor, titleScreen);
        Views.layout(rows);
        // Without a photo the data is just [blank], so the blank row sits at position 1.
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.add).performClick();
        Views.layout(rows);
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.add_txt).performClick();
        EditTextActivity textScreen = opened(editor, EditTextActivity.class);
        ((EditText) textScreen.findViewById(R.id.edit_text)).setText("荷叶长出来了。");
        textScreen.findViewById(R.id.done).performClick();
        answer(editor, textScreen);

        // The clip must exist at the path its video row gives, because the upload reads from
        // there.
        File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pond.mp4");
        try (FileOutputStream out = new FileOutputStream(clip)) {
            out.write(new byte[2048]);
        }
        // These are the columns the video picker reads; DURATION is in milliseconds, so 30000 is
        // 30 s.
        MatrixCursor videos = new MatrixCursor(new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.TITLE, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DURATION});
        videos.addRow(new Object[]{1, clip.getAbsolutePath(), "pond", clip.getName(), 30000});
        // Registering under MediaStore.AUTHORITY routes the picker's media queries to these rows.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new MediaRowsProvider(videos));
        Views.layout(rows);
        // After the paragraph the blank row has moved to position 2.
        rows.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.add).performClick();
        Views.layout(rows);
        rows.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.add_video).performClick();
        VideoChooseActivity videoPicker = opened(editor, VideoChooseActivity.class);
        GridView grid = videoPicker.findViewById(R.id.gridGallery);
        // The record tile comes first, so the count reaches 2 only once the clip is listed.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2); // record tile + the clip
        // Without measure and layout the GridView has no children to click; child 1 is the clip.
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        grid.getChildAt(1).performClick();
        videoPicker.findViewById(R.id.btn_upload).performClick();
        answer(editor, videoPicker);

        ConnectivityManager network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // With no active network the video upload fails.
        shadowOf(network).setActiveNetworkInfo(null); // offline
        editor.findViewById(R.id.done).performClick();
        waitFor(() -> ShadowToast.showedToast(clip + "上传失败"));
        assertTrue(ShadowToast.showedToast(clip + "上传失败"));
        // The failure must stop 完成 before it starts the preview.
        assertNull(shadowOf(editor).peekNextStartedActivity());

        Views.layout(rows);
        // The rows are now title, paragraph, video and blank, so position 2 is the video. Its
        // delete asks for confirmation in a dialog.
        rows.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.delete).performClick();
        inDialog(R.id.confirm).performClick();
        editor.findViewById(R.id.done).performClick();
        // The network is still off, so reaching the preview proves that nothing left in the
        // article needs the failed upload.
        waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);
        Intent preview = shadowOf(editor).getNextStartedActivity();
        assertNotNull(preview);
        assertEquals(ArticlePreviewActivity.class.getName(), preview.getComponent().getClassName());
    }

    /** The editor as 投稿 opens it with one picked photo, its title typed on its own screen. */
    private static ActivityController<EditArticleActivity> editorWithPhoto(String name, String title) throws Exception {
        ImagesSelectorActivity selector = picker(name);
        RecyclerView grid = selector.findViewById(R.id.image_recycerview);
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        selector.findViewById(R.id.next).performClick();
        // The controller is returned rather than the activity, so callers can still drive
        // lifecycle steps such as pause.
        ActivityController<EditArticleActivity> screen = Robolectric.buildActivity(EditArticleActivity.class,
                shadowOf(selector).getNextStartedActivity()).setup();
        EditArticleActivity editor = screen.get();
        RecyclerView rows = editor.findViewById(R.id.recycler_view);
        Views.layout(rows);
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.title).performClick();
        EditTitleActivity titleScreen = opened(editor, EditTitleActivity.class);
        ((EditText) titleScreen.findViewById(R.id.edit_title)).setText(title);
        titleScreen.findViewById(R.id.done).performClick();
        answer(editor, titleScreen);
        return screen;
    }

    /** A picked photo deleted from the phone before 完成 fails its upload: a toast, and the progress goes. */
    @Test
    public void donePhotoDeletedMeanwhileFailsItsUpload() throws Exception {
        TestLogin.as("teacher39");
        EditArticleActivity editor = editorWithPhoto("gone.jpg", "不见的照片").get();
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "DCIM/gone.jpg");
        // assertTrue proves the file was there, so the failure below comes from the deletion and
        // not from a wrong path.
        assertTrue(photo.delete());

        editor.findViewById(R.id.done).performClick();
        waitFor(() -> ShadowToast.showedToast(photo + "上传失败"));
        assertTrue(ShadowToast.showedToast(photo + "上传失败"));
        // The latest dialog is the progress that 完成 shows; it has to be gone after the failure.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(editor).peekNextStartedActivity());
    }

    /**
     * A picked photo emptied on the phone before 完成: the server's refusal (no file, no result)
     * can't be read as an upload, which fails it: a toast, and the progress goes.
     */
    @Test
    public void donePhotoEmptiedMeanwhileFailsOnTheServersReply() throws Exception {
        TestLogin.as("teacher39");
        EditArticleActivity editor = editorWithPhoto("emptied.jpg", "空的照片").get();
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "DCIM/emptied.jpg");
        // Opening a FileOutputStream without append cuts the file to 0 bytes, and closing it at
        // once leaves that empty file at the same path.
        new FileOutputStream(photo).close();

        editor.findViewById(R.id.done).performClick();
        // The test waits on the progress closing, because the toast's text is not fixed past its
        // prefix.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Only the path, 上传失败 and the opening bracket are fixed; what follows the bracket varies.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith(photo + "上传失败["));
        assertNull(shadowOf(editor).peekNextStartedActivity());
    }

    /** How many local drafts (the editor's own store) have this id. */
    private static long localDrafts(long draftId) {
        // A fresh session per call, with count() running a query for ArticleDetail rows whose
        // DraftId matches, as the database holds them at that moment.
        return DbManager.getDaoMaster(RuntimeEnvironment.getApplication()).newSession().getArticleDetailDao()
                .queryBuilder().where(ArticleDetailDao.Properties.DraftId.eq(draftId)).count();
    }

    /** A new article's draft, kept while the user looks elsewhere, is gone for good once 不保存 closes the editor. */
    @Test
    public void discardedDraftIsNotSavedAgainAsTheEditorCloses() throws Exception {
        TestLogin.as("teacher39");
        ActivityController<EditArticleActivity> screen = editorWithPhoto("discarded.jpg", "不要了");
        EditArticleActivity editor = screen.get();
        // Leaving and returning to the editor makes it keep the draft; that save is asynchronous,
        // hence the wait for one row.
        screen.pause().resume();
        waitFor(() -> localDrafts(editor.draftId) == 1);
        assertEquals(1, localDrafts(editor.draftId));

        editor.findViewById(R.id.cancel).performClick();
        // This second R.id.cancel is the dialog's 不保存 button, not the editor's own.
        inDialog(R.id.cancel).performClick(); // 不保存
        assertTrue(editor.isFinishing());
        waitFor(() -> localDrafts(editor.draftId) == 0);
        // Pausing after the discard is where a save could run again. The test then waits until the
        // AsyncTask pool has completed every task it received, so any late save would already have
        // landed.
        screen.pause();
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        waitFor(() -> tasks.getCompletedTaskCount() == tasks.getTaskCount());
        // Zero proves no step brought the discarded draft back.
        assertEquals(0, localDrafts(editor.draftId));
    }

    @Test
    public void doneWithoutTitleOrContentShowsTipThatLeadsThere() throws Exception {
        TestLogin.as("teacher39");
        // An empty gallery, so the editor opens with neither title nor content.
        ImagesSelectorActivity selector = picker();
        selector.findViewById(R.id.next).performClick(); // 直接进入
        EditArticleActivity editor = Robolectric.buildActivity(EditArticleActivity.class,
                shadowOf(selector).getNextStartedActivity()).setup().get();
        Screen.layout(editor);

        editor.findViewById(R.id.done).performClick();
        // Gives the editor 400 ms of main-thread time; the tip must be showing after that.
        idleFor(400);
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        // setting_title in the tip leads to the title screen.
        tip.findViewById(R.id.setting_title).performClick();
        EditTitleActivity titleScreen = opened(editor, EditTitleActivity.class);
        ((EditText) titleScreen.findViewById(R.id.edit_title)).setText("空白的文章");
        titleScreen.findViewById(R.id.done).performClick();
        answer(editor, titleScreen);

        Screen.layout(editor);
        editor.findViewById(R.id.done).performClick();
        idleFor(400);
        Dialog noContent = ShadowDialog.getLatestDialog();
        // With a title but no content, 完成 shows a new dialog, and its setting_title leads to
        // EditTextActivity instead.
        assertTrue(noContent != tip && noContent.isShowing());
        View pointer = noContent.findViewById(R.id.setting_title);
        assertNotNull(pointer);
        pointer.performClick();
        assertEquals(EditTextActivity.class.getName(),
                shadowOf(editor).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }
}
