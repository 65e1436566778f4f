/*
 * Vertical letter strip beside a ListView or RecyclerView; touching a letter scrolls the list to
 * that letter's section. build turns each section position into a one-character uppercase label
 * and keeps labels and positions in parallel lists. The label comes from the item's getZimu method
 * or zimu field through reflection, or "#" when neither gives text. onDraw and onTouchEvent split
 * the height into the same centered cells, so a touch lands on the letter drawn there. jump turns
 * the section position into a list position, adding header rows.
 */
package net.cylalix.app.eyu.widget.pinnedlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 列表右侧的字母索引条：显示各分组的首字母，按住或滑动到某个字母时列表跳到该分组。
 * 分组字母取自分组行条目的 getZimu() 或 zimu 字段；hasTop 为 true 时第一个分组是置顶项，显示为 "↑"。
 */
public class IndexBarView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<String> letters = new ArrayList<>();
    private final List<Integer> positions = new ArrayList<>();
    /**
     * Only one of listView and recyclerView is set at a time; each setData overload clears the
     * other.
     */
    private ListView listView;
    private RecyclerView recyclerView;
    /**
     * Set through setRecyclerOffset and used only for RecyclerView jumps.
     */
    private int headerCount;
    private int offset;
    /**
     * Index of the letter under the finger, or -1 when the bar is not touched; onDraw highlights
     * it.
     */
    private int current = -1;

    public IndexBarView(Context context) {
        this(context, null);
    }

    public IndexBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF666666);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setData(ListView listView, List<?> items, List<Integer> sectionPos) {
        setData(listView, items, sectionPos, false);
    }

    public void setData(ListView listView, List<?> items, List<Integer> sectionPos, boolean hasTop) {
        this.listView = listView;
        this.recyclerView = null;
        build(items, sectionPos, hasTop);
    }

    public void setData(RecyclerView recyclerView, List<?> items, List<Integer> sectionPos, boolean hasTop) {
        this.recyclerView = recyclerView;
        this.listView = null;
        build(items, sectionPos, hasTop);
    }

    /**
     * 列表有头部行时，跳转位置要加上头部行数，并留出 offset 像素。
     */
    void setRecyclerOffset(int headerCount, int offset) {
        this.headerCount = headerCount;
        this.offset = offset;
    }

    private void build(List<?> items, List<Integer> sectionPos, boolean hasTop) {
        letters.clear();
        positions.clear();
        for (int i = 0; i < sectionPos.size(); i++) {
            int pos = sectionPos.get(i);
            // Positions outside items are skipped, which keeps letters and positions aligned but
            // possibly shorter than sectionPos.
            if (pos < 0 || pos >= items.size()) {
                continue;
            }
            // hasTop only relabels index 0 of sectionPos.
            String letter = (i == 0 && hasTop) ? "↑" : letterOf(items.get(pos));
            // Keeps only the first character. For example, "zh" becomes "z" and then "Z".
            if (letter.length() > 1) {
                letter = letter.substring(0, 1);
            }
            letters.add(letter.toUpperCase());
            positions.add(pos);
        }
        invalidate();
    }

    static String letterOf(Object item) {
        if (item == null) {
            return "#";
        }
        try {
            // getMethod finds only public methods, inherited ones included. Any failure falls
            // through to the field lookup.
            Method m = item.getClass().getMethod("getZimu");
            Object v = m.invoke(item);
            if (v != null && v.toString().length() > 0) {
                return v.toString();
            }
        } catch (Exception ignored) {
        }
        try {
            // getField likewise finds only public fields.
            Field f = item.getClass().getField("zimu");
            Object v = f.get(item);
            if (v != null && v.toString().length() > 0) {
                return v.toString();
            }
        } catch (Exception ignored) {
        }
        return "#";
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (letters.isEmpty()) {
            return;
        }
        // Cells are capped at 1.6 text sizes. For example, with a 600px height and 24px text, 20
        // letters get 30px cells. Five letters would get 38.4px cells, and their 192px block is
        // centered starting at y = 204.
        float cell = (float) getHeight() / Math.max(letters.size(), 1);
        cell = Math.min(cell, paint.getTextSize() * 1.6f);
        float top = (getHeight() - cell * letters.size()) / 2;
        for (int i = 0; i < letters.size(); i++) {
            paint.setColor(i == current ? 0xFF1E88E5 : 0xFF666666);
            // Moves the baseline so the glyphs sit centered in the cell; ascent is negative, so
            // the subtraction shifts the text down.
            float y = top + cell * i + cell / 2 - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(letters.get(i), getWidth() / 2f, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (letters.isEmpty()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Repeats onDraw's geometry so the touched index matches the drawn letter.
                float cell = Math.min((float) getHeight() / letters.size(), paint.getTextSize() * 1.6f);
                float top = (getHeight() - cell * letters.size()) / 2;
                // Touches above or below the letter block clamp to the first or last letter.
                int index = (int) ((event.getY() - top) / cell);
                index = Math.max(0, Math.min(index, letters.size() - 1));
                // Jumps only when the letter changes, so sliding inside one cell does not scroll
                // the list again.
                if (index != current) {
                    current = index;
                    jump(positions.get(index));
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting the finger clears the highlight.
                current = -1;
                invalidate();
                return true;
            default:
                return true;
        }
    }

    private void jump(int position) {
        if (listView != null) {
            // The ListView's own header count is added, because section positions count only data
            // rows.
            listView.setSelection(position + listView.getHeaderViewsCount());
        } else if (recyclerView != null) {
            RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
            if (lm instanceof LinearLayoutManager) {
                ((LinearLayoutManager) lm).scrollToPositionWithOffset(position + headerCount, offset);
            } else {
                recyclerView.scrollToPosition(position + headerCount);
            }
        }
    }
}
