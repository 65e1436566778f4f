/*
 * Shows the tag-editing layout only; the screen adds nothing beyond BaseActivity's behavior in
 * this screen.
 */
package net.cylalix.app.eyu.ui.netdisk;

import android.os.Bundle;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * 编辑网盘资源的标签（extra：resourceKey 为 ResourcesBean）
 */
public class EditTagActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_tag);
    }
}
