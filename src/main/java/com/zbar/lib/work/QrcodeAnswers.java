/*
 * Chains two requests for one answer file. It uploads the file under the current user's person ID,
 * takes the file ID from the reply, and hands it to the caller's Commit, which chooses the submit
 * request. Each failing step shows a toast and leaves the activity open.
 */
package com.zbar.lib.work;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

import net.cylalix.app.eyu.manager.UploadFileManager;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.work.WorkRows;
import net.cylalix.app.eyu.ui.work.WorkUtil;
import net.cylalix.app.eyu.utils.ToastUtil;

import org.json.JSONObject;

/**
 * 扫码作业提交作答：先把文件作为作业附件上传拿到文件地址，再由 CommintQrcodeWorkManager 提交；成功后关闭页面。
 */
final class QrcodeAnswers {

    /** 拿到文件地址后提交作答。 */
    interface Commit {
        /**
         * Implementations must pass callBack to their request, so that the reply reaches the
         * result check in commit.
         */
        void send(String fid, RequestCallBack<String> callBack);
    }

    private QrcodeAnswers() {
    }

    static void commit(BaseActivity activity, String path, Commit commit) {
        new UploadFileManager().upload(new File(path), activity.getJyUser().getPersonid(), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String fid = WorkUtil.getResourceId(responseInfo.result);
                // An empty ID means the upload reply gave no resource ID, so nothing is submitted.
                if (fid.isEmpty()) {
                    ToastUtil.showToast(activity, "上传失败");
                    return;
                }
                commit.send(fid, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        JSONObject reply = WorkRows.json(responseInfo.result);
                        // Only an accepted result closes the page; otherwise the server's desc is
                        // shown, or a default text when desc is absent.
                        if (WorkRows.ok(reply.optString("result"))) {
                            ToastUtil.showToast(activity, "提交成功");
                            activity.finish();
                        } else {
                            ToastUtil.showToast(activity, reply.optString("desc", "提交失败"));
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        ToastUtil.showToast(activity, "提交失败");
                    }
                });
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                ToastUtil.showToast(activity, "上传失败");
            }
        });
    }
}
