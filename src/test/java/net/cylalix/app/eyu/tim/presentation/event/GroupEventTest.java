/*
 * Drives the IM SDK's group calls and records what GroupEvent hands its observers, in order.
 */
package net.cylalix.app.eyu.tim.presentation.event;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMSdkConfig;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Making a group sends its creator the "group made" tips and inviting a member sends join tips;
 * GroupEvent turns them into ADD and JOIN commands for its observers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GroupEventTest {

    @Test
    public void createAndJoinTipsBecomeAddAndJoinCommands() {
        TIMManager manager = TIMManager.getInstance();
        manager.init(RuntimeEnvironment.getApplication(), new TIMSdkConfig(1));
        // The config given to setUserConfig is the one GroupEvent's init returns, so GroupEvent is
        // hooked in before login.
        manager.setUserConfig(GroupEvent.getInstance().init(new TIMUserConfig()));
        manager.login("ab0001", "sig", null);
        List<Object> seen = new ArrayList<>();
        // The observer keeps each argument it is given, so seen holds the commands in delivery
        // order.
        GroupEvent.getInstance().addObserver((o, arg) -> seen.add(arg));

        TIMGroupManager.CreateGroupParam param = new TIMGroupManager.CreateGroupParam("Private", "Math");
        // A fixed group id lets the invite and both assertions name the same group.
        param.setGroupId("@TGS#g1");
        TIMGroupManager.getInstance().createGroup(param, null);
        TIMGroupManagerExt.getInstance().inviteGroupMember("@TGS#g1", Collections.singletonList("ab0002"), null);
        // Idling the main looper runs any work the SDK queued there before the recorded commands
        // are checked.
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly two commands: one for creating the group and one for inviting the single member,
        // in the order of the calls.
        assertEquals(2, seen.size());
        GroupEvent.NotifyCmd made = (GroupEvent.NotifyCmd) seen.get(0);
        assertEquals(GroupEvent.NotifyType.ADD, made.type);
        assertEquals("@TGS#g1", made.data);
        GroupEvent.NotifyCmd joined = (GroupEvent.NotifyCmd) seen.get(1);
        assertEquals(GroupEvent.NotifyType.JOIN, joined.type);
        assertEquals("@TGS#g1", joined.data);
    }
}
