package net.cylalix.app.eyu.ui.work;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import edu.cylalix.net.article.tools.DialogUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.recast.module.resource.helper.EmptyViewUtil;
import net.cylalix.app.eyu.recast.utils.DateUtils;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.tabspec.MainNewFragmentV6;
import net.cylalix.app.eyu.ui.tabspec.bean.CommonBean;
import net.cylalix.app.eyu.ui.work.bean.BacklogListBean;
import net.cylalix.app.eyu.ui.work.bean.NeedDealDoParamsBean;
import net.cylalix.app.eyu.ui.work.bean.NeedDealParamsBean;
import net.cylalix.app.eyu.ui.work.bean.NeedDealResultBean;
import net.cylalix.app.eyu.util.StringUtils;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.widget.RoundedImageView;

/**
 * 审批
 */

public class ExamineApproveActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {
    private static final String IGNORE_ACTIONTYPE = "redirect";
    public static final int PAGE_SIZE = 10;
    public static final int request_code_wait_deal = 20;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rv)
    RecyclerView rv;
    ExamineApproveActivity mActivity;
    public int curPage;
    NeedDealAdapter adapter;

    private int waitDealNum; //待办数量

    private JyUser jyUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.work_activity_examine_approve_v6);
        ButterKnife.bind(this);
        mActivity = this;
        initUI();
        mActivity.showDialog();
        getBackLogList();
    }

    private void initUI() {
        waitDealNum = getIntent().getIntExtra("waitDealNum", 0);
        jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new NeedDealAdapter();
        adapter.bindToRecyclerView(rv);
        adapter.setOnItemClickListener(this);
        adapter.setOnLoadMoreListener(() -> {
            getBackLogList();
        }, rv);
        setTvTitle();
    }

    private void setTvTitle() {
        tvTitle.setText(waitDealNum > 0 ? ("待办(" + waitDealNum + ")") : "待办");
        if (waitDealNum == 0 && adapter != null) {
            adapter.setEmptyView(EmptyViewUtil.createBacklogEmptyView(getActivity()));
        }
    }

    public static void goExamineApproveActivity(Context context, int waitDealNum) {
        Intent intent = new Intent(context, ExamineApproveActivity.class);
        intent.putExtra("waitDealNum", waitDealNum);
        context.startActivity(intent);
    }

    @OnClick({R.id.ib_left})
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_left:
                Intent intent = new Intent();
                intent.putExtra("waitDealNum", waitDealNum);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (adapter.getData().size() > 0 && position >= 0 && position < adapter.getData().size()) {
            BacklogListBean item = (BacklogListBean) adapter.getItem(position);
            enterDetailUrl(item);
        }
    }

    private void enterDetailUrl(BacklogListBean item) {
        if (!TextUtils.isEmpty(item.getBacklog().getDetailUrl())) {
            MainNewFragmentV6.ssoLoigin(item.getBacklog().getDetailUrl(), jyUser, mActivity, true);
        }
    }

    private class NeedDealAdapter extends BaseQuickAdapter<BacklogListBean, BaseViewHolder> {
        List<BacklogListBean> data;

        public NeedDealAdapter() {
            this(new ArrayList<>());
        }

        public NeedDealAdapter(List<BacklogListBean> data) {
            super(R.layout.work_item_examine_approve, data);
            this.data = data;
        }

        @Override
        protected void convert(BaseViewHolder helper, BacklogListBean item) {
            RoundedImageView ivIcon = helper.getView(R.id.iv_icon);
            String icon_url = "";
            if ("1".equals(item.getBacklog().getFromPerson().getIsSchool())) {//是学校
                icon_url = HttpActions.GET_ORGAID_USER_ICON + "?loginPlatformCode=" + item.getLoginplatformcode() +
                        "&platformCode=" + item.getPlatformcode() + "&orgaid=" + item.getBacklog().getFromPerson().getOrgaId() + "&orgatype=4&size=1";
            } else {
                icon_url = HttpActions.QUERYHEADBYID + item.getBacklog().getFromPerson().getPersonId();
            }
            Glide.with(mContext).load(icon_url).error(R.drawable.ico_user_default).dontAnimate().into(ivIcon);
            helper.setText(R.id.tv_title, item.getBacklog().getTitle());
            //如果是第一个就隐藏上边的线
            helper.setVisible(R.id.v_top, helper.getAdapterPosition() != 0);
            ///title下边的内容
            RecyclerView rvItem = helper.getView(R.id.rv_item);
            ItemAdapter adapterItem = new ItemAdapter(item.getBacklog().getContent());
            rvItem.setLayoutManager(new LinearLayoutManager(ExamineApproveActivity.this));
            rvItem.setHasFixedSize(true);
            rvItem.setNestedScrollingEnabled(false);
            rvItem.setAdapter(adapterItem);
            adapterItem.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    enterDetailUrl(item);
                }
            });
            ///审批操作
            TextView ltActionRefuse = helper.getView(R.id.tv_action_refuse);
            TextView ltActionAgree = helper.getView(R.id.tv_action_agree);
            if (!TextUtils.isEmpty(item.getBacklog().getCreatetime())) {
                Date time = DateUtils.parseDate(item.getBacklog().getCreatetime(), "yyyy-MM-dd HH:mm");
                if (time != null) {
                    helper.setText(R.id.tv_create_time, StringUtils.friendly_time(time.getTime(),
                            StringUtils.DateType.TYPE_CUSTOM, false));
                } else {
                    helper.setText(R.id.tv_create_time, "");
                }
            } else {
                helper.setText(R.id.tv_create_time, "");
            }
            String actionType = item.getBacklog().getActionType();
            ltActionRefuse.setVisibility(View.VISIBLE);
            if ("redirect".equals(actionType)) {
                ltActionRefuse.setText("忽略");
                ltActionAgree.setVisibility(View.VISIBLE);
                ltActionAgree.setText("处理");
                ltActionRefuse.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        doAction("l", item);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                ltActionAgree.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        enterDetailUrl(item);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            } else if ("shortcut".equals(actionType)) {
                ltActionRefuse.setText("拒绝");
                ltActionAgree.setText("同意");
                ltActionAgree.setVisibility(View.VISIBLE);
                ltActionRefuse.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        doAction("n", item);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                ltActionAgree.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        doAction("y", item);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            } else if ("shortcutPopup".equals(actionType)) {
                ltActionRefuse.setText("拒绝");
                ltActionAgree.setText("同意");
                ltActionAgree.setVisibility(View.VISIBLE);
                ltActionRefuse.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        popDialogShortCut(item);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                ltActionAgree.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        popDialogShortCut(item);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            } else {
                ltActionRefuse.setVisibility(View.GONE);
                ltActionAgree.setVisibility(View.GONE);
            }
        }

        private void popDialogShortCut(BacklogListBean item) {
            DialogUtils.showCustomDialog(getActivity(), "该审批单设置了必填意见：", new DialogUtils.OnDialogClickListener() {
                @Override
                public void onConfirmClick(View view) {
                    enterDetailUrl(item);
                }

                @Override
                public void onCancelClick(View view) {

                }
            }, false, "去填意见");
        }
    }

    private class ItemAdapter extends BaseQuickAdapter<BacklogListBean.ContentBean, BaseViewHolder> {

        public ItemAdapter(List<BacklogListBean.ContentBean> data) {
            super(R.layout.work_item_examine_approve_item, data);
            if (data == null) {
                data = new ArrayList<>();
            } else {
                if (data.size() > 3) {//最多显示3行
                    data = data.subList(0, 3);
                    setNewData(data);
                }
            }
        }

        @Override
        protected void convert(BaseViewHolder helper, BacklogListBean.ContentBean item) {
            String itemKey = item.getKey();
            String itemValue = item.getValue();
            item.setKey(removeNextLine(itemKey));
            item.setValue(removeNextLine(itemValue));
            if (!TextUtils.isEmpty(item.getKey())) {
                String key = "";
                if (item.getKey().length() > 20) {
                    key = item.getKey().substring(0, 19) + "...：";
                } else {
                    key = item.getKey() + "：";
                }
                String info = key + item.getValue();
                SpannableStringBuilder builder = new SpannableStringBuilder(info);
                ForegroundColorSpan blackSpan = new ForegroundColorSpan(Color.BLACK);
                builder.setSpan(blackSpan, key.length(), info.length(),
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                helper.setText(R.id.tv_content, builder);
            }
        }
    }

    private class ActionAdapter extends BaseQuickAdapter<BacklogListBean.ActionBean, BaseViewHolder> {
        BacklogListBean parentBean;

        public ActionAdapter(List<BacklogListBean.ActionBean> data, BacklogListBean parentBean) {
            super(R.layout.work_item_examine_approve_item_action, data);
            this.parentBean = parentBean;
            if (data == null) {
                data = new ArrayList<>();
            }
        }

        @Override
        protected void convert(BaseViewHolder helper, BacklogListBean.ActionBean item) {
            LinearLayout rootAction = helper.getView(R.id.root_action);
            //只有最后一个显示分割线
            View vDivider = helper.getView(R.id.v_divider);
            vDivider.setVisibility(helper.getPosition() == (getData().size() - 1) ? View.VISIBLE : View.INVISIBLE);
            //加载操作图标
            ImageView ivIcon = helper.getView(R.id.iv_icon);
            Glide.with(mContext).load(item.getIcon()).into(ivIcon);
            helper.setText(R.id.tv_action, item.getShowname());
            rootAction.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    private String removeNextLine(String org) {
        return TextUtils.isEmpty(org) ? "" : org.replace("\n", "");
    }

    private void doAction(String operateType, BacklogListBean parentBean) { //operateType同意（y） 拒绝（n） 忽略（l ）
        deal(operateType, parentBean);
    }

    /**
     * 获取工作流待办列表
     */
    private void getBackLogList() {
        int start = curPage * PAGE_SIZE;
        int end = (curPage + 1) * PAGE_SIZE;

        NeedDealParamsBean paramsBean = new NeedDealParamsBean(jyUser.getLoginPlatformCode(), jyUser.getPlatformCode(),
                jyUser.getPersonid(), jyUser.getOrgid(), start, end);
        boolean showDialog = curPage == 0;
        HttpApi.Instanse().createNeedDealService()
                .getBackLogList(paramsBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<NeedDealResultBean>(this, showDialog) {
                    @Override
                    public void doOnNext(NeedDealResultBean result) {
                        if (result != null && "000000".equals(result.getResult())) {
                            List<BacklogListBean> backlogList = result.getBacklogList();
                            if (backlogList == null) {
                                backlogList = new ArrayList<>();
                            }
                            if (curPage == 0) {
                                adapter.setNewData(backlogList);
                                waitDealNum = result.backCount;
                                setTvTitle();
                            } else {
                                adapter.addData(backlogList);
                            }
                            if (end >= waitDealNum) {
                                adapter.loadMoreEnd();
                            } else {
                                adapter.loadMoreComplete();
                            }
                            curPage++;
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        dismissdialog();
                        adapter.loadMoreFail();
                        adapter.setEmptyView(EmptyViewUtil.createBacklogEmptyView(getActivity()));
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        dismissdialog();
                        adapter.setEmptyView(EmptyViewUtil.createBacklogEmptyView(getActivity()));
                    }
                });
    }

    /**
     * 待办处理操作
     *
     * @param operateType l 忽略；n 拒绝；y 同意
     * @param parentBean
     */
    private void deal(String operateType, BacklogListBean parentBean) {
        NeedDealDoParamsBean paramsBean = new NeedDealDoParamsBean();
        paramsBean.setBacklogId(parentBean.getBacklogId());
        paramsBean.setBusinessId(parentBean.getBusinessId());
        paramsBean.setLoginplatformcode(parentBean.getLoginplatformcode());
        paramsBean.setPlatformcode(parentBean.getPlatformcode());
        paramsBean.setPersonId(jyUser.getPersonid());
        paramsBean.setOrgaId(jyUser.getOrgid());
        paramsBean.setActionId(parentBean.getBacklog().getActionId());
        paramsBean.setOperateType(operateType);

        HttpApi.Instanse().createNeedDealService()
                .deal(paramsBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<CommonBean>(mActivity) {
                    @Override
                    public void doOnNext(CommonBean result) {
                        if (result != null && "000000".equals(result.result)) {
                            if ("y".equals(operateType)) {
                                ToastUtil.showToast(mActivity, "您已同意该申请");
                            } else if ("n".equals(operateType)) {
                                ToastUtil.showToast(mActivity, "您已拒绝该申请");
                            } else {
                                ToastUtil.showToast(mActivity, "您已忽略该申请");
                            }
                            curPage = 0;
                            getBackLogList();
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }
                });
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("waitDealNum", waitDealNum);
        setResult(Activity.RESULT_OK, intent);
        super.onBackPressed();
    }
}
