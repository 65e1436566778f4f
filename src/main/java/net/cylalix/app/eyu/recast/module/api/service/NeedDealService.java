package net.cylalix.app.eyu.recast.module.api.service;

import io.reactivex.Flowable;

import net.cylalix.app.eyu.ui.tabspec.bean.CommonBean;
import net.cylalix.app.eyu.ui.work.bean.NeedDealDoParamsBean;
import net.cylalix.app.eyu.ui.work.bean.NeedDealParamsBean;
import net.cylalix.app.eyu.ui.work.bean.NeedDealResultBean;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 待办审批（HttpActions.GATEWAY_URL）。路径在代码中没有记录，按方法名给出。
 */
public interface NeedDealService {

    /**
     * 待办列表，start/end 分页。
     */
    @POST("backlog/getBackLogList")
    Flowable<NeedDealResultBean> getBackLogList(@Body NeedDealParamsBean params);

    /**
     * 处理一条待办（同意/拒绝）。
     */
    @POST("backlog/deal")
    Flowable<CommonBean> deal(@Body NeedDealDoParamsBean params);
}
