package net.cylalix.app.eyu.tim.timApp.ui;

import static net.cylalix.app.eyu.testing.TestServer.waitFor;
import static net.cylalix.app.eyu.tim.timApp.ui.MessageClassificationActivityTest.find;
import static net.cylalix.app.eyu.tim.timApp.ui.MessageClassificationActivityTest.layout;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.ClassEntity;
import net.cylalix.app.eyu.tim.timApp.ChatLogin;
import net.cylalix.app.eyu.tim.timApp.model.ClassMessageBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A class's message list (opened from the class tab) shows the discussions opened in that class
 * and not those of another class.
 */
@RunWith(RobolectricTestRunner.class)
public class ClassMessageListActivityTest {

    @Test
    public void listsTheClassesDiscussions() throws Exception {
        // 李老师's discussion in the class and 赵老师's in 三年级二班, both with the teacher in them
        ChatLogin.toMain("teacher");
        waitFor(() -> ClassMessageBean.getClassMessageBeanById("dmeet1") != null
                && ClassMessageBean.getClassMessageBeanById("dsport2") != null);

        ClassEntity classEntity = new ClassEntity();
        classEntity.setClassId("c1");
        classEntity.setClassName("三年级一班");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ClassMessageListActivity.launchSelf(host, classEntity);
        ClassMessageListActivity screen = Robolectric.buildActivity(ClassMessageListActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        waitFor(() -> find(layout(list), "家长会分工讨论") != null);
        assertNotNull(find(list, "家长会分工讨论"));
        assertNull(find(list, "二班运动会讨论"));
    }
}
