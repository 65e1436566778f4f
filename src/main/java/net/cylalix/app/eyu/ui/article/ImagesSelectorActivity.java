/*
 * Lets the user pick images from the device's media store, grouped by folder and optionally
 * including a new camera photo, then hands the selection on in a way chosen by the intent action
 * and the "come_from" extra. onCreate reads the limits from the intent, wires the grid and
 * buttons, and asks for read-storage permission. Once it is granted, LoadImageAndFolderTask
 * queries MediaStore off the main thread and fills the shared ImageListContent and
 * FolderListContent lists that the grid adapter and folder popup read. Taps toggle entries in
 * ImageListContent.SELECTED_IMAGES and mirror them in mapList, which records each selected path
 * with its grid position so those cells can be redrawn. doNext ends the flow by returning paths,
 * posting an event, queuing net-disk uploads, or uploading the images one after another.
 */
package net.cylalix.app.eyu.ui.article;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.EmptyUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.ixnevel.corelib.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import edu.cylalix.net.article.event.CompleteSelectedEvent;
import edu.cylalix.net.article.event.EventBusWrapper;
import edu.cylalix.net.article.event.ImageSelectedEvent;
import edu.cylalix.net.article.listener.OnFolderRecyclerViewInteractionListener;
import edu.cylalix.net.article.listener.OnImageRecyclerViewInteractionListener;
import edu.cylalix.net.article.models.FolderItem;
import edu.cylalix.net.article.models.FolderListContent;
import edu.cylalix.net.article.models.ImageItem;
import edu.cylalix.net.article.models.ImageListContent;
import net.cylalix.app.eyu.ui.loacl.media.Action;
import edu.cylalix.net.article.tools.FileUtils;
import edu.cylalix.net.article.tools.StringUtils;
import edu.cylalix.net.article.widget.FolderPopupWindow;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.manager.UploadFileManager;
import net.cylalix.app.eyu.tim.timApp.ui.C2CChatActivity;
import net.cylalix.app.eyu.tim.timApp.ui.ChatActivity;
import net.cylalix.app.eyu.tim.timApp.ui.GroupChatActivity;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.archives.ArchivesPublishActivity;
import net.cylalix.app.eyu.ui.archives.utils.CompressImage;
import net.cylalix.app.eyu.ui.article.adapter.ImageSelectedAdapter;
import net.cylalix.app.eyu.ui.message.ReplyNofityActivity;
import net.cylalix.app.eyu.ui.netdisk.NetdiskUploadManager;
import net.cylalix.app.eyu.ui.spatial.view.SpatialPublishPhotoActivity;
import net.cylalix.app.eyu.util.MiscUtils;
import net.cylalix.app.eyu.utils.JSONUtils;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.UmengEvent;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/****
 * Activity that lists the device images by folder and lets the user select some of them.
 */

