package net.cylalix.app.eyu.ui.spatial.view;

import android.os.Bundle;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * 上传照片
 */
public class SpatialPublishPhotoActivity extends BaseActivity {

    /**
     * 从本页打开图片选择时的来源标记
     */
    public static final String COME_FROM = "SpatialPublishPhotoActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spatial_publish_photo);
    }
}
