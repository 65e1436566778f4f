/*
 * Loads the device's videos and images into a multiple-choice ListView once read-storage
 * permission is granted, keeping each item's path in mPaths at the same position. Each tap is
 * checked against the total limit and the one-video rule, and undone if it breaks either. The
 * Confirm button's label and enabled state follow the checked count. On confirm, the checked
 * positions are split into image paths and a video path for the result.
 */
package net.cylalix.app.eyu.ui.loacl.media.photo;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.http.async.AsyncTask;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.loacl.media.video.VideoUtils;
import net.cylalix.app.eyu.utils.ToastUtil;

/**
 * 选择图片和视频（extras：max_count、come_from）：列出本机的图片和视频，最多选 max_count 个，其中最多一个视频；
 * “确定”把图片路径放在 "urls"、视频路径放在 "videos" 里返回。
 */
public class ImagesVideoChooseActivity extends BaseActivity {

    private static final int PERMISSION_READ = 170;

    /** 列表里每一项的路径；视频的在 mVideos 里也有 */
    private final List<String> mPaths = new ArrayList<>();
    /**
     * Tells videos from images by path; a path found here counts as a video even if it also
     * appears among the images.
     */
    private final List<String> mVideos = new ArrayList<>();
    private ListView mList;
    private Button mConfirm;
    private int mMaxCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_images_video_choose);
        // A missing max_count defaults to 9; zero or negative values become 1.
        mMaxCount = Math.max(1, getIntent().getIntExtra("max_count", 9));
        mList = (ListView) findViewById(R.id.lv_media);
        mList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        mList.setEmptyView(findViewById(R.id.tv_empty));
        mConfirm = (Button) findViewById(R.id.btn_confirm);
        mList.setOnItemClickListener((parent, view, position, id) -> onPick(position));
        mConfirm.setOnClickListener(v -> confirm());
        // Runs before the adapter exists, so it shows 0 chosen and Confirm disabled.
        refreshConfirm();
        // load runs only from the permission callback, so nothing is listed until the permission
        // is granted.
        checkPermissions(PERMISSION_READ, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE});
    }

    @Override
    protected void onRequestPermissionsSuccess(boolean isAllGranted, int requestCode) {
        if (requestCode == PERMISSION_READ) {
            load();
        }
    }

    @Override
    protected void onRequestPermissionsFailed(int requestCode, int[] failedPermssions) {
        if (requestCode == PERMISSION_READ) {
            ToastUtil.showLongToast(this, "无法打开,请查看是否打开读写手机存储权限");
            finish();
        }
    }

    /** 在后台读媒体库：先视频，再图片，各自从新到旧。 */
    private void load() {
        new AsyncTask<Void, Void, List<String>>() {
            @Override
            protected List<String> doInBackground(Void... voids) {
                List<String> labels = new ArrayList<>();
                // Videos are added first and take the top positions; each label's index matches
                // the same index in mPaths because both lists grow together.
                for (ImageItem video : VideoUtils.getImageItems(ImagesVideoChooseActivity.this)) {
                    mVideos.add(video.getPath());
                    mPaths.add(video.getPath());
                    labels.add("视频  " + new File(video.getPath()).getName());
                }
                Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME}, null, null,
                        MediaStore.Images.Media.DATE_ADDED + " DESC");
                if (cursor != null) {
                    try {
                        while (cursor.moveToNext()) {
                            mPaths.add(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)));
                            labels.add("图片  " + cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME)));
                        }
                    } finally {
                        cursor.close();
                    }
                }
                return labels;
            }

            @Override
            protected void onPostExecute(List<String> labels) {
                // The adapter is set on the main thread after all paths are in mPaths, so every
                // position the list reports has a path.
                mList.setAdapter(new ArrayAdapter<>(ImagesVideoChooseActivity.this,
                        android.R.layout.simple_list_item_multiple_choice, labels));
            }
        }.execute();
    }

    /** 勾选或取消一项；超过 max_count 个、或第二个视频时不选它。 */
    private void onPick(int position) {
        // The multiple-choice ListView has already toggled the item when this listener runs, so a
        // checked item here is a new pick.
        if (mList.isItemChecked(position)) {
            boolean video = mVideos.contains(mPaths.get(position));
            // The count includes the new pick, e.g. with a maximum of 3 and three already chosen,
            // a fourth makes 4 > 3 and is unchecked again.
            if (chosen(false).size() + chosen(true).size() > mMaxCount) {
                mList.setItemChecked(position, false);
                ToastUtil.showToast(this, "最多只能选择" + mMaxCount + "个");
            } else if (video && chosen(true).size() > 1) {
                mList.setItemChecked(position, false);
                ToastUtil.showToast(this, "只能选择一个视频");
            }
        }
        refreshConfirm();
    }

    /** 已选的视频或图片路径 */
    private ArrayList<String> chosen(boolean videos) {
        ArrayList<String> paths = new ArrayList<>();
        // The array can hold false entries for items that were unchecked, so valueAt is checked as
        // well as keyAt.
        SparseBooleanArray checked = mList.getCheckedItemPositions();
        for (int i = 0; checked != null && i < checked.size(); i++) {
            String path = mPaths.get(checked.keyAt(i));
            if (checked.valueAt(i) && mVideos.contains(path) == videos) {
                paths.add(path);
            }
        }
        return paths;
    }

    private void refreshConfirm() {
        // Without an adapter nothing can be checked, so the count is 0.
        int count = mList.getAdapter() == null ? 0 : chosen(false).size() + chosen(true).size();
        mConfirm.setEnabled(count > 0);
        mConfirm.setText(getString(R.string.media_choose_confirm, count, mMaxCount));
    }

    private void confirm() {
        Intent result = new Intent();
        result.putStringArrayListExtra("urls", chosen(false));
        ArrayList<String> videos = chosen(true);
        if (!videos.isEmpty()) {
            // Only the first chosen video is returned, as a single string; urls is always present,
            // possibly as an empty list.
            result.putExtra("videos", videos.get(0));
        }
        setResult(RESULT_OK, result);
        finish();
    }
}
