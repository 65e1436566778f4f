/*
 * Logs one teacher into the main screen and opens one discussion room the way navToChat does. It
 * taps the file button and drives the FileManageActivityV6 chooser that starts. Tapping the
 * chooser's first row moves it into a second list; after that list finishes refreshing, the test
 * picks a named file, confirms, and returns the chooser's result intent to the room. After the
 * post is sent, the test reads the first message stored in the group's IM conversation. It checks
 * that the file's url is the server's download address and that fetching it serves the file's
 * bytes.
 */
package net.cylalix.app.eyu.tim.timApp.ui.discuss;

import static net.cylalix.app.eyu.testing.DiskLists.row;
import static net.cylalix.app.eyu.testing.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.tencent.imsdk.IMCloud;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMMessage;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.databinding.DiscussChatInputBinding;
import net.cylalix.app.eyu.recast.widget.refreshlayout.SwipeRefreshLayout;
import net.cylalix.app.eyu.testing.Views;
import net.cylalix.app.eyu.tim.timApp.ChatLogin;
import net.cylalix.app.eyu.tim.timApp.model.ClassMessageBean;
import net.cylalix.app.eyu.ui.filemanager.FileManageActivityV6;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The room's input: a file from the net disk goes into a post as the net disk's download address, which serves the file. */
@RunWith(RobolectricTestRunner.class)
public class DiscussChatInputTest {

    @Test
    public void netdiskFileInPostOpens() throws Exception {
        ChatLogin.toMain("teacher53");
        // navToChat is passed the discussion's record, so the test waits until the device holds
        // it.
        waitFor(() -> ClassMessageBean.getClassMessageBeanById("dfile53") != null);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DiscussChatActivity.navToChat(host, "dfile53", ClassMessageBean.getClassMessageBeanById("dfile53"));
        DiscussChatActivity room = Robolectric.buildActivity(DiscussChatActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        Views.idle();

        DiscussChatInputBinding input = DataBindingUtil.getBinding(room.binding.inputPanel.getChildAt(0));
        input.btnFile.performClick();
        // The started intent is kept because receiveResult below looks up the request code by this
        // same intent.
        ShadowActivity.IntentForResult pick = shadowOf(room).getNextStartedActivityForResult();
        assertEquals(FileManageActivityV6.class.getName(), pick.intent.getComponent().getClassName());
        FileManageActivityV6 chooser = Robolectric.buildActivity(FileManageActivityV6.class, pick.intent).setup().get();
        // A RecyclerView has no view holders until it is laid out, so row 0 is looked up only
        // after layout.
        RecyclerView local = Views.layout((RecyclerView) chooser.findViewById(R.id.recycler));
        local.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Applies any fragment transaction the tap committed, so the views of the list it adds can
        // be found.
        chooser.getSupportFragmentManager().executePendingTransactions();
        SwipeRefreshLayout refresh = chooser.findViewById(R.id.refreshLayout);
        waitFor(() -> !refresh.isRefreshing());
        row((RecyclerView) chooser.findViewById(R.id.recyclerview), "家长会发言稿.docx").performClick();
        chooser.findViewById(R.id.confirm).performClick();
        // Hands the room whatever intent the chooser passed to setResult on confirm.
        shadowOf(room).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        room.binding.inputPanel.getEditText().setText("家长会发言稿请看附件");
        input.btnSend.performClick();

        waitFor(() -> !IMCloud.conversation("410000pp53", TIMConversationType.Group, "dfile53").storedMessages().isEmpty());
        List<TIMMessage> sent = IMCloud.conversation("410000pp53", TIMConversationType.Group, "dfile53").storedMessages();
        // The custom element's data is UTF-8 JSON. Its actionParam value is itself a JSON string,
        // parsed again on the next line.
        JSONObject data = new JSONObject(new String(((TIMCustomElem) sent.get(0).getElement(0)).getData(), StandardCharsets.UTF_8));
        JSONObject file = new JSONObject(data.getString("actionParam")).getJSONArray("Files").getJSONObject(0);
        String url = file.getString("url");
        // The expected address is the eyu.server system property followed by the download path
        // ending in nd53.
        assertEquals(System.getProperty("eyu.server") + "/cms-ft/noauth/resource/download/nd53", url);
        try (InputStream in = new URL(url).openStream()) {
            byte[] bytes = in.readAllBytes();
            // The served body must be 4096 bytes long and begin with the file's name.
            assertEquals(4096, bytes.length);
            assertTrue(new String(bytes, StandardCharsets.UTF_8).startsWith("家长会发言稿.docx"));
        }
    }
}
