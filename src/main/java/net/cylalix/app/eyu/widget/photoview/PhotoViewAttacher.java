/*
 * Adds pinch zoom, panning and tap gestures to an ImageView by driving its image matrix.
 * baseMatrix fits the drawable centered inside the padded view. suppMatrix holds the user's scale
 * and translation. drawMatrix is their product, which applyMatrix gives to the view after shifting
 * suppMatrix so the image stays centered or edge-aligned. onTouch feeds every event to a scale
 * detector and a gesture detector, whose callbacks change suppMatrix and then call applyMatrix.
 * update recomputes the fit and clears the user transform; it runs at construction and whenever
 * the view's size changes.
 */
package net.cylalix.app.eyu.widget.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * 给 ImageView 加上看图手势：双指缩放（1 到 3 倍）、放大后拖动、双击放大/还原、单击、长按。
 * 图片初始按 fitCenter 摆放。
 */
public class PhotoViewAttacher implements View.OnTouchListener, View.OnLayoutChangeListener {

    public interface OnPhotoTapListener {
        /**
         * x、y 为点击位置在图片上的相对坐标（0 到 1）。
         */
        void onPhotoTap(View view, float x, float y);
    }

    /**
     * The scale bounds apply to suppMatrix, so 1 means the fitted size.
     */
    private static final float MIN_SCALE = 1f;
    private static final float MID_SCALE = 2f;
    private static final float MAX_SCALE = 3f;

    private final ImageView imageView;
    /**
     * Fit of the drawable into the view, without user changes.
     */
    private final Matrix baseMatrix = new Matrix();
    /**
     * User zoom and pan, applied after baseMatrix.
     */
    private final Matrix suppMatrix = new Matrix();
    /**
     * Product of base and user matrices, which the ImageView actually draws with.
     */
    private final Matrix drawMatrix = new Matrix();
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private OnPhotoTapListener photoTapListener;
    private View.OnLongClickListener longClickListener;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        // onTouch always returns true, so the attacher consumes every touch on the view.
        imageView.setOnTouchListener(this);
        imageView.addOnLayoutChangeListener(this);
        gestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (photoTapListener != null) {
                    RectF rect = getDisplayRect();
                    // Maps the tap into 0–1 image coordinates. For example, a rect with left 0 and
                    // width 500 and a tap at x = 250 gives 0.5.
                    if (rect != null && rect.contains(e.getX(), e.getY())) {
                        photoTapListener.onPhotoTap(PhotoViewAttacher.this.imageView,
                                (e.getX() - rect.left) / rect.width(), (e.getY() - rect.top) / rect.height());
                    } else {
                        // Taps outside the drawn image report -1, -1.
                        photoTapListener.onPhotoTap(PhotoViewAttacher.this.imageView, -1, -1);
                    }
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Toggles the zoom: below 2x it zooms to 2x about the tap point, otherwise back to
                // 1x. For example, from 1.5x the factor is 2 / 1.5 ≈ 1.33.
                float target = getScale() < MID_SCALE ? MID_SCALE : MIN_SCALE;
                float factor = target / getScale();
                suppMatrix.postScale(factor, factor, e.getX(), e.getY());
                applyMatrix();
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (longClickListener != null) {
                    longClickListener.onLongClick(PhotoViewAttacher.this.imageView);
                }
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Panning only happens when zoomed in. At 1x the parent is not blocked, so an
                // enclosing pager can still swipe.
                if (getScale() > MIN_SCALE) {
                    suppMatrix.postTranslate(-distanceX, -distanceY);
                    applyMatrix();
                    if (imageView.getParent() != null) {
                        // Keeps the parent from taking over the drag while the zoomed image is
                        // panned.
                        imageView.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                float newScale = getScale() * factor;
                // Shrinks the factor so the result lands exactly on the bound. For example, at
                // 2.8x a pinch factor of 1.2 would give 3.36, so the factor becomes 3 / 2.8 ≈
                // 1.07.
                if (newScale < MIN_SCALE) {
                    factor = MIN_SCALE / getScale();
                } else if (newScale > MAX_SCALE) {
                    factor = MAX_SCALE / getScale();
                }
                suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        // At construction the view may not be measured yet. With a zero size baseMatrix stays
        // identity until onLayoutChange calls update with real dimensions.
        update();
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        this.photoTapListener = listener;
    }

    public void setOnLongClickListener(View.OnLongClickListener listener) {
        this.longClickListener = listener;
    }

    /**
     * 还原到初始大小和位置。
     */
    public void reset() {
        suppMatrix.reset();
        applyMatrix();
    }

    /**
     * 图片换了以后重新按控件大小摆放，并还原缩放。
     */
    public void update() {
        Drawable d = imageView.getDrawable();
        // The fit area excludes padding.
        int viewWidth = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        int viewHeight = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
        baseMatrix.reset();
        // Leaves baseMatrix as identity when there is no drawable, the view has no size, or the
        // drawable reports no positive intrinsic size.
        if (d != null && viewWidth > 0 && viewHeight > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, viewWidth, viewHeight);
            baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        // A new fit invalidates any earlier zoom, so the user matrix is cleared and reapplied.
        reset();
    }

    /**
     * Reads only the x scale of suppMatrix. This stands for the whole zoom because every scale
     * applied here is uniform and nothing rotates.
     */
    private float getScale() {
        float[] values = new float[9];
        suppMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /**
     * Returns the drawable's bounds in view coordinates under drawMatrix, or null when there is no
     * drawable.
     */
    private RectF getDisplayRect() {
        Drawable d = imageView.getDrawable();
        if (d == null) {
            return null;
        }
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        drawMatrix.mapRect(rect);
        return rect;
    }

    /**
     * 合成矩阵并把图片限制在控件范围内（放大后不能拖出空白）。
     */
    private void applyMatrix() {
        // Composes the matrices: base first, then the user transform.
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        RectF rect = getDisplayRect();
        if (rect != null) {
            float dx = 0;
            float dy = 0;
            int w = imageView.getWidth();
            int h = imageView.getHeight();
            // Uses the same rule on both axes. If the image is narrower than the view, it is
            // centered. If it is wider, any gap at an edge is closed. For example, width 300 in a
            // 500px view with left at 50 gives dx = 100 - 50 = 50.
            if (rect.width() <= w) {
                dx = (w - rect.width()) / 2 - rect.left;
            } else if (rect.left > 0) {
                dx = -rect.left;
            } else if (rect.right < w) {
                dx = w - rect.right;
            }
            if (rect.height() <= h) {
                dy = (h - rect.height()) / 2 - rect.top;
            } else if (rect.top > 0) {
                dy = -rect.top;
            } else if (rect.bottom < h) {
                dy = h - rect.bottom;
            }
            // The correction goes into suppMatrix so the next gesture starts from the clamped
            // position; drawMatrix is then rebuilt to include it.
            suppMatrix.postTranslate(dx, dy);
            drawMatrix.set(baseMatrix);
            drawMatrix.postConcat(suppMatrix);
        }
        imageView.setImageMatrix(drawMatrix);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Both detectors see every event, with the scale detector first.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Only size changes refit the image; moving the view without resizing keeps the current
        // zoom.
        if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
            update();
        }
    }
}
