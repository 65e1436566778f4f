package net.cylalix.app.eyu.ui.spatial.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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
        // “资源”：自己空间的资源
        findViewById(R.id.tv_spatial_resources).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SpatialHomeActivity.this, SpatialResourcesActivity.class);
                intent.putExtra(SpatialResourcesActivity.EXTRA_USER_ID, getJyUser().getPersonid());
                startActivity(intent);
            }
        });
    }
}
