package net.cylalix.app.eyu.tim.timApp.ui.discuss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.tencent.imsdk.IMCloud;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMMessage;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.databinding.DiscussChatInputBinding;
import net.cylalix.app.eyu.databinding.ReplyDetailCommentBinding;
import net.cylalix.app.eyu.databinding.ReplyDetailMainBinding;
import net.cylalix.app.eyu.tim.timApp.model.ClassMessageBean;
import net.cylalix.app.eyu.tim.timApp.model.DiscussChatRecord;
import net.cylalix.app.eyu.tim.timApp.ui.LookReplyActivity;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.DiscussCommentBeanDao;
import net.cylalix.app.eyu.testing.StandIn;
import net.cylalix.app.eyu.testing.TestServer;
import net.cylalix.app.eyu.testing.Views;
import net.cylalix.app.eyu.tim.timApp.ChatLogin;
import net.cylalix.app.eyu.ui.article.ImagesSelectorActivity;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A teacher opens his class discussion from the message list: the parent's earlier post comes from
 * the school server's message list, and the teacher's own post goes to the group through IM.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscussChatActivityTest {

    @Test
    public void loadsServerPostAndSendsOwn() throws Exception {
        DiscussChatActivity chat = openWithPosts("d1");
        List<DiscussChatRecord> rows = chat.adapter.getData();
        assertEquals(1, rows.size());
        assertEquals("孩子已经读完了", rows.get(0).getContent());

        chat.binding.inputPanel.getEditText().setText("请明天带到学校");
        DiscussChatInputBinding input = DataBindingUtil.getBinding(chat.binding.inputPanel.getChildAt(0));
        input.btnSend.performClick();
        idle();

        List<TIMMessage> sent = IMCloud.conversation("410000pp1", TIMConversationType.Group, "d1").storedMessages();
        String data = new String(((TIMCustomElem) sent.get(sent.size() - 1).getElement(0)).getData(), StandardCharsets.UTF_8);
        assertTrue(data, data.contains("请明天带到学校"));
        rows = chat.adapter.getData();
        assertEquals(2, rows.size());
        assertEquals("请明天带到学校", rows.get(1).getContent());
        assertEquals(13, rows.get(1).getState());
    }

    /** A picture picked from the album goes to object storage first; the post carries its address. */
    @Test
    public void postWithPictureCarriesUploadedUrl() throws Exception {
        DiscussChatActivity chat = open("d5");
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "spring.jpg");
        Files.write(picture.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        DiscussChatInputBinding input = DataBindingUtil.getBinding(chat.binding.inputPanel.getChildAt(0));
        input.btnImage.performClick();
        Intent picker = shadowOf(chat).getNextStartedActivity();
        assertEquals(ImagesSelectorActivity.class.getName(), picker.getComponent().getClassName());
        shadowOf(chat).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("urls", new ArrayList<>(Collections.singletonList(picture.getPath()))));
        chat.binding.inputPanel.getEditText().setText("春游合影");
        input.btnSend.performClick();
        TestServer.waitFor(() -> !IMCloud.conversation("410000pp1", TIMConversationType.Group, "d5").storedMessages().isEmpty());
        List<TIMMessage> sent = IMCloud.conversation("410000pp1", TIMConversationType.Group, "d5").storedMessages();

        JSONObject data = new JSONObject(new String(((TIMCustomElem) sent.get(0).getElement(0)).getData(), StandardCharsets.UTF_8));
        JSONObject post = new JSONObject(data.getString("actionParam"));
        assertEquals("春游合影", post.getString("Title"));
        String url = post.getJSONArray("Files").getJSONObject(0).getString("url");
        assertTrue(url, url.startsWith(System.getProperty("eyu.server") + "/storage/cos/group/"));
        try (InputStream in = new URL(url).openStream()) {
            assertEquals(5, in.readAllBytes().length);
        }
    }

    /** Tapping a post opens its replies: the post with who praised it, then the replies in time order. */
    @Test
    public void postOpensItsRepliesAndPraises() throws Exception {
        DiscussChatActivity chat = openWithPosts("d2");
        assertEquals(1, chat.adapter.getData().size());
        firstRow(chat).findViewById(R.id.frame_layout).performClick();
        Intent started = shadowOf(chat).getNextStartedActivity();
        assertEquals(LookReplyActivity.class.getName(), started.getComponent().getClassName());

        LookReplyActivity replies = Robolectric.buildActivity(LookReplyActivity.class, started).setup().get();
        RecyclerView list = replies.findViewById(R.id.recyclerView);
        TestServer.waitFor(() -> list.getChildCount() == 3);
        ReplyDetailMainBinding post = DataBindingUtil.getBinding(list.getChildAt(0));
        assertEquals("今天读了《小王子》", post.content.getText().toString());
        assertTrue(post.likeList.getText().toString().contains("李老师"));
        ReplyDetailCommentBinding first = DataBindingUtil.getBinding(list.getChildAt(1));
        ReplyDetailCommentBinding second = DataBindingUtil.getBinding(list.getChildAt(2));
        assertEquals("读得很好", first.content.getText().toString());
        assertEquals("我也读了", second.content.getText().toString());
    }

    /** The teacher praises a parent's post and replies to it: the school server takes both. */
    @Test
    public void praisesAndRepliesToPost() throws Exception {
        DiscussChatActivity chat = openWithPosts("d6");
        DiscussChatRecord post = chat.adapter.getData().get(0);

        firstRow(chat).findViewById(R.id.praise_container).performClick();
        TestServer.waitFor(() -> post.getLikeList() != null && !post.getLikeList().isEmpty());
        assertEquals("王老师", post.getLikeList().get(0).getName());

        firstRow(chat).findViewById(R.id.reply_btn).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.comment_text).performClick();
        // the reply box has the keyboard focus (Robolectric's activity keeps it apart from the views')
        shadowOf(chat).setCurrentFocus(chat.binding.inputPanel.getEditText());
        chat.binding.inputPanel.getEditText().setText("带一顿午饭");
        DiscussChatInputBinding input = DataBindingUtil.getBinding(chat.binding.inputPanel.getChildAt(0));
        input.btnSend.performClick();
        TestServer.waitFor(() -> post.getCommentList() != null && !post.getCommentList().isEmpty()
                && post.getCommentList().get(0).getState() == 13);
        assertEquals("带一顿午饭", post.getCommentList().get(0).getComment());
        assertEquals(13, post.getCommentList().get(0).getState());
    }

    /**
     * A parent replies to the teacher's post from his phone: the reply reaches the teacher's device
     * through IM, and the post's replies there show it.
     */
    @Test
    public void parentsReplyShowsInTeachersReplies() throws Exception {
        DiscussChatActivity chat = openWithPosts("dreply1");
        assertEquals("请读第三课并说说感想", chat.adapter.getData().get(0).getContent());
        // the parent's phone sends his reply to the school server, as its room does
        parentReplies("dreply1", "31", "pp1", "张小明家长", "孩子读了三遍");
        DiscussCommentBeanDao comments = DbManager.getDaoSession(EyuApplication.I).getDiscussCommentBeanDao();
        TestServer.waitFor(() -> comments.queryBuilder().where(DiscussCommentBeanDao.Properties.DiscussId.eq("dreply1")).count() > 0);

        // the teacher taps his post (the frame around it)
        ((View) firstRow(chat).findViewById(R.id.message_layout).getParent()).performClick();
        LookReplyActivity replies = Robolectric.buildActivity(LookReplyActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();
        RecyclerView list = replies.findViewById(R.id.recyclerView);
        TestServer.waitFor(() -> list.getChildCount() == 2);
        ReplyDetailCommentBinding reply = DataBindingUtil.getBinding(list.getChildAt(1));
        assertEquals("孩子读了三遍", reply.content.getText().toString());
    }

    /**
     * A parent praises and replies to the teacher's post from his phone: the teacher's room tells
     * of 2 new messages, and they open as his reminders with the reply.
     */
    @Test
    public void parentsReplyAndPraiseShowInReminders() throws Exception {
        DiscussChatActivity chat = openWithPosts("teacher35", "dremind35");
        // the parent's phone praises and replies, as its room does
        parentPraises("dremind35", "351");
        parentReplies("dremind35", "351", "pp35", "沈小华家长", "读到第五章了");
        TestServer.waitFor(() -> "2条新消息".contentEquals(chat.binding.newMessageTv.getText()) && chat.binding.newMessageTv.isShown());

        chat.binding.newMessageTv.performClick();
        MsgRemindActivity remind = Robolectric.buildActivity(MsgRemindActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();
        RecyclerView list = remind.findViewById(R.id.recyclerView);
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 2);
        Views.layout(remind.getWindow().getDecorView());

        List<String> shown = Views.texts(list);
        assertTrue(shown.toString(), shown.contains("读到第五章了"));
    }

    /**
     * The teacher reads his post's replies while the parent replies and praises from his phone:
     * the reply is added below and the praise shows on the post.
     */
    @Test
    public void repliesGrowWhileOpen() throws Exception {
        DiscussChatActivity chat = openWithPosts("teacher35", "dreply35");
        ((View) firstRow(chat).findViewById(R.id.message_layout).getParent()).performClick();
        LookReplyActivity replies = Robolectric.buildActivity(LookReplyActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();
        RecyclerView list = replies.findViewById(R.id.recyclerView);
        TestServer.waitFor(() -> list.getChildCount() == 1);

        parentReplies("dreply35", "352", "pp35", "沈小华家长", "第三天长出了嫩芽");
        TestServer.waitFor(() -> { Views.layout(list); return list.getChildCount() == 2; });
        ReplyDetailCommentBinding reply = DataBindingUtil.getBinding(list.getChildAt(1));
        assertEquals("第三天长出了嫩芽", reply.content.getText().toString());

        parentPraises("dreply35", "352");
        DiscussChatRecord post = ((ReplyDetailMainBinding) DataBindingUtil.getBinding(list.getChildAt(0))).getMsg();
        TestServer.waitFor(() -> post.getLikeList() != null && !post.getLikeList().isEmpty());
        assertEquals("沈小华家长", post.getLikeList().get(0).getName());
    }

    /** A parent's phone replies to the post groupId/msgSeq, as its room sends the reply to the school server. */
    private static void parentReplies(String groupId, String msgSeq, String personId, String name, String comment) throws Exception {
        StandIn.post("/ms/discussion/v2/msg/comment", new JSONObject().put("groupId", groupId).put("msgSeq", msgSeq)
                .put("comment", comment).put("commentType", 1).put("personId", personId).put("name", name)
                .put("usertype", "2").put("toPersonId", "").put("toName", "").put("voiceTime", 0).toString());
    }

    /** 沈小华家长's phone praises the post groupId/msgSeq, as its room does. */
    private static void parentPraises(String groupId, String msgSeq) throws Exception {
        StandIn.post("/ms/discussion/v2/msg/praise", new JSONObject().put("groupId", groupId).put("msgSeq", msgSeq)
                .put("personId", "pp35").put("name", "沈小华家长").put("usertype", "2").toString());
    }

    /** The room's first post as it is laid out on the screen. */
    private static View firstRow(DiscussChatActivity chat) {
        RecyclerView posts = chat.binding.chatRv;
        posts.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        posts.layout(0, 0, 1080, 1920);
        return posts.getChildAt(0);
    }

    /**
     * Logs the teacher in (app and IM) and opens the main screen, which lists the discussions he is
     * in (seeded on the school server, so on IM); opens one as the message list's row does.
     */
    private static DiscussChatActivity open(String groupId) throws Exception {
        return open("teacher", groupId);
    }

    /** Logs account in to the main screen (app and IM) and opens the discussion as the class message list does. */
    private static DiscussChatActivity open(String account, String groupId) throws Exception {
        ChatLogin.toMain(account);
        TestServer.waitFor(() -> ClassMessageBean.getClassMessageBeanById(groupId) != null);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DiscussChatActivity.navToChat(host, groupId, ClassMessageBean.getClassMessageBeanById(groupId));
        DiscussChatActivity chat = Robolectric.buildActivity(DiscussChatActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        idle();
        return chat;
    }

    /** Opens a discussion that has posts, once the room shows them (they come from the school server). */
    private static DiscussChatActivity openWithPosts(String groupId) throws Exception {
        return openWithPosts("teacher", groupId);
    }

    private static DiscussChatActivity openWithPosts(String account, String groupId) throws Exception {
        DiscussChatActivity chat = open(account, groupId);
        TestServer.waitFor(() -> !chat.adapter.getData().isEmpty());
        return chat;
    }

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }
}
