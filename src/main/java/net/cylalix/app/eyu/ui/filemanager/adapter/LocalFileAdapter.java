/*
 * Binds local media entries to a two-layout list and toggles their selection when tapped. Type 1
 * rows are folders; type 2 rows are files with a checkbox, an icon chosen by extension, a modified
 * time and a size. Tapping a folder asks the hosting FileManageActivityV6 to open the next level.
 * Tapping a file first checks the selection count and size limits kept in static fields of
 * FileManageActivity and FileManageActivityV6. It then updates FileManageActivity.pathList and the
 * item's choose flag, posts EventBus events and redraws the row.
 */
package net.cylalix.app.eyu.ui.filemanager.adapter;

import android.view.View;
import android.widget.ImageView;

import com.blankj.utilcode.util.EmptyUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.recast.data.Resources;
import net.cylalix.app.eyu.ui.filemanager.FileManageActivity;
import net.cylalix.app.eyu.ui.filemanager.FileManageActivityV6;
import net.cylalix.app.eyu.ui.filemanager.model.FileChooseEvent;
import net.cylalix.app.eyu.ui.loacl.media.loadhelper.LocalMedia;
import net.cylalix.app.eyu.utils.FileUtil;
import net.cylalix.app.eyu.utils.ToastUtil;

/**
 * 本地文件适配器
 */

public class LocalFileAdapter extends BaseMultiItemQuickAdapter<LocalMedia, BaseViewHolder> implements BaseQuickAdapter.OnItemClickListener {
    public static final String WX_FILE_PATH = "/tencent/MicroMsg/Download/";
    public static final String WX_IAMGE_PATH = "/tencent/MicroMsg/WeiXin/";
    public static final String QQ_FILE_PATH = "/tencent/QQfile_recv/";
    public static final String QQ_IMAGE_PATH = "/tencent/QQ_Images/";


    public static final String[] FILE_TYPE = new String[]{
            "image/bmp", "image/jpeg", "image/png",
            "video/3gpp",
            "video/x-ms-asf", "video/x-msvideo", "video/vnd.mpegurl", "video/x-m4v", "video/quicktime", "video/mp4", "video/mpeg",
            "audio/x-mpegurl", "audio/mp4a-latm", "audio/x-mpeg", "audio/mpeg", "audio/ogg", "audio/x-wav", "audio/x-ms-wma",
            "application/msword", "application/pdf", "application/vnd.ms-powerpoint",
            "text/plain", "application/vnd.ms-works",
            "application/x-gtar", "application/x-gzip", "application/x-compress", "application/zip",
    };
    public static final String[] FREQUENCE_EXT = new String[]{
            ".doc", ".docx", ".ppt", ".pptx", ".xls", ".xlsx", ".mp3", ".mp4", ".avi", ".pdf", ".png", ".bmp", ".gif",
            ".jpg", ".jpeg", ".image", ".txt", ".html", ".tir", ".url", ".zip",
    };
    /**
     * The pattern puts the AM/PM marker directly before a 24-hour hour field.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd aHH:mm");
    private int pos;

    public LocalFileAdapter(List<LocalMedia> data) {
        super(data);
        // View type ids 1 and 2 must match LocalMedia.itemType, since onItemClick treats itemType
        // 1 as a folder.
        addItemType(1, R.layout.adapter_file_manage_one_item);
        addItemType(2, R.layout.adapter_file_manage_two_item);
        // The adapter handles its own row taps.
        setOnItemClickListener(this);
    }

    /**
     * Same setup as the first constructor, but it also stores pos.
     */
    public LocalFileAdapter(List<LocalMedia> data, int pos) {
        super(data);
        addItemType(1, R.layout.adapter_file_manage_one_item);
        addItemType(2, R.layout.adapter_file_manage_two_item);
        setOnItemClickListener(this);
        this.pos = pos;
    }

