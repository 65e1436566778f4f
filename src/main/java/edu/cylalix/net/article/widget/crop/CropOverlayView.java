/*
 * Keeps cropRect, a frame in view pixels, inside bitmapRect, and draws it with outside shading,
 * optional thirds and corner marks. A touch down picks a handle from the finger's distance to the
 * frame edges. Each move applies the finger delta to the chosen edges or to the whole frame, and
 * up or cancel clears the handle. Any new image area or aspect setting resets the frame and drops
 * the user's adjustments.
 */
package edu.cylalix.net.article.widget.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 裁剪框：盖在 CropImageView 的图片上，框外压暗。拖四角或四边改大小，拖框内移动；
 * 框不超出图片显示区域。坐标都是本 View 的像素坐标，由 CropImageView 换算回图片像素。
 */
public class CropOverlayView extends View {

    /**
     * These are bit flags, so one value can name a corner: LEFT | TOP = 3 is the top-left corner.
     * MOVE is only ever used alone.
     */
    private static final int HANDLE_NONE = 0;
    private static final int HANDLE_LEFT = 1;
    private static final int HANDLE_TOP = 2;
    private static final int HANDLE_RIGHT = 4;
    private static final int HANDLE_BOTTOM = 8;
    private static final int HANDLE_MOVE = 16;

    /**
     * 0 不画辅助线；1 拖动时画；2 一直画（三等分线）。
     */
    private int guidelines = 1;
    /**
     * true 时裁剪框保持正方形。
     */
    private boolean fixAspectRatio;

    /** 图片在本 View 中的显示区域，裁剪框不出此范围 */
    private final RectF bitmapRect = new RectF();
    /**
     * getCropRect returns this object itself, so the caller reads its current values at the time
     * of the read.
     */
    private final RectF cropRect = new RectF();

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint guidelinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadePaint = new Paint();

    /**
     * These are converted from dp to pixels once, in the constructor: a 24 dp touch tolerance, a
     * 40 dp smallest frame side and 16 dp corner marks.
     */
    private final float touchRadius;
    private final float minCropSize;
    private final float cornerLength;

    /**
     * The current drag target. While it is not NONE, mode 1 draws the guidelines.
     */
    private int handle = HANDLE_NONE;
    private float lastX;
    private float lastY;

    public CropOverlayView(Context context) {
        this(context, null);
    }

