/*
 * Checks the join QR screen for an ordinary class and for a teaching class. The first test starts
 * it through ClassQrCodeInfoActivity.enterIn from a bare host activity and rebuilds it from the
 * intent that call started. The second opens it from a teaching class page. The second test also
 * decodes the shown bitmap with ZXing, because the labels alone do not show what the code carries.
 */
package net.cylalix.app.eyu.ui.classmanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.ClassEntity;
import net.cylalix.app.eyu.testing.ClassTab;
import net.cylalix.app.eyu.testing.TestLogin;
import net.cylalix.app.eyu.ui.classinfo.ClassDetailActivity;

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
        // A plain Activity only receives the intent that enterIn starts. That intent is handed to
        // Robolectric so the QR screen is built with the exact extras.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ClassQrCodeInfoActivity.enterIn(host, classEntity);
        ClassQrCodeInfoActivity qr = Robolectric.buildActivity(ClassQrCodeInfoActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();

        assertEquals("五年级一班", ((TextView) qr.findViewById(R.id.tv_class_name)).getText().toString());
        assertEquals("班级号: CD56EF78", ((TextView) qr.findViewById(R.id.tv_class_code)).getText().toString());
        assertEquals("班主任: 蒋老师", ((TextView) qr.findViewById(R.id.teacher_name)).getText().toString());
        // Here only the presence of a drawable is checked; the code's content is decoded in the
        // teaching-class test.
        assertNotNull(((ImageView) qr.findViewById(R.id.qr_img)).getDrawable());
        qr.findViewById(R.id.save_qr).performClick();
        // The save tap is checked only by its toast.
        assertTrue(ShadowToast.showedToast("已保存到手机"));
    }

    /** A member shows his teaching class's join QR code from its page: its number and master, and a code that joins a teaching class (classType=1). */
    @Test
    public void showsTeachingClassQrCode() throws Exception {
        ClassDetailActivity page = ClassTab.openTeachingClass("teacher521", "数学提高班");
        page.findViewById(R.id.tv_qrcode).performClick();
        ClassQrCodeInfoActivity qr = ClassTab.next(page, ClassQrCodeInfoActivity.class);

        assertEquals("班级号: 520101", ((TextView) qr.findViewById(R.id.tv_class_code)).getText().toString());
        assertEquals("班主任: 陆老师", ((TextView) qr.findViewById(R.id.teacher_name)).getText().toString());
        Bitmap code = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.qr_img)).getDrawable()).getBitmap();
        // getPixels fills a width times height ARGB array row by row, with the stride equal to the
        // width, which is the layout RGBLuminanceSource reads. For example, a 300 by 300 bitmap
        // gives 90000 ints.
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        // HybridBinarizer turns the luminance into black and white for QRCodeReader. decode throws
        // when no code is found, which fails the test.
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
        // The text must carry the group number and end with classType=1, which marks a
        // teaching-class join. The decoded text is passed as the message so it shows on failure.
        assertTrue(text, text.contains("groupNumber=520101") && text.endsWith("&classType=1"));
    }
}
