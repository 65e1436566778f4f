package net.cylalix.app.eyu.ui.classinfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * 班级文件
 */
public class ClassFileActivity extends BaseActivity {

    public static void launchActivity(Context context, String groupId, String groupName) {
        Intent intent = new Intent(context, ClassFileActivity.class);
        intent.putExtra("groupId", groupId);
        intent.putExtra("groupName", groupName);
        context.startActivity(intent);
    }

    public static void launchActivity(Context context, String groupId, String dirName, String dirId) {
        Intent intent = new Intent(context, ClassFileActivity.class);
        intent.putExtra("groupId", groupId);
        intent.putExtra("groupName", dirName);
        intent.putExtra("dirId", dirId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_file);
    }
}