    @Override
    protected void convert(BaseViewHolder helper, LocalMedia item) {
        switch (helper.getItemViewType()) {
            case 1:
                helper.setImageResource(R.id.image, R.mipmap.rc_resources_folder_icon)
                        .setText(R.id.title, item.title)
                        .setGone(R.id.line, helper.getAdapterPosition() == 0 ? false : true);
                break;
            case 2:
                helper.setText(R.id.title, item.title + "")
                        .setChecked(R.id.checkbox, item.choose);
                int id;
                // A null or empty path passes an empty extension instead of calling substring on
                // it.
                if (EmptyUtils.isEmpty(item.getPath())) {
                    id = Resources.getResourceIcon("");
                } else {
                    // The extension is the text after the last dot, so "/sdcard/a.jpg" gives
                    // "jpg". With no dot, lastIndexOf is -1 and the whole path is passed.
                    id = Resources.getResourceIcon(item.getPath().substring(item.getPath().lastIndexOf(".") + 1));
                }

                // Only paths whose extension maps to the image icon are loaded as real thumbnails
                // through Glide, with icon_image_default shown if loading fails.
                if (id == R.mipmap.icon_work_extra_image) {
                    ImageView imageView = helper.getView(R.id.icon);
                    Glide.with(mContext).load(item.getPath())
                            .error(R.drawable.icon_image_default)
                            .into(imageView);
                } else {
                    helper.setImageResource(R.id.icon, id);
                }
                // modifyDate is treated as seconds and multiplied by 1000L to get milliseconds.
                // The long literal keeps the product in long arithmetic.
                helper.setText(R.id.time, format.format(item.modifyDate * 1000L))
                        .setText(R.id.size, FileUtil.formatFileSize(item.getDuration()))
                        .setGone(R.id.line, helper.getAdapterPosition() == 0 ? false : true);
                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The tapped item is read from mData by the raw position.
        LocalMedia fileBean = mData.get(position);
        if (fileBean.itemType == 1) {
            // The cast throws ClassCastException if the adapter's context is not a
            // FileManageActivityV6.
            FileManageActivityV6 activityV6 = (FileManageActivityV6) mContext;
            activityV6.showNext(-2, "0", fileBean.title);
        } else {
            // The limit counts the selections in all three shared collections together, and it is
            // checked only when selecting. Deselecting is always allowed. For example, with limit
            // 9 and 4 paths, 3 beans and 2 resInfos selected, the sum is 9, so a toast is shown
            // and the tap is ignored.
            if (!fileBean.choose && (FileManageActivity.pathList.size() + FileManageActivityV6.resourcesBeans.size() + FileManageActivityV6.resInfos.size()) == (FileManageActivity.limit)) {
                ToastUtil.showToast(mContext, "最多选择" + FileManageActivity.limit + "个文件");
                return;
            }
            // A maxLength of zero or less disables the size check. Only this one file's on-disk
            // length is compared, not the selection total.
            if (!fileBean.choose && FileManageActivity.maxLength > 0) {
                long temp = getAllLeng(fileBean.getPath());
                if (temp > FileManageActivity.maxLength) {
                    ToastUtil.showToast(mContext, "文件大小超出限制");
                    return;
                }
            }
            if (fileBean.choose) {
                // The path is removed by value, so the first equal string in pathList is dropped.
                FileManageActivity.pathList.remove(fileBean.getPath());
                fileBean.choose = false;
            } else {
                FileManageActivity.pathList.add(fileBean.getPath());
                fileBean.choose = true;
            }
            // A FileChooseEvent carries the new state and path, and a plain String event follows.
            // notifyItemChanged re-runs convert so the checkbox matches choose.
            EventBus.getDefault().post(new FileChooseEvent(fileBean.choose, fileBean.getPath()));
            EventBus.getDefault().post("FileManageActivity");
            notifyItemChanged(position);
        }
    }

    /**
     * Returns the file's length in bytes, or 0 when nothing exists at the path. A null path throws
     * NullPointerException from the File constructor.
     */
    public long getAllLeng(String path) {
        long temp = 0;
        File file = new File(path);
        if (file.exists()) {
            temp += file.length();
        }
        return temp;
    }

}
