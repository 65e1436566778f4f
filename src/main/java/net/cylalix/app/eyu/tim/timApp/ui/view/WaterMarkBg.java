/*
 * draw fills the bounds with light grey, rotates the canvas by degress, and tiles the label block
 * across a square twice the diagonal wide centred on the origin, so the rotated grid still reaches
 * every corner. The labels are stacked into one block, which repeats every two widths of the
 * widest label across and every four block heights down.
 */
package net.cylalix.app.eyu.tim.timApp.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import java.util.List;

/**
 * 水印背景：把若干行文字（如“姓名 手机尾号”）按 degress 角度斜铺满整个区域
 */
public class WaterMarkBg extends Drawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<String> labels;
    /**
     * This is the angle in degrees passed straight to Canvas.rotate, which turns around the canvas
     * origin.
     */
    private final int degress;
    private final float lineHeight;

    public WaterMarkBg(Context context, List<String> labels, int degress, int fontSize) {
        this.labels = labels;
        this.degress = degress;
        // fontSize is in sp and is converted to pixels, so the watermark follows the user's font
        // scale.
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, fontSize, context.getResources().getDisplayMetrics());
        paint.setTextSize(textSize);
        paint.setColor(Color.parseColor("#1A000000"));
        // Line spacing is 1.5 times the text size. For example, 28 px text gives 42 px lines, so
        // two labels make an 84 px block and block rows repeat every 336 px.
        lineHeight = textSize * 1.5f;
    }

    @Override
    public void draw(Canvas canvas) {
        // right and bottom equal the width and height only when the bounds start at 0,0.
        int width = getBounds().right;
        int height = getBounds().bottom;
        canvas.drawColor(Color.parseColor("#FFF5F5F5"));
        if (labels == null || labels.isEmpty()) {
            return;
        }
        float textWidth = 0;
        for (String label : labels) {
            textWidth = Math.max(textWidth, paint.measureText(label));
        }
        float blockHeight = lineHeight * labels.size();
        canvas.save();
        canvas.rotate(degress);
        // Because the rotation turns around the origin, tiling from -diagonal to +diagonal on both
        // axes covers the area at any angle. For example, 300×400 bounds give a diagonal of 500,
        // so a 1000×1000 square is tiled.
        int diagonal = (int) Math.sqrt(width * width + height * height);
        for (float y = -diagonal; y < diagonal; y += blockHeight * 4) {
            for (float x = -diagonal; x < diagonal; x += textWidth * 2) {
                float lineY = y;
                for (String label : labels) {
                    canvas.drawText(label, x, lineY, paint);
                    lineY += lineHeight;
                }
            }
        }
        canvas.restore();
    }

    /**
     * Alpha and colour filters are ignored, and getOpacity always reports TRANSLUCENT.
     */
    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
