/*
 * Opens the report screen for a resource: launchActivity stores the resource under EXTRA_RESOURCE,
 * and onCreate sets the layout without reading that extra.
 */
package net.cylalix.app.eyu.recast.module.resource.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;

/**
 * 举报
 */
public class ResourceTipOffActivity extends BaseActivity {

    /**
     * The extra key under which the resource is passed. Code that reads the resource must use this
     * same constant.
     */
    public static final String EXTRA_RESOURCE = "resourceInfo";

    /**
     * 举报资源 resourcesBean。
     */
    public static void launchActivity(Context context, ResourcesBean resourcesBean) {
        Intent intent = new Intent(context, ResourceTipOffActivity.class);
        // The bean travels as an intent extra, so it must stay serializable.
        intent.putExtra(EXTRA_RESOURCE, resourcesBean);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resource_tip_off);
    }
}
