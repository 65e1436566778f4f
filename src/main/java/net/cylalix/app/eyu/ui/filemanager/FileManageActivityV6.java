package net.cylalix.app.eyu.ui.filemanager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import java.util.LinkedHashMap;
import java.util.Map;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.ResInfo;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;

/**
 * 选择文件（本机文件、网盘资源、教材资源）。网盘资源按 contentId 放在 resourcesBeans，教材资源放在 resInfos。
 */
public class FileManageActivityV6 extends BaseActivity {

    public static final Map<String, ResourcesBean> resourcesBeans = new LinkedHashMap<String, ResourcesBean>();
    public static final Map<String, ResInfo> resInfos = new LinkedHashMap<String, ResInfo>();

    /**
     * 最多选 limit 个文件，单个不超过 maxSize 字节（0 为不限），type 为可选的文件类型，结果以 requestCode 返回。
     */
    public static void launchForResult(Activity activity, int limit, int maxSize, String type, int requestCode) {
        FileManageActivity.pathList.clear();
        resourcesBeans.clear();
        resInfos.clear();
        FileManageActivity.limit = limit;
        FileManageActivity.maxLength = maxSize;
        Intent intent = new Intent(activity, FileManageActivityV6.class);
        intent.putExtra("type", type);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 进入下一层：type 为 -2（网盘目录 id）或 -3（教材资源），title 为显示的名称。
     */
    public void showNext(int type, String id, String title) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_manage_activity_v6);
    }
}
