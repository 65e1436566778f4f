package net.cylalix.app.eyu.ui.tabspec.camero;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * 拍摄
 */
public class CameraActivity extends BaseActivity {

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, CameraActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
    }
}
