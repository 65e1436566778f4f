/*
 * Tests the customer-service chat against the test server. Each test logs a different account in
 * through ChatLogin, starts the chat through launchSelf from a bare host activity, and waits for
 * the list to reach an expected row count. Sent items are CustomServerBean rows; state 1 together
 * with a hidden state icon is treated as sent. The test then asks the server's remain-message list
 * directly what was left. Rows are rendered with row(), which asks the adapter for a view. Tests
 * that sync service messages into the local DAO clear it at the end, so the next account starts
 * without them.
 */
package net.cylalix.app.eyu.ui.message;

import static net.cylalix.app.eyu.testing.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.testing.Gallery;
import net.cylalix.app.eyu.tim.timApp.ChatLogin;
import net.cylalix.app.eyu.tim.timApp.model.CustomServerBean;
import net.cylalix.app.eyu.ui.article.ImagesSelectorActivity;
import net.cylalix.app.eyu.ui.spatial.view.SpatialImagePreviewActivity;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The customer-service chat shows the service's earlier message and its auto reply on the left;
 * a typed question shows on the right and is left with the service; the service's avatar opens
 * the service page with its chat and hotline buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class ReplyNofityActivityTest {

    @Test
    public void questionIsLeftWithService() throws Exception {
        // The two rows expected below are what the server holds for this account.
        ChatLogin.login("teacher3");
        // as the message tab's 客服 row starts it
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // launchSelf only starts an intent; the test takes that intent from the host and builds
        // the chat from it.
        ReplyNofityActivity.launchSelf(host);
        ReplyNofityActivity chat = Robolectric.buildActivity(ReplyNofityActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        ListView list = chat.findViewById(R.id.listview);
        // The earlier message and the auto reply make two rows.
        waitFor(() -> list.getAdapter().getCount() == 2);
        // This row's view is kept so its avatar can be clicked at the end.
        View earlier = row(list, 0);
        assertEquals("欢迎使用，有问题请随时留言。", ((TextView) earlier.findViewById(R.id.chatting_content_itv)).getText().toString());
        assertEquals("您好，客服工作时间为工作日 9:00-18:00，留言后我们会尽快回复。",
                ((TextView) row(list, 1).findViewById(R.id.chatting_content_itv)).getText().toString());

        ((TextView) chat.findViewById(R.id.input_panel).findViewById(R.id.input)).setText("打印机连不上怎么办");
        chat.findViewById(R.id.btn_send).performClick();
        // Waits for the third row and for its state to reach 1.
        waitFor(() -> list.getAdapter().getCount() == 3
                && ((CustomServerBean) list.getAdapter().getItem(2)).getState() == 1);
        View mine = row(list, 2);
        assertEquals("打印机连不上怎么办", ((TextView) mine.findViewById(R.id.chatting_content_itv)).getText().toString());
        // Once state is 1, the row's state icon is hidden.
        assertEquals(View.GONE, mine.findViewById(R.id.chatting_state_iv).getVisibility());
        JSONArray left = ChatLogin.post("/customerservice/remainMessage/getRemainMsgList",
                new JSONObject().put("personId", "pt3").put("loginPlatformCode", "410000").put("msgtype", 1).put("lastMsgTime", 0))
                .getJSONArray("data");
        // The newest question is taken as the last element of the returned array.
        JSONObject question = left.getJSONObject(left.length() - 1);
        assertEquals("打印机连不上怎么办", question.getString("content"));
        // fromAccount is CUSTOMER_, then the platform code 410000, then the person id pt3.
        assertEquals("CUSTOMER_410000pt3", question.getString("fromAccount"));

        // Tapping the service's avatar on the earlier row opens the service info page.
        earlier.findViewById(R.id.chatting_avatar_iv).performClick();
        Intent info = shadowOf(chat).getNextStartedActivity();
        assertEquals(CustomServerInfoActivity.class.getName(), info.getComponent().getClassName());
        CustomServerInfoActivity page = Robolectric.buildActivity(CustomServerInfoActivity.class, info).setup().get();
        assertEquals("在线留言", ((TextView) page.findViewById(R.id.chat)).getText().toString());
        assertEquals("拨打客服热线", ((TextView) page.findViewById(R.id.call)).getText().toString());
        assertTrue(((TextView) page.findViewById(R.id.chat)).isShown());
    }

    /** A picture and an activity the service sent show in their own rows: the picture, the activity's title and text. */
    @Test
    public void servicePictureAndActivityShow() throws Exception {
        // This variant also syncs messages into the local store, which is why the DAO is cleared
        // at the end.
        ChatLogin.loginAndSyncMessages("teacher2");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ReplyNofityActivity.launchSelf(host);
        ReplyNofityActivity chat = Robolectric.buildActivity(ReplyNofityActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        ListView list = chat.findViewById(R.id.listview);
        // Waits for three rows; the picture and the activity are the first two.
        waitFor(() -> list.getAdapter().getCount() == 3);

        View picture = row(list, 0);
        // A picture row is recognised by its image view and picture root.
        assertNotNull(picture.findViewById(R.id.chatting_content_iv));
        assertNotNull(picture.findViewById(R.id.pic_item_root));
        // Tapping the picture's frame opens the image preview.
        picture.findViewById(R.id.chatting_frame).performClick();
        assertEquals(SpatialImagePreviewActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
        View activity = row(list, 1);
        assertEquals("六一亲子运动会报名", ((TextView) activity.findViewById(R.id.exciting_item_title)).getText().toString());
        assertEquals("5月31日下午在学校操场举行，欢迎家长报名参加。", ((TextView) activity.findViewById(R.id.exciting_item_text)).getText().toString());
        activity.findViewById(R.id.exciting_item_more).performClick();
        Intent page = shadowOf(chat).getNextStartedActivity();
        // Only the URL's start is fixed: the server, the activity page, the a parameter and pt2
        // for the teacher2 account; further parameters may follow.
        assertTrue(page.getStringExtra("url").startsWith(System.getProperty("eyu.server") + "/web/apps/activity.html?a=61&personid=pt2"));
        // the next account's phone starts without this one's service messages
        DbManager.getDaoSession(EyuApplication.I).getCustomServerBeanDao().deleteAll();
    }

    /**
     * Two pictures picked from the album are uploaded and left with the service, and show as sent
     * pictures; a photo whose camera was cancelled sends nothing.
     */
    @Test
    public void picturesAreLeftWithService() throws Exception {
        // This account starts with a single row.
        ChatLogin.login("teacher53c1");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ReplyNofityActivity.launchSelf(host);
        ReplyNofityActivity chat = Robolectric.buildActivity(ReplyNofityActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        ListView list = chat.findViewById(R.id.listview);
        waitFor(() -> list.getAdapter().getCount() == 1);
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photos53");
        // Two JPEG files are generated and registered as the album's photos.
        Gallery.photos(Gallery.jpeg(new File(dir, "printer.jpg")), Gallery.jpeg(new File(dir, "screen.jpg")));

        chat.findViewById(R.id.btn_image).performClick();
        // The picker is opened from the intent the image button started, with a limit of two.
        ImagesSelectorActivity picker = Gallery.picker(shadowOf(chat).getNextStartedActivity(), 2);
        RecyclerView grid = picker.findViewById(R.id.image_recycerview);
        // Picks the items at positions 1 and 2.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        picker.findViewById(R.id.confirm_linear).performClick();
        // Row 0 is the existing one, so the two pictures land at rows 1 and 2 and are both waited
        // to state 1.
        waitFor(() -> list.getAdapter().getCount() == 3 && ((CustomServerBean) list.getAdapter().getItem(1)).getState() == 1
                && ((CustomServerBean) list.getAdapter().getItem(2)).getState() == 1);
        for (int i = 1; i <= 2; i++) {
            assertNotNull(row(list, i).findViewById(R.id.chatting_content_iv));
            assertEquals(View.GONE, row(list, i).findViewById(R.id.chatting_state_iv).getVisibility());
        }
        chat.findViewById(R.id.btn_photo).performClick();
        // A cancelled camera result with no data must add no row, so the count stays at 3.
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertEquals(3, list.getAdapter().getCount());

        JSONArray left = ChatLogin.post("/customerservice/remainMessage/getRemainMsgList",
                new JSONObject().put("personId", "pt53c1").put("loginPlatformCode", "410000").put("msgtype", 1).put("lastMsgTime", 0))
                .getJSONArray("data");
        // Only the two pictures were left; the cancelled photo sent nothing.
        assertEquals(2, left.length());
        for (int i = 0; i < 2; i++) {
            assertEquals("IMAGE", left.getJSONObject(i).getString("type"));
            String url = left.getJSONObject(i).getString("content");
            // Each message's content is a URL under the server's /storage/ path.
            assertTrue(url, url.startsWith(System.getProperty("eyu.server") + "/storage/"));
            try (InputStream in = new URL(url).openStream()) {
                // Downloads each stored picture and compares its byte count with printer.jpg's
                // file length.
                assertEquals(new File(dir, "printer.jpg").length(), in.readAllBytes().length);
            }
        }
        // Clears the synced messages so the next test's account starts empty.
        DbManager.getDaoSession(EyuApplication.I).getCustomServerBeanDao().deleteAll();
    }

    /**
     * Passes a null convertView, so the adapter builds a new row view on each call instead of
     * reusing one from the list.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, (ViewGroup) list);
    }
}
