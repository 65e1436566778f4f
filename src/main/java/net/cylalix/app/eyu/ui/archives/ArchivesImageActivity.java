/*
 * Shows the archive image screen. onCreate reads no extras and only runs the base setup before
 * inflating its layout.
 */
package net.cylalix.app.eyu.ui.archives;

import android.os.Bundle;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * 档案图片
 */
public class ArchivesImageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_archives_image);
    }
}
