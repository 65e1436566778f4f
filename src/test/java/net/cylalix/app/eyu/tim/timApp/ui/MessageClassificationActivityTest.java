package net.cylalix.app.eyu.tim.timApp.ui;

import static net.cylalix.app.eyu.testing.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.imsdk.IMCloud;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMGroupSystemElemType;

import java.nio.charset.StandardCharsets;

import net.cylalix.app.eyu.tim.timApp.ChatLogin;
import net.cylalix.app.eyu.tim.timApp.model.ClassMessageBean;
import net.cylalix.app.eyu.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A colleague opens a class discussion with the teacher in it; the class-discussion screen of the
 * message centre (班级讨论, type -1) lists it on its 进行中 page and not on 已结束.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageClassificationActivityTest {

    @Test
    public void openDiscussionIsListedInProgress() throws Exception {
        ChatLogin.login("teacher");
        Intent main = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("needLogin", false).putExtra("tabIndex", -1);
        Robolectric.buildActivity(MainActivity.class, main).setup();
        discussion("dspring1", "春游安排讨论", "c1");
        waitFor(() -> ClassMessageBean.getClassMessageBeanById("dspring1") != null);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MessageClassificationActivity.launch(host, -1);
        MessageClassificationActivity screen = Robolectric.buildActivity(MessageClassificationActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        RecyclerView inProgress = page(screen, 0);
        waitFor(() -> find(layout(inProgress), "春游安排讨论") != null);
        assertNotNull(find(inProgress, "春游安排讨论"));
        assertNull(find(layout(page(screen, 1)), "春游安排讨论"));
    }

    /** 李老师's discussion as the IM service holds it, with the teacher invited. */
    static void discussion(String id, String subject, String classId) {
        IMCloud.Group group = IMCloud.createGroup(id, "Private");
        group.name = subject;
        group.owner = "410000pt2";
        group.createTime = System.currentTimeMillis() / 1000;
        group.custom.put("field1", subject.getBytes(StandardCharsets.UTF_8));
        group.custom.put("field15", ("{\"cid\":\"" + classId + "\",\"gty\":\"1\"}").getBytes(StandardCharsets.UTF_8));
        group.custom.put("groupStatus", "0".getBytes(StandardCharsets.UTF_8));
        TIMGroupMemberInfo owner = new TIMGroupMemberInfo("410000pt2");
        owner.setRole(TIMGroupMemberInfo.ROLE_OWNER);
        group.members.put(owner.getUser(), owner);
        group.members.put("410000pt1", new TIMGroupMemberInfo("410000pt1"));
        IMCloud.groupSystem("410000pt1", TIMGroupSystemElemType.TIM_GROUP_SYSTEM_INVITED_TO_GROUP_TYPE, id, "410000pt2", "");
    }

    private static RecyclerView page(MessageClassificationActivity screen, int position) {
        return (RecyclerView) screen.map.get(position).getView();
    }

    static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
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

    static RecyclerView layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list;
    }
}
