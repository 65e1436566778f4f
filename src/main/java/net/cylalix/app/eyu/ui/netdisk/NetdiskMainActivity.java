/*
 * Shows the netdisk screen with a fixed title and hosts MyResourcesSpatialFragment in the
 * container, created with null, "0" and true.
 */
package net.cylalix.app.eyu.ui.netdisk;

import android.os.Bundle;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.recast.module.resource.fragment.MyResourcesSpatialFragment;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.widget.TitleActionBar;

/**
 * 网盘：当前用户网盘的根目录
 */
public class NetdiskMainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_netdisk_main);
        ((TitleActionBar) findViewById(R.id.action_bar)).setTitle(getString(R.string.title_netdisk_main));
        // Added only on the first creation; after recreation the fragment manager restores the
        // existing fragment, and adding again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, MyResourcesSpatialFragment.newInstance(null, "0", true))
                    .commit();
        }
    }
}