public class ImagesSelectorActivity extends BaseActivity implements OnImageRecyclerViewInteractionListener,
        OnFolderRecyclerViewInteractionListener, View.OnClickListener {
    private static final String TAG = "ImageSelector";
    /**
     * Request code for the camera capture; onActivityResult matches it to handle the photo written
     * to mTempImageFile.
     */
    private static final int CAMERA_REQUEST_CODE = 0x2B6;
    public static final String SHOW_CAMERA = "show_camera";
    /**
     * Intent extra holding the minimum image size; LoadImageAndFolderTask uses it in the
     * MediaStore selection "SIZE > minImageSize".
     */
    public static final String SELECTOR_MIN_IMAGE_SIZE = "selector_min_image_size";
    public static final String MAX_SELECT_IMAGE_COUNT = "max_count";
    /**
     * Selection limit used when the caller passes no MAX_SELECT_IMAGE_COUNT extra.
     */
    public static final int DEFAULT_IMAGE_NUMBER = 9;
    /**
     * Default minimum size; with 0 the query still drops entries whose SIZE is 0, because the
     * comparison is strictly greater.
     */
    public static final int MIN_IMAGE_SIZE = 0;
    private static final int MY_PERMISSIONS_REQUEST_STORAGE_CODE = 0xc5;
    private static final int MY_PERMISSIONS_REQUEST_CAMERA_CODE = 0x155;
    /**
     * Request code for ImagePreviewActivity; its result makes mapList follow any changes the
     * preview made to the selection.
     */
    private static final int PREVIEW_CODE = 1000;
    private RecyclerView recyclerView;
    /**
     * Grid column count; a value of 1 or less makes onCreate use a vertical LinearLayoutManager
     * instead of a grid.
     */
    private int mColumnCount = 3;

    private List<String> imageUrls = new ArrayList<String>();

    private TextView cancel;
    private Button next;
    private TextView preview;
    private LinearLayout confirmLinear;
    private TextView confirm;
    private TextView imageCheck;
    private TextView selectNum;
    private int minImageSize;
    private String comeFrom;
    private ContentResolver contentResolver;
    private LinearLayout showPhotoFolder;
    private FolderPopupWindow mFolderPopupWindow;
    private TextView photoFolderName;
    private TextView photoName;
    private ImageView arrow;
    private String currentFolderPath;
    private File mTempImageFile;
    /**
     * One map per selected image, holding "key" = file path and "pos" = grid position as an
     * Integer. The same list is handed to the adapter, and isExist finds entries by path.
     */
    private List<Map<String, Object>> mapList = new ArrayList<Map<String, Object>>();
    /**
     * Grid position of the last non-camera tap, or -1 before any tap. Single-select mode uses it
     * to tell whether a previous selection has to be cleared first.
     */
    private int prePosition = -1;
    /**
     * A value of 0 or less turns off the total-size check in dealSelected and doNext.
     */
    private long maxFileLength;// 最大上传文件大小
    /**
     * Only passed through into ImageSelectedEvent.select.
     */
    private boolean select;// from publish image(feed/profile/question)
    private int maxSelectNumber;// 最大选择张数
    /**
     * Intent action; doNext branches on it before it looks at comeFrom.
     */
    String mAction;


    /**
     * Columns requested from MediaStore; doInBackground reads only DATA, DISPLAY_NAME and
     * DATE_ADDED.
     */
    private final String[] projections = new String[]{
            MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media.SIZE, MediaStore.Images.Media._ID};
    private boolean showCamera;

    /**
     * Reset to false whenever the sequential upload chain in feedbackCommitPic stops.
     */
    boolean mLoading = false;
    private UploadFileManager mUploadManager = new UploadFileManager();
    /**
     * A single-element list reused by compressedPath for each call to CompressImage; it is cleared
     * every time.
     */
    ArrayList<String> photos = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_images_selector);
        // The selection lives in ImageListContent rather than in this activity, so it is cleared
        // here so that nothing from an earlier screen carries over.
        ImageListContent.SELECTED_IMAGES.clear();
        UmengEvent.addArticleEvent(this, "action_article_send_select_photo_list");
        // Registration lets onEventMainThread and onEvent receive posts; onDestroy unregisters.
        EventBusWrapper.register(this);
        FolderListContent.clear();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        Intent intent = getIntent();
        mAction = intent.getAction();
        comeFrom = intent.getStringExtra("come_from");
        select = intent.getBooleanExtra("select", false);
        // With the default of 0, no byte limit applies to the selection.
        maxFileLength = intent.getLongExtra("maxFileLength", 0); // 获取webview 跳来的最大长度
        maxSelectNumber = intent.getIntExtra(MAX_SELECT_IMAGE_COUNT, DEFAULT_IMAGE_NUMBER);
        showCamera = intent.getBooleanExtra(SHOW_CAMERA, true);
        minImageSize = intent.getIntExtra(SELECTOR_MIN_IMAGE_SIZE, MIN_IMAGE_SIZE);
        // 选头像等单张图片（Action.ACTION_PICK）：只选一张
        if (Action.ACTION_PICK.equals(mAction)) {
            maxSelectNumber = 1;
        }


        showPhotoFolder = (LinearLayout) findViewById(R.id.show_photo_folder);
        photoName = (TextView) findViewById(R.id.p_name);
        arrow = (ImageView) findViewById(R.id.p_arrow);
        next = (Button) findViewById(R.id.next);
        next.setOnClickListener(this);
        cancel = (TextView) findViewById(R.id.cancel);
        cancel.setOnClickListener(this);
        preview = (TextView) findViewById(R.id.pre_view);
        preview.setOnClickListener(this);
        confirmLinear = (LinearLayout) findViewById(R.id.confirm_linear);
        confirm = (TextView) findViewById(R.id.confirm);
        imageCheck = (TextView) findViewById(R.id.image_checked);
        confirmLinear.setOnClickListener(this);
        // Without a come_from value, the "next" button is shown. Any caller that sets one gets the
        // confirm bar instead. Both buttons lead to doNext.
        if (TextUtils.isEmpty(comeFrom)) {
            confirmLinear.setVisibility(View.GONE);
            next.setVisibility(View.VISIBLE);
        } else {
            confirmLinear.setVisibility(View.VISIBLE);
            next.setVisibility(View.GONE);
        }
        photoFolderName = (TextView) findViewById(R.id.photo_folder_name);
        selectNum = (TextView) findViewById(R.id.number);

        // Set the adapter
        View view = findViewById(R.id.image_recycerview);
        if (view instanceof RecyclerView) {
            Context context = view.getContext();

            recyclerView = (RecyclerView) view;
            if (mColumnCount <= 1) {
                recyclerView.setLayoutManager(new LinearLayoutManager(context));
            } else {
                recyclerView.setLayoutManager(new GridLayoutManager(context, mColumnCount));
            }
            // The adapter shares ImageListContent.IMAGES and mapList. Changing those lists and
            // then calling notify is enough to redraw the grid.
            final ImageSelectedAdapter adapter = new ImageSelectedAdapter(R.layout.adapter_image_selector_item,
                    ImageListContent.IMAGES, mapList);
            recyclerView.setAdapter(adapter);
            // With no item animator, notifyItemChanged redraws the cell in place without the
            // default change animation.
            recyclerView.setItemAnimator(null);
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {

                @Override
                public void onItemClick(BaseQuickAdapter view, View itemView, int position) {
                    ImageItem item = ImageListContent.IMAGES.get(position);

                    // Single-select mode only: the previously selected image is deselected before
                    // the tap is handled. For example, with A selected, tapping B first clears A.
                    // Tapping A again clears it here and then reselects it below, so the selection
                    // stays.
                    if (maxSelectNumber == 1 && prePosition != -1 && !ImageListContent.SELECTED_IMAGES.isEmpty()) {
                        ImageItem preItem = ImageListContent.SELECTED_IMAGES.get(0);
                        if (ImageListContent.isImageSelected(preItem)) {
                            ImageListContent.toggleImageSelected(preItem);
                            mapList.remove(isExist(preItem.path));
                            view.notifyDataSetChanged();
                        }
                    }
                    // The camera cell never changes prePosition or the selection here; the photo
                    // is added in onActivityResult.
                    if (item.isCamera()) {
                        requestCameraRuntimePermissions();
                    } else {
                        prePosition = position;
                        //多选模式
                        if (maxSelectNumber > 1) {
                            int removePose = -1;
                            if (!ImageListContent.isImageSelected(item)) {
                                // Below the limit the image is selected and recorded in mapList.
                                // At the limit only the bReachMaxNumber flag is set. For example,
                                // with maxSelectNumber 9 and nine selected, a tenth tap changes
                                // nothing.
                                if (ImageListContent.SELECTED_IMAGES.size() < maxSelectNumber) {
                                    ImageListContent.toggleImageSelected(item);
                                    if (isExist(item.path) == -1) {
                                        Map<String, Object> map = new HashMap<>();
                                        map.put("key", item.path);
                                        map.put("pos", position);
                                        mapList.add(map);
                                    }
                                } else {
                                    ImageListContent.bReachMaxNumber = true;
                                }
                            } else {
                                // On deselect, the removed entry's "pos" is kept so that cell can
                                // be redrawn without its selection mark. The guard skips the
                                // lookup when mapList is empty.
                                ImageListContent.toggleImageSelected(item);
                                if (mapList.size() > 0) {
                                    removePose = Integer.parseInt(mapList.remove(isExist(item.path)).get("pos")
                                            .toString());
                                }
                            }

                            // The flag is shown as a toast and reset at once. The early return
                            // skips updateDoneButton, since the selection did not change.
                            if (ImageListContent.bReachMaxNumber) {
                                String format = getResources().getString(R.string.selector_reach_max_image_hint,
                                        maxSelectNumber);
                                Toast.makeText(ImagesSelectorActivity.this, format, Toast.LENGTH_SHORT).show();
                                ImageListContent.bReachMaxNumber = false;
                                return;
                            } else {
                                if (removePose != -1) {
                                    recyclerView.getAdapter().notifyItemChanged(removePose);
                                }
                                // Every cell that is still selected is redrawn, because the
                                // adapter numbers the pictures in mapList and those numbers can
                                // shift after a removal.
                                for (Map<String, Object> map : mapList) {
                                    int position1 = Integer.parseInt(map.get("pos").toString());
                                    recyclerView.getAdapter().notifyItemChanged(position1);
                                }
                            }
                        } else {
                            // 单选模式
                            if (!ImageListContent.isImageSelected(item)) {
                                ImageListContent.toggleImageSelected(item);
                                if (isExist(item.path) == -1) {
                                    Map<String, Object> map = new HashMap<>();
                                    map.put("key", item.path);
                                    map.put("pos", position);
                                    mapList.add(map);
                                }
                            } else {
                                ImageListContent.toggleImageSelected(item);
                                mapList.remove(isExist(item.path));
                            }
                            // Only the tapped cell is refreshed here. A deselected previous image
                            // was already covered by the full refresh above.
                            view.notifyItemChanged(position);
                        }
                        updateDoneButton();
                    }
                }
            });
        }

        photoName.setText(R.string.selector_folder_all);
        showPhotoFolder.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // When FOLDERS has only one entry, tapping the bar does nothing.
                if (FolderListContent.FOLDERS.size() == 1) {
                } else {
                    int[] location = new int[2];
                    v.getLocationOnScreen(location);
                    // The popup is created lazily on first use and kept; OnFolderChange and
                    // onDestroy use this same instance.
                    if (mFolderPopupWindow == null) {
                        mFolderPopupWindow = new FolderPopupWindow();
                        mFolderPopupWindow.initPopupWindow(ImagesSelectorActivity.this);
                    }
                    if (mFolderPopupWindow.isShowing()) {
                        mFolderPopupWindow.dismiss();
                    } else {
                        arrow.setImageResource(R.drawable.editor_btn_arrow_up);
                        // The popup is placed directly above the bar: its y offset is the bar's
                        // top on screen minus the popup height.
                        mFolderPopupWindow.showAtLocation(showPhotoFolder, Gravity.NO_GRAVITY, 0, location[1]
                                - mFolderPopupWindow.getHeight());
                    }
                    // The listener is set again on every click; it flips the arrow back down
                    // whenever the popup closes, whatever closed it.
                    mFolderPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            arrow.setImageResource(R.drawable.editor_btn_arrow_down);
                        }
                    });
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);

            }
        });
        // The "all images" folder built by LoadImageAndFolderTask has the path "", so picking it
        // first counts as the same folder and OnFolderChange skips reloading.
        currentFolderPath = "";
        FolderListContent.clear();
        ImageListContent.clear();
        updateDoneButton();

        // Images are loaded only from here or after the permission is granted, never before.
        requestReadStorageRuntimePermission();

    }

    /**
     * Method to request runtime permission
     */
    public void requestReadStorageRuntimePermission() {
        // If the permission is missing, loading waits for onRequestPermissionsResult; otherwise
        // the task starts at once.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{
                            Manifest.permission.READ_EXTERNAL_STORAGE},
                    MY_PERMISSIONS_REQUEST_STORAGE_CODE);
        } else {
            LoadImageAndFolderTask task = new LoadImageAndFolderTask();
            task.execute();
        }
    }

    // Method for request camera runtime permissions.
    public void requestCameraRuntimePermissions() {
        // Both permissions are needed: the camera app writes the photo to a temporary file created
        // through FileUtils. If either one is missing, both are requested together.
        if ((ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) &&
                (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            launchCamera();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA},
                    MY_PERMISSIONS_REQUEST_CAMERA_CODE);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_STORAGE_CODE:
                // The length checks match the number of permissions requested: one for storage and
                // two for the camera. On denial only a toast appears, and the grid stays empty.
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    LoadImageAndFolderTask task = new LoadImageAndFolderTask();
                    task.execute();
                } else {
                    Toast.makeText(this, getString(R.string.selector_permission_error), Toast.LENGTH_SHORT).show();
                }
                break;
            case MY_PERMISSIONS_REQUEST_CAMERA_CODE:
                if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                        grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    launchCamera();
                } else {
                    Toast.makeText(this, getString(R.string.selector_permission_error), Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }

    }

    /**
     * Drives the bottom bar from the selection count. For example, with 3 selected the next button
     * shows R.string.next_ formatted with 3, and the badge reads "3". With none selected, preview
     * and confirm are disabled and shown in the hint colour.
     */
    public void updateDoneButton() {
        if (ImageListContent.SELECTED_IMAGES.size() == 0) {
            preview.setEnabled(false);
            preview.setTextColor(getResources().getColor(R.color.text_hint));
            next.setText(R.string.enter_directly);
            imageCheck.setVisibility(View.INVISIBLE);
            confirm.setTextColor(getResources().getColor(R.color.text_hint));
            confirmLinear.setClickable(false);
        } else {
            preview.setTextColor(Color.parseColor("#ffffff"));
            preview.setEnabled(true);
            next.setText(getString(R.string.next_, ImageListContent.SELECTED_IMAGES.size()));
            imageCheck.setVisibility(View.VISIBLE);
            imageCheck.setText(String.valueOf(ImageListContent.SELECTED_IMAGES.size()));
            confirm.setTextColor(ContextCompat.getColor(this, R.color.font_color_first));
            confirmLinear.setClickable(true);
        }
    }

    /**
     * Reached through onFolderItemInteraction from the popup, so mFolderPopupWindow already
     * exists. IMAGES is replaced with the chosen folder's images, and the whole grid is refreshed
     * only when the folder path differs from the current one.
     */
    public void OnFolderChange() {
        mFolderPopupWindow.dismiss();
        FolderItem folder = FolderListContent.getSelectedFolder();
        if (!TextUtils.equals(folder.path, currentFolderPath)) {
            currentFolderPath = folder.path;
            photoName.setText(folder.name);
            ImageListContent.IMAGES.clear();
            ImageListContent.IMAGES.addAll(folder.mImages);
            recyclerView.getAdapter().notifyDataSetChanged();
        } else {
            Log.d(TAG, "OnFolderChange: Same folder selected, skip loading.");
        }
    }

    @Override
    public void onFolderItemInteraction(FolderItem item) {
        OnFolderChange();
    }

    /**
     * Shows the pending limit toast once and resets it, then handles a camera cell. The button
     * state is refreshed in every case.
     */
    @Override
    public void onImageItemInteraction(ImageItem item) {
        if (ImageListContent.bReachMaxNumber) {
            String format = getResources().getString(R.string.selector_reach_max_image_hint, maxSelectNumber);
            Toast.makeText(this, format, Toast.LENGTH_SHORT).show();
            ImageListContent.bReachMaxNumber = false;
        }
        if (item.isCamera()) {
            requestCameraRuntimePermissions();
        }
        updateDoneButton();
    }

    /**
     * Launch Camera to take picture.
     */
    public void launchCamera() {
        // resolveActivity checks that some app can handle ACTION_IMAGE_CAPTURE before a temporary
        // file is created.
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (cameraIntent.resolveActivity(getPackageManager()) != null) {
            try {
                mTempImageFile = FileUtils.createTmpFile(this);
            } catch (IOException e) {
                Log.e(TAG, "launchCamera: ", e);
            }

            // The camera app writes the full image into this file through EXTRA_OUTPUT. The
            // read-grant flag lets it use the URI returned by MiscUtils.getCameraUri.
            if (mTempImageFile != null && mTempImageFile.exists()) {
                Uri uri = MiscUtils.getCameraUri(getActivity(), mTempImageFile);
                cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                startActivityForResult(cameraIntent, CAMERA_REQUEST_CODE);
            } else {
                Toast.makeText(this, R.string.camera_temp_file_error, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, R.string.msg_no_camera, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On success the media scanner is told about the new file. The photo is then put at index
        // 1 of the list, selected directly and recorded in mapList with pos 1.
        if (requestCode == CAMERA_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                if (mTempImageFile != null) {
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            Uri.fromFile(mTempImageFile)));
                    ImageItem imageItem = new ImageItem(mTempImageFile.getName(),
                            mTempImageFile.getAbsolutePath(), System.currentTimeMillis());
                    // Multi-select mode with free room, or single-select mode, where the previous
                    // choice at prePosition is cleared first. In multi-select mode at the limit,
                    // the photo is neither listed nor selected, though the file stays on disk.
                    if (ImageListContent.SELECTED_IMAGES.size() < maxSelectNumber || maxSelectNumber == 1) {
                        if (maxSelectNumber == 1 && prePosition != -1) {
                            ImageItem preItem = ImageListContent.IMAGES.get(prePosition);
                            if (ImageListContent.isImageSelected(preItem)) {
                                ImageListContent.toggleImageSelected(preItem);
                                mapList.remove(isExist(preItem.path));
                            }
                        }
                        ImageListContent.addSortItem(imageItem, 1);
                        ImageListContent.SELECTED_IMAGES.add(imageItem);
                        prePosition = 1;
                        Map<String, Object> map = new HashMap<>();
                        map.put("key", imageItem.path);
                        map.put("pos", 1);
                        mapList.add(map);
                        updateDoneButton();
                    }
                    recyclerView.getAdapter().notifyDataSetChanged();
                }
            } else {
                // A cancelled or failed capture leaves an unused temporary file. It is deleted and
                // the reference dropped so later code does not treat it as a photo.
                while (mTempImageFile != null && mTempImageFile.exists()) {
                    boolean success = mTempImageFile.delete();
                    if (success) {
                        mTempImageFile = null;
                    }
                }
            }
        } else if (requestCode == PREVIEW_CODE) {
            // The preview may have changed SELECTED_IMAGES. Each mapList entry is checked with a
            // probe ImageItem that carries only its path. Walking backwards keeps removals from
            // shifting indexes that have not been visited yet.
            if (resultCode == RESULT_OK) {
                // the grid numbers the pictures in mapList: those unselected in the preview go
                for (int i = mapList.size() - 1; i >= 0; i--) {
                    if (!ImageListContent.SELECTED_IMAGES.contains(new ImageItem("", mapList.get(i).get("key").toString(), 0))) {
                        mapList.remove(i);
                    }
                }
                updateDoneButton();
                recyclerView.getAdapter().notifyDataSetChanged();
            }
        }

    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // For the webview caller, cancel still returns RESULT_OK with an empty "urls" list, so the
        // caller always gets a list. The selection is cleared in every case.
        if (v == cancel) {                            //取消
            if ("from_webview".equals(comeFrom)) {
                Intent result = new Intent();
                ArrayList<String> extra = new ArrayList<>();
                result.putStringArrayListExtra("urls", extra);
                setResult(RESULT_OK, result); //确定
            }
            ImageListContent.SELECTED_IMAGES.clear();
            finish();
        } else if (v == preview) {
            // The preview opens on the current folder path at position 0 with the "selected" flag
            // set. Its result arrives under PREVIEW_CODE.
            Intent intent = new Intent(this, ImagePreviewActivity.class);
            intent.putExtra("path", currentFolderPath);
            intent.putExtra("selected", true);
            intent.putExtra("position", 0);
            intent.putExtra("come_from", comeFrom);
            startActivityForResult(intent, PREVIEW_CODE);
        } else if (v == next) {   //下一步
            doNext();
        } else if (v == confirmLinear) {
            doNext();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }

    /**
     * Delivery depends on mAction first. Only the fallback branch looks at comeFrom. Some branches
     * return early and leave the screen open.
     */
    private void doNext() {
        UmengEvent.addArticleEvent(this, "action_article_send_select_photo_list_next");

        // getNextImgPath("") removes nothing, because every selected path is non-empty, and
        // returns the first selected path. The chain in feedbackCommitPic then uploads the images
        // one by one. With nothing selected, nothing happens and the screen stays open.
        if ("net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_FEEDBACK_UPLOAD_JIAXIAOBANG_henan".equals(mAction)) {
            upLoadPicHomework(getNextImgPath(""));
        } else if (Action.ACTION_PICK.equals(mAction)) {
            // 选中的那一张图的路径放在 "single_path" 里返回
            if (!ImageListContent.SELECTED_IMAGES.isEmpty()) {
                Intent result = new Intent();
                result.putExtra("single_path", ImageListContent.SELECTED_IMAGES.get(0).path);
                setResult(RESULT_OK, result);
            }
            ImageListContent.SELECTED_IMAGES.clear();
            finish();
        } else if (Action.ACTION_MULTIPLE_PICK_TO_RESOURCES_NET_DISK.equals(mAction)
                || Action.ACTION_MULTIPLE_PICK_TO_RESOURCES.equals(mAction)) {
            // 网盘（parentCatalogId 文件夹）或教材章节的上传：选好的图片交给 NetdiskUploadManager
            List<File> files = new ArrayList<>();
            for (ImageItem item : ImageListContent.SELECTED_IMAGES) {
                files.add(new File(item.path));
            }
            // With no selection, the method returns and the screen stays open.
            if (files.isEmpty()) {
                return;
            }
            // Teaching-resource uploads pass the whole list with the chapter extras. Net-disk
            // uploads queue each file separately under "parentCatalogId".
            if (Action.ACTION_MULTIPLE_PICK_TO_RESOURCES.equals(mAction)) {
                NetdiskUploadManager.instance().addUploadTeachFiles(files,
                        getIntent().getStringExtra("courseChapterIdcourseChapterId"), getIntent().getStringExtra("courseChapterName"));
            } else {
                for (File file : files) {
                    NetdiskUploadManager.instance().addUploadFile(file, getIntent().getStringExtra("parentCatalogId"), true);
                }
            }
            ImageListContent.SELECTED_IMAGES.clear();
            ToastUtil.showToast(this, getString(R.string.disk_uploading));
            finish();
        } else if (Action.ACTION_MULTIPLE_PICK_TO_AMS.equals(mAction)) {
            // 上传作品（WorksUploadCreateActivity）：选中的路径放在 "urls" 里返回
            dealSelected();
            finish();
        } else {

            // The selection is not cleared on this path, so it stays in ImageListContent when
            // EditArticleActivity starts.
            if (TextUtils.isEmpty(comeFrom)) {
                Intent intent = new Intent(ImagesSelectorActivity.this,
                        EditArticleActivity.class);
                startActivity(intent);
            } else if (comeFrom.equals("EditArticleActivity")
                    || comeFrom.equals("EditArticleActivity2")
                    || comeFrom.equals("SelectCoverActivity")
                    || comeFrom.equals(EditTextActivity.COME_FROM)
                    || comeFrom.equals(ChatActivity.COME_FROM)
                    || comeFrom.equals(SpatialPublishPhotoActivity.COME_FROM)
                    || comeFrom.equals(ArchivesPublishActivity.COME_FROM)
                    || comeFrom.equals(net.cylalix.app.eyu.ui.message.ChatActivity.COME_FROM)
                    || comeFrom.equals(ReplyNofityActivity.COME_FROM)
                    || comeFrom.equals(C2CChatActivity.COME_FROM)
                    || comeFrom.equals(GroupChatActivity.COME_FROM)) {
                // The event carries only comeFrom and select, not the paths, and SELECTED_IMAGES
                // is left untouched.
                ImageSelectedEvent event = new ImageSelectedEvent();
                event.comeFrom = comeFrom;
                event.select = select;
                EventBusWrapper.post(event);

            } else if (comeFrom.equals("EditImageActivity")
                    || comeFrom.equals("DiscussChat")
                    || comeFrom.equals("ClassCreateOftenGroupActivity")) {
                // These callers get the paths back directly as "urls", and the shared selection is
                // then cleared.
                Intent result = new Intent();
                ArrayList<String> extra = new ArrayList<>();
                for (ImageItem item : ImageListContent.SELECTED_IMAGES) {
                    extra.add(item.path);
                }
                result.putStringArrayListExtra("urls", extra);
                setResult(RESULT_OK, result); //确定
                ImageListContent.SELECTED_IMAGES.clear();
            }else if(comeFrom.equals("from_webview")){
                // When the size limit is exceeded, no result is set and the screen stays open.
                dealSelected();
                if (maxFileLength > 0 && getAllFileLength() > maxFileLength) {
                    return;
                }
            }
            // Every branch that did not return ends here. A come_from value that no branch matches
            // finishes without setting a result.
            finish();
        }
    }

    /**
     * A CompleteSelectedEvent posted anywhere closes this screen.
     */
    @Subscribe
    public void onEventMainThread(CompleteSelectedEvent event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Unregisters from the bus and closes any open popup, so it is not left attached to a
        // destroyed window.
        super.onDestroy();
        EventBusWrapper.unRegister(this);
        if (mFolderPopupWindow != null && mFolderPopupWindow.isShowing()) {
            mFolderPopupWindow.dismiss();
        }
    }

    /**
     * Linear search of mapList by "key". It returns the index of the first match, or -1 if there
     * is none. For example, with keys [a, b], isExist("b") returns 1.
     */
    private int isExist(String path) {
        int result = -1;
        for (int i = 0; i < mapList.size(); i++) {
            String key = mapList.get(i).get("key").toString();
            if (path.equals(key)) {
                result = i;
                break;
            }
        }
        return result;
    }

    /**
     * Queries MediaStore on a background thread. FolderListContent is filled during the query,
     * while the image list goes into ImageListContent.IMAGES later, in onPostExecute on the main
     * thread.
     */
    class LoadImageAndFolderTask extends AsyncTask<String, Void, List<ImageItem>> {


        @Override
        protected List<ImageItem> doInBackground(String... params) {

            List<ImageItem> imageItemList = new ArrayList<ImageItem>();
            Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            //默认按照时间戳进行排序DESC --倒序
            String selection = MediaStore.Images.ImageColumns.SIZE + " > " + minImageSize;
            String order = MediaStore.Images.ImageColumns.DATE_ADDED + " DESC";
            contentResolver = ImagesSelectorActivity.this.getContentResolver();
            Cursor cursor = contentResolver.query(mImageUri, projections, selection, null, order);

            if (cursor != null) {
                try {
                if (cursor.moveToFirst()) {
                    FolderItem allImage = null;
                    int pathIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    int nameIndex = cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME);
                    int dateAddIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED);
                    do {
                        String path = cursor.getString(pathIndex);
                        // Rows with an empty path are skipped. So are files under the app's own
                        // base path.
                        if (EmptyUtils.isEmpty(path)) {
                            continue;
                        }

                        // skip images stored under the app's own base path
                        if (path.contains(FileUtils.getBasePath())) {
                            continue;
                        }
                        String name = cursor.getString(nameIndex);
                        long dateTime = cursor.getLong(dateAddIndex);
                        ImageItem item = new ImageItem(name, path, dateTime);
                        // The first row that is kept creates the "all images" folder with path "",
                        // which becomes the selected folder. When showCamera is set, the camera
                        // cell is placed ahead of every image. If every row is skipped, no folder
                        // is created and the list stays empty.
                        if (FolderListContent.FOLDERS.size() == 0) {
                            FolderListContent.selectedFolderIndex = 0;
                            // "All images" Item;
                            allImage = new FolderItem(getString(R.string.selector_folder_all), "", path);
                            FolderListContent.addItem(allImage);
                            if (showCamera) {
                                imageItemList.add(ImageListContent.cameraItem);
                                allImage.addImageItem(ImageListContent.cameraItem);
                            }
                        }

                        imageItemList.add(item);
                        if (allImage != null) {
                            allImage.addImageItem(item);
                        }

                        // Images are grouped by parent directory, and a folder is created the
                        // first time its directory appears. For example, ".../DCIM/Camera/a.jpg"
                        // goes into the folder for ".../DCIM/Camera", named after its last
                        // segment.
                        String folderPath = new File(path).getParentFile().getAbsolutePath();
                        FolderItem folderItem = FolderListContent.getItem(folderPath);
                        if (folderItem == null) {
                            folderItem = new FolderItem(StringUtils.getLastPathSegment(folderPath), folderPath,
                                    path);
                            FolderListContent.addItem(folderItem);
                        }
                        folderItem.addImageItem(item);
                    } while (cursor.moveToNext());

                    // The cursor is also closed in the finally block below.
                    cursor.close();
                } else {
                    // An empty query result still gives the camera cell and an "all" folder when
                    // showCamera is set; otherwise no folder and no items.
                    FolderListContent.selectedFolderIndex = 0;
                    if (showCamera) {
                        imageItemList.add(ImageListContent.cameraItem);
                        FolderItem allItem = new FolderItem(getString(R.string.selector_folder_all), "", "");
                        allItem.addImageItem(ImageListContent.cameraItem);
                        FolderListContent.addItem(allItem);
                    }
                }
                } finally {
                    cursor.close();
                }
            }
            return imageItemList;
        }

        @Override
        protected void onPostExecute(List<ImageItem> imageItems) {
            super.onPostExecute(imageItems);
            // Runs on the main thread, so the shared list the adapter reads changes only here,
            // followed by a full refresh.
            ImageListContent.addAll(imageItems);
            recyclerView.getAdapter().notifyDataSetChanged();
        }

    }

    /**
     * Only the webview flow reacts, and only to "image_select_finish". It returns the selection
     * through dealSelected and then closes, even when the size limit blocked the result.
     */
    public void onEvent(String msg) {
        if (msg != null) {
            if ("from_webview".equals(comeFrom)) {
                if ("image_select_finish".equals(msg)) {
                    dealSelected();
                    finish();
                }
            }
        }
    }

    /**
     * If the total size exceeds a positive maxFileLength, only a toast appears and the selection
     * stays. Otherwise the paths go back as "urls" and the selection is cleared. For example, a
     * limit of 1,000,000 with two 600,000-byte files (1,200,000) is refused.
     */
    private void dealSelected() {
        if (maxFileLength > 0 && getAllFileLength() > maxFileLength) {
            ToastUtils.show("所选图片大小超出范围，请重新选择");
        }else{
            ArrayList<String> extra = new ArrayList<>();
            for (ImageItem item : ImageListContent.SELECTED_IMAGES) {
                extra.add(item.path);
            }
            Intent result = new Intent();
            result.putStringArrayListExtra("urls", extra);
            setResult(RESULT_OK, result); //确定
            ImageListContent.SELECTED_IMAGES.clear();
        }
    }


    /**
     * Total size in bytes of the selected image files.
     *
     * @return
     */
    private long getAllFileLength() {
        // Files that no longer exist add nothing to the total.
        int length = 0;
        for (ImageItem item : ImageListContent.SELECTED_IMAGES) {
            File file = new File(item.path);
            if (file.exists()) {
                length += file.length();
            }
        }
        return length;
    }


    /**
     * 上传
     *
     * @param path
     */
    private void feedbackCommitPic(final String path) {
        // The image is compressed first, and the compressed file is uploaded. The dialog stays up
        // until the whole chain ends or one upload fails.
        File file = new File(compressedPath(path));
        showDialog("正在上传");
        mUploadManager.uploadForImg(file, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String msg = responseInfo.result.toString();
                JSONObject obj = JSONUtils.stringToJsonObject(msg);
                if (obj != null) {
                    String status = obj.optString("status");
                    // A "200" status with a URL posts a success status. A "200" with an empty URL
                    // posts a failure. Any other status, or an unparseable body, posts nothing,
                    // but the chain still moves on.
                    if ("200".equals(status)) {
                        String url = obj.optString("url");
                        if (!TextUtils.isEmpty(url)) {
                            sendFeedbackStatus(true, url, path);
                        } else {
                            sendFeedbackStatus(false, url, path);
                        }
                    }
                }
                // Removes the image just sent from the selection and continues with the next one.
                // When none are left, the screen closes.
                String nextImg = getNextImgPath(path);
                if (TextUtils.isEmpty(nextImg)) {
                    dismissdialog();
                    next.setEnabled(true);
                    mLoading = false;
                    finish();
                } else {
                    upLoadPicHomework(nextImg);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A failure stops the chain. The image that failed and any later ones stay
                // selected, so pressing next again restarts from the first remaining image.
                ToastUtil.showLongToast(getActivity(), s);
                dismissdialog();
                next.setEnabled(true);
                mLoading = false;
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
            }
        });
    }

    /**
     * Removes oldPath from the selection, if present, and returns the path now at the front, or ""
     * when the selection is empty. For example, with [a, b, c] and oldPath a it returns b; with
     * [c] and oldPath c it returns "".
     */
    private String getNextImgPath(String oldPath) {
        int totalNum = ImageListContent.SELECTED_IMAGES.size();
        for (int i = 0; i < ImageListContent.SELECTED_IMAGES.size(); i++) {
            if (oldPath.equals(ImageListContent.SELECTED_IMAGES.get(i).path)) {
                ImageListContent.SELECTED_IMAGES.remove(i);
                break;
            }
        }
        if (ImageListContent.SELECTED_IMAGES.size() == 0) {
            return "";
        }

        return ImageListContent.SELECTED_IMAGES.get(0).path;
    }

    private void upLoadPicHomework(String img) {
        // An empty path ends the chain without an upload.
        if (!TextUtils.isEmpty(img)) {
            feedbackCommitPic(img);
        }
    }

    private void sendFeedbackStatus(boolean success, String netUrl, String localPath) {
        // One Bundle is posted per image on the default EventBus with "upload_img_success",
        // "local_path" and "net_url", so any Bundle subscriber can track each upload.
        Bundle mbBundle = new Bundle();
        mbBundle.putBoolean("upload_img_success", success);
        mbBundle.putString("local_path", localPath);
        mbBundle.putString("net_url", netUrl);
        EventBus.getDefault().post(mbBundle);
    }

    private String compressedPath(String oldPath) {
        //进行压缩
        String newPath = oldPath;
        photos.clear();
        photos.add(oldPath);
        ArrayList<String> newPaths = CompressImage.compressedImagesPaths(photos);
        if (newPaths != null && newPaths.size() > 0) {
            newPath = newPaths.get(0);
        }
        return newPath;
    }
}
