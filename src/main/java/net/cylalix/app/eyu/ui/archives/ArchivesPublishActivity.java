/*
 * Shows the archive publishing screen. Apart from inflating its layout, it only exposes COME_FROM
 * as a tag for other screens.
 */
package net.cylalix.app.eyu.ui.archives;

import android.os.Bundle;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * 发布档案
 */
public class ArchivesPublishActivity extends BaseActivity {

    /** 选图页按来源区分回传方式 */
    public static final String COME_FROM = ArchivesPublishActivity.class.getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_archives_publish);
    }
}
