/*
 * Hosts a ResourcesSpatialFragment in the container view and exposes the userId extra through
 * getSpaceUserId.
 */
package net.cylalix.app.eyu.ui.spatial.view;

import android.os.Bundle;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.recast.module.resource.ResourcesSpatialFragment;
import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * 空间资源（ResourcesSpatialFragment）
 */
public class SpatialResourcesActivity extends BaseActivity {

    public static final String EXTRA_USER_ID = "userId";

    /**
     * 空间主人的 userId（来自 intent 的 userId）
     */
    public String getSpaceUserId() {
        // Returns null when the extra is absent.
        return getIntent().getStringExtra(EXTRA_USER_ID);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spatial_resources);
        // Adds the fragment only on first creation. After a recreate the fragment manager restores
        // the earlier fragment, and adding again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new ResourcesSpatialFragment())
                    .commit();
        }
    }
}
