/*
 * Tests ResourcesDetailDefaultActivity's image display, delete, comment, collect and document
 * download. open() parses a bean from JSON and starts the screen through its own launchActivity
 * from a plain host activity, then builds the caught intent, so each test sees the extras the app
 * itself sets. The two find() methods walk a dialog's view tree and pick buttons by their text,
 * since the menu and the confirmation are checked by label rather than by id.
 */
package net.cylalix.app.eyu.ui.resource_module;

import static net.cylalix.app.eyu.testing.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.List;

import net.cylalix.app.eyu.testing.StandIn;
import net.cylalix.app.eyu.testing.StandInLogin;
import net.cylalix.app.eyu.testing.Views;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The resource viewer: a picture from "my textbook resources" opens in the image fragment and the
 * manage menu's "删除" deletes it on the homework server; a shared resource's comment button opens
 * its comments and the collect button collects it once.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourcesDetailDefaultActivityTest {

    private static ResourcesDetailDefaultActivity open(String json) {
        ResourcesBean bean = new Gson().fromJson(json, ResourcesBean.class);
        // A plain Activity is the launcher; its shadow records the intent that launchActivity
        // starts.
        Activity classFiles = Robolectric.buildActivity(Activity.class).setup().get();
        ResourcesDetailDefaultActivity.launchActivity(classFiles, bean, 1); // as ClassFileAdapter opens it
        Intent intent = shadowOf(classFiles).getNextStartedActivity();
        return Robolectric.buildActivity(ResourcesDetailDefaultActivity.class, intent).setup().get();
    }

    @Test
    public void imageResourceShowsAndDeletes() throws Exception {
        StandInLogin.login("teacher", "123456");
        Application app = RuntimeEnvironment.getApplication();
        ResourcesDetailDefaultActivity activity = open("{\"resId\":\"r9\",\"title\":\"春天.jpg\",\"fileExt\":\"jpg\","
                + "\"format\":\"FMT02\",\"resourceType\":1,\"type\":\"1\",\"courseId\":\"c42\","
                + "\"url\":\"http://127.0.0.1/x.jpg\"}");
        // A bean with format FMT02 and extension jpg is shown in the image fragment.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container)
                instanceof ResourcesDetailImageFragment);
        assertEquals("春天.jpg", ((TextView) activity.findViewById(R.id.title)).getText().toString());

        // rightBtn opens the manage menu as a dialog.
        activity.findViewById(R.id.rightBtn).performClick();
        ((View) find(ShadowDialog.getLatestDialog(), "删除").getParent()).performClick();
        // The menu's 删除 label is clicked through its parent, the clickable row. The confirmation
        // dialog that follows shows a 删除 button of its own, which is clicked here.
        find(ShadowDialog.getLatestDialog(), "删除").performClick();
        // The screen finishes once the server has deleted the resource.
        waitFor(activity::isFinishing);

        assertTrue(activity.isFinishing());
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        // The most recent broadcast carries ResourceSearchActivity.ACTION_DELETE_SUCCESS.
        assertEquals(ResourceSearchActivity.ACTION_DELETE_SUCCESS, broadcasts.get(broadcasts.size() - 1).getAction());
    }

    @Test
    public void commentButtonOpensCommentsAndCollectButtonCollectsOnce() throws Exception {
        StandInLogin.login("teacher2", "123456");
        ResourcesDetailDefaultActivity activity = open("{\"resId\":\"r5\",\"title\":\"春游合影.jpg\",\"fileExt\":\"jpg\","
                + "\"format\":\"FMT02\",\"resourceType\":4,\"type\":\"1\",\"url\":\"http://127.0.0.1/r5.jpg\"}");

        activity.findViewById(R.id.iv_comment_chat).performClick();
        Intent comments = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommentDetailsActivity.class.getName(), comments.getComponent().getClassName());
        // The comment screen gets the same bean under resourceInfo, recognised by resId r5.
        assertEquals("r5", ((ResourcesBean) comments.getSerializableExtra("resourceInfo")).getResId());

        activity.findViewById(R.id.iv_comment_colect).performClick();
        waitFor(() -> ShadowToast.showedToast("收藏成功"));
        assertTrue(ShadowToast.showedToast("收藏成功"));
        // A second tap gives 已收藏 instead of collecting again.
        activity.findViewById(R.id.iv_comment_colect).performClick();
        waitFor(() -> ShadowToast.showedToast("已收藏"));
        assertTrue(ShadowToast.showedToast("已收藏"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A document whose address holds an emoji downloads by itself and opens in the reader. */
    @Test
    public void documentWithEmojiInAddressDownloadsAndOpens() throws Exception {
        StandInLogin.login("teacher", "123456");
        // Stores the text 周记内容 on the server before the screen asks for it.
        StandIn.post("/storage/test/%E5%91%A8%E8%AE%B0%F0%9F%98%80.txt", "周记内容");
        // Storage permissions are granted before the screen is built, because the download starts
        // on its own.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // fileLength 12 is the UTF-8 size of 周记内容, four characters of three bytes each. downUrl
        // carries the emoji as raw characters.
        ResourcesDetailDefaultActivity activity = open("{\"resId\":\"r71\",\"title\":\"周记😀.txt\",\"fileExt\":\"txt\","
                + "\"format\":\"FMT01\",\"resourceType\":1,\"fileLength\":12,"
                + "\"downUrl\":\"" + System.getProperty("eyu.server") + "/storage/test/周记😀.txt\"}");
        ViewGroup reader = activity.findViewById(R.id.rt_doc_container);
        // Polls until the downloaded text appears in the reader; the title is shown ahead of it.
        waitFor(() -> Views.texts(reader).contains("周记内容"));

        assertEquals("[周记😀.txt, 周记内容]", Views.texts(reader).toString());
    }

    private static View find(Dialog dialog, String text) {
        // Searches the dialog's whole window, starting from its decor view.
        return find(dialog.getWindow().getDecorView(), text);
    }

    private static View find(View view, String text) {
        // Depth-first in child order: returns the first TextView whose text equals the label, or
        // null if none does. contentEquals compares characters, so styled text matches as well.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
