package net.cylalix.app.eyu.recast.module.resource.activity;

import android.os.Bundle;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * 把网盘资源移到其他目录（extra：ResourcesBean）
 */
public class MoveFileActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_move_file);
    }
}
