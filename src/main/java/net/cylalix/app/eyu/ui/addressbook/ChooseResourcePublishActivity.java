/*
 * Shows the resource-publishing screen: onCreate runs BaseActivity's setup, then only inflates
 * activity_choose_resource_publish, with no data or listeners.
 */
package net.cylalix.app.eyu.ui.addressbook;

import android.os.Bundle;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * 发布资源
 */
public class ChooseResourcePublishActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_resource_publish);
    }
}
