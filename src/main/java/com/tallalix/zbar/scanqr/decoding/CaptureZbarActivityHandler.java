/*
 * Drives the scan loop on the main thread. It starts a decode thread and the camera preview, sends
 * each frame request to the decode thread's handler, and reacts to the DECODE_SUCCEEDED and
 * DECODE_FAILED replies that DecodeHandler posts back. A failed frame triggers a request for the
 * next one, so frames are decoded one at a time; a success ends that loop and passes the Result to
 * the activity. The state field gates both the frame loop and the autofocus loop.
 */
package com.tallalix.zbar.scanqr.decoding;

import android.os.Handler;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.tallalix.zbar.scanqr.CaptureZbarActivity;
import com.tallalix.zbar.scanqr.camera.CameraManager;

import java.util.Vector;

/**
 * 扫码页的主线程消息处理：开启预览和解码线程，解码失败就取下一帧，成功就把结果交给页面。
 */
public final class CaptureZbarActivityHandler extends Handler {

    /**
     * Message codes shared with DecodeHandler: DECODE and QUIT go to the decode thread, and the
     * others arrive on this handler.
     */
    public static final int AUTO_FOCUS = 1;
    public static final int DECODE = 2;
    public static final int DECODE_SUCCEEDED = 3;
    public static final int DECODE_FAILED = 4;
    public static final int QUIT = 5;
    private static final int REQUEST_AUTO_FOCUS = 6;

    private static final long AUTO_FOCUS_INTERVAL_MS = 1500L;

    private enum State {
        PREVIEW,
        SUCCESS,
        DONE
    }

    private final CaptureZbarActivity activity;
    private final DecodeThread decodeThread;
    /**
     * PREVIEW while frames are requested, SUCCESS after a decode, DONE once quitting; only PREVIEW
     * keeps autofocus repeating.
     */
    private State state;

    public CaptureZbarActivityHandler(CaptureZbarActivity activity, Vector<BarcodeFormat> decodeFormats,
                                      String characterSet) {
        this.activity = activity;
        decodeThread = new DecodeThread(activity, decodeFormats, characterSet);
        decodeThread.start();
        // Starts at SUCCESS so that the guard in restartPreviewAndDecode lets the first round
        // begin.
        state = State.SUCCESS;
        CameraManager.get().startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case AUTO_FOCUS:
                // 预览期间每隔一段时间对焦一次
                if (state == State.PREVIEW) {
                    sendEmptyMessageDelayed(REQUEST_AUTO_FOCUS, AUTO_FOCUS_INTERVAL_MS);
                }
                break;
            // Fires after the 1500 ms delay; the state check drops it if a decode succeeded or
            // quitting began in the meantime.
            case REQUEST_AUTO_FOCUS:
                if (state == State.PREVIEW) {
                    CameraManager.get().requestAutoFocus(this, AUTO_FOCUS);
                }
                break;
            case DECODE_SUCCEEDED:
                // Leaving PREVIEW stops both loops: no new frame is requested, and later focus
                // messages are ignored.
                state = State.SUCCESS;
                activity.handleDecode((Result) message.obj, null);
                break;
            case DECODE_FAILED:
                // 这一帧没有解出来，继续取下一帧
                state = State.PREVIEW;
                CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), DECODE);
                break;
            default:
                break;
        }
    }

    /**
     * 停止预览和解码线程，返回前等待解码线程结束。
     */
    public void quitSynchronously() {
        // DONE is set first, so focus messages that are still queued do nothing while the thread
        // shuts down.
        state = State.DONE;
        CameraManager.get().stopPreview();
        Message quit = Message.obtain(decodeThread.getHandler(), QUIT);
        quit.sendToTarget();
        try {
            // Waits for the decode thread's Looper to end after QUIT; an interrupt cuts the wait
            // short and cleanup goes on.
            decodeThread.join();
        } catch (InterruptedException e) {
            // continue
        }
        // Drops replies that are already queued, so no result or frame request is handled after
        // quitting.
        removeMessages(DECODE_SUCCEEDED);
        removeMessages(DECODE_FAILED);
        removeMessages(AUTO_FOCUS);
        removeMessages(REQUEST_AUTO_FOCUS);
    }

    private void restartPreviewAndDecode() {
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), DECODE);
            CameraManager.get().requestAutoFocus(this, AUTO_FOCUS);
            activity.drawViewfinder();
        }
    }
}
