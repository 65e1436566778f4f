/*
 * Builds and shows modal dialogs with the dialogStyle theme: several confirm/cancel variants and
 * one list picker. In every variant a button or item tap first dismisses the dialog and then calls
 * the listener if it is not null, so a null listener simply closes the dialog. The variants differ
 * in layout, optional hint and button texts, whether the divider is hidden in single-button mode,
 * cancelability and width. The width is written to the window attributes after show() in most
 * variants, before show() in the hint-only variant, and not at all in the list dialog.
 */
package edu.cylalix.net.article.tools;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import edu.cylalix.net.article.R;

import java.util.List;

public class DialogUtils {

    /**
     * TextUtils.isEmpty covers both null and "", so either keeps the layout's default confirm
     * label; isOneButton hides both the cancel button and its divider line.
     */
    public static void showCustomDialog(Context context, String message, final OnDialogClickListener listener, final boolean isOneButton, String confirmBtnTxt){
        final Dialog dialog = new Dialog(context, R.style.dialogStyle);
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_delete_catalog, null);
        TextView tip = (TextView) v.findViewById(R.id.title);
        tip.setText(message);
        TextView cancel = (TextView) v.findViewById(R.id.cancel);
        TextView confirm = (TextView) v.findViewById(R.id.confirm);
        View line = v.findViewById(R.id.line);
        if(!TextUtils.isEmpty(confirmBtnTxt)){
            confirm.setText(confirmBtnTxt);
        }
        if (isOneButton) {
            cancel.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if(listener != null){
                    listener.onCancelClick(view);
                }
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if(listener != null){
                    listener.onConfirmClick(view);
                }
            }
        });
        dialog.setContentView(v);
        dialog.show();
        WindowManager.LayoutParams layoutParams=dialog.getWindow().getAttributes();
        // 72 percent of the screen width truncated by the cast, e.g. 1080 × 0.72 = 777.6 gives 777
        // px.
        int width=(int) (context.getResources().getDisplayMetrics().widthPixels*0.72);
        layoutParams.width= width;
        dialog.getWindow().setAttributes(layoutParams);
    }

    /**
     * Same flow as the first showCustomDialog, but inflates dialog_message_catalog instead.
     */
    public static void showMessageDialog(Context context, String message, final OnDialogClickListener listener, final boolean isOneButton, String confirmBtnTxt){
        final Dialog dialog = new Dialog(context, R.style.dialogStyle);
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_message_catalog, null);
        TextView tip = (TextView) v.findViewById(R.id.title);
        tip.setText(message);
        TextView cancel = (TextView) v.findViewById(R.id.cancel);
        TextView confirm = (TextView) v.findViewById(R.id.confirm);
        View line = v.findViewById(R.id.line);
        if(!TextUtils.isEmpty(confirmBtnTxt)){
            confirm.setText(confirmBtnTxt);
        }
        if (isOneButton) {
            cancel.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if(listener != null){
                    listener.onCancelClick(view);
                }
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if(listener != null){
                    listener.onConfirmClick(view);
                }
            }
        });
        dialog.setContentView(v);
        dialog.show();
        WindowManager.LayoutParams layoutParams=dialog.getWindow().getAttributes();
        int width=(int) (context.getResources().getDisplayMetrics().widthPixels*0.72);
        layoutParams.width= width;
        dialog.getWindow().setAttributes(layoutParams);
    }

    /**
     * Passes "" so the confirm button keeps its default label.
     */
    public static void showCustomDialog(Context context, String message, final OnDialogClickListener listener, final boolean isOneButton){
        showCustomDialog(context, message, listener, isOneButton, "");
    }

    /**
     * The hint text is replaced only when non-empty, but its visibility follows showHint alone, so
     * showHint true with an empty hint shows the layout's own hint text. Unlike the first variant,
     * isOneButton hides only the cancel button and leaves the divider. The width is applied both
     * to the content view's layout params and to the window.
     */
    public static void showCustomDialog(Context context, String message,final OnDialogClickListener listener, String hint, boolean showHint, final boolean isOneButton){
        final Dialog dialog = new Dialog(context, R.style.dialogStyle);
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_delete_catalog, null);
        int width=(int) (context.getResources().getDisplayMetrics().widthPixels*0.72);
        ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView tip = (TextView) v.findViewById(R.id.title);
        TextView hintTxt = (TextView) v.findViewById(R.id.hint);
        if(!TextUtils.isEmpty(hint)){
            hintTxt.setText(hint);
        }
        hintTxt.setVisibility(showHint ? View.VISIBLE : View.GONE);
        tip.setText(message);
        TextView cancel = (TextView) v.findViewById(R.id.cancel);
        TextView confirm = (TextView) v.findViewById(R.id.confirm);
        if (isOneButton) {
            cancel.setVisibility(View.GONE);
        }
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if(listener != null){
                    listener.onCancelClick(view);
                }
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if(listener != null){
                    listener.onConfirmClick(view);
                }
            }
        });
        dialog.setContentView(v, p);
        dialog.show();
        WindowManager.LayoutParams layoutParams=dialog.getWindow().getAttributes();
        layoutParams.width= width;
        dialog.getWindow().setAttributes(layoutParams);
    }

    /**
     * Receives the position of the tapped entry in the list passed to showListDialog.
     */
    public interface OnDialogItemClick{
        void doClick(int index);
    }

    /**
     * Shows each string as a simple_list_item_1 row; a tap dismisses the dialog and reports the
     * row index, and no width is set, so the theme and layout decide the size.
     */
    public static void showListDialog(Context context, final OnDialogItemClick listener, final List<String> message){
        final Dialog dialog = new Dialog(context, R.style.dialogStyle);
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_list, null);
        ListView tip = (ListView) v.findViewById(R.id.list);
        tip.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, message));
        tip.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                if(listener != null){
                    listener.doClick(position);
                }
            }
        });
        dialog.setContentView(v);
        dialog.show();
    }

    /**
     * Lets the caller relabel both buttons, with empty texts keeping the defaults;
     * setCancelable(false) stops the back key from dismissing the dialog, so it closes only
     * through a button.
     */
    public static void showCustomDialog(Context context, String message,String leftBtnText, String rightBtnText ,final OnDialogClickListener listener, final boolean isOneButton){
        final Dialog dialog = new Dialog(context, R.style.dialogStyle);
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_delete_catalog, null);
        int width=(int) (context.getResources().getDisplayMetrics().widthPixels*0.72);
        ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView tip = (TextView) v.findViewById(R.id.title);
        tip.setText(message);
        TextView cancel = (TextView) v.findViewById(R.id.cancel);
        TextView confirm = (TextView) v.findViewById(R.id.confirm);
        if (isOneButton) {
            cancel.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(leftBtnText)){
            cancel.setText(leftBtnText);
        }
        if(!TextUtils.isEmpty(rightBtnText)){
            confirm.setText(rightBtnText);
        }

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if(listener != null){
                    listener.onCancelClick(view);
                }
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if(listener != null){
                    listener.onConfirmClick(view);
                }
            }
        });
        dialog.setCancelable(false);
        dialog.setContentView(v, p);
        dialog.show();
        WindowManager.LayoutParams layoutParams=dialog.getWindow().getAttributes();
        layoutParams.width= width;
        dialog.getWindow().setAttributes(layoutParams);
    }

    /**
     * Uses the dialog_custom_default layout; the hint appears only when non-empty, so null or ""
     * hides it.
     */
    public static void showCustomDialog(Context context, String message, String hint, final OnDialogClickListener listener, final boolean isOneButton){
         final Dialog dialog = new Dialog(context, R.style.dialogStyle);
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_custom_default, null);
        TextView tip = (TextView) v.findViewById(R.id.title);
        TextView hintTxt = (TextView) v.findViewById(R.id.hint);
        if(!TextUtils.isEmpty(hint)){
            hintTxt.setText(hint);
        }
        hintTxt.setVisibility(TextUtils.isEmpty(hint) ? View.GONE : View.VISIBLE);
        tip.setText(message);
        TextView cancel = (TextView) v.findViewById(R.id.cancel);
        TextView confirm = (TextView) v.findViewById(R.id.confirm);
        if (isOneButton) {
            cancel.setVisibility(View.GONE);
        }
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if(listener != null){
                    listener.onCancelClick(view);
                }
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if(listener != null){
                    listener.onConfirmClick(view);
                }
            }
        });

        dialog.setContentView(v);
        // Integer arithmetic multiplies before dividing, e.g. 1080 × 4 / 5 = 864 px; the value is
        // written into the attributes before show().
        int width = context.getResources().getDisplayMetrics().widthPixels * 4 / 5;
        dialog.getWindow().getAttributes().width = width;
        dialog.show();
    }

    /**
     * Both callbacks receive the button view that was tapped, and both run after the dialog has
     * been dismissed.
     */
    public interface OnDialogClickListener{
        void onCancelClick(View view);
        void onConfirmClick(View view);
    }
}
