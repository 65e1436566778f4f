/*
 * Shows one netdisk folder by hosting a MyResourcesSpatialFragment built from the folder id, owner
 * id and ownership flag passed in the intent. launchActivity writes those extras and onCreate
 * reads them back under the same keys, so any change to a key must be made in both places.
 */
package net.cylalix.app.eyu.recast.module.resource.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.recast.module.resource.fragment.MyResourcesSpatialFragment;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.widget.TitleActionBar;

/**
 * 目录：网盘中一个文件夹的内容（MyResourcesSpatialFragment）
 */
public class DirResourceListActivity extends BaseActivity {

    /**
     * 打开一个文件夹：dirId 为文件夹的 contentId，title 为文件夹名，userId 与 isMyResource 沿用来源列表的。
     */
    public static void launchActivity(Context context, String dirId, String title, String userId, boolean isMyResource) {
        Intent intent = new Intent(context, DirResourceListActivity.class);
        intent.putExtra("dirId", dirId);
        intent.putExtra("title", title);
        intent.putExtra("userId", userId);
        // The key strings must match the getStringExtra and getBooleanExtra calls in onCreate.
        intent.putExtra("isMyResource", isMyResource);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dir_resource_list);
        Intent intent = getIntent();
        ((TitleActionBar) findViewById(R.id.action_bar)).setTitle(intent.getStringExtra("title"));
        // After recreation the fragment manager restores the fragment it already has. Adding
        // another here would stack a second copy on top of it.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, MyResourcesSpatialFragment.newInstance(intent.getStringExtra("userId"),
                            intent.getStringExtra("dirId"), intent.getBooleanExtra("isMyResource", true)))
                    .commit();
        }
    }
}
