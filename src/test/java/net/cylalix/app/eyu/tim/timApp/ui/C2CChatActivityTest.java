package net.cylalix.app.eyu.tim.timApp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.imsdk.IMCloud;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;

import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.tim.timApp.ChatLogin;
import net.cylalix.app.eyu.tim.timApp.adapters.ChatAdapterV2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A teacher opens a colleague's profile and taps 聊天: the chat opens titled with the colleague's
 * name; a typed text goes through the IM service into both users' conversations and shows in the
 * chat list.
 */
@RunWith(RobolectricTestRunner.class)
public class C2CChatActivityTest {

    @Test
    public void profileChatSendsTypedText() throws Exception {
        ChatLogin.login("teacher");

        Intent start = new Intent(RuntimeEnvironment.getApplication(), TIMUserInfoActivity.class).putExtra("id", "pt2");
        TIMUserInfoActivity profile = Robolectric.buildActivity(TIMUserInfoActivity.class, start).setup().get();
        // The profile's name is filled in asynchronously, so the looper is pumped before reading
        // it.
        idle();
        assertEquals("李老师", ((TextView) profile.findViewById(R.id.name)).getText().toString());
        profile.findViewById(R.id.chat).performClick();
        Intent intent = shadowOf(profile).getNextStartedActivity();
        // The chat is addressed by the IM identity "410000pt2" of person "pt2".
        assertEquals("410000pt2", intent.getStringExtra("identify"));
        assertEquals("李老师", intent.getStringExtra("name"));

        C2CChatActivity chat = Robolectric.buildActivity(C2CChatActivity.class, intent).setup().get();
        idle();
        chat.input.getEditText().setText("明天交作业");
        chat.findViewById(R.id.btn_send).performClick();
        idle();

        // Each user holds his own copy of the conversation, keyed by owner and then peer. The
        // sender's last stored message carries the text, and the receiver's last one names the
        // sender.
        List<TIMMessage> mine = IMCloud.conversation("410000pt1", TIMConversationType.C2C, "410000pt2").storedMessages();
        List<TIMMessage> his = IMCloud.conversation("410000pt2", TIMConversationType.C2C, "410000pt1").storedMessages();
        assertEquals("明天交作业", ((TIMTextElem) mine.get(mine.size() - 1).getElement(0)).getText());
        assertEquals("410000pt1", his.get(his.size() - 1).getSender());
        RecyclerView list = chat.findViewById(R.id.recyclerView);
        // The list is laid out at 480x800 explicitly so its rows are bound before shows searches
        // them.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertTrue(shows(list, "明天交作业"));
        List<?> rows = ((ChatAdapterV2) list.getAdapter()).getData();
        // The last adapter row is the sent message; the test expects its state to be 12 once
        // sending has finished.
        assertEquals(12, ((net.cylalix.app.eyu.tim.timApp.model.ChatMessage) rows.get(rows.size() - 1)).getState());
    }

    /**
     * Depth-first search. contentEquals compares against the CharSequence from getText, so a
     * styled text still matches.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Runs 30 rounds of draining the main looper and sleeping 20 ms, about 600 ms in all. The
     * sleeps give other threads time to post results that the next drain then runs.
     */
    private static void idle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
