/*
 * Dialog that asks for a new name, prefilled with the old one. The confirm button validates the
 * trimmed text, and only a non-empty name dismisses the dialog and reaches the listener; the other
 * button just dismisses.
 */
package net.cylalix.app.eyu.recast.module.resource.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import net.cylalix.app.eyu.R;

/**
 * 重命名：输入框里先填原名称，点“确定”时把新名称（去掉首尾空格，不能为空）交给 OnOkBtnClickListener。
 */
public class RenameDialog extends Dialog implements View.OnClickListener {

    public interface OnOkBtnClickListener {
        void onOkBtnClick(String newName);
    }

    private final String mOldName;
    private OnOkBtnClickListener mOnOkBtnClickListener;
    private EditText mNameEt;

    public RenameDialog(Context context, String oldName) {
        super(context, R.style.NewLoading);
        mOldName = oldName;
    }

    /**
     * Returns this so it can be chained before show(); if no listener is set, confirming only
     * dismisses.
     */
    public RenameDialog setOnOkBtnClickListener(OnOkBtnClickListener listener) {
        mOnOkBtnClickListener = listener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.res_dialog_rename);
        mNameEt = (EditText) findViewById(R.id.et_rename);
        // A null old name leaves the field empty; otherwise the cursor goes after the last
        // character, e.g. at index 5 for a 5-character name.
        if (mOldName != null) {
            mNameEt.setText(mOldName);
            mNameEt.setSelection(mOldName.length());
        }
        findViewById(R.id.btn_rename_ok).setOnClickListener(this);
        findViewById(R.id.btn_rename_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_rename_ok) {
            String newName = mNameEt.getText().toString().trim();
            // Whitespace-only input trims to empty, so the error shows on the field and the dialog
            // stays open.
            if (TextUtils.isEmpty(newName)) {
                mNameEt.setError(getContext().getString(R.string.res_rename_empty));
                return;
            }
            // The dialog closes before the listener runs, and the listener receives the trimmed
            // text.
            dismiss();
            if (mOnOkBtnClickListener != null) {
                mOnOkBtnClickListener.onOkBtnClick(newName);
            }
        } else {
            // Cancel is the only other button wired to this listener.
            dismiss();
        }
    }
}
