/*
 * Gives fragments an event-bus registration that lasts from onCreate to onDestroy, one reusable
 * loading dialog, and shortcuts for starting activities. The dialog is built on first use, its
 * message is replaced on each later call, and it is closed when the fragment stops.
 */
package net.cylalix.app.eyu.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.trello.rxlifecycle2.components.support.RxFragment;

import edu.cylalix.net.article.event.EventBusWrapper;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.widget.LoadingDialog;

public class BaseFragment extends RxFragment {

    private LoadingDialog dialog;

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusWrapper.register(this);
    }

    protected void showDialog(String msg) {
        // Skips the dialog when there is no host activity, the fragment is detached, or its
        // user-visible hint is false.
        if(getActivity() == null || isDetached() || !getUserVisibleHint()) return;
        if (dialog == null) {
            dialog = new LoadingDialog(getActivity(), R.style.Loading);
        }
        dialog.setMessage(msg);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    protected void showDialog() {
        showDialog("正在加载");
    }

    protected void dismissdialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }


    public void onEvent(Object object){
    }

    public void onStop() {
        super.onStop();
        // Closing here keeps the dialog from staying on screen after the fragment stops.
        dismissdialog();
    }

    public void onDestroy(){
        super.onDestroy();
        EventBusWrapper.unRegister(this);
    }


    public void nextPage(Class<?> clz) {
        Intent intent = new Intent(getActivity(), clz);
        startActivity(intent);
    }

    public void nextPage(Class<?> clz, int type) {
        Intent intent = new Intent(getActivity(), clz);
        // The int goes under the extra key "type" for the started activity to read.
        intent.putExtra("type", type);
        startActivity(intent);
    }
}
