/*
 * Activity that only shows activity_resources_classfication_choose, plus two static display
 * helpers used elsewhere: file sizes are delegated to FileUtil.formatFileSize, and durations are
 * shown as minutes and seconds.
 */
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

    /**
     * 时长（毫秒）的显示文字，例如 65000 为 "01:05"。
     */
    public static String getDataTime(int duration) {
        // Integer division drops the leftover milliseconds, so 65999 also gives "01:05". Minutes
        // are not folded into hours: 3725000 ms is 3725 s, which gives 62 minutes and 5 seconds,
        // "62:05".
        int seconds = duration / 1000;
        return String.format(java.util.Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resources_classfication_choose);
    }
}
