/*
 * Library base activity whose dialog hooks are empty no-ops. A subclass that does not override
 * them silently ignores showDialog, setDialogMesssage and dismissdialog calls.
 */
package com.cylalix.app.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

/**
 * 所有界面的基类：带生命周期绑定（bindUntilEvent）的 AppCompatActivity。
 * 加载框由子类按自己的样式实现（showDialog / setDialogMesssage / dismissdialog）。
 */
public class BaseActivity extends RxAppCompatActivity {

    /**
     * 返回当前界面本身，供内部类里当 Context 使用。
     */
    public Activity getActivity() {
        return this;
    }

    /**
     * 子类在 getResources 中据此决定字体是否跟随系统设置。
     */
    protected boolean isNeedSystemResConfig() {
        // Returns true by default; a subclass overrides it to return false when its getResources
        // should not follow the system setting.
        return true;
    }

    /**
     * 收起软键盘；返回是否真的收起了（没有取得焦点的控件时为 false）。子类可按需覆盖。
     */
    protected boolean hideSoftInputView() {
        // getCurrentFocus is null when no view has focus, and then there is no window token to
        // hide the keyboard from.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            return manager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        return false;
    }

    public void showDialog() {
    }

    public void showDialog(String message) {
    }

    public void setDialogMesssage(String message) {
    }

    public void dismissdialog() {
    }
}
