/*
 * Shows the followed-users screen: onCreate runs BaseActivity's setup, then only inflates
 * activity_attens_list, with no data or listeners.
 */
package net.cylalix.app.eyu.ui.addressbook;

import android.os.Bundle;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * 我的关注
 */
public class AttensListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attens_list);
    }
}
