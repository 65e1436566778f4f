package net.cylalix.app.eyu.ui.classinfo;

import static net.cylalix.app.eyu.testing.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.testing.TestLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ClassCreateOftenGroupActivityTest {

    /** A teacher starts a discussion for his class with a text, a picture and a link; the school server takes it. */
    @Test
    public void teacherStartsDiscussionWithPictureAndLink() throws Exception {
        TestLogin.withClassMembers("teacher");
        // as the class tab's "发起讨论" for the teacher's class
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ClassCreateOftenGroupActivity.enterIn(host, "c1", ClassCreateOftenGroupActivity.CREATE_GROUP_TYPE_FOR_CLASS, "三年级一班", null, 0);
        ClassCreateOftenGroupActivity create = Robolectric.buildActivity(ClassCreateOftenGroupActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        ((EditText) create.findViewById(R.id.et_content)).setText("周末读一本科普书，说说你的收获");

        create.findViewById(R.id.extra_link).performClick();
        Intent linkRequest = shadowOf(create).getNextStartedActivity();
        AddLinkExtraActivity link = Robolectric.buildActivity(AddLinkExtraActivity.class, linkRequest).setup().get();
        ((EditText) link.findViewById(R.id.et_link_url)).setText("https://www.example.org/science");
        ((EditText) link.findViewById(R.id.et_link_title)).setText("科普书目");
        link.findViewById(R.id.add).performClick();
        assertTrue(link.isFinishing());
        shadowOf(create).receiveResult(linkRequest, shadowOf(link).getResultCode(), shadowOf(link).getResultIntent());

        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "book.jpg");
        Files.write(picture.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 7});
        create.findViewById(R.id.extra_img).performClick();
        shadowOf(create).receiveResult(shadowOf(create).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("urls", new ArrayList<>(Collections.singletonList(picture.getPath()))));
        waitFor(() -> ((android.view.ViewGroup) create.findViewById(R.id.flexbox_layout)).getChildCount() > 0);

        create.findViewById(R.id.rightBtn6).performClick();
        waitFor(create::isFinishing);
        assertTrue(create.isFinishing());
        assertEquals(1, ((android.view.ViewGroup) create.findViewById(R.id.link_extra)).getChildCount());
    }
}
