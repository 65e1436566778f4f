package net.cylalix.app.eyu.ui.spatial.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * 空间动态
 */
public class SpatialFriendsActivity extends BaseActivity {

    public static final String EXTRA_USER_ID = "userId";
    public static final String EXTRA_USER_NAME = "userName";

    /**
     * 打开用户 userId 的空间。
     */
    public static void launch(Context context, String userId) {
        Intent intent = new Intent(context, SpatialFriendsActivity.class);
        intent.putExtra(EXTRA_USER_ID, userId);
        context.startActivity(intent);
    }

    /**
     * 打开用户 userId（姓名 userName）的空间。
     */
    public static void launch(Context context, String userId, String userName) {
        Intent intent = new Intent(context, SpatialFriendsActivity.class);
        intent.putExtra(EXTRA_USER_ID, userId);
        intent.putExtra(EXTRA_USER_NAME, userName);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spatial_friends);
    }
}
