package net.cylalix.app.eyu.ui.loacl.media.photo;

import android.os.Bundle;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * 选择图片和视频（extras：max_count、come_from）
 */
public class ImagesVideoChooseActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_images_video_choose);
    }
}
