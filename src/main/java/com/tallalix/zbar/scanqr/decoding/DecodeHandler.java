/*
 * Runs on the decode thread's Looper. Each DECODE message carries one preview frame, with its
 * width in arg1 and its height in arg2. The frame is rotated, decoded with a reused
 * MultiFormatReader, and answered with a success or failure message to the activity's handler.
 * QUIT stops this Looper, which lets DecodeThread.run return.
 */
package com.tallalix.zbar.scanqr.decoding;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.tallalix.zbar.scanqr.CaptureZbarActivity;
import com.tallalix.zbar.scanqr.camera.CameraManager;

import java.util.Hashtable;

/**
 * 在解码线程里解一帧预览数据，把结果发回扫码页的 Handler。
 */
final class DecodeHandler extends Handler {

    private final CaptureZbarActivity activity;
    private final MultiFormatReader multiFormatReader;

    DecodeHandler(CaptureZbarActivity activity, Hashtable<DecodeHintType, Object> hints) {
        multiFormatReader = new MultiFormatReader();
        multiFormatReader.setHints(hints);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case CaptureZbarActivityHandler.DECODE:
                decode((byte[]) message.obj, message.arg1, message.arg2);
                break;
            case CaptureZbarActivityHandler.QUIT:
                Looper.myLooper().quit();
                break;
            default:
                break;
        }
    }

    /**
     * 预览帧是横向的，先转成竖向，再只解取景框内的部分。
     */
    private void decode(byte[] data, int width, int height) {
        // Turns the first width*height bytes a quarter turn clockwise: source (x, y) goes to row
        // x, column height-1-y of an image that is height pixels wide. With width 4 and height 3,
        // pixel (0,0) lands at index 2. Bytes past width*height stay zero.
        byte[] rotatedData = new byte[data.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                rotatedData[x * height + height - y - 1] = data[x + y * width];
            }
        }
        // After rotation the image is height pixels wide and width pixels tall, so the two values
        // are swapped before the luminance source is built.
        int tmp = width;
        width = height;
        height = tmp;

        Result rawResult = null;
        PlanarYUVLuminanceSource source = CameraManager.get().buildLuminanceSource(rotatedData, width, height);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
        try {
            rawResult = multiFormatReader.decodeWithState(bitmap);
        } catch (ReaderException re) {
            // 这一帧里没有二维码
        } finally {
            // Clears the reader state after every attempt, successful or not, so state from one
            // frame never carries into the next.
            multiFormatReader.reset();
        }

        Handler handler = activity.getHandler();
        // With no handler the frame is dropped, and no next frame is requested from here.
        if (handler == null) {
            return;
        }
        if (rawResult != null) {
            Message.obtain(handler, CaptureZbarActivityHandler.DECODE_SUCCEEDED, rawResult).sendToTarget();
        } else {
            Message.obtain(handler, CaptureZbarActivityHandler.DECODE_FAILED).sendToTarget();
        }
    }
}
