/*
 * Preview screen for a photo. launchDefault starts it with the path and a person id under
 * EXTRA_PATH and EXTRA_PERSON_ID, while onCreate only sets the layout and does not read those
 * extras.
 */
package net.cylalix.app.eyu.ui.work;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * 图片预览
 */
public class ImagePreviewActivity extends BaseActivity {

    public static final String EXTRA_PATH = "path";
    public static final String EXTRA_PERSON_ID = "personId";

    /**
     * 预览刚拍的照片 path。
     */
    public static void launchDefault(Context context, String path, String personId) {
        Intent intent = new Intent(context, ImagePreviewActivity.class);
        intent.putExtra(EXTRA_PATH, path);
        intent.putExtra(EXTRA_PERSON_ID, personId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_preview);
    }
}
