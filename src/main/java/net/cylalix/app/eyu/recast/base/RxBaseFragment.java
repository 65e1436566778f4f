/*
 * Fragment base that shows and hides one reused loading dialog, looks up views inside its own root
 * view, and reads the current user from the application object.
 */
package net.cylalix.app.eyu.recast.base;

import android.view.View;

import com.trello.rxlifecycle2.components.support.RxFragment;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.widget.LoadingDialog;

/**
 * 重构后 Fragment 的基类：带生命周期绑定（bindUntilEvent(FragmentEvent)）的 support Fragment。
 */
public class RxBaseFragment extends RxFragment {

    private LoadingDialog loadingDialog;

    /**
     * 显示“正在加载”的加载框（与 BaseActivity.showDialog 相同的样式）。
     */
    public void showLoadingDialog() {
        // With no activity, or one that is finishing, there is nothing to attach the dialog to, so
        // the call returns quietly.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // Built once, on the activity current at the first successful call, and reused after that.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity(), R.style.Loading);
        }
        loadingDialog.setMessage("正在加载");
        // The isShowing check keeps repeated calls from showing the same dialog twice, while the
        // message is still reset on each call.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * 在本 Fragment 的根视图中查找控件；onCreateView 返回之前根视图还不存在，返回 null。
     */
    public View findViewById(int id) {
        View root = getView();
        return root == null ? null : root.findViewById(id);
    }

    /**
     * 当前登录用户（与 BaseActivity.getJyUser 相同）。
     */
    public JyUser getJyUser() {
        return EyuApplication.I.getJyUser();
    }

    public void dismissLoadingDialog() {
        // Still null if showLoadingDialog never got far enough to build the dialog, in which case
        // there is nothing to dismiss.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}
