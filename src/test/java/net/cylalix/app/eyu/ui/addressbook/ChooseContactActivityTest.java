package net.cylalix.app.eyu.ui.addressbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.testing.LoginScreen;
import net.cylalix.app.eyu.testing.Screen;
import net.cylalix.app.eyu.ui.contact_v6.V6SelectContactActivity;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ChooseContactActivityTest {

    /**
     * The receiver picker, open for a shared picture, is given a resource to share instead (the
     * intent is delivered again): the resource goes on to the people picker, the picture does not.
     */
    @Test
    public void redeliveredShareKeepsItsResource() throws Exception {
        LoginScreen.logIn("teacher", "123456");
        // as MainActivity starts it for a picture shared from another app
        Intent picture = new Intent(RuntimeEnvironment.getApplication(), ChooseContactActivity.class)
                .putExtra("imageUri", "/sdcard/DCIM/a.jpg");
        ActivityController<ChooseContactActivity> controller = Robolectric.buildActivity(ChooseContactActivity.class, picture).setup();

        // as the netdisk's share button starts it
        ResourcesBean resource = new ResourcesBean();
        resource.setResId("r25");
        controller.newIntent(new Intent(RuntimeEnvironment.getApplication(), ChooseContactActivity.class)
                .putExtra("resourceBean", resource));
        ChooseContactActivity activity = controller.get();

        Screen.layout(activity);
        activity.findViewById(R.id.con_choose_new_contact).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(V6SelectContactActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("r25", ((ResourcesBean) next.getSerializableExtra("resourcesBean")).getResId());
        assertNull(next.getStringExtra("fileUri"));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
