/*
 * Reuses SpatialHomeActivity for any user's space by overriding the two hooks its onCreate reads.
 * The owner id comes from the userId extra and the title from the optional userName extra, so
 * own-space features appear only when that id matches the current user.
 */
package net.cylalix.app.eyu.ui.spatial.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import net.cylalix.app.eyu.R;

/**
 * 空间动态：用户 userId 的空间（动态、访客、资源、相册、留言板），页面同 SpatialHomeActivity；
 * 打开的是自己的空间时还可以上传照片。
 */
public class SpatialFriendsActivity extends SpatialHomeActivity {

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

    /**
     * Read on each call from the launching intent; without the extra this returns null.
     */
    @Override
    protected String getSpaceUserId() {
        return getIntent().getStringExtra(EXTRA_USER_ID);
    }

    @Override
    protected String getSpaceTitle() {
        String name = getIntent().getStringExtra(EXTRA_USER_NAME);
        // A missing or empty name gives the generic friends title; otherwise the name is formatted
        // into the space-of string.
        return TextUtils.isEmpty(name) ? getString(R.string.title_spatial_friends) : getString(R.string.spatial_space_of, name);
    }
}
