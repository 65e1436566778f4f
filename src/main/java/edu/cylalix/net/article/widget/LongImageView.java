/*
 * Draws the bitmap scaled to the view width and shifted up by offsetY, and drags change that
 * offset within the image's scaled height. Both callbacks receive a new bitmap cut from the source
 * at the rows currently on screen, built by visibleBitmap. setBitmap resets the offset and re-arms
 * the one-time initial callback, so the first draw of each new image reports again.
 */
package edu.cylalix.net.article.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 长图选取封面：图片按控件宽度铺满，上下拖动选择显示的区域。
 * 第一次画出时回调 getInitBitMap，每次拖动结束回调 getBitmap，参数都是控件当前显示的那一块。
 */
public class LongImageView extends View {

    public interface OnDrawFinish {
        void getBitmap(Bitmap bitmap);

        void getInitBitMap(Bitmap bitmap);
    }

    private Bitmap bitmap;
    private OnDrawFinish onDrawFinish;
    private final Matrix matrix = new Matrix();
    private float scale = 1f;
    private float offsetY;
    private float lastY;
    private boolean initNotified;

    public LongImageView(Context context) {
        super(context);
    }

    public LongImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnDrawFinish(OnDrawFinish onDrawFinish) {
        this.onDrawFinish = onDrawFinish;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        offsetY = 0;
        initNotified = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || getWidth() == 0) {
            return;
        }
        // Recomputed on every draw so a width change rescales the image. For example, a 1080 px
        // wide image in a 540 px view gives 0.5.
        scale = (float) getWidth() / bitmap.getWidth();
        matrix.setScale(scale, scale);
        matrix.postTranslate(0, -offsetY);
        canvas.drawBitmap(bitmap, matrix, null);
        // The flag limits the initial callback to one call per bitmap rather than one per redraw
        // after each drag.
        if (!initNotified && onDrawFinish != null) {
            initNotified = true;
            onDrawFinish.getInitBitMap(visibleBitmap());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // This is the largest offset that keeps the image bottom at the view bottom. It is
                // zero when the scaled image is shorter than the view.
                float maxOffset = Math.max(0, bitmap.getHeight() * scale - getHeight());
                // A finger moving up (smaller y) raises offsetY and scrolls the image up, clamped
                // to 0..maxOffset. The scale used here is the one from the last draw.
                offsetY = Math.max(0, Math.min(maxOffset, offsetY + lastY - event.getY()));
                lastY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (onDrawFinish != null) {
                    // Reports the final region at the end of every gesture, including a tap
                    // without movement.
                    onDrawFinish.getBitmap(visibleBitmap());
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * 原图中与控件当前显示区域对应的那一块。
     */
    private Bitmap visibleBitmap() {
        // Converts the view offset back to source rows. For example, offsetY 300 at scale 0.5
        // starts at row 600, and a 400 px tall view covers 800 rows, trimmed to the rows left
        // below top. The clamps keep top inside the image and height at least 1, so createBitmap
        // always gets a valid area.
        int top = Math.min(bitmap.getHeight() - 1, Math.max(0, (int) (offsetY / scale)));
        int height = Math.max(1, Math.min(bitmap.getHeight() - top, (int) (getHeight() / scale)));
        return Bitmap.createBitmap(bitmap, 0, top, bitmap.getWidth(), height);
    }
}
