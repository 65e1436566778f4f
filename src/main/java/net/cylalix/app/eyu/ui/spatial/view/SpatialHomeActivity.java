package net.cylalix.app.eyu.ui.spatial.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * 我的空间
 */
public class SpatialHomeActivity extends BaseActivity {


    /**
     * 打开当前用户自己的空间。
     */
    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, SpatialHomeActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spatial_home);
    }
}
