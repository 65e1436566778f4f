/*
 * Shows a two-button dialog after a permission was refused, with message text supplied by the
 * caller. The left button only closes the dialog. The right button closes it and opens this app's
 * system details page, where the user can grant the permission.
 */
package net.cylalix.app.eyu.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import net.cylalix.app.eyu.ui.dialog.lib.NiftyDialogBuilder;

/**
 * 权限被拒绝后的提示框：说明需要哪项权限，“去设置”打开本应用的系统设置页。
 */
public class PermissionsFailedNotification {

    public static void showNotificationTipDialog(final Activity activity, String message) {
        // Skips showing when there is no activity or it is finishing, since a dialog attached to
        // it could not be displayed.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Captured as final so both click handlers below can dismiss this same dialog.
        final NiftyDialogBuilder dialog = NiftyDialogBuilder.getInstance(activity);
        dialog.withTitle("权限提示")
                .withMessage(message)
                .withDividerColor(null)
                .withButtonLeftText("取消")
                .withButtonRightText("去设置")
                .setButtonLeftClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                })
                .setButtonRightClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // No new-task flag is added, unlike NotificationsUtils, because this
                        // intent is started from the activity itself.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                        activity.startActivity(intent);
                    }
                })
                .show();
    }
}
