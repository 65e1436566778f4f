/*
 * Lets the user rotate, crop, replace or delete one article image, and reports the outcome on the
 * event bus as an ImageItem instead of through an activity result. A save posts state 1 with the
 * new file path, and a delete posts state 0 with no path. Loading follows the cover screen: Glide
 * for paths starting with "http", LoadImageTask otherwise. Saving crops and writes on a plain
 * worker thread. The outcome goes back as a Message to SaveFileHandler, which was created on the
 * main thread and so does its UI work there. getExtension is package-visible and also names the
 * cover screen's saved file.
 */
package net.cylalix.app.eyu.ui.article;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import edu.cylalix.net.article.event.EventBusWrapper;
import edu.cylalix.net.article.models.ImageItem;
import edu.cylalix.net.article.tools.BitmapUtils;
import edu.cylalix.net.article.tools.DialogUtils;
import edu.cylalix.net.article.tools.FileUtils;
import edu.cylalix.net.article.widget.crop.CropImageView;
import edu.cylalix.net.article.widget.crop.CropOverlayView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;

public class EditImageActivity extends BaseActivity implements
        CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    /**
     * Sent to the image picker as "come_from" so the picker can tell which screen opened it.
     */
    public static final String COME_FROM_PAGE = "EditImageActivity";
    private TextView cancel;
    private TextView pageTitle;
    private TextView done;
    private TextView change;
    private TextView delete;
    private RadioButton rotateBtn;
    private RadioButton cropBtn;
    private int screenWidth;
    private int screenHeight;
    private String imagePath;
    private int pageSize;
    private CropImageView cropImageView;
    /**
     * Message codes passed from the save thread to SaveFileHandler; onDestroy drops any still
     * queued.
     */
    private static final int MESSAGE_SAVE_SUCCESS = 101;
    private static final int MESSAGE_SAVE_ERROR = 102;
    private SaveFileHandler handler;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_image);
        cancel = (TextView) findViewById(R.id.cancel);
        pageTitle = (TextView) findViewById(R.id.page_title);
        done = (TextView) findViewById(R.id.done);
        change = (TextView) findViewById(R.id.change);
        delete = (TextView) findViewById(R.id.delete);
        rotateBtn = (RadioButton) findViewById(R.id.rotate);
        cropBtn = (RadioButton) findViewById(R.id.crop);
        cropImageView = (CropImageView) findViewById(R.id.crop_image_view);
        // Listeners are attached before the image loads, so buttons work while it is still
        // decoding.
        setEvent();

        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        handler = new SaveFileHandler();
        pageTitle.setText(getResources().getString(R.string.edit_image));
        Intent intent = getIntent();
        imagePath = intent.getStringExtra("path");
        pageSize = intent.getIntExtra("pageSize", 0);
        setImage();
        // Free-form crop with guideline mode 2; the overlay stays hidden until the crop button is
        // checked.
        cropImageView.setGuidelines(2);
        cropImageView.setFixedAspectRatio(false);
        CropOverlayView cropOverlayView = cropImageView.getCropOverlayView();
        if (cropOverlayView != null) {
            cropOverlayView.setVisibility(View.GONE);
        }
    }

    private void setImage() {
        // Any path starting with "http", "https" included, is loaded by Glide; everything else is
        // decoded locally.
        if (imagePath.startsWith("http") || imagePath.startsWith("https")) {
            Glide.with(this).load(imagePath).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    cropImageView.setImageBitmap(resource);
                }
            });
        } else {
            LoadImageTask loadImageTask = new LoadImageTask();
            loadImageTask.execute(imagePath);
        }
    }

    /** The file name's extension with its dot (a link's query and fragment left out); "" without a dot. */
    static String getExtension(String path) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        // The query and fragment are cut off only for web links, so "img.png?v=1#top" becomes
        // "img.png"; a local name keeps any '?' or '#'.
        if (path.startsWith("http")) {
            int end = name.indexOf('?');
            if (end >= 0) {
                name = name.substring(0, end);
            }
            end = name.indexOf('#');
            if (end >= 0) {
                name = name.substring(0, end);
            }
        }
        // The last dot wins, so "a.tar.gz" gives ".gz"; a dot in a folder name is ignored because
        // only the file name is searched.
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot);
    }

    /**
     * Crop reacts to check changes and every other control to clicks, all handled in this class.
     */
    private void setEvent() {
        change.setOnClickListener(this);
        delete.setOnClickListener(this);
        done.setOnClickListener(this);
        rotateBtn.setOnClickListener(this);
        cropBtn.setOnCheckedChangeListener(this);
        cancel.setOnClickListener(this);
        done.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 comes from the change button: the picker returns the new path in "urls"
        // (and empties the shared selection). Nothing picked leaves the current image unchanged.
        ArrayList<String> urls = data == null ? null : data.getStringArrayListExtra("urls");
        if (requestCode == 0 && urls != null && !urls.isEmpty()) {
            // The new path replaces the old one, so a later save takes its extension from the new
            // image; it is decoded through LoadImageTask directly rather than through setImage.
            imagePath = urls.get(0);
            LoadImageTask loadImageTask = new LoadImageTask();
            loadImageTask.execute(imagePath);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.done) { // 点击保存
            // The path is built on the main thread before the worker starts. It uses the same
            // timestamp-plus-extension scheme as the cover screen; a file name without a dot
            // gives no extension.
            final String savePath = FileUtils.getBasePath() +
                    new SimpleDateFormat("MMddHHmmss").format(new Date()) +
                    getExtension(imagePath);
            // Cropping and writing run off the main thread. The worker touches no views itself and
            // reports only through the handler.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Bitmap cropBitmap = null;
                    Message message = Message.obtain();
                    try {
                        // Any exception from cropping or writing becomes MESSAGE_SAVE_ERROR, with
                        // no path attached.
                        cropBitmap = cropImageView.getCroppedImage();
                        FileUtils.writeImage(cropBitmap, savePath, 100);
                        message.what = MESSAGE_SAVE_SUCCESS;
                        message.obj = savePath;
                    } catch (Exception e) {
                        message.what = MESSAGE_SAVE_ERROR;
                    } finally {
                        // The cropped bitmap is recycled whether or not the write succeeded, since
                        // only the file is used after this.
                        if (cropBitmap != null) {
                            cropBitmap.recycle();
                        }
                    }
                    handler.sendMessage(message);
                }
            }).start();
        } else if (viewId == R.id.cancel) {
            finish();
        } else if (viewId == R.id.rotate) {
            // Rotating hides the crop overlay; the user re-checks crop to show it again.
            CropOverlayView cropOverlayView = cropImageView.getCropOverlayView();
            if (cropOverlayView != null) {
                cropOverlayView.setVisibility(View.GONE);
            }
            // Each tap turns the image a further 90 degrees.
            cropImageView.rotateImage(90);
        } else if (viewId == R.id.change) { // 重新选择图片
            // The picker is limited to one image; request code 0 is what onActivityResult matches.
            Intent intent = new Intent(this, ImagesSelectorActivity.class);
            intent.putExtra("max_count", 1);
            intent.putExtra("come_from", COME_FROM_PAGE);
            startActivityForResult(intent, 0);
        } else if (viewId == R.id.delete) { // 删除这张照片
            // Deleting needs confirmation; cancelling the dialog leaves everything as it is.
            DialogUtils.showCustomDialog(EditImageActivity.this,
                    getString(R.string.confirm_delete_title), new DialogUtils.OnDialogClickListener() {
                        @Override
                        public void onConfirmClick(View view) {
                            ImageItem imageItem = new ImageItem();
                            imageItem.state = 0; // 删除
                            EventBusWrapper.post(imageItem);
                            finish();
                        }

                        @Override
                        public void onCancelClick(View view) {

                        }
                    }, false);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    @SensorsDataInstrumented
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int viewId = buttonView.getId();
        if (viewId == R.id.crop) {
            CropOverlayView cropOverlayView = cropImageView.getCropOverlayView();
            // Only checking shows the overlay; unchecking leaves it as it is, and only rotate
            // hides it again.
            if (isChecked) {
                if (cropOverlayView != null) {
                    cropOverlayView.setVisibility(View.VISIBLE);
                }
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops save results still in the queue so a destroyed screen does not post an item,
        // finish or show a toast.
        if (handler != null) {
            handler.removeMessages(MESSAGE_SAVE_SUCCESS);
            handler.removeMessages(MESSAGE_SAVE_ERROR);
        }
    }

    private class LoadImageTask extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(String... params) {
            // Decoded toward half the screen size, as on the cover screen.
            return BitmapUtils.getSampledBitmap(params[0], screenWidth / 2,
                    screenHeight / 2);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            cropImageView.setImageBitmap(bitmap);
        }
    }

    private class SaveFileHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // On success the listener gets the new path with state 1 and the screen closes.
            if (msg.what == MESSAGE_SAVE_SUCCESS) {
                ImageItem imageItem = new ImageItem();
                imageItem.path = String.valueOf(msg.obj);
                imageItem.state = 1; // 编辑
                EventBusWrapper.post(imageItem);
                finish();
            } else if (msg.what == MESSAGE_SAVE_ERROR) {
                // On failure the screen stays open so the user can try again.
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.crop_image_exception),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }
}
