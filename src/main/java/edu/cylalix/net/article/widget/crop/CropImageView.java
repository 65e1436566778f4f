/*
 * Stacks a FIT_CENTER ImageView and a CropOverlayView of equal size, and keeps them in step
 * through bitmapRect, the image's on-screen area. Every new bitmap, and every layout size change,
 * recomputes that rectangle and the scale and hands the rectangle to the overlay, which then
 * resets its frame. getCroppedImage maps the overlay's view coordinates back to bitmap pixels with
 * the same scale. The bitmap field is the only source of pixels, so rotation replaces that bitmap.
 */
package edu.cylalix.net.article.widget.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * 可裁剪的图片控件：图片按 FIT_CENTER 居中显示，上面盖一个 CropOverlayView 裁剪框。
 * getCroppedImage 按裁剪框在图片上的位置截出原图像素；rotateImage 把图片本身转过去。
 */
public class CropImageView extends FrameLayout {

    private final ImageView imageView;
    private final CropOverlayView cropOverlayView;
    private Bitmap bitmap;
    /** 图片像素到本 View 坐标的缩放，与 FIT_CENTER 一致 */
    private float scale = 1f;
    private final RectF bitmapRect = new RectF();

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Added after the image so it is drawn on top and receives touches first.
        cropOverlayView = new CropOverlayView(context);
        addView(cropOverlayView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public CropOverlayView getCropOverlayView() {
        return cropOverlayView;
    }

    /**
     * 0 不画辅助线；1 拖动裁剪框时画；2 一直画。
     */
    public void setGuidelines(int guidelines) {
        cropOverlayView.setGuidelines(guidelines);
    }

    public void setFixedAspectRatio(boolean fixAspectRatio) {
        cropOverlayView.setFixedAspectRatio(fixAspectRatio);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        imageView.setImageBitmap(bitmap);
        // Before the first layout the view size is 0, so the rectangle stays empty until onLayout
        // recomputes it.
        updateBitmapRect();
    }

    /**
     * 把图片顺时针转 degrees 度，裁剪框回到整张图。
     */
    public void rotateImage(int degrees) {
        if (bitmap == null) {
            return;
        }
        Matrix matrix = new Matrix();
        // Negative degrees turn counterclockwise. With filtering on, angles other than right
        // angles are smoothed. At 90 or 270 the new bitmap's width and height swap.
        matrix.postRotate(degrees);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // Going through setImageBitmap resets the display rectangle, and with it the crop frame,
        // to the rotated image.
        setImageBitmap(rotated);
    }

    /**
     * 裁剪框内的图片，按原图像素截取；返回的总是一张新 Bitmap，调用方可以 recycle。
     * 没有图片时返回 null。
     */
    public Bitmap getCroppedImage() {
        Bitmap source = bitmap;
        if (source == null) {
            return null;
        }
        // The frame is in view pixels, the same coordinates as bitmapRect.
        RectF crop = cropOverlayView.getCropRect();
        int x = 0;
        int y = 0;
        int width = source.getWidth();
        int height = source.getHeight();
        // With no layout yet or an empty frame, the whole image is returned.
        if (!crop.isEmpty() && !bitmapRect.isEmpty()) {
            // Subtract the image's left edge, then divide by scale: a frame left of 160 with the
            // image left at 100 and scale 0.5 gives column 120. The clamp keeps x inside the
            // bitmap.
            x = clamp(Math.round((crop.left - bitmapRect.left) / scale), 0, source.getWidth() - 1);
            y = clamp(Math.round((crop.top - bitmapRect.top) / scale), 0, source.getHeight() - 1);
            // Width is held between 1 and the pixels remaining to the right of x, so createBitmap
            // never reads past the edge; height is treated the same way.
            width = clamp(Math.round(crop.width() / scale), 1, source.getWidth() - x);
            height = clamp(Math.round(crop.height() / scale), 1, source.getHeight() - y);
        }
        Bitmap cropped = Bitmap.createBitmap(source, x, y, width, height);
        if (cropped == source) {
            // 截整张不可变图时 createBitmap 返回原图，复制一份，免得调用方 recycle 掉正在显示的图
            cropped = source.copy(source.getConfig(), false);
        }
        return cropped;
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(value, max));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Recomputed only when the size changes, because setBitmapRect resets the user's frame.
        if (changed) {
            updateBitmapRect();
        }
    }

    /**
     * 算出图片在 View 中的显示区域（FIT_CENTER：等比缩放到放得下，居中），交给裁剪框。
     */
    private void updateBitmapRect() {
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        if (bitmap == null || viewWidth == 0 || viewHeight == 0) {
            bitmapRect.setEmpty();
        } else {
            int bw = bitmap.getWidth();
            int bh = bitmap.getHeight();
            // The smaller ratio makes the whole image fit. For example, 2000×1000 in a 1000×1000
            // view gives 0.5, drawn at 1000×500 with 250 px gaps above and below.
            scale = Math.min((float) viewWidth / bw, (float) viewHeight / bh);
            float dw = bw * scale;
            float dh = bh * scale;
            float l = (viewWidth - dw) / 2;
            float t = (viewHeight - dh) / 2;
            bitmapRect.set(l, t, l + dw, t + dh);
        }
        // Passed on even when empty, so the overlay stops drawing and ignores touches until an
        // image has been laid out.
        cropOverlayView.setBitmapRect(bitmapRect);
    }
}
