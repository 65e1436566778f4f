package net.cylalix.app.eyu.ui.tabspec;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.tabspec.bean.MyChannel;

/**
 * 全部应用（首页应用区的“更多”；extras：channels，首页没有放下的应用）
 */
public class AllAppActivity extends BaseActivity {

    public static final String EXTRA_CHANNELS = "channels";

    public static void enterIn(Activity activity, ArrayList<MyChannel> channels) {
        Intent intent = new Intent(activity, AllAppActivity.class);
        intent.putExtra(EXTRA_CHANNELS, channels);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_app);
    }
}
