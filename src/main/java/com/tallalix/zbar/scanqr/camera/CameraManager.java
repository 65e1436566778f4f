/*
 * Owns the single android.hardware.Camera used for scanning, along with the scan-box geometry.
 * Callers run init once, then call get, openDriver with a SurfaceHolder and startPreview, and loop
 * on requestPreviewFrame and requestAutoFocus, ending with stopPreview and closeDriver. Frames and
 * focus results come back only as Handler messages, one per request. configure records the screen
 * and preview sizes; getFramingRectInPreview uses them to map the on-screen box into preview
 * pixels, and buildLuminanceSource crops each frame to that box.
 */
package com.tallalix.zbar.scanqr.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;
import java.util.List;

/**
 * 扫码用的摄像头：打开/关闭、预览、取预览帧、自动对焦、闪光灯，以及屏幕中央的取景框。
 * 全局只有一个实例，先 init 再 get。
 */
public final class CameraManager {

    private static final String TAG = CameraManager.class.getSimpleName();

    /**
     * Limits on the side of the square scan box, in screen pixels.
     */
    private static final int MIN_FRAME_WIDTH = 240;
    private static final int MAX_FRAME_WIDTH = 720;

    /**
     * Created by the first init; get returns null before that.
     */
    private static CameraManager cameraManager;

    private final Context context;
    private Camera camera;
    /**
     * Both boxes are cached on first use and cleared by closeDriver, so the next open recomputes
     * them.
     */
    private Rect framingRect;
    private Rect framingRectInPreview;
    private Point screenResolution;
    private Point previewResolution;
    /**
     * Tracks whether startPreview has run, so start and stop are not repeated.
     */
    private boolean previewing;

    /**
     * Each handler receives one message and is then cleared; stopPreview also clears both, so a
     * late callback finds null and sends nothing.
     */
    private Handler previewHandler;
    private int previewMessage;
    private Handler autoFocusHandler;
    private int autoFocusMessage;

