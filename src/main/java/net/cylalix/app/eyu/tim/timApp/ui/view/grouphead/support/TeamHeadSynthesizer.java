/*
 * Configure the setters and fill getMultiImageData's URL list before calling load, because the
 * worker thread reads those fields when it runs. load tags the ImageView with the group id and
 * starts a thread that runs synthesize, which fetches each avatar through Glide at cell size and
 * draws it into a maxWidth×maxHeight bitmap. The worker writes the result to the cache directory,
 * saves the file's path as the group's imageUrl through the dao, and posts the bitmap to the main
 * thread. There, the tag check drops the result if the view has since been tagged with another
 * group id.
 */
package net.cylalix.app.eyu.tim.timApp.ui.view.grouphead.support;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.recast.db.greendao.CommonGroupBeanDao;
import net.cylalix.app.eyu.tim.timApp.model.CommonGroupBean;
import net.cylalix.app.eyu.tim.timApp.ui.view.grouphead.utils.BitmapUtils;

/**
 * 群头像合成：把最多 4 个成员头像按九宫格方式拼成一张图显示在 ImageView 上；
 * 合成结果存为本地文件，并记为该群（CommonGroupBean）的头像地址
 */
public class TeamHeadSynthesizer {

    /**
     * 参与合成的头像地址
     */
    public static class MultiImageData {
        /**
         * This list is never null, because the setter swaps null for an empty list. The list given
         * is stored as it is, so the caller's later changes to it are seen by synthesize.
         */
        private List<String> imageUrls = new ArrayList<>();

        public void setImageUrls(List<String> imageUrls) {
            this.imageUrls = imageUrls == null ? new ArrayList<String>() : imageUrls;
        }

        public List<String> getImageUrls() {
            return imageUrls;
        }
    }

    private final Context context;
    private final ImageView imageView;
    private final String id;
    private final CommonGroupBeanDao dao;
    private final MultiImageData multiImageData = new MultiImageData();
    private int maxWidth;
    private int maxHeight;
    private int defaultImage;
    private int bgColor;
    private int gap;

    public TeamHeadSynthesizer(Context context, ImageView imageView, String id, CommonGroupBeanDao dao) {
        // The application context keeps the background thread and Glide from holding on to an
        // Activity.
        this.context = context.getApplicationContext();
        this.imageView = imageView;
        this.id = id;
        this.dao = dao;
    }

    public void setMaxWidthHeight(int maxWidth, int maxHeight) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }

    public void setDefaultImage(int defaultImage) {
        this.defaultImage = defaultImage;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public void setGap(int gap) {
        this.gap = gap;
    }

    public MultiImageData getMultiImageData() {
        return multiImageData;
    }

    /**
     * 在后台线程下载并合成，完成后在主线程显示
     */
    public void load() {
        // Keyed: Glide owns the view's plain tag, and a list row's view may show a person later
        imageView.setTag(R.id.group_head_id, id);
        // Each call starts a new thread and nothing cancels it, so a superseded load still writes
        // its file and its database row.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = synthesize();
                // Nothing is stored when synthesis returns null or no dao is given.
                if (bitmap != null && dao != null) {
                    // Each character of the id that is not a word character becomes '_', so
                    // "g-1@x" gives "group_head_g_1_x.png". A later load for the same id
                    // overwrites the file.
                    File file = new File(context.getCacheDir(), "group_head_" + id.replaceAll("[^\\w]", "_") + ".png");
                    BitmapUtils.storeBitmap(file, bitmap);
                    // Only an existing group row is updated; if no row is found, none is created.
                    CommonGroupBean groupBean = CommonGroupBean.getGroupBeanById(id, dao);
                    if (groupBean != null) {
                        groupBean.setImageUrl(file.getAbsolutePath());
                        dao.insertOrReplace(groupBean);
                    }
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // The id is compared with the view's current group_head_id tag, so a
                        // result for a view that a later load has re-tagged is discarded.
                        if (!id.equals(imageView.getTag(R.id.group_head_id))) {
                            return;
                        }
                        if (bitmap != null) {
                            imageView.setImageBitmap(bitmap);
                        } else if (defaultImage != 0) {
                            imageView.setImageResource(defaultImage);
                        }
                    }
                });
            }
        }).start();
    }

    private Bitmap loadBitmap(String url, int size) {
        try {
            // get() blocks until the bitmap is ready, so this must run off the main thread; only
            // the worker started by load calls it.
            return Glide.with(context).load(url).asBitmap().into(size, size).get();
        } catch (Exception e) {
            // On any failure this falls back to the default resource, decoded at its own size and
            // scaled when drawn. Without a default, the cell stays empty.
            return defaultImage == 0 ? null : BitmapFactory.decodeResource(context.getResources(), defaultImage);
        }
    }

    private Bitmap synthesize() {
        List<String> urls = multiImageData.getImageUrls();
        // Only the first four URLs are used. No URLs, or a width or height that is unset or not
        // positive, gives null.
        int count = Math.min(urls.size(), 4);
        if (count == 0 || maxWidth <= 0 || maxHeight <= 0) {
            return null;
        }
        // The grid depends on the count: 1 gives 1×1, 2 gives two columns in one row, and 3 or 4
        // give 2×2.
        int columns = count == 1 ? 1 : 2;
        int rows = count <= 2 ? 1 : 2;
        // The cell is the largest square that fits both directions with a gap on every side. At
        // 100×100, gap 4 and 2×2 it is min((100-12)/2, (100-12)/2) = 44.
        int cell = Math.min((maxWidth - gap * (columns + 1)) / columns, (maxHeight - gap * (rows + 1)) / rows);
        Bitmap result = Bitmap.createBitmap(maxWidth, maxHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(bgColor);
        // The rows are centred vertically; in that example top = (100 - 88 - 4) / 2 = 4.
        int top = (maxHeight - rows * cell - (rows - 1) * gap) / 2;
        for (int i = 0; i < count; i++) {
            Bitmap bitmap = loadBitmap(urls.get(i), cell);
            // A missing avatar leaves its cell in the background colour. Later cells keep their
            // places, because positions come from i.
            if (bitmap == null) {
                continue;
            }
            int row = i / columns;
            // With three avatars the last row holds a single image, so inRow 1 centres it. In the
            // example, i = 2 lands at row 1, left (100 - 44) / 2 = 28, while full rows start at 4
            // and 52.
            int inRow = (row == rows - 1 && count == 3) ? 1 : columns;
            int col = i % columns;
            int left = (maxWidth - inRow * cell - (inRow - 1) * gap) / 2 + col * (cell + gap);
            int y = top + row * (cell + gap);
            // A null source rectangle draws the whole bitmap scaled into the cell.
            canvas.drawBitmap(bitmap, null, new Rect(left, y, left + cell, y + cell), null);
        }
        return result;
    }
}
