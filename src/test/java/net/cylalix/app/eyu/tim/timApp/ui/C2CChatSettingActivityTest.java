/*
 * Opens C2CChatSettingActivity with the identity and name extras a chat passes, then taps the
 * partner's name. It checks that this starts ClassUserInfoActivity with the person id taken from
 * the identity: "410000pt2" yields "pt2". It also checks that the head image is on screen.
 */
package net.cylalix.app.eyu.tim.timApp.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.testing.Screen;
import net.cylalix.app.eyu.tim.timApp.ChatLogin;
import net.cylalix.app.eyu.ui.classinfo.ClassUserInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The chat settings' header (the partner's head and name) opens the partner's profile. */
@RunWith(RobolectricTestRunner.class)
public class C2CChatSettingActivityTest {

    @Test
    public void headerOpensPartnersProfile() throws Exception {
        ChatLogin.login("teacher");
        // as the chat's settings button starts it
        Intent start = new Intent(RuntimeEnvironment.getApplication(), C2CChatSettingActivity.class)
                .putExtra("identity", "410000pt2").putExtra("name", "李老师");
        C2CChatSettingActivity settings = Robolectric.buildActivity(C2CChatSettingActivity.class, start).setup().get();

        // Tapping the shown name is enough to open the profile; no tap on the head image is
        // needed.
        Screen.tap(settings, "李老师");
        Intent profile = shadowOf(settings).getNextStartedActivity();
        assertEquals(ClassUserInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("pt2", profile.getStringExtra("personId"));
        // isShown is true only if the view and all of its ancestors are visible and attached.
        assertEquals(true, settings.findViewById(R.id.head_image).isShown());
    }
}
