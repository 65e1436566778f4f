package net.cylalix.app.eyu.ui.resources;

import android.os.Bundle;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.utils.FileUtil;

/**
 * 选择分类
 */
public class ResourcesClassficationChooseActivity extends BaseActivity {

    /**
     * 文件大小的显示文字，例如 1536 为 "1.50KB"。
     */
    public static String getDataSize(long size) {
        return FileUtil.formatFileSize(size);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resources_classfication_choose);
    }
}
