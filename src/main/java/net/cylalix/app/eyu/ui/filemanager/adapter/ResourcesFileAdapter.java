/*
 * Lists net-disk resources as folders and selectable files, and shares its selection state with
 * the file manager screens. View type 1 is a folder row; types 2 and 3 use the same file layout
 * and binding. Tapping a folder navigates through FileManageActivityV6.showNext. Tapping a file
 * applies the same count and size limits as the local adapter, then adds or removes the bean in
 * FileManageActivityV6.resourcesBeans, keyed by content id. getAllLeng totals the sizes across all
 * three shared selection collections.
 */
package net.cylalix.app.eyu.ui.filemanager.adapter;

import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.ResInfo;
import net.cylalix.app.eyu.recast.data.Resources;
import net.cylalix.app.eyu.recast.utils.DateUtils;
import net.cylalix.app.eyu.recast.widget.refreshlayout.JxbLoadMoreView;
import net.cylalix.app.eyu.ui.filemanager.FileManageActivity;
import net.cylalix.app.eyu.ui.filemanager.FileManageActivityV6;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.utils.FileUtil;
import net.cylalix.app.eyu.utils.ToastUtil;

public class ResourcesFileAdapter extends BaseMultiItemQuickAdapter<ResourcesBean, BaseViewHolder> implements BaseQuickAdapter.OnItemClickListener {
    public ResourcesFileAdapter(@Nullable List<ResourcesBean> data) {
        super(data);
        addItemType(1, R.layout.adapter_file_manage_one_item);
        addItemType(2, R.layout.adapter_file_manage_two_item);
        // Type 3 reuses the type 2 layout and is bound identically in convert.
        addItemType(3, R.layout.adapter_file_manage_two_item);
        // Uses the app's own footer view while more pages load.
        setLoadMoreView(new JxbLoadMoreView());
        setOnItemClickListener(this);
    }

    @Override
    protected void convert(BaseViewHolder helper, ResourcesBean item) {
        switch (helper.getItemViewType()) {
            case 1:
                helper.setImageResource(R.id.image, R.mipmap.rc_resources_folder_icon)
                        .setText(R.id.title, item.getTitle() + "")
                        .setGone(R.id.line, helper.getAdapterPosition() == 0 ? false : true);
                break;
            case 2:
            case 3:
                helper.setText(R.id.title, item.getTitle() + "")
                        .setChecked(R.id.checkbox, item.choose);
                helper.setText(R.id.resource, "网盘")
                        .setText(R.id.time, DateUtils.format(item.getCreateTime(), "yyyy/MM/dd aHH:mm"))
                        .setText(R.id.size, item.getFileLength() > 0 ? FileUtil.formatFileSize(item.getFileLength()) : "")
                        .setImageResource(R.id.icon, Resources.getResourceIcon(item.getFileExt()));
                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        ResourcesBean item = getItem(position);
        if (item.isFolder()) {
            // A folder whose dir id is exactly "教材资源" opens with mode -3 and id "0". Other folders
            // open with mode -2, their own content id and their title.
            if ("教材资源".equals(item.getDirId())) {
                FileManageActivityV6 activityV6 = (FileManageActivityV6) mContext;
                activityV6.showNext(-3, "0", "教材资源");
            } else {
                FileManageActivityV6 activityV6 = (FileManageActivityV6) mContext;
                activityV6.showNext(-2, item.getContentId(), item.getTitle());
            }
        } else {
            // The limit and size checks run only when selecting, so deselecting is never blocked.
            if (!item.choose) {
                if ((FileManageActivity.pathList.size() + FileManageActivityV6.resourcesBeans.size() + FileManageActivityV6.resInfos.size()) == (FileManageActivity.limit)) {
                    ToastUtil.showToast(mContext, "最多选择" + FileManageActivity.limit + "个文件");
                    return;
                }
                if (FileManageActivity.maxLength > 0) {
                    // Compares the bean's reported file length without touching disk, and only
                    // when maxLength is positive.
                    if (item.getFileLength() > FileManageActivity.maxLength) {
                        ToastUtil.showToast(mContext, "文件大小超出限制");
                        return;
                    }
                }
            }
            if (item.choose) {
                // The map is keyed by content id, so two beans with the same content id occupy one
                // entry.
                FileManageActivityV6.resourcesBeans.remove(item.getContentId());
                item.choose = false;
            } else {
                FileManageActivityV6.resourcesBeans.put(item.getContentId(), item);
                item.choose = true;
            }
            // Only the String event is posted here, with no FileChooseEvent, unlike the local
            // adapter.
            EventBus.getDefault().post("FileManageActivity");
            notifyItemChanged(position);
        }
    }

    /**
     * Sums the selected bytes: on-disk length for each local path (0 if missing), plus the
     * reported lengths of the beans and resInfos. For example, a 1000-byte file, a 500-byte bean
     * and a 200-byte resInfo give 1700.
     */
    public long getAllLeng() {
        long temp = 0;
        for (String path : FileManageActivity.pathList) {
            File file = new File(path);
            if (file.exists()) {
                temp += file.length();
            }
        }
        for (ResourcesBean resinfo : FileManageActivityV6.resourcesBeans.values()) {
            temp += resinfo.getFileLength();
        }
        for (ResInfo resinfo : FileManageActivityV6.resInfos.values()) {
            temp += resinfo.getFileLength();
        }
        return temp;
    }

}
