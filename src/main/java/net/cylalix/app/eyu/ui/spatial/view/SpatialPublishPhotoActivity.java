/*
 * Shows the picked photo paths in a four-column grid and uploads them, with an optional trimmed
 * caption, to the album held in mAlbum. The activity is the view for two presenters. The publish
 * presenter reads and saves the last chosen album, creates albums and uploads. The select
 * presenter pages through the user's albums. Picking an album is a chain: tapping the album label
 * refreshes the list, onLoadDataComplete keeps asking for pages while more are reported, and then
 * it shows one list dialog that ends with a new-album entry.
 */
package net.cylalix.app.eyu.ui.spatial.view;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import edu.cylalix.net.article.tools.DialogUtils;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.spatial.bean.SpatialAlbumBean;
import net.cylalix.app.eyu.ui.spatial.callback.SpatialPublishPhotoView;
import net.cylalix.app.eyu.ui.spatial.callback.SpatialSelectAlbumView;
import net.cylalix.app.eyu.ui.spatial.presenter.SpatialPublishPhotoPresenter;
import net.cylalix.app.eyu.ui.spatial.presenter.SpatialSelectAlbumPresenter;
import net.cylalix.app.eyu.utils.ToastUtil;

/**
 * 上传照片：把选好的照片（EXTRA_PATHS）上传到自己空间的一个相册，上传完成后以 RESULT_OK 关闭。
 * 相册先用上次选的（没有时自动建“手机相册”），可以另选或新建。
 */
public class SpatialPublishPhotoActivity extends BaseActivity implements SpatialPublishPhotoView, SpatialSelectAlbumView {

    /**
     * 从本页打开图片选择时的来源标记
     */
    public static final String COME_FROM = "SpatialPublishPhotoActivity";
    /** 要上传的照片路径 */
    public static final String EXTRA_PATHS = "paths";