    /**
     * Only the first call creates the instance; the application context is kept so the static
     * field holds no Activity.
     */
    public static void init(Context context) {
        if (cameraManager == null) {
            cameraManager = new CameraManager(context.getApplicationContext());
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    private CameraManager(Context context) {
        this.context = context;
    }

    /**
     * 打开后置摄像头并把预览输出到 holder；打不开时抛出 IOException。
     */
    public void openDriver(SurfaceHolder holder) throws IOException {
        // While a camera is open, further calls do nothing and do not rebind the holder.
        if (camera == null) {
            // Camera.open opens the first back-facing camera and returns null when there is none.
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("no camera");
            }
            camera.setPreviewDisplay(holder);
            configure();
        }
    }

    private void configure() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenResolution = new Point(metrics.widthPixels, metrics.heightPixels);
        Camera.Parameters parameters = camera.getParameters();
        Camera.Size best = null;
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes != null) {
            // 选和屏幕长宽（横向）最接近的预览尺寸
            int screenLong = Math.max(screenResolution.x, screenResolution.y);
            int screenShort = Math.min(screenResolution.x, screenResolution.y);
            int bestDiff = Integer.MAX_VALUE;
            for (Camera.Size size : sizes) {
                // For a 1080 x 1920 screen (long side 1920, short side 1080), a 1920 x 1080 size
                // scores 0 and a 1280 x 720 size scores 640 + 360 = 1000.
                int diff = Math.abs(size.width - screenLong) + Math.abs(size.height - screenShort);
                // The strict comparison keeps the earliest size on a tie.
                if (diff < bestDiff) {
                    bestDiff = diff;
                    best = size;
                }
            }
        }
        if (best != null) {
            parameters.setPreviewSize(best.width, best.height);
            previewResolution = new Point(best.width, best.height);
        } else {
            // With no supported list, the camera's current preview size is kept.
            Camera.Size size = parameters.getPreviewSize();
            previewResolution = new Point(size.width, size.height);
        }
        camera.setParameters(parameters);
        // 竖屏显示
        camera.setDisplayOrientation(90);
    }

    public void closeDriver() {
        if (camera != null) {
            // Stopping first removes the callbacks before the camera is released.
            stopPreview();
            camera.release();
            camera = null;
            framingRect = null;
            framingRectInPreview = null;
        }
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            // Removes any repeating preview callback before the preview stops.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            previewHandler = null;
            autoFocusHandler = null;
            previewing = false;
        }
    }

    /**
     * 取下一帧预览数据，发给 handler 的 message 消息：arg1、arg2 为预览宽高，obj 为 YUV 数据。
     */
    public void requestPreviewFrame(Handler handler, int message) {
        // Ignored unless the camera is open and previewing; in that case no message is ever sent.
        if (camera != null && previewing) {
            previewHandler = handler;
            previewMessage = message;
            // One-shot: a single frame per call, so the caller must ask again after handling it.
            camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera camera) {
                    if (previewHandler != null) {
                        // arg1 and arg2 are the chosen preview width and height, the landscape
                        // sizes from configure.
                        Message msg = previewHandler.obtainMessage(previewMessage,
                                previewResolution.x, previewResolution.y, data);
                        msg.sendToTarget();
                        // Cleared so that only one message is sent per request.
                        previewHandler = null;
                    } else {
                        Log.d(TAG, "Got preview callback, but no handler for it");
                    }
                }
            });
        }
    }

    /**
     * 对焦一次，完成后把 message 发给 handler（handler 决定何时再次对焦）。
     */
    public void requestAutoFocus(Handler handler, int message) {
        if (camera != null && previewing) {
            autoFocusHandler = handler;
            autoFocusMessage = message;
            try {
                camera.autoFocus(new Camera.AutoFocusCallback() {
                    @Override
                    public void onAutoFocus(boolean success, Camera camera) {
                        if (autoFocusHandler != null) {
                            // obj is the focus result boxed as a Boolean.
                            autoFocusHandler.obtainMessage(autoFocusMessage, success).sendToTarget();
                            autoFocusHandler = null;
                        }
                    }
                });
            } catch (RuntimeException e) {
                // If autoFocus throws, only a warning is logged and the handler gets no message.
                Log.w(TAG, "autoFocus failed", e);
            }
        }
    }

    /**
     * 屏幕中央的正方形取景框，边长为屏幕宽度的 3/4（240–720 像素）。
     */
    public Rect getFramingRect() {
        if (framingRect == null) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            // On a 1080 x 1920 screen, 1080 * 3 / 4 = 810 is capped to 720, giving left 180 and
            // top (1920 - 720) / 2 = 600.
            int width = metrics.widthPixels * 3 / 4;
            if (width < MIN_FRAME_WIDTH) {
                width = MIN_FRAME_WIDTH;
            } else if (width > MAX_FRAME_WIDTH) {
                width = MAX_FRAME_WIDTH;
            }
            int leftOffset = (metrics.widthPixels - width) / 2;
            int topOffset = (metrics.heightPixels - width) / 2;
            framingRect = new Rect(leftOffset, topOffset, leftOffset + width, topOffset + width);
        }
        return framingRect;
    }

    /**
     * 取景框在预览画面（横向）中的位置：预览被旋转 90° 显示，所以 x、y 交换后按比例换算。
     */
    public Rect getFramingRectInPreview() {
        if (framingRectInPreview == null) {
            Rect rect = new Rect(getFramingRect());
            // Before configure has run, the screen-space box is returned without being cached.
            if (previewResolution == null || screenResolution == null) {
                return rect;
            }
            // With a 1080 x 1920 screen and a 1280 x 720 preview, the box 180,600,900,1320 becomes
            // left 120, right 600, top 400, bottom 880.
            rect.left = rect.left * previewResolution.y / screenResolution.x;
            rect.right = rect.right * previewResolution.y / screenResolution.x;
            rect.top = rect.top * previewResolution.x / screenResolution.y;
            rect.bottom = rect.bottom * previewResolution.x / screenResolution.y;
            framingRectInPreview = rect;
        }
        return framingRectInPreview;
    }

    /**
     * 用取景框内的预览数据构造 ZXing 的亮度源（data 已旋转成竖向，宽高为竖向尺寸）。
     */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        Rect rect = getFramingRectInPreview();
        // Clamps the origin inside the frame and the size to what remains, so the crop never runs
        // past the data; a 720 x 1280 frame with that box crops 480 x 480 at 120,400.
        int left = Math.max(0, Math.min(rect.left, width - 1));
        int top = Math.max(0, Math.min(rect.top, height - 1));
        int cropWidth = Math.min(rect.width(), width - left);
        int cropHeight = Math.min(rect.height(), height - top);
        return new PlanarYUVLuminanceSource(data, width, height, left, top, cropWidth, cropHeight, false);
    }

    /**
     * 打开或关闭闪光灯；摄像头未打开或不支持时返回 false。
     */
    public boolean setFlashLight(boolean open) {
        if (camera == null) {
            return false;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            List<String> modes = parameters.getSupportedFlashModes();
            String mode = open ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
            // If the wanted mode is not listed, the camera is left unchanged.
            if (modes == null || !modes.contains(mode)) {
                return false;
            }
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
            return true;
        } catch (RuntimeException e) {
            Log.w(TAG, "setFlashLight failed", e);
            return false;
        }
    }
}
