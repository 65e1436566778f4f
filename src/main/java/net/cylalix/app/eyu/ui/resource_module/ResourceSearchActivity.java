/*
 * Screen that only inflates activity_resource_search and defines the broadcast action sent when a
 * resource is deleted.
 */
package net.cylalix.app.eyu.ui.resource_module;

import android.os.Bundle;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * 资源搜索
 */
public class ResourceSearchActivity extends BaseActivity {

    /**
     * 资源删除成功的广播，搜索结果收到后移除被删除的资源。
     */
    public static String ACTION_DELETE_SUCCESS = "RESOURCE_DELETE_SUCCESS";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resource_search);
    }
}
