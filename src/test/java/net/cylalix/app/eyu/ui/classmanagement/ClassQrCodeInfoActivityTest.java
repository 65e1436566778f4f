package net.cylalix.app.eyu.ui.classmanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.ClassEntity;
import net.cylalix.app.eyu.testing.ClassTab;
import net.cylalix.app.eyu.testing.TestLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ClassQrCodeInfoActivityTest {

    /** The head teacher shows his class's join QR code with its code and head teacher, and saves it. */
    @Test
    public void showsClassQrCodeAndSavesIt() throws Exception {
        ClassEntity classEntity = ClassTab.classOf(TestLogin.as("teacher26"), "c4");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ClassQrCodeInfoActivity.enterIn(host, classEntity);
        ClassQrCodeInfoActivity qr = Robolectric.buildActivity(ClassQrCodeInfoActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();

        assertEquals("五年级一班", ((TextView) qr.findViewById(R.id.tv_class_name)).getText().toString());
        assertEquals("班级号: CD56EF78", ((TextView) qr.findViewById(R.id.tv_class_code)).getText().toString());
        assertEquals("班主任: 蒋老师", ((TextView) qr.findViewById(R.id.teacher_name)).getText().toString());
        assertNotNull(((ImageView) qr.findViewById(R.id.qr_img)).getDrawable());
        qr.findViewById(R.id.save_qr).performClick();
        assertTrue(ShadowToast.showedToast("已保存到手机"));
    }
}
