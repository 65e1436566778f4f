/*
 * Edits an article's cover image and returns the saved file's path to the caller as "cover_path".
 * The starting path comes from the intent. setCover loads it through Glide for paths starting with
 * "http", or through LoadImageTask otherwise, and hands the bitmap to LongImageView. The view's
 * draw callbacks store the rendered bitmap in bit and show it in the preview, and the done button
 * writes bit to disk in SaveFileTask. The cover can be replaced by a picker result or by an
 * ImageSelectedEvent on the event bus, which is registered in onCreate and unregistered in
 * onDestroy.
 */
package net.cylalix.app.eyu.ui.article;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import edu.cylalix.net.article.event.EventBusWrapper;
import edu.cylalix.net.article.event.ImageSelectedEvent;
import edu.cylalix.net.article.models.ImageListContent;
import edu.cylalix.net.article.tools.BitmapUtils;
import edu.cylalix.net.article.tools.FileUtils;
import edu.cylalix.net.article.widget.LongImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.utils.UmengEvent;

import org.greenrobot.eventbus.Subscribe;

public class EditCoverActivity extends BaseActivity {
    private LongImageView image;
    private ImageView viewImage;
    private TextView cancel;
    private TextView pageTitle;
    private TextView done;
    private Button changeCover;
    /**
     * Screen size in pixels, halved to give the decode target for local images.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * Candidate images sent to the cover picker; onCreate ensures it is non-null and contains the
     * starting cover.
     */
    private ArrayList<String> paths;
    private String coverPath;
    /**
     * Latest bitmap from LongImageView's callbacks; null until the first one arrives.
     */
    private Bitmap bit;
    /**
     * Time of the last accepted done tap, used for the 1000 ms debounce.
     */
    private long lastClickTime;
    private static final int SELECT_COVER_REQUEST_CODE = 101;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_cover);
        UmengEvent.addArticleEvent(this, "action_article_send_select_front_image");
        // Registered before any cover can change; paired with unRegister in onDestroy so the
        // destroyed screen gets no more events.
        EventBusWrapper.register(this);

        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        image = (LongImageView) findViewById(R.id.image);
        viewImage = (ImageView) findViewById(R.id.view_image);
        changeCover = (Button) findViewById(R.id.change_cover);
        cancel = (TextView) findViewById(R.id.cancel);
        pageTitle = (TextView) findViewById(R.id.page_title);
        done = (TextView) findViewById(R.id.done);
        pageTitle.setText(getResources().getString(R.string.edit_cover));
        Intent intent = getIntent();
        // Must be non-null: setCover calls startsWith on it right away.
        coverPath = intent.getStringExtra("cover");
        paths = intent.getStringArrayListExtra("imagePaths");
        // A missing or empty list is replaced with a new one so the add below cannot fail on null.
        if (paths == null || paths.isEmpty()) {
            paths = new ArrayList<>();
        }
        // The cover goes at the end, e.g. paths [a, b] with cover c become [a, b, c].
        paths.add(coverPath);
        setCover();
        // Both callbacks do the same thing, so the preview and the saved bitmap always match what
        // the view last delivered.
        image.setOnDrawFinish(new LongImageView.OnDrawFinish() {
            @Override
            public void getBitmap(Bitmap bitmap) {
                bit = bitmap;
                viewImage.setImageBitmap(bitmap);
            }

            @Override
            public void getInitBitMap(Bitmap bitmap) {
                bit = bitmap;
                viewImage.setImageBitmap(bitmap);
            }

        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // No result is set, so the caller receives RESULT_CANCELED.
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Taps within 1000 ms of the last accepted one are ignored, so a double tap starts
                // only one save task. lastClickTime starts at 0, so the first tap always passes
                // once a bitmap has been delivered; before that, taps are ignored.
                if (bit != null && System.currentTimeMillis() - lastClickTime > 1000) {
                    SaveFileTask saveFileTask = new SaveFileTask();
                    saveFileTask.execute(bit);
                    lastClickTime = System.currentTimeMillis();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        changeCover.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The picker gets every candidate plus the current cover and replies under
                // SELECT_COVER_REQUEST_CODE.
                Intent intent = new Intent(EditCoverActivity.this, SelectCoverActivity.class);
                intent.putStringArrayListExtra("paths", paths);
                intent.putExtra("coverPath", coverPath);
                startActivityForResult(intent, SELECT_COVER_REQUEST_CODE);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private void setCover() {
        // The "http" test also matches "https" links, so every web link goes to Glide; anything
        // else is treated as a local file path.
        if (coverPath.startsWith("http") || coverPath.startsWith("https")) {
            Glide.with(this).load(coverPath).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    image.setBitmap(resource);
                }
            });
        } else {
            // Local files are decoded off the main thread; the view is updated in onPostExecute.
            LoadImageTask loadImageTask = new LoadImageTask();
            loadImageTask.execute(coverPath);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to this request changes the cover; data is expected to carry
        // "coverPath" then.
        if (requestCode == SELECT_COVER_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                String path = data.getStringExtra("coverPath");
                coverPath = path;
                setCover();
            }
        }
    }


    @Subscribe
    public void onEventMainThread(ImageSelectedEvent event) {
        if (event == null) return;
        // Only events from the cover picker count. The first shared selection becomes the cover
        // and is put at the front of paths, so SELECTED_IMAGES must be non-empty here. It is
        // cleared afterwards so a later screen does not see this choice.
        if (event.comeFrom.equals(SelectCoverActivity.class.getSimpleName())) {
            // 选择图片活动回传的消息，选择的是封面
            paths.add(0, ImageListContent.SELECTED_IMAGES.get(0).path);
            coverPath = ImageListContent.SELECTED_IMAGES.get(0).path;
            setCover();
            ImageListContent.SELECTED_IMAGES.clear();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusWrapper.unRegister(this);
    }

    private class SaveFileTask extends AsyncTask<Bitmap, Void, String> {

        @Override
        protected String doInBackground(Bitmap... params) {
            // Name is base path plus ten digits (month, day, hour, minute, second) plus the
            // cover's extension. For example, ".jpg" is taken from the text after the last dot of
            // the file name; a name without a dot gives no extension. Saves within the same second
            // produce the same name.
            String cropPath = FileUtils.getBasePath() +
                    new SimpleDateFormat("MMddHHmmss").format(new Date()) +
                    EditImageActivity.getExtension(coverPath);
            // Written at quality 100 to the path built above.
            FileUtils.writeImage(params[0], cropPath, 100);
            return cropPath;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Intent intent = new Intent();
            // The caller reads the saved path under "cover_path"; finishing right after returns it
            // at once.
            intent.putExtra("cover_path", s);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private class LoadImageTask extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(String... params) {
            // Decoded toward half the screen, e.g. 1080 x 1920 gives a 540 x 960 target.
            return BitmapUtils.getSampledBitmap(params[0], screenWidth / 2,
                    screenHeight / 2);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            image.setBitmap(bitmap);
        }
    }
}
