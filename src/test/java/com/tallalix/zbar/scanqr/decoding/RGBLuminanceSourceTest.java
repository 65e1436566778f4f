/*
 * Encodes a known text as a 200×200 QR matrix with ZXing's writer and paints it pixel by pixel
 * into an ARGB bitmap. It then reads the bitmap back through RGBLuminanceSource, a HybridBinarizer
 * and QRCodeReader. The test passes only if the decoded text equals the input, so the
 * bitmap-to-luminance conversion must keep dark and light modules apart.
 */
package com.tallalix.zbar.scanqr.decoding;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * 从相册选的二维码图片：CaptureZbarActivity.scanningImage 用 RGBLuminanceSource 把 Bitmap 交给 ZXing 解码。
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RGBLuminanceSourceTest {

    @Test
    public void decodesQrCodeFromBitmap() throws Exception {
        String text = "https://qr.edu-platform.example/class?id=1024";
        // The writer's size matches the bitmap's 200×200, so each matrix cell maps to exactly one
        // pixel in the loops below.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                // BitMatrix.get true marks a dark module; black for true and white for false gives
                // the source full contrast.
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }

        Hashtable<DecodeHintType, String> hints = new Hashtable<DecodeHintType, String>();
        // Hints are keyed by DecodeHintType; CHARACTER_SET tells the reader how to turn byte-mode
        // segments into the returned String.
        hints.put(DecodeHintType.CHARACTER_SET, "UTF8");
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap);
        String decoded = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints).getText();

        assertEquals(text, decoded);
    }
}