    /**
     * Never null after onCreate, because an absent extra becomes an empty list and upload can then
     * show its prompt. The grid adapter is given this same list object.
     */
    private ArrayList<String> mPaths;
    /**
     * Target album for the upload. It is null until the presenter returns a saved or newly created
     * album, and upload refuses to run while it is null.
     */
    private SpatialAlbumBean mAlbum;
    private SpatialPublishPhotoPresenter mPublishPresenter;
    private SpatialSelectAlbumPresenter mSelectPresenter;
    /**
     * Albums gathered across pages during one pick. clearLoadData empties it and
     * onLoadDataComplete fills it, so any dialog index below its size maps straight to an entry.
     */
    private final List<SpatialAlbumBean> mAlbums = new ArrayList<>();
    /**
     * Last has-more flag from the select presenter. onLoadDataComplete reads it to choose between
     * fetching another page and showing the dialog.
     */
    private boolean mMoreAlbums;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spatial_publish_photo);
        mPaths = getIntent().getStringArrayListExtra(EXTRA_PATHS);
        if (mPaths == null) {
            mPaths = new ArrayList<>();
        }
        RecyclerView photos = findViewById(R.id.rv_publish_photos);
        photos.setLayoutManager(new GridLayoutManager(this, 4));
        photos.setAdapter(new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_spatial_photo, mPaths) {
            @Override
            protected void convert(BaseViewHolder helper, String path) {
                Glide.with(mContext).load(path).into((ImageView) helper.getView(R.id.iv_photo));
            }
        });
        // The lambda reads mSelectPresenter only when tapped, so the presenter being created a few
        // lines later is fine once onCreate has finished.
        findViewById(R.id.tv_publish_album).setOnClickListener(v -> mSelectPresenter.refreshData());
        findViewById(R.id.tv_publish_upload).setOnClickListener(v -> upload());

        // Both presenters are attached before the album read below because their results come back
        // through this activity's view callbacks.
        mSelectPresenter = new SpatialSelectAlbumPresenter();
        mSelectPresenter.attachView(this);
        mPublishPresenter = new SpatialPublishPhotoPresenter();
        mPublishPresenter.attachView(this);
        // 没有选过相册时，presenter 建一个默认相册，由 onCreateAlbumScusess 带回
        setAlbum(mPublishPresenter.readSelectAlbumData());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases both presenters, pairing the attachView calls made in onCreate.
        mSelectPresenter.detachView(false);
        mPublishPresenter.detachView(false);
    }

    /**
     * Stores the album and puts its name into the spatial_publish_album label. A null album shows
     * an empty name and also leaves mAlbum null, which blocks upload.
     */
    private void setAlbum(SpatialAlbumBean album) {
        mAlbum = album;
        ((TextView) findViewById(R.id.tv_publish_album)).setText(getString(R.string.spatial_publish_album,
                album == null ? "" : album.name));
    }

    /**
     * Checks for missing photos first, then for a missing album, and only then sends every path,
     * the album id and the trimmed caption. For example, with three paths and no album the user
     * sees the album prompt and nothing is sent.
     */
    private void upload() {
        if (mPaths.isEmpty()) {
            ToastUtil.showToast(this, "请选择照片");
        } else if (mAlbum == null) {
            ToastUtil.showToast(this, "请选择相册");
        } else {
            String content = ((EditText) findViewById(R.id.et_publish_content)).getText().toString().trim();
            mPublishPresenter.uploadPhotoList(mPaths, mAlbum.id, content);
        }
    }

    @Override
    public void onShowLoading(String message) {
        // A null or empty message falls back to the default uploading text.
        showDialog(TextUtils.isEmpty(message) ? "正在上传" : message);
    }

    @Override
    public void onHideLoading() {
        dismissdialog();
    }

    @Override
    public void onCreateAlbumScusess(SpatialAlbumBean albumBean) {
        setAlbum(albumBean);
    }

    @Override
    public void onUploadPhotoError(String error) {
        ToastUtil.showToast(this, error);
    }

    @Override
    public void onSavePhotoToAblumComplete() {
        ToastUtil.showToast(this, "上传成功");
        // RESULT_OK tells the caller the photos were stored. The error callbacks only toast, which
        // leaves the page open for another try.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onSavePhotoError(String error) {
        ToastUtil.showToast(this, error);
    }

    // ---- 选择相册（SpatialSelectAlbumPresenter） ----

    @Override
    public void onLoadDataStart() {
    }

    @Override
    public void clearLoadData() {
        // Marks the start of a fresh refresh. Without it, a second album pick would list every
        // album twice.
        mAlbums.clear();
    }

    @Override
    public void onLoadHasMoreData(boolean hasMore) {
        mMoreAlbums = hasMore;
    }

    /**
     * 取完所有相册后列出它们，最后一项为新建相册。
     */
    @Override
    public void onLoadDataComplete(List<SpatialAlbumBean> list) {
        // Pages accumulate here. Each page that still has more behind it triggers another
        // loadMoreData, and the whole list is shown once after the flag drops.
        mAlbums.addAll(list);
        if (mMoreAlbums) {
            mSelectPresenter.loadMoreData();
            return;
        }
        List<String> names = new ArrayList<>();
        for (SpatialAlbumBean album : mAlbums) {
            names.add(album.name);
        }
        names.add(getString(R.string.spatial_new_album));
        // Indexes below mAlbums.size() pick an existing album, and the extra last index is the
        // new-album entry. For example, with 3 albums, index 2 picks the third album and index 3
        // asks for a name.
        DialogUtils.showListDialog(this, index -> {
            if (index < mAlbums.size()) {
                // Saved before display so the next visit to this page starts with the same album.
                mPublishPresenter.saveSelectAlbumData(mAlbums.get(index));
                setAlbum(mAlbums.get(index));
            } else {
                SpatialHomeActivity.askText(this, getString(R.string.spatial_new_album), text -> {
                    // An empty name is ignored. A created album comes back through
                    // onCreateAlbumScusess.
                    if (!TextUtils.isEmpty(text)) {
                        mPublishPresenter.createAlbum(text, "", 1);
                    }
                });
            }
        }, names);
    }

    @Override
    public void onLoadDataError(String error) {
        ToastUtil.showToast(this, error);
    }
}
