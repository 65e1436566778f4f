package net.cylalix.app.eyu.tim.timApp.ui.discuss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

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
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.databinding.DiscussChatInputBinding;
import net.cylalix.app.eyu.databinding.ReplyDetailCommentBinding;
import net.cylalix.app.eyu.databinding.ReplyDetailMainBinding;
import net.cylalix.app.eyu.tim.timApp.model.ClassMessageBean;
import net.cylalix.app.eyu.tim.timApp.model.DiscussChatRecord;
import net.cylalix.app.eyu.tim.timApp.ui.IssuerDiscussSettingActivity;
import net.cylalix.app.eyu.tim.timApp.ui.LookReplyActivity;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.ClassMessageBeanDao;
import net.cylalix.app.eyu.recast.db.greendao.DaoSession;
import net.cylalix.app.eyu.recast.db.greendao.DiscussChatRecordDao;
import net.cylalix.app.eyu.recast.db.greendao.DiscussCommentBeanDao;
import net.cylalix.app.eyu.recast.db.greendao.DiscussPraiseBeanDao;
import net.cylalix.app.eyu.testing.ClassTab;
import net.cylalix.app.eyu.testing.StandIn;
import net.cylalix.app.eyu.testing.TestServer;
import net.cylalix.app.eyu.testing.Views;
import net.cylalix.app.eyu.tim.timApp.ChatLogin;
import net.cylalix.app.eyu.ui.article.ImagesSelectorActivity;
import net.cylalix.app.eyu.ui.classinfo.ClassCreateOftenGroupActivity;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * A class discussion's room, opened from the message list: posts go to the group through IM, which
 * hands them to the school server, and each member's room lists them from the school server.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscussChatActivityTest {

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

    /**
     * 苏老师 starts a discussion for 七年级一班 from the class tab and posts twice in its room. 沈小华家长,
     * logging in after him, sees both posts, praises and replies to the first and posts himself. 苏老师,
     * logging in again, sees the parent's post, the praise and reply as 2 new messages and as his
     * reminders, and the reply under his post, where a second reply from the parent's phone is
     * added while he reads.
     */
    @Test
    public void postsReachTheOtherMember() throws Exception {
        String id = startDiscussion("teacher35", "七年级一班", "观察绿豆发芽");
        ActivityController<DiscussChatActivity> teacher = room(id);
        send(teacher.get(), "每天记录一次");
        send(teacher.get(), "周五交记录表");
        teacher.pause().stop().destroy();

        deviceOf(id, "pp35");
        ActivityController<DiscussChatActivity> room = open("parent35", id);
        DiscussChatActivity parent = room.get();
        // the two posts from the school server, and IM's "discussion started" (a tip, not a recall)
        TestServer.waitFor(() -> parent.adapter.getData().size() == 3);
        assertEquals(Arrays.asList("每天记录一次", "周五交记录表"), contents(parent));
        assertNull(post(parent, "对方撤回了一条消息"));
        DiscussChatRecord post = post(parent, "每天记录一次");
        row(parent, "每天记录一次").findViewById(R.id.praise_container).performClick();
        TestServer.waitFor(() -> post.getLikeList() != null && !post.getLikeList().isEmpty());
        row(parent, "每天记录一次").findViewById(R.id.reply_btn).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.comment_text).performClick();
        // the reply box has the keyboard focus (Robolectric's activity keeps it apart from the views')
        shadowOf(parent).setCurrentFocus(parent.binding.inputPanel.getEditText());
        send(parent, "第三天发芽了");
        TestServer.waitFor(() -> post.getCommentList() != null && !post.getCommentList().isEmpty()
                && post.getCommentList().get(0).getState() == 13);
        send(parent, "我们每天都浇水");
        room.pause().stop().destroy();

        deviceOf(id, "pt35");
        DiscussChatActivity chat = open("teacher35", id).get();
        TestServer.waitFor(() -> contents(chat).contains("我们每天都浇水") && chat.binding.newMessageTv.isShown());
        assertEquals("2条新消息", chat.binding.newMessageTv.getText().toString());
        chat.binding.newMessageTv.performClick();
        MsgRemindActivity remind = Robolectric.buildActivity(MsgRemindActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();
        RecyclerView reminders = remind.findViewById(R.id.recyclerView);
        TestServer.waitFor(() -> reminders.getAdapter().getItemCount() == 2);
        assertTrue(Views.texts(Views.layout(remind.getWindow().getDecorView())).toString(), Views.texts(reminders).contains("第三天发芽了"));

        ((View) row(chat, "每天记录一次").findViewById(R.id.message_layout).getParent()).performClick();
        LookReplyActivity replies = Robolectric.buildActivity(LookReplyActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();
        RecyclerView list = replies.findViewById(R.id.recyclerView);
        TestServer.waitFor(() -> Views.layout(list).getChildCount() == 2);
        ReplyDetailMainBinding mine = DataBindingUtil.getBinding(list.getChildAt(0));
        assertTrue(mine.likeList.getText().toString().contains("沈小华家长"));
        assertEquals("第三天发芽了", ((ReplyDetailCommentBinding) DataBindingUtil.getBinding(list.getChildAt(1))).content.getText().toString());
        // the parent's phone replies once more, as its room does
        StandIn.post("/ms/discussion/v2/msg/comment", new JSONObject().put("groupId", id).put("msgSeq", mine.getMsg().getMsgId())
                .put("comment", "叶子也长出来了").put("commentType", 1).put("personId", "pp35").put("name", "沈小华家长")
                .put("usertype", "2").put("toPersonId", "").put("toName", "").put("voiceTime", 0).toString());
        TestServer.waitFor(() -> Views.layout(list).getChildCount() == 3);
        assertEquals("叶子也长出来了", ((ReplyDetailCommentBinding) DataBindingUtil.getBinding(list.getChildAt(2))).content.getText().toString());
    }

    /**
     * 苏老师 starts a discussion and looks at its participants in the room's settings; 沈小华家长
     * quits it on his phone: the room draws IM's tips, 您发起了新讨论 and 沈小华家长退出了群聊.
     */
    @Test
    public void roomShowsTips() throws Exception {
        String id = startDiscussion("teacher35", "七年级一班", "周末亲子阅读");
        DiscussChatActivity chat = room(id).get();
        chat.findViewById(R.id.right_btn).performClick();
        Activity settings = Robolectric.buildActivity(IssuerDiscussSettingActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();
        TestServer.waitFor(() -> Views.texts(Views.layout(settings.getWindow().getDecorView())).contains("沈小华家长"));
        settings.finish();
        // the parent's phone quits it, as his OtherDiscussSettingActivity asks the school server
        StandIn.post("/ms/discussion/quitDiscussion", new JSONObject().put("discussionId", id).put("operatePersonId", "pp35")
                .put("quitDiscussion", 1).toString());
        TestServer.waitFor(() -> Views.texts(rows(chat)).contains("沈小华家长退出了群聊"));
        List<String> shown = Views.texts(rows(chat));
        assertTrue(shown.toString(), shown.indexOf("您发起了新讨论") >= 0 && shown.indexOf("您发起了新讨论") < shown.indexOf("沈小华家长退出了群聊"));
    }

    /** Logs account in and starts a discussion for his class from the class tab; answers its id once IM has brought it to the device. */
    private static String startDiscussion(String account, String className, String subject) throws Exception {
        ChatLogin.toMain(account);
        ClassCreateOftenGroupActivity create = ClassTab.newDiscussion(ClassTab.open(account), className);
        ((EditText) create.findViewById(R.id.et_content)).setText(subject);
        TestServer.waitFor(() -> create.findViewById(R.id.student_count) != null);
        create.findViewById(R.id.rightBtn6).performClick();
        ClassMessageBeanDao discussions = DbManager.getDaoSession(EyuApplication.I).getClassMessageBeanDao();
        TestServer.waitFor(() -> discussions.queryBuilder().where(ClassMessageBeanDao.Properties.Subject.eq(subject)).count() > 0);
        return discussions.queryBuilder().where(ClassMessageBeanDao.Properties.Subject.eq(subject)).unique().getDiscussionId();
    }

    /** Types text into the room's box and sends it; waits until it is sent. */
    private static void send(DiscussChatActivity chat, String text) throws InterruptedException {
        chat.binding.inputPanel.getEditText().setText(text);
        DiscussChatInputBinding input = DataBindingUtil.getBinding(chat.binding.inputPanel.getChildAt(0));
        input.btnSend.performClick();
        idle();
    }

    /**
     * The next person's device (all accounts share this one's database): of the discussion it holds
     * only the posts its user sent, none of the others' posts, praise or replies.
     */
    private static void deviceOf(String groupId, String personId) {
        DaoSession db = DbManager.getDaoSession(EyuApplication.I);
        db.getDiscussChatRecordDao().queryBuilder().where(DiscussChatRecordDao.Properties.DiscussId.eq(groupId),
                DiscussChatRecordDao.Properties.PersonId.notEq(personId)).buildDelete().executeDeleteWithoutDetachingEntities();
        db.getDiscussCommentBeanDao().queryBuilder().where(DiscussCommentBeanDao.Properties.DiscussId.eq(groupId))
                .buildDelete().executeDeleteWithoutDetachingEntities();
        db.getDiscussPraiseBeanDao().queryBuilder().where(DiscussPraiseBeanDao.Properties.DiscussId.eq(groupId))
                .buildDelete().executeDeleteWithoutDetachingEntities();
        db.clear();
    }

    /** The texts of the room's posts (not its system rows), oldest first. */
    private static List<String> contents(DiscussChatActivity chat) {
        List<String> contents = new ArrayList<>();
        for (DiscussChatRecord record : chat.adapter.getData()) {
            if (record.getMsgType() == 5) {
                contents.add(record.getContent());
            }
        }
        return contents;
    }

    /** The room's post of this text. */
    private static DiscussChatRecord post(DiscussChatActivity chat, String text) {
        for (DiscussChatRecord record : chat.adapter.getData()) {
            if (text.equals(record.getContent())) {
                return record;
            }
        }
        return null;
    }

    /** The room's rows as they are laid out on the screen. */
    private static RecyclerView rows(DiscussChatActivity chat) {
        RecyclerView posts = chat.binding.chatRv;
        posts.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        posts.layout(0, 0, 1080, 1920);
        return posts;
    }

    /** The room's row of the post that shows text, as it is laid out on the screen. */
    private static View row(DiscussChatActivity chat, String text) {
        RecyclerView posts = rows(chat);
        return posts.findContainingItemView(Views.withText(posts, text));
    }

    /**
     * Logs the teacher in (app and IM) and opens the main screen, which lists the discussions he is
     * in (seeded on the school server, so on IM); opens one as the message list's row does.
     */
    private static DiscussChatActivity open(String groupId) throws Exception {
        return open("teacher", groupId).get();
    }

    /** Logs account in to the main screen (app and IM) and opens the discussion as the class message list does. */
    private static ActivityController<DiscussChatActivity> open(String account, String groupId) throws Exception {
        ChatLogin.toMain(account);
        return room(groupId);
    }

    /** Opens the discussion as the class message list does, once the device holds it. */
    public static ActivityController<DiscussChatActivity> room(String groupId) throws Exception {
        TestServer.waitFor(() -> ClassMessageBean.getClassMessageBeanById(groupId) != null);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DiscussChatActivity.navToChat(host, groupId, ClassMessageBean.getClassMessageBeanById(groupId));
        ActivityController<DiscussChatActivity> chat = Robolectric.buildActivity(DiscussChatActivity.class,
                shadowOf(host).getNextStartedActivity()).setup();
        idle();
        return chat;
    }

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }
}
