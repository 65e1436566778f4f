/*
 * Checks that ChatAdapter renders a text message sent through the IM SDK as the user's own row.
 * The test first initialises the SDK, logs in and sends a TextMessage to a C2C conversation. It
 * then drains the main looper so the send callback collects the returned TIMMessage. That message
 * is wrapped in a new TextMessage and the adapter inflates row 0 for it. The assertions check
 * which panel is shown, the bubble text and the model's summary.
 */
package net.cylalix.app.eyu.tim.timApp.adapters;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMSdkConfig;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.tim.timApp.model.Message;
import net.cylalix.app.eyu.tim.timApp.model.TextMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A text sent in a one-to-one chat shows in the chat list on the sender's own side.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatAdapterTest {

    @Test
    public void sentTextShowsInOwnBubble() {
        Application app = RuntimeEnvironment.getApplication();
        TIMManager manager = TIMManager.getInstance();
        // init comes before login and getConversation, since both use the same singleton manager.
        manager.init(app, new TIMSdkConfig(1));
        manager.login("ab0001", "sig", null);
        final List<TIMMessage> sent = new ArrayList<>();
        manager.getConversation(TIMConversationType.C2C, "ab0002")
                .sendMessage(new TextMessage("明天交作业").getMessage(), new TIMValueCallBack<TIMMessage>() {
                    @Override
                    public void onError(int code, String desc) {
                    }

                    @Override
                    public void onSuccess(TIMMessage msg) {
                        sent.add(msg);
                    }
                });
        // The test only reads `sent` after the main looper is drained. If onSuccess had not run by
        // then, `sent` is empty and sent.get(0) throws IndexOutOfBoundsException.
        shadowOf(Looper.getMainLooper()).idle();

        List<Message> list = new ArrayList<>();
        // The row model is rebuilt from the TIMMessage the SDK handed back, not from the locally
        // built one.
        list.add(new TextMessage(sent.get(0)));
        ChatAdapter adapter = new ChatAdapter(app, R.layout.item_message, list);
        // A null convertView forces a fresh inflate, and the FrameLayout parent supplies layout
        // params for it.
        View row = adapter.getView(0, null, new FrameLayout(app));

        // Right panel visible with the left one gone is how the row marks a self-sent message.
        assertEquals(View.VISIBLE, row.findViewById(R.id.rightPanel).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.leftPanel).getVisibility());
        RelativeLayout bubble = (RelativeLayout) row.findViewById(R.id.rightMessage);
        // The text is read from the right bubble's first child.
        assertEquals("明天交作业", ((TextView) bubble.getChildAt(0)).getText().toString());
        assertEquals("明天交作业", list.get(0).getSummary());
    }
}