    public CropOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        touchRadius = 24 * density;
        minCropSize = 40 * density;
        cornerLength = 16 * density;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(2 * density);
        guidelinePaint.setStyle(Paint.Style.STROKE);
        guidelinePaint.setColor(0x99FFFFFF);
        guidelinePaint.setStrokeWidth(1 * density);
        cornerPaint.setStyle(Paint.Style.STROKE);
        cornerPaint.setColor(Color.WHITE);
        cornerPaint.setStrokeWidth(4 * density);
        shadePaint.setColor(0x99000000);
    }

    public void setGuidelines(int guidelines) {
        this.guidelines = guidelines;
        invalidate();
    }

    public void setFixedAspectRatio(boolean fixAspectRatio) {
        this.fixAspectRatio = fixAspectRatio;
        // Changing the aspect rule resets the frame at once, so an existing free-form frame is
        // replaced.
        resetCropRect();
    }

    /**
     * 图片显示区域变了（换图、旋转、View 尺寸变化）：裁剪框回到整张图（固定比例时为居中的最大正方形）。
     */
    void setBitmapRect(RectF rect) {
        bitmapRect.set(rect);
        resetCropRect();
    }

    RectF getCropRect() {
        return cropRect;
    }

    private void resetCropRect() {
        // The free frame covers the whole image; the square case overrides it below.
        cropRect.set(bitmapRect);
        if (fixAspectRatio) {
            // Takes the largest centered square: a 1000×500 area gives a 500 square running from
            // 250 to 750 measured from its left edge.
            float size = Math.min(bitmapRect.width(), bitmapRect.height());
            float cx = bitmapRect.centerX();
            float cy = bitmapRect.centerY();
            cropRect.set(cx - size / 2, cy - size / 2, cx + size / 2, cy + size / 2);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmapRect.isEmpty()) {
            return;
        }
        // 框外压暗
        canvas.drawRect(bitmapRect.left, bitmapRect.top, bitmapRect.right, cropRect.top, shadePaint);
        // The top and bottom bands span the full image width, while the side bands cover only the
        // frame's height, so no area is shaded twice.
        canvas.drawRect(bitmapRect.left, cropRect.bottom, bitmapRect.right, bitmapRect.bottom, shadePaint);
        canvas.drawRect(bitmapRect.left, cropRect.top, cropRect.left, cropRect.bottom, shadePaint);
        canvas.drawRect(cropRect.right, cropRect.top, bitmapRect.right, cropRect.bottom, shadePaint);

        // Mode 2 always draws the lines, mode 1 only while a handle is held, and any other value
        // never does.
        if (guidelines == 2 || (guidelines == 1 && handle != HANDLE_NONE)) {
            // Two lines at one and two thirds in each direction split the frame into nine parts.
            float w3 = cropRect.width() / 3;
            float h3 = cropRect.height() / 3;
            canvas.drawLine(cropRect.left + w3, cropRect.top, cropRect.left + w3, cropRect.bottom, guidelinePaint);
            canvas.drawLine(cropRect.right - w3, cropRect.top, cropRect.right - w3, cropRect.bottom, guidelinePaint);
            canvas.drawLine(cropRect.left, cropRect.top + h3, cropRect.right, cropRect.top + h3, guidelinePaint);
            canvas.drawLine(cropRect.left, cropRect.bottom - h3, cropRect.right, cropRect.bottom - h3, guidelinePaint);
        }
        // The border is drawn after the shading and lines so it stays on top.
        canvas.drawRect(cropRect, borderPaint);

        // 四角加粗，提示可拖动
        float l = cropRect.left, t = cropRect.top, r = cropRect.right, b = cropRect.bottom;
        // Each corner gets two strokes of cornerLength running inward along its two edges.
        canvas.drawLine(l, t, l + cornerLength, t, cornerPaint);
        canvas.drawLine(l, t, l, t + cornerLength, cornerPaint);
        canvas.drawLine(r, t, r - cornerLength, t, cornerPaint);
        canvas.drawLine(r, t, r, t + cornerLength, cornerPaint);
        canvas.drawLine(l, b, l + cornerLength, b, cornerPaint);
        canvas.drawLine(l, b, l, b - cornerLength, cornerPaint);
        canvas.drawLine(r, b, r - cornerLength, b, cornerPaint);
        canvas.drawLine(r, b, r, b - cornerLength, cornerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on down lets touches reach the views beneath while this view is disabled
        // or has no image area.
        if (!isEnabled() || bitmapRect.isEmpty()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                handle = findHandle(x, y);
                // A down outside the frame and its margin is not claimed, so the rest of that
                // gesture goes elsewhere.
                if (handle == HANDLE_NONE) {
                    return false;
                }
                lastX = x;
                lastY = y;
                // Stops a scrolling parent from taking over the drag; the flag is released again
                // on up or cancel.
                getParent().requestDisallowInterceptTouchEvent(true);
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (handle != HANDLE_NONE) {
                    // Deltas are measured from the previous event, not from the down point, so
                    // each step applies on top of the clamped result of the step before.
                    onDrag(x - lastX, y - lastY);
                    lastX = x;
                    lastY = y;
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handle = HANDLE_NONE;
                getParent().requestDisallowInterceptTouchEvent(false);
                invalidate();
                return true;
            default:
                // Other actions are left unhandled.
                return false;
        }
    }

    private int findHandle(float x, float y) {
        int h = HANDLE_NONE;
        // The frame grown by touchRadius on every side; a touch outside it hits nothing.
        boolean inX = x > cropRect.left - touchRadius && x < cropRect.right + touchRadius;
        boolean inY = y > cropRect.top - touchRadius && y < cropRect.bottom + touchRadius;
        if (!inX || !inY) {
            return HANDLE_NONE;
        }
        // Left is tested before right, so on a frame narrower than twice the radius a touch near
        // both edges picks left; top wins over bottom the same way.
        if (Math.abs(x - cropRect.left) < touchRadius) {
            h |= HANDLE_LEFT;
        } else if (Math.abs(x - cropRect.right) < touchRadius) {
            h |= HANDLE_RIGHT;
        }
        if (Math.abs(y - cropRect.top) < touchRadius) {
            h |= HANDLE_TOP;
        } else if (Math.abs(y - cropRect.bottom) < touchRadius) {
            h |= HANDLE_BOTTOM;
        }
        // The interior counts as a move only when no edge is near. At density 2 the radius is 48
        // px, so a frame at the 80 px minimum width is covered entirely by its left and right
        // zones.
        if (h == HANDLE_NONE && cropRect.contains(x, y)) {
            h = HANDLE_MOVE;
        }
        return h;
    }

    private void onDrag(float dx, float dy) {
        if (handle == HANDLE_MOVE) {
            // 整体平移，贴住图片边缘为止
            dx = Math.max(bitmapRect.left - cropRect.left, Math.min(dx, bitmapRect.right - cropRect.right));
            dy = Math.max(bitmapRect.top - cropRect.top, Math.min(dy, bitmapRect.bottom - cropRect.bottom));
            cropRect.offset(dx, dy);
            return;
        }
        // The minimum side never exceeds the image area, so a very small image can still hold a
        // valid frame.
        float minW = Math.min(minCropSize, bitmapRect.width());
        float minH = Math.min(minCropSize, bitmapRect.height());
        if ((handle & HANDLE_LEFT) != 0) {
            // The left edge follows the finger but stays inside the image and at least minW left
            // of the right edge; the other three edges follow the same pattern.
            cropRect.left = Math.max(bitmapRect.left, Math.min(cropRect.left + dx, cropRect.right - minW));
        }
        if ((handle & HANDLE_RIGHT) != 0) {
            cropRect.right = Math.min(bitmapRect.right, Math.max(cropRect.right + dx, cropRect.left + minW));
        }
        if ((handle & HANDLE_TOP) != 0) {
            cropRect.top = Math.max(bitmapRect.top, Math.min(cropRect.top + dy, cropRect.bottom - minH));
        }
        if ((handle & HANDLE_BOTTOM) != 0) {
            cropRect.bottom = Math.min(bitmapRect.bottom, Math.max(cropRect.bottom + dy, cropRect.top + minH));
        }
        if (fixAspectRatio) {
            // 缩到较短的一边，朝被拖的那一侧收
            float size = Math.min(cropRect.width(), cropRect.height());
            if ((handle & HANDLE_LEFT) != 0) {
                cropRect.left = cropRect.right - size;
            } else {
                cropRect.right = cropRect.left + size;
            }
            if ((handle & HANDLE_TOP) != 0) {
                cropRect.top = cropRect.bottom - size;
            } else {
                // Without a top handle, including a pure left or right drag, the top edge stays
                // and the bottom edge moves.
                cropRect.bottom = cropRect.top + size;
            }
        }
    }
}
