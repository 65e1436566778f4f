/*
 * Opens and shows the message search screen; callers go through enterIn, and onCreate only
 * inflates activity_search_for_message.
 */
package net.cylalix.app.eyu.ui.addressbook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * 搜索
 */
public class SearchForMessageActivity extends BaseActivity {

    /**
     * Starts this screen from the given activity with a plain explicit Intent and no extras.
     */
    public static void enterIn(Activity activity, View view) {
        activity.startActivity(new Intent(activity, SearchForMessageActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_for_message);
    }
}
