/*
 * Opens the growth record screen. launch packs four string extras into an explicit intent and
 * starts this activity, and onCreate only inflates the layout.
 */
package net.cylalix.app.eyu.ui.archives;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * 成长记录
 */
public class ArchivesGroupUpActivity extends BaseActivity {

    /**
     * The extras are keyed personId, userType, name and childId, and a null argument is stored as
     * a null extra. No new-task flag is added, so the caller passes an Activity context.
     */
    public static void launch(Context context, String personId, String userType, String name, String childId) {
        Intent intent = new Intent(context, ArchivesGroupUpActivity.class);
        intent.putExtra("personId", personId);
        intent.putExtra("userType", userType);
        intent.putExtra("name", name);
        intent.putExtra("childId", childId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_archives_group_up);
    }
}
