/*
 * Gates parent-only features behind a link check and reports the outcome through CallBack.
 * Non-parents, and the case with no user, get next() at once on the calling thread. For parents,
 * the query runs on the io scheduler and its result arrives on the main thread, where either
 * next() or requestFail() is called.
 */
package net.cylalix.app.eyu.ui.register.utils;

import android.content.Context;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.register.model.ApplyListResponse;

/**
 * 家长进入作业等功能前检查是否已关联孩子：非家长直接放行；家长查询关联列表，有关联才放行。
 */
public class CheckAssociateUtils {

    public interface CallBack {
        void requestFail(String failMsg);

        void next();
    }

    public static void checkAssociate(Context context, final CallBack callBack) {
        JyUser jyUser = EyuApplication.I.getJyUser();
        if (jyUser == null || !UserType.PARENT.toString().equals(jyUser.getUsertype())) {
            callBack.next();
            return;
        }
        // Requests the record range 0 to 100 for the parent's personid; a single record is enough
        // to pass.
        String url = "aamif/rest/linked/" + jyUser.getPersonid() + "?start=0&end=100";
        HttpApi.Instanse().getRegisterService2(jyUser.getAamifUrl()).queryLinked(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ApplyListResponse>(context) {
                    @Override
                    public void doOnNext(ApplyListResponse result) {
                        // Passing needs a success result, a non-null list and at least one entry.
                        // A "301111" no-record reply, a null result or an empty list all end in
                        // requestFail.
                        if (result != null && "000000".equals(result.result)
                                && result.list != null && result.list.size() > 0) {
                            callBack.next();
                        } else {
                            callBack.requestFail("请先关联孩子");
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // The base subscriber handles the error first, then the caller gets the
                        // network message.
                        super.onError(t);
                        callBack.requestFail("网络异常，请稍后再试");
                    }
                });
    }
}
