/*
 * A data holder for a file-manager row that reports its view type to a multi-item adapter and
 * orders rows newest first by createTime.
 */
package net.cylalix.app.eyu.ui.filemanager.model;

import android.support.annotation.NonNull;

import com.blankj.utilcode.util.EmptyUtils;
import com.chad.library.adapter.base.entity.MultiItemEntity;

public class FileBean implements MultiItemEntity, Comparable<FileBean> {
    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;
    public boolean isDir; //文件夹或文件
    public String path; //文件路径
    public String fileName; //文件夹或文件名
    public String resource; //文件来源
    public long fileSize; //文件大小
    public long createTime; //文件创建时间
    public boolean choose; //选择标识

    public String prePath;

    @Override
    public int getItemType() {
        // Type 2 is only for a non-folder whose prePath is null or empty. Folders, and any entry
        // with prePath set, are type 1.
        return (!isDir && EmptyUtils.isEmpty(prePath)) ? TYPE_TWO : TYPE_ONE;
    }

    @Override
    public int compareTo(@NonNull FileBean o) {
        // Larger createTime sorts first, giving descending order; equal times return 0. Explicit
        // comparisons avoid the overflow that subtracting two longs and casting to int could
        // cause.
        if(this.createTime>o.createTime){
            return -1;
        }else if(this.createTime<o.createTime){
            return 1;
        }else{
            return 0;
        }
    }
}
