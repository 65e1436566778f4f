/*
 * Builds and shows prompt dialogs that share one inflated layout with a cancel button and an
 * action button. Cancel only dismisses the dialog. The action button dismisses it and then
 * navigates: the teacher prompt opens a verification web page through startWebPageWithUrl, the
 * parent prompt starts the child-binding flow and the phone prompt starts BindPhoneActivity. Each
 * dialog gets its builder from NiftyDialogBuilder.getInstance with the caller's context, attaches
 * the view, then shows it.
 */
package net.cylalix.app.eyu.utils;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.ui.dialog.lib.NiftyDialogBuilder;
import net.cylalix.app.eyu.ui.gateway.X5BrowserActivity;
import net.cylalix.app.eyu.ui.register.BindChildStep1Activity;
import net.cylalix.app.eyu.ui.settings.BindPhoneActivity;

public class LoginDialogUtil {

    /**
     * 教师身份验证提示弹框
     */
    public static void identityVerificationDialogForTeacher(final Context context) {
        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(context);
        // Inflated with no parent; the view becomes the dialog body through setCustomView below.
        View view = LayoutInflater.from(context).inflate(R.layout.identity_verification_dialog_view, null);
        TextView tvCancel = (TextView) view.findViewById(R.id.cancel);
        tvCancel.setText("暂不验证");
        TextView tvBind = (TextView) view.findViewById(R.id.bind);
        tvBind.setText("立即验证");
        TextView tvMsg = (TextView) view.findViewById(R.id.msg);
        tvMsg.setText("您的账号暂未进行身份验证，为保障您享有账号正常使用权益。请尽快进行身份验证。");
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogBuilder.dismiss();
            }
        });

        tvBind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogBuilder.dismiss();
                // The user is read at click time, not when the dialog opens; with no user, the
                // dialog is dismissed and no page opens.
                JyUser jyUser = EyuApplication.I.getJyUser();
                if (jyUser == null) {
                    return;
                }
                // Session values are appended as they are, with no encoding. For example, user
                // type 2, session abc and account t01 give
                // ?type=3&userType=2&usessionid=abc&account=t01 after the hash path.
                String verficationUrl = "https://web.example/registerZjh/index.html#/" + "?type=3&userType=" + jyUser.getUsertype()
                        + "&usessionid=" + jyUser.getUsessionid() + "&account=" + jyUser.getAccount() + "";
                startWebPageWithUrl(context, verficationUrl);
            }
        });
        dialogBuilder.setCustomView(view);
        // Null title, message and divider colour are passed, and the custom view is attached
        // before show is called.
        dialogBuilder.withTitle(null)
                .withMessage(null)
                .withDividerColor(null)
                .show();
    }

    /**
     * 家长身份验证提示弹框
     */
    public static void identityVerificationDialogForParent(final Context context) {
        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(context);
        View view = LayoutInflater.from(context).inflate(R.layout.identity_verification_dialog_view, null);
        TextView tvCancel = (TextView) view.findViewById(R.id.cancel);
        tvCancel.setText("暂不绑定");
        TextView tvBind = (TextView) view.findViewById(R.id.bind);
        tvBind.setText("立即关联");
        TextView tvMsg = (TextView) view.findViewById(R.id.msg);
        tvMsg.setText("您的账号暂未关联孩子，为保障您享有账号正常使用权益。请尽快关联孩子。");
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogBuilder.dismiss();
            }
        });

        tvBind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogBuilder.dismiss();
                BindChildStep1Activity.launchSelf(context);
            }
        });
        dialogBuilder.setCustomView(view);
        dialogBuilder.withTitle(null)
                .withMessage(null)
                .withDividerColor(null)
                .show();
    }


    /**
     * Opens X5BrowserActivity on the given address with the title shown and session verification
     * turned off. The teacher prompt uses it, and other code can call it too.
     */
    public static void startWebPageWithUrl(Context context, String url) {
        Intent intent = new Intent(context, X5BrowserActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("showTitle", true);
        intent.putExtra("isVerifySession", false);
        context.startActivity(intent);
    }

    public static void registeredSuccessDislog() {
    }


    /**
     * Sets no texts, so the message and both buttons show whatever the shared layout defines.
     */
    public static void bindPhoneDialog(final Context context) {


        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(context);
        View view = LayoutInflater.from(context).inflate(R.layout.identity_verification_dialog_view, null);


        TextView tvCancel = (TextView) view.findViewById(R.id.cancel);
        TextView tvBind = (TextView) view.findViewById(R.id.bind);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogBuilder.dismiss();
            }
        });

        tvBind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogBuilder.dismiss();
                Intent intent = new Intent(context, BindPhoneActivity.class);
                context.startActivity(intent);
            }
        });
        dialogBuilder.setCustomView(view);
        dialogBuilder.withTitle(null)
                .withMessage(null)
                .withDividerColor(null)
                .show();
    }

    public interface OnActionClick {
        void onClick(int type);
    }

}
