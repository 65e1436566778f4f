/*
 * Owns the decode thread. run prepares a Looper, creates a DecodeHandler and then loops until that
 * handler quits the Looper. Decode hints are fixed in the constructor. getHandler blocks on a
 * latch until run has created the handler, so the main thread may ask for it right after start.
 */
package com.tallalix.zbar.scanqr.decoding;

import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.tallalix.zbar.scanqr.CaptureZbarActivity;

import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

/**
 * 解码线程：在自己的 Looper 上处理预览帧。没有指定格式时只识别二维码。
 */
final class DecodeThread extends Thread {

    private final CaptureZbarActivity activity;
    private final Hashtable<DecodeHintType, Object> hints;
    private final CountDownLatch handlerInitLatch = new CountDownLatch(1);
    private Handler handler;

    DecodeThread(CaptureZbarActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
        this.activity = activity;
        hints = new Hashtable<DecodeHintType, Object>();
        // A null or empty format list falls back to QR_CODE only; a non-empty list is stored
        // exactly as given.
        if (decodeFormats == null || decodeFormats.isEmpty()) {
            decodeFormats = new Vector<BarcodeFormat>();
            decodeFormats.add(BarcodeFormat.QR_CODE);
        }
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        // The character set hint is added only when one is given.
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
    }

    /**
     * If interrupted while waiting, this returns the current handler, which may still be null.
     */
    Handler getHandler() {
        try {
            handlerInitLatch.await();
        } catch (InterruptedException e) {
            // continue
        }
        return handler;
    }

    @Override
    public void run() {
        Looper.prepare();
        handler = new DecodeHandler(activity, hints);
        // Counting down only after the assignment makes the handler visible to any thread that
        // returns from await.
        handlerInitLatch.countDown();
        Looper.loop();
    }
}
