/*
 * Shows the home tab's grid of apps, grouped by category, under an ad banner, and lets the user
 * pin and unpin apps in an edit mode. loadData puts a placeholder banner in place and requests
 * ads, then loadApp draws any cached app list at once and replaces it with the network list.
 * cateChannels sorts myChannels into cateMaps, initContainer creates one ItemGroupLayout per
 * category in views, and setUpViews or refreshViews fill those groups, so all three must run in
 * that order. The static helpers route a tapped app's URL to a native screen, another installed
 * app, or the in-app browser after fetching an SSO ticket. EventBus handlers refresh the list, the
 * to-do badge and the app badges.
 */
package net.cylalix.app.eyu.ui.tabspec;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.MobClass;
import com.blankj.utilcode.util.EmptyUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tallalix.zbar.scanqr.CaptureZbarActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cylalix.app.educloud.EduCloudActivity;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;
import com.cylalix.eschoolbag.mobclass.util.PreferencesUtil;

import de.greenrobot.event.EventBus;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.http.async.AsyncTask;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.recast.module.resource.helper.EmptyViewUtil;
import net.cylalix.app.eyu.tim.timApp.ui.NewNotifyCenterActivity;
import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;
import net.cylalix.app.eyu.tim.timApp.utils.PageShowUtils;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.MainActivity;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.addressbook.AddContactActivity;
import net.cylalix.app.eyu.ui.addressbook.AddressBookActivity;
import net.cylalix.app.eyu.ui.addressbook.SelectManager;
import net.cylalix.app.eyu.ui.app.ClassNotifyCreateActivity;
import net.cylalix.app.eyu.ui.app.NoticeResultActivity;
import net.cylalix.app.eyu.ui.archives.ArchivesActivity;
import net.cylalix.app.eyu.ui.article.ArticleDetailActivity;
import net.cylalix.app.eyu.ui.article.ImagesSelectorActivity;
import net.cylalix.app.eyu.ui.classinfo.ClassCreateOftenGroupActivity;
import net.cylalix.app.eyu.ui.classinfo.JoinClassWithQrActivity;
import net.cylalix.app.eyu.ui.classinfo.bean.SSoundResp;
import net.cylalix.app.eyu.ui.classrecords.ClassRecordsActivity;
import net.cylalix.app.eyu.ui.contact.ContactActivity;
import net.cylalix.app.eyu.ui.dialog.lib.NiftyDialogBuilder;
import net.cylalix.app.eyu.ui.gateway.X5BrowserActivity;
import net.cylalix.app.eyu.ui.message.DiscoveryNotifyCenterActivity;
import net.cylalix.app.eyu.ui.message.adapter.PopAdapter;
import net.cylalix.app.eyu.ui.netdisk.NetdiskMainActivity;
import net.cylalix.app.eyu.ui.register.utils.CheckAssociateUtils;
import net.cylalix.app.eyu.ui.register_new.moudle.TicketResponse;
import net.cylalix.app.eyu.ui.tabspec.ResourcesMainActivity;
import net.cylalix.app.eyu.ui.tabspec.bean.AppBean;
import net.cylalix.app.eyu.ui.tabspec.bean.AppCategoryBean;
import net.cylalix.app.eyu.ui.tabspec.bean.DataFactory;
import net.cylalix.app.eyu.ui.tabspec.bean.MainAppResponse;
import net.cylalix.app.eyu.ui.tabspec.bean.MyChannel;
import net.cylalix.app.eyu.ui.tabspec.bean.UserLevel;
import net.cylalix.app.eyu.ui.tabspec.channellib.ChannelHelepr;
import net.cylalix.app.eyu.ui.tabspec.views.AdView;
import net.cylalix.app.eyu.ui.work.ErrorNoteActivity;
import net.cylalix.app.eyu.ui.work.ExamineApproveActivity;
import net.cylalix.app.eyu.ui.work.WorkArrangeActivity;
import net.cylalix.app.eyu.ui.work.WorkListStudentActivity;
import net.cylalix.app.eyu.ui.work.WorkListTeacherActivity;
import net.cylalix.app.eyu.util.NetUtil;
import net.cylalix.app.eyu.utils.DisplayUtil;
import net.cylalix.app.eyu.utils.EduTools;
import net.cylalix.app.eyu.utils.HanziConver;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.UmengEvent;
import net.cylalix.app.eyu.widget.TitleActionBar;

/**
 * The fields myChannels, categorys, cateMaps, views and editApp are shared by the loading code,
 * the grouping code and the inner adapters. Any code that changes one must rerun cateChannels and
 * setUpViews, or refreshViews, so the grid matches.
 */
public class MainNewFragmentV6 extends Fragment {

    /**
     * Message posted over EventBus as a plain String; onEventMainThread(String) compares against
     * it and refreshes the title-bar to-do badge. It is public and not final, so other code reads
     * the same value.
     */
    public static String UPDATE_DAIBAN = "update_daiban_count";
    @BindView(R.id.title_bar)
    TitleActionBar titleBar;
    @BindView(R.id.banner)
    AdView adView;

    @BindView(R.id.tv_complete)
    TextView tv_complete;

    @BindView(R.id.tv_num)
    TextView tv_num;


    private View rootView;
    private String[] operateItem = new String[]{};
    private String teacherExpUrl;
    private String jifenUrl;
    private String integralUrl;
    private JyUser jyUser;
    private MainActivity mainActivity;
    /**
     * Values of editApp. DONE shows pinned apps and a single "更多" tile. EDIT hides the banner and
     * tabs, shows every unpinned app under the "更多" group, and adds a plus or minus button to each
     * tile.
     */
    public static final int TYPE_APP_DONE = 0;
    public static final int TYPE_APP_EDIT = 1;
    /**
     * Every app the user can see, pinned or not, where a personClassify of "0" means pinned. It is
     * cleared and refilled in place, never replaced, so the adapters and helpers that hold this
     * reference stay in step.
     */
    ArrayList<MyChannel> myChannels = new ArrayList<>();
    List<AppBean> appList = new ArrayList<>();
    private int editApp = TYPE_APP_DONE;
    public static final int MAX_COUNT = 11;
    MyChannel moreChannel;
    /**
     * Set when the network app list fails or comes back empty; onResume then calls loadData again.
     */
    boolean loadFail = false;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The host must be a MainActivity, or this cast throws. It is assigned before initUI
        // because initUI and setNoticeNum read mainActivity.
        mainActivity = (MainActivity) this.getActivity();
        initUI();
        // The view can be created more than once while the fragment lives, and unregistering
        // happens only in onDestroy. The guard stops a second register call for an object already
        // subscribed.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        UmengEvent.addEvent(getActivity(), "action_work", "action_work_main");
        // Fills the static handler field on the main looper; every instance writes the same field.
        handler = new Handler(Looper.getMainLooper());
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this,view,savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Pairs with the register in onViewCreated. Unregistering here rather than in
        // onDestroyView keeps EventBus messages flowing while the view is torn down and rebuilt.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    View view;
    Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is inflated without attaching, as Fragment requires; the container adds the
        // returned view itself.
        view = inflater.inflate(R.layout.fragment_mainnew_v6, container,
                false);
        // ButterKnife fills every @BindView field from this view. Unbinding in onDestroyView sets
        // those fields back to null, which is why later callbacks check adView, titleBar and
        // contaner for null.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    /**
     * One empty AdBean gives the banner a single page to show until getAdData returns the real
     * list.
     */
    private ArrayList<AdBean> initBannerDater() {

        ArrayList<AdBean> list = new ArrayList<>();
        list.add(new AdBean());
        return list;
    }

    /**
     * Vertical container that holds one ItemGroupLayout per category. initContainer rebuilds its
     * children, and showEmptyView swaps them for a placeholder.
     */
    @BindView(R.id.recycler)
    LinearLayout contaner;

    /**
     * Reads and writes the cached app list for the user current when initUI ran.
     */
    ChannelHelepr dataHelepr;
    /**
     * Pinned ids as they stood when the list was last loaded, built by getMyChannelIds. doDone
     * compares against it to decide whether to save. It stays null until a load succeeds, so
     * leaving edit mode before then saves nothing.
     */
    private String lastMyChannelIds;

    private void initUI() {
        // Runs before jyUser is read because it depends only on mainActivity's count.
        setNoticeNum();
        jyUser = EyuApplication.I.getJyUser();
        dataHelepr = new ChannelHelepr(getActivity(), null, jyUser);
        // A user the noJoinClass test flags gets a prompt to join a class, but the page still
        // loads.
        if (noJoinClass(jyUser)) {
            showNoClassDialog(mainActivity);
        }
        // jyUser is used without a null check, so the application must already hold a logged-in
        // user.
        titleBar.setTitle(jyUser.getOrganame());
        // On the student page both title-bar buttons are hidden, so neither edit mode nor the
        // to-do screen can be reached from here.
        if (PageShowUtils.shouldShowStudentPage()) {
            titleBar.setRightBtnVisible(View.INVISIBLE);
            titleBar.setRightBtn2Visible(View.INVISIBLE);
        }
        titleBar.onRight1BtnClick(new TitleActionBar.OnBtnClickListener() {
            @Override
            public void doNext(View view) {
                doEdit();
            }
        });
        tv_complete.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                doDone();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        titleBar.onRight2BtnClick(new TitleActionBar.OnBtnClickListener() {
            @Override
            public void doNext(View view) {
                Intent intent = new Intent(getActivity(), ExamineApproveActivity.class);
                intent.putExtra("waitDealNum", mainActivity.getWaitDealNum());
                // The screen's result comes back in onActivityResult as the waitDealNum extra,
                // which updates the badge.
                startActivityForResult(intent, ExamineApproveActivity.request_code_wait_deal);
                UmengEvent.addEvent(getActivity(), "action_work", "action_work_todo");
            }
        });

        // Loading starts only after every listener is attached, so any callback that arrives early
        // finds the UI wired.
        loadData();
    }


    /**
     * Sizes the banner to the screen width less 30dp, at a 2.3:1 ratio with the height truncated.
     * For example, on a 1080px screen where 30dp is 90px, the width is 990 and the height is 990 /
     * 2.3 = 430.4, stored as 430.
     */
    private void setBanner() {
        ViewGroup.LayoutParams layoutParams = adView.getLayoutParams();
        layoutParams.width = DisplayUtil.getScreenWidth(mainActivity) - DisplayUtil.dip2px(mainActivity, 30);
        layoutParams.height = (int) (layoutParams.width / 2.3);
        adView.setLayoutParams(layoutParams);
    }


    /**
     * editApp is set before refreshViews because refreshViews reads it to decide whether the "更多"
     * group shows the full unpinned list or a single tile. Hiding the host's tabs and the banner
     * leaves only the grid and the "complete" button.
     */
    public void doEdit() {
        tv_complete.setVisibility(View.VISIBLE);
        titleBar.setRightBtn2Visible(View.INVISIBLE);
        titleBar.setRightBtnVisible(View.INVISIBLE);
        tv_num.setVisibility(View.GONE);
        editApp = TYPE_APP_EDIT;
        mainActivity.setTabVisible(View.GONE);
        adView.setVisibility(View.GONE);
        refreshViews();
    }

    /**
     * Undoes every visibility change made by doEdit, then saves the pinned set if it differs from
     * the last loaded one.
     */
    public void doDone() {
        tv_complete.setVisibility(View.GONE);
        titleBar.setRightBtn2Visible(View.VISIBLE);
        titleBar.setRightBtnVisible(View.VISIBLE);
        setNoticeNum();
        editApp = TYPE_APP_DONE;
        adView.setVisibility(View.VISIBLE);
        mainActivity.setTabVisible(View.VISIBLE);
        refreshViews();
        // Compares concatenated pinned ids, so both adding or removing an app and a change in
        // order trigger a save. For example, pinned "3","7" gives "37", and unpinning 7 gives "3",
        // which differs, so the list is saved and the baseline becomes "3".
        if (lastMyChannelIds != null && !lastMyChannelIds.equals(getMyChannelIds())) {
            lastMyChannelIds = getMyChannelIds();
            // saveData runs on the calling thread. saveDataNoChange then runs on an RxJava io
            // thread, inside a Flowable that emits no item and only completes, and is subscribed
            // with no handlers.
            dataHelepr.saveData(true, myChannels);
            Flowable.create((FlowableEmitter<String> e) -> {
                dataHelepr.saveDataNoChange(myChannels);
                e.onComplete();
            }, BackpressureStrategy.BUFFER)
                    .subscribeOn(Schedulers.io())
                    .subscribe();
        }
    }


    /**
     * Lets the host decide how to handle the back key. In done mode it returns true so the back
     * press proceeds. In edit mode it leaves edit mode, which may save, and returns false so the
     * press stops here.
     */
    public boolean canBack() {
        boolean result = false;
        if (editApp == TYPE_APP_DONE) {
            result = true;
        } else {
            doDone();
        }
        return result;
    }

    /**
     * Receives every Bundle posted on EventBus, including the "display_shadow" and
     * "dismiss_shadow" ones this fragment posts itself; those match neither branch and are
     * ignored. An "operate" of "updateApp" refetches the app list, and a broadcast of
     * "update_join_class_success" rereads the current user.
     */
    public void onEventMainThread(Bundle msg) {
        String operate = msg.getString("operate");
        String table = msg.getString("table");
        String broadcast = msg.getString("broadcast");
        boolean homeMsg = msg.getBoolean("homeMsg", false);
        if ("updateApp".equals(operate)) {
            DataFactory.getMainData(mainActivity, new BaseSubscriber<MainAppResponse>() {
                @Override
                public void doOnNext(MainAppResponse result) {
                    // An empty or missing list leaves the grid as it is. Only a non-empty response
                    // replaces myChannels.
                    if (result != null && result.microappList != null && result.microappList.size() > 0) {
                        categorys = result.categorys;
                        myChannels.clear();
                        myChannels.addAll(result.microappList);
                        for (MyChannel item : myChannels) {
                            // Each app carries the categories as JSON so the cache can hold them.
                            // loadApp restores the categories from the first cached item's copy.
                            item.categorys = new Gson().toJson(categorys);
                        }
                        // The "其他" category is added before sorting here, so its place follows the
                        // category order. The existing groups in views are refilled, but the
                        // container itself is not rebuilt in this path.
                        if (!hasOther()) {
                            categorys.add(new AppCategoryBean("其他", "其他"));
                        }
                        Collections.sort(categorys);
                        rebuildAppData(myChannels, true);
                    }
                }
            });
        } else if (!TextUtils.isEmpty(broadcast)) {
            if (broadcast.equals("update_join_class_success")) {
                jyUser = EyuApplication.I.getJyUser();
            }
        }
    }


    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        // Retries the whole load, banner included, when the last app request failed or came back
        // empty.
        if(loadFail){
            loadData();
        }
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    /**
     * Copies the platform, login platform, area and city codes from the current user onto jyUser2
     * and marks it as a student. jyUser must already be set.
     */
    private void setChildData(JyUser jyUser2) {
        jyUser2.setPlatformCode(jyUser.getPlatformCode());
        jyUser2.setLoginPlatformCode(jyUser.getLoginPlatformCode());
        jyUser2.setUsertype(UserType.STUDENT.toString());
        jyUser2.setAreaCode(jyUser.getAreaCode());
        jyUser2.setCityCode(jyUser.getCityCode());
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Sets the bound view fields to null. Async callbacks that finish after this point rely on
        // the null checks elsewhere.
        unbinder.unbind();
    }

    /**
     * Maps a known app title to its fixed analytics event id. Any other title gets an id built by
     * getAppActionName from the title's pinyin.
     */
    public static final void addThirdAppEvent(Context context, String titleName) {
        switch (titleName) {
            case "教学分析":
                UmengEvent.addHomeEvent(context, "action_work_app_sxfx");
                break;
            case "教材资源":
                UmengEvent.addHomeEvent(context, "action_work_app_jczy");
                break;
            case "主题讨论":
                UmengEvent.addHomeEvent(context, "action_work_app_zttl");
                break;
            case "公文流转":
                UmengEvent.addHomeEvent(context, "action_work_app_gwlz");
                break;
            case "移动讲台":
                UmengEvent.addHomeEvent(context, "action_work_app_ydjt");
                break;
            case "课程社区":
                UmengEvent.addHomeEvent(context, "action_work_app_kcsq");
                break;
            case "错题本":
                UmengEvent.addHomeEvent(context, "action_work_app_ctb");
                break;
            case "教学助手":
                UmengEvent.addHomeEvent(context, "action_work_app_jxzs");
                break;
            case "通知公告":
                UmengEvent.addHomeEvent(context, "action_work_app_tzgg");
                break;
            case "考勤打卡":
                UmengEvent.addHomeEvent(context, "action_work_app_kqdk");
                break;
            case "班级圈":
                UmengEvent.addHomeEvent(context, "action_work_app_bjq");
                break;
            case "练习":
                UmengEvent.addHomeEvent(context, "action_work_app_dxjc");
                break;
            case "基地校":
                UmengEvent.addHomeEvent(context, "action_work_app_jdx");
                break;
            case "班牌管理":
                UmengEvent.addHomeEvent(context, "action_work_app_bpgl");
                break;
            case "渔渔课堂":
                UmengEvent.addHomeEvent(context, "action_work_app_yykt");
                break;
            case "学情跟踪":
                UmengEvent.addHomeEvent(context, "action_work_app_xqgz");
                break;
            case "学生点评":
                UmengEvent.addHomeEvent(context, "action_work_app_xsdp");
                break;
            case "问卷调查":
                UmengEvent.addHomeEvent(context, "action_work_app_wjdc");
                break;
            case "习惯养成":
                UmengEvent.addHomeEvent(context, "action_work_app_xgyc");
                break;
            default:
                UmengEvent.addHomeEvent(context, getAppActionName(context, titleName));
                break;
        }
    }


    /**
     * The prefix is joined to the pinyin with no separator, unlike the fixed ids above, which use
     * an underscore before the short code.
     */
    private static String getAppActionName(Context context, String title) {
        return "action_work_app" + HanziConver.getInst(context).getPinYin(title);
    }

    public static String buildUrl(String org, JyUser jyUser) {
        String result;
        if (TextUtils.isEmpty(org)) {
            result = "";
        } else {
            StringBuilder sb = new StringBuilder(org);

            if (org.contains("?")) {
                String startSymbol = "&";
                if (!org.contains(startSymbol + "platformCode=")) {
                    sb.append(startSymbol + "platformCode=" + jyUser.getPlatformCode());
                }
                if (!org.contains(startSymbol + "personId=")) {
                    sb.append(startSymbol + "personId=" + jyUser.getPersonid());
                }
                if (!org.contains(startSymbol + "orgaid=")) {
                    sb.append(startSymbol + "orgaid=" + jyUser.getOrgid());
                }
                if (!org.contains(startSymbol + "organame=")) {
                    // Only the organisation name is URL-encoded; the other values are appended as
                    // they are. The one-argument encode uses the platform's default charset.
                    sb.append(startSymbol + "organame=" + URLEncoder.encode(jyUser.getOrganame()));
                }
                if (!org.contains(startSymbol + "loginPlatformCode=")) {
                    sb.append(startSymbol + "loginPlatformCode=" + jyUser.getLoginPlatformCode());
                }
                if (!org.contains(startSymbol + "level=")) {
                    sb.append(startSymbol + "level=" + jyUser.getLevel());
                }
                if (!org.contains(startSymbol + "versionCode=")) {
                    sb.append(startSymbol + "versionCode=" + EduTools.getVersionCode(EyuApplication.I));
                }
                result = sb.toString();
            } else {
                String startSymbol = "?";
                sb.append(startSymbol + "platformCode=" + jyUser.getPlatformCode() + "&personId=" + jyUser.getPersonid()
                        + "&orgaid=" + jyUser.getOrgid() + "&usertype=" + jyUser.getSusertype()
                        + "&organame=" + URLEncoder.encode(jyUser.getOrganame())
                        + "&loginPlatformCode=" + jyUser.getLoginPlatformCode()
                        + "&level=" + jyUser.getLevel()
                        + "&versionCode=" + EduTools.getVersionCode(EyuApplication.I));
                result = sb.toString();
            }
        }
        return result;
    }

    /**
     * Adds the user parameters first; the ticket and session are added later by ssoLoigin.
     */
    public static void enterH5Browser(String appportalurl, JyUser jyUser, Context context, boolean showTitle) {
        String url = buildUrl(appportalurl, jyUser);
        ssoLoigin(url, jyUser, context, showTitle);
    }

    /**
     * @param callBack 跳转后回调，返回获取到的ticket，失败时返回空字符串
     */
    public static void ssoLoigin(String appportalurl, JyUser jyUser, Context context, boolean showTitle, String tilte, boolean isRedirect, ChatUtils.CallBack<String> callBack) {
        // Falls back to the application's current user when none is given. The request key is
        // spelled "persionId" and must match what the ticket service expects.
        if (jyUser == null) {
            jyUser = EyuApplication.I.getJyUser();
        }
        HashMap<String, String> maps = new HashMap<>();
        maps.put("persionId", jyUser.getPersonid());
        HttpApi.Instanse()
                .getRegisterService(jyUser.getAamifUrl())
                .getTicketByPersonIdReq(maps)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<TicketResponse>(context) {
                    @Override
                    public void doOnNext(TicketResponse result) {
                        // Only "000000" counts as success. Any other code is sent into onError, so
                        // it takes the same path as a network failure.
                        if ("000000".equals(result.result)) {
                            // In redirect mode the browser opens even when the ticket is empty. In
                            // normal mode an empty ticket shows a toast and opens nothing.
                            if (isRedirect || !EmptyUtils.isEmpty(result.ticket)) {
                                Intent intent = new Intent(context, X5BrowserActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                // Resolves to the private (String, String) overload below, which
                                // adds the session id and this ticket, not the user parameters.
                                intent.putExtra("url", buildUrl(appportalurl, result.ticket));
                                intent.putExtra("showTitle", showTitle);
                                if (!TextUtils.isEmpty(tilte)) {
                                    intent.putExtra("tilte", tilte);
                                }
                                context.startActivity(intent);
                                if (callBack != null) {
                                    // The callback gets the ticket as returned, which in redirect
                                    // mode may be empty.
                                    callBack.doNext(result.ticket);
                                }
                            } else {
                                showToast("ticket为空，请重试!");
                            }
                        } else {
                            // Calls this subscriber's own onError, so a non-success code still
                            // opens the browser with an empty ticket in redirect mode, or shows
                            // the network toast otherwise, and still calls the callback with "".
                            onError(new Throwable("获取ticket失败：" + result.desc));
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        // Redirect mode opens the page anyway with an empty ticket, since the
                        // target does not need a login.
                        if (isRedirect) {
                            Intent intent = new Intent(context, X5BrowserActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("url", buildUrl(appportalurl, ""));
                            intent.putExtra("showTitle", showTitle);
                            if (!TextUtils.isEmpty(tilte)) {
                                intent.putExtra("tilte", tilte);
                            }
                            context.startActivity(intent);
                        } else {
                            ToastUtil.showToast("当前网络异常，请稍后再试");
                        }
                        if (callBack != null) {
                            callBack.doNext("");
                        }
                    }
                });
    }

    /**
     * 拼接url
     */
    private static String buildUrl(String loacalUrl, String ticket) {
        String usessionid ="";
        if (TextUtils.isEmpty(usessionid)) {
            usessionid = EyuPreference.I().getString("usessionid", "");
        }
        String url = "";
        if (loacalUrl.contains("?")) {
            url = loacalUrl + "&u=" + usessionid;
        } else {
            url = loacalUrl + "?u=" + usessionid;
        }
        if (TextUtils.isEmpty(EyuApplication.I.getJyUser().getLoginPlatformCode())) {
            url += "&u=" + usessionid;
        }
        url += "&ticket=" + ticket;
        return url;
    }

    /**
     * sso登录，获取ticket拼接url，进行登录
     */
    public static void ssoLoigin(String appportalurl, JyUser jyUser, Context context, boolean showTitle, String tilte) {
        // Normal mode: an empty ticket or a failure shows a toast instead of opening the page, and
        // no callback is used.
        ssoLoigin(appportalurl, jyUser, context, showTitle, tilte, false, null);
    }

    /**
     * 重定向到指定页面， 此时不需要考虑ticket
     */
    public static void ssoLoigin(String appportalurl, Context context) {
        // Redirect mode with the current user and a visible title: the page opens whether or not a
        // ticket is obtained.
        ssoLoigin(appportalurl, null, context, true, null, true, null);
    }

    /**
     * 重定向到指定页面， 此时不需要考虑ticket, 回调返回的是ticket
     */
    public static void ssoLoigin(String appportalurl, Context context, ChatUtils.CallBack<String> callBack) {
        // Same as the redirect overload above, but the callback receives the ticket, or "" on
        // failure.
        ssoLoigin(appportalurl, null, context, true, null, true, callBack);
    }

    private static void showToast(String result) {
        // Posts to the main looper so it can be called from any thread; the toast then shows on a
        // later main-thread turn.
        new Handler(Looper.getMainLooper()).post(() -> ToastUtil.showToast(result));
    }

    public static void ssoLoigin(String appportalurl, JyUser jyUser, Context context, boolean showTitle) {
        // Shortest form: normal mode with no custom title.
        ssoLoigin(appportalurl, jyUser, context, showTitle, null);
    }

    /**
     * Rebuilds appList from the catChannelV6 groups in their map order. Empty groups are dropped,
     * and the "more" group's name is blanked so it shows no header.
     */
    public void getAppList(List<MyChannel> lists) {
        appList.clear();
        LinkedHashMap<String, ArrayList<MyChannel>> maps = this.catChannelV6(lists);
        for (Map.Entry<String, ArrayList<MyChannel>> item : maps.entrySet()) {
            AppBean appBean = new AppBean(item.getKey());
            appBean.appList = item.getValue();
            if (appBean.appList.size() > 0) {
                if ("more".equals(appBean.name)) {
                    appBean.name = "";
                }
                appList.add(appBean);
            }
        }
    }

    /**
     * Collects the unpinned apps that have both a name and an id; a null personClassify counts as
     * unpinned. This list is what AllAppActivity receives when the "更多" tile is tapped.
     */
    public ArrayList<MyChannel> getMorchannels() {
        ArrayList<MyChannel> list = new ArrayList<>();
        if (myChannels != null && myChannels.size() > 0) {
            for (MyChannel item : myChannels) {
                if (!TextUtils.isEmpty(item.name) && !TextUtils.isEmpty(item.id)) {
                    if (!"0".equals(item.getPersonClassify())) {
                        list.add(item);
                    }
                }
            }
        }
        return list;
    }

    /**
     * On the student page every valid app goes into "more". Otherwise the keys are first seeded in
     * categorys order, so the LinkedHashMap keeps that order, and "其他" or "more" are added at the
     * end when first needed. A null categorys gives an empty map outside the student page.
     */
    public LinkedHashMap<String, ArrayList<MyChannel>> catChannelV6(List<MyChannel> lists) {
        LinkedHashMap<String, ArrayList<MyChannel>> maps = new LinkedHashMap<>();
        if (PageShowUtils.shouldShowStudentPage()) {
            ArrayList<MyChannel> list;
            for (MyChannel item : lists) {
                if (!TextUtils.isEmpty(item.name) && !TextUtils.isEmpty(item.id)) {
                    list = maps.get("more");
                    if (list == null) {
                        list = new ArrayList<>();
                        maps.put("more", list);
                    }
                    list.add(item);
                }
            }
        } else {
            if (categorys != null) {
                boolean add = false;
                ArrayList<MyChannel> list;
                for (AppCategoryBean item : categorys) {
                    ArrayList<MyChannel> listApp = new ArrayList<>();
                    maps.put(item.getCategoryName(), listApp);
                }
                if (lists != null && lists.size() > 0) {
                    for (MyChannel item : lists) {
                        if (!TextUtils.isEmpty(item.name) && !TextUtils.isEmpty(item.id)) {
                            if ("0".equals(item.getPersonClassify())) {
                                // Pinned apps are marked with channelType 10. Those whose category
                                // was not seeded fall back to "其他".
                                item.channelType = 10;
                                if (!TextUtils.isEmpty(item.categoryName) && maps.get(item.getCategoryName()) != null) {
                                    list = maps.get(item.getCategoryName());
                                    if (list == null) {
                                        list = new ArrayList<>();
                                        maps.put(item.getCategoryName(), list);
                                    }
                                    list.add(item);
                                } else {
                                    list = maps.get("其他");
                                    if (list == null) {
                                        list = new ArrayList<>();
                                        maps.put("其他", list);
                                    }
                                    list.add(item);
                                }
                            } else {
                                // In edit mode each unpinned app is listed under "more" with
                                // channelType 12. In done mode they are only counted, so that a
                                // single moreChannel can stand for all of them.
                                if (editApp == TYPE_APP_EDIT) {
                                    list = maps.get("more");
                                    if (list == null) {
                                        list = new ArrayList<>();
                                        maps.put("more", list);
                                    }
                                    item.channelType = 12;
                                    list.add(item);
                                } else {
                                    add = true;
                                }
                            }
                        }
                    }
                }
                // Adds moreChannel once only when at least one unpinned app exists. With none, no
                // "more" group is created.
                if (editApp == TYPE_APP_DONE && add) {
                    list = maps.get("more");
                    if (list == null) {
                        list = new ArrayList<>();
                        maps.put("more", list);
                    }
                    list.add(moreChannel);
                }
            }
        }
        return maps;
    }

    /**
     * Joins the ids of pinned apps in list order with no separator; an empty or null list gives
     * "". For example, pinned "3" and "7" with unpinned "5" gives "37".
     */
    public String getMyChannelIds() {
        if (EmptyUtils.isEmpty(myChannels)) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        for (MyChannel item : myChannels) {
            if ("0".equals(item.getPersonClassify())) {
                sb.append(item.id);
            }
        }
        return sb.toString();
    }

    /**
     * The cache is read in doInBackground; onPostExecute runs on the main thread, where it draws
     * the cached list and then always asks the network for a fresh one. The cached grid shows at
     * once and is replaced when the response arrives.
     */
    private void loadApp() {
        new AsyncTask<Void, Void, Void>() {
            List<MyChannel> datas;

            @Override
            protected Void doInBackground(Void... Void) {
                datas = dataHelepr.getCashData();
                return null;
            }

            @Override
            protected void onPostExecute(Void Void) {
                super.onPostExecute(Void);
                if (datas != null && datas.size() > 0) {
                    // The categories come from the first cached item's JSON copy. If that parses
                    // to null, the cached apps are not shown.
                    categorys = new Gson().fromJson(datas.get(0).categorys, new TypeToken<List<AppCategoryBean>>() {
                    }.getType());
                    if (categorys != null) {
                        Collections.sort(categorys);
                        myChannels.clear();
                        myChannels.addAll(datas);
                        // The baseline for doDone's change check is taken from whichever list,
                        // cached or fresh, was loaded last.
                        lastMyChannelIds = getMyChannelIds();
                        // initContainer must run before rebuildAppData, since setUpViews fills
                        // only the groups it finds in views.
                        initContainer();
                        rebuildAppData(myChannels, false);
                    }
                }
                DataFactory.getMainData(mainActivity, new BaseSubscriber<MainAppResponse>() {

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        loadFail=true;
                        // showEmptyView changes the page only when myChannels is empty, so a
                        // cached grid stays visible after a network failure.
                        showEmptyView();
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }

                    @Override
                    public void doOnNext(MainAppResponse result) {
                        if (result != null && result.microappList != null && result.microappList.size() > 0) {
                            // A response with apps but null categorys changes nothing and does not
                            // set loadFail.
                            if (result.categorys != null) {
                                categorys = result.categorys;
                                Collections.sort(categorys);
                                myChannels.clear();
                                myChannels.addAll(result.microappList);
                                for (MyChannel item:myChannels) {
                                    item.categorys=new Gson().toJson(categorys);
                                }
                                lastMyChannelIds = getMyChannelIds();
                                initContainer();
                                // Passing true saves the fresh list to the cache on an io thread.
                                rebuildAppData(myChannels, true);
                            }
                        } else {
                            loadFail=true;
                            showEmptyView();
                        }
                    }
                });
            }
        }.execute();

    }

    /**
     * contaner is null after unbind. When apps are present the current grid is kept and no
     * placeholder is added.
     */
    public void showEmptyView() {
        if (contaner != null && EmptyUtils.isEmpty(myChannels)) {
            contaner.removeAllViews();
            View empty = EmptyViewUtil.createListEmptyView(mainActivity, "暂无应用");
            contaner.addView(empty);
        }
    }

    /**
     * cateChannels reads myChannels to rebuild cateMaps, then setUpViews pushes cateMaps into the
     * groups. isUpdata also saves the list through dataHelepr on an RxJava io thread, inside a
     * Flowable that emits nothing.
     */
    private void rebuildAppData(List<MyChannel> lists, boolean isUpdata) {
        cateChannels();
        setUpViews();
        if (isUpdata) {
            Flowable.create((FlowableEmitter<String> e) -> {
                dataHelepr.saveDataNoChange(myChannels);
                e.onComplete();
            }, BackpressureStrategy.BUFFER)
                    .subscribeOn(Schedulers.io())
                    .subscribe();
        }
    }

    /**
     * 获取广告和应用的数据
     */
    private void loadData() {
        // Nothing loads, apps included, when adView is not bound.
        if (adView != null) {
            adView.setData(initBannerDater());
            DataFactory.getAdData(mainActivity, new BaseSubscriber<AdBean>() {
                @Override
                public void onError(Throwable t) {
                    super.onError(t);
                }

                @Override
                public void doOnNext(AdBean result) {
                    // adView may have been cleared by unbind before the response arrives. Only a
                    // "000000" result with a non-empty list replaces the placeholder, sorted by
                    // AdBean's own ordering.
                    if (adView != null && result != null && "000000".equals(result.result)) {
                        if (result.data != null && result.data.size() > 0) {
                            Collections.sort(result.data);
                            adView.setData(result.data);
                        }
                    }
                }
            });
            loadApp();
        }

    }


    /**
     * Matches by name, not id. On the first match it copies that entry's appseq onto item and
     * returns true. Every name in myChannels must be non-null.
     */
    private boolean findMyChannel(MyChannel item, List<MyChannel> myChannels) {
        boolean result = false;
        for (MyChannel myItem : myChannels) {
            if (myItem.name.equals(item.name)) {
                result = true;
                item.appseq = myItem.appseq;
                break;
            }
        }
        return result;
    }

    /**
     * Posts a Bundle with broadcast "display_shadow" to EventBus subscribers. This fragment
     * receives it too and ignores it.
     */
    public void notifyMainDisplayShadow() {
        Bundle bundle = new Bundle();
        bundle.putString("broadcast", "display_shadow");
        EventBus.getDefault().post(bundle);
    }

    /**
     * Counterpart of notifyMainDisplayShadow; every dismiss path of the popup menu posts it.
     */
    public void notifyMainDismissShadow() {
        Bundle bundle = new Bundle();
        bundle.putString("broadcast", "dismiss_shadow");
        EventBus.getDefault().post(bundle);
    }


    /**
     * Sends the person id and user type to the user-level service. The result is read only while
     * the host activity is alive.
     */
    private void getUserLevel() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userid", jyUser.getPersonid());
        params.put("usertype", jyUser.getUsertype());
        HttpApi.Instanse()
                .getUserLevelService()
                .getUserLevel(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<UserLevel>() {
                    @Override
                    public void doOnNext(final UserLevel model) {
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            if (model != null && "000000".equals(model.result)) {
                            }
                        }
                    }
                });
    }

    /**
     * Counts below 10000 are shown as they are. Larger counts are shown in ten-thousands with one
     * decimal, followed by "万" drawn at 12dp. For example, 12345 becomes 1.2345, formatted as
     * "1.2万".
     */
    private void setNumText(TextView tv, int count) {
        if (tv != null) {
            String num = count + "";
            if (count >= 10000) {
                float tmpCount = ((float) count) / ((float) 10000);
                num = String.format("%.1f", tmpCount);
                num = num + "万";
                SpannableString ss = new SpannableString(num);
                ss.setSpan(new AbsoluteSizeSpan(DisplayUtil.dip2px(getActivity(), 12)), num.length() - 1, num.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                tv.setText(ss);
            } else {
                tv.setText(num);
            }
        }
    }

    /**
     * An empty string shows "0". A value with "." is parsed as a double, and below 10000 it is
     * rounded to a whole number, so "12.6" shows "13". Other values go through Integer.parseInt,
     * so "25000" shows "2.5万". Text that is not a number throws NumberFormatException to the
     * caller.
     */
    private void setNumText(TextView tv, String count) {
        if (tv != null) {
            if (TextUtil.isEmpty(count)) {
                tv.setText("0");
            } else {
                if (count.contains(".")) {
                    double countInt = Double.parseDouble(count);

                    String num = countInt + "";
                    if (countInt >= 10000) {
                        double tmpCount = countInt / ((double) 10000);
                        num = String.format("%.1f", tmpCount);
                        num = num + "万";
                        SpannableString ss = new SpannableString(num);
                        ss.setSpan(new AbsoluteSizeSpan(DisplayUtil.dip2px(getActivity(), 12)), num.length() - 1, num.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        tv.setText(ss);
                    } else {
                        num = String.format("%.0f", countInt);
                        tv.setText(num);
                    }
                } else {
                    int countInt = Integer.parseInt(count);

                    String num = countInt + "";
                    if (countInt >= 10000) {
                        float tmpCount = ((float) countInt) / ((float) 10000);
                        num = String.format("%.1f", tmpCount);
                        num = num + "万";
                        SpannableString ss = new SpannableString(num);
                        ss.setSpan(new AbsoluteSizeSpan(DisplayUtil.dip2px(getActivity(), 12)), num.length() - 1, num.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        tv.setText(ss);
                    } else {
                        tv.setText(num);
                    }
                }
            }
        }
    }

    /**
     * Exchanges the stored session id for a ticket, then opens the given activity of another app
     * with the ticket as an extra. If that start throws, for example because the app is not
     * installed, it shows a toast and opens a download page in the browser. Every result code
     * other than "000000" ends in the network-error toast.
     */
    public static void startThridAppWithParma(final String packageName, final String className, JyUser user, final Context context) {
        String usessionid = EyuPreference.I().getString("usessionid", "");
        HttpApi.Instanse()
                .getRegisterService(user.getAamifUrl())
                .getTicketByUsession(usessionid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<TicketResponse>(context) {
                    @Override
                    public void doOnNext(TicketResponse result) {
                        if ("000000".equals(result.result)) {
                            if (TextUtils.isEmpty(result.ticket)) {
                                ToastUtil.showToast("ticket未空，请重新加载!");
                            } else {
                                try {
                                    String ticket = result.ticket;
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setClassName(packageName, className);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("ticket", ticket);
                                    intent.putExtras(bundle);
                                    context.startActivity(intent);
                                } catch (Exception e) {
                                    ToastUtil.showToast(EyuApplication.context, "请先安装该程序");
                                    Intent mydownloadintent = new Intent(Intent.ACTION_VIEW);
                                    Uri content_url = Uri.parse("http://download.example/app/install.html");
                                    mydownloadintent.setData(content_url);
                                    context.startActivity(mydownloadintent);
                                }
                            }
                        } else if ("301999".equals(result.result)) {
                            onError(new Throwable("获取ticket失败：" + result.desc));
                        } else {
                            onError(new Throwable("获取ticket失败：" + result.desc));
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        ToastUtil.showToast("当前网络异常，请稍后再试");
                    }
                });
    }

    /**
     * Starts a service in another app by explicit component, with the "mx.action.login" action and
     * the ticket and login platform code as extras.
     */
    public static void startMinXingService(Context context, String ticket, String loginPlatformCode) {
        Intent intentService = new Intent("mx.action.login");
        intentService.setComponent(new ComponentName("cn.com.mhearts.tianyu", "cn.com.homedoor.TianyuService"));
        intentService.putExtra("ticket", ticket);
        intentService.putExtra("loginPlatformCode", loginPlatformCode);
        context.startService(intentService);
    }

    /**
     * Opens the other app's entry activity with the same two extras as the service.
     */
    public static void startMinXingActivity(Context context, String ticket, String loginPlatformCode) {
        Intent Activityintent = new Intent(Intent.ACTION_VIEW);
        Activityintent.setClassName("cn.com.mhearts.tianyu", "cn.com.homedoor.ui.activity.SplashActivity");
        Activityintent.putExtra("ticket", ticket);
        Activityintent.putExtra("loginPlatformCode", loginPlatformCode);
        context.startActivity(Activityintent);
    }

    /**
     * Gets a ticket from the session id, then starts the other app's service before its activity,
     * both with the same ticket. If either start throws, it shows a toast and opens a download
     * page; the inner catch repeats the same steps if that open throws too.
     */
    public static void doStartMinxingApp(final Context context, final JyUser user) {
        String usessionid = EyuPreference.I().getString("usessionid", "");
        HttpApi.Instanse()
                .getRegisterService(user.getAamifUrl())
                .getTicketByUsession(usessionid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<TicketResponse>(context) {
                    @Override
                    public void doOnNext(TicketResponse result) {
                        if ("000000".equals(result.result)) {
                            if (TextUtils.isEmpty(result.ticket)) {
                                ToastUtil.showToast("ticket未空，请重新加载!");
                            } else {
                                try {
                                    String ticket = result.ticket;
                                    startMinXingService(context, ticket, user.getLoginPlatformCode());
                                    startMinXingActivity(context, ticket, user.getLoginPlatformCode());
                                } catch (Exception e) {
                                    try {
                                        ToastUtil.showToast(EyuApplication.context, "请先安装该程序");
                                        Intent mydownloadintent = new Intent(Intent.ACTION_VIEW);
                                        Uri content_url = Uri.parse("https://www.pgyer.com/YOUR_APP_KEY");
                                        mydownloadintent.setData(content_url);
                                        context.startActivity(mydownloadintent);
                                    } catch (Exception e2) {
                                        ToastUtil.showToast(EyuApplication.context, "请先安装该程序");
                                        Intent mydownloadintent = new Intent(Intent.ACTION_VIEW);
                                        Uri content_url = Uri.parse("https://www.pgyer.com/YOUR_APP_KEY");
                                        mydownloadintent.setData(content_url);
                                        context.startActivity(mydownloadintent);
                                    }
                                }
                            }
                        } else if ("301999".equals(result.result)) {
                            onError(new Throwable("获取ticket失败：" + result.desc));
                        } else {
                            onError(new Throwable("获取ticket失败：" + result.desc));
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        ToastUtil.showToast("当前网络异常，请稍后再试");
                    }
                });
    }

    /**
     * NEW_TASK lets any Context, not only an Activity, start the other app. A failed start, such
     * as a missing app, only shows a toast.
     */
    public static void doStartThridpartApp(Context context, String packageName, String className) {
        try {
            Intent mIntent = new Intent(Intent.ACTION_MAIN);
            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mIntent.setClassName(packageName, className);
            context.startActivity(mIntent);
        } catch (Exception e) {
            ToastUtil.showToast(EyuApplication.context, "请先安装该程序");
        }
    }

    /**
     * Uses the fragment's own startActivity, so the fragment must be attached.
     */
    private void gotoX5BrowserActivity(String url, boolean showTitle) {
        Intent intent = new Intent(mainActivity, X5BrowserActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url", url);
        intent.putExtra("showTitle", showTitle);
        startActivity(intent);
    }

    /**
     * Static form of the browser launch. NEW_TASK is needed when context is not an Activity.
     */
    public static void enterX5BrowserActivity(Context context, String url, boolean showTitle) {
        Intent intent = new Intent(context, X5BrowserActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url", url);
        intent.putExtra("showTitle", showTitle);
        context.startActivity(intent);
    }

    /**
     * True only for a non-null user whose type is "0" and who has no class id and no groups. A
     * null user gives false.
     */
    private static boolean noJoinClass(JyUser user) {
        return user != null && "0".equals(user.getUsertype())
                && TextUtils.isEmpty(user.getClassid())
                && (user.getNewGroupsBeans() == null || user.getNewGroupsBeans().size() == 0);
    }

    /**
     * Routes a tapped app by the last path segment of its URL: native_* codes open screens in this
     * app, package names open other apps, and anything else opens in the browser after an SSO
     * ticket is fetched. For example, ".../apps/native_822" opens NoticeResultActivity. Without a
     * user, even one read from storage, it returns silently. An empty URL or "建设中" shows a toast.
     */
    public static final void enterX5Broaser(BaseActivity context, String url, JyUser mJyUser, String titleName) {
        if (mJyUser == null) {
            mJyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        }
        if (mJyUser == null) {
            return;
        }

        if (!TextUtil.isEmpty(url) && !"建设中".equals(url)) {
            // With no "/" at all, lastIndexOf returns -1, so the whole URL becomes appName.
            String appName = url.substring(url.lastIndexOf("/") + 1);
            Log.d("T9", "shouldOverrideUrlLoading, url = " + url + ", appName = " + appName);

            if (appName.equals("native_820")) {
                BaseActivity.addAction("DISCOVER-JXB005");
                if (MainNewFragmentV6.noJoinClass(mJyUser)) {
                    MainNewFragmentV6.showNoClassDialog(context);
                } else {
                    Intent intent = new Intent(context, ArchivesActivity.class);
                    context.startActivity(intent);
                }
            } else if (url.contains("/article_normal_others.html")) {
                // Article pages open natively when the query carries an articleid. The platform
                // code falls back to the user's own when the query lacks one.
                Map<String, String> params = NetUtil.URLRequest(url);
                String articleid = params.get("articleid");
                String platform = params.get("platformcode");
                if (TextUtil.isEmpty(platform)) {
                    platform = mJyUser.getPlatformCode();
                }
                if (!TextUtil.isEmpty(articleid)) {
                    ArticleDetailActivity.launchSelf(context, articleid, platform);
                } else {
                    boolean showTitle = true;
                    if (url.contains("showTitle=false")) {
                        showTitle = false;
                    }
                    // Without an articleid the article URL goes to SSO as it is, without the user
                    // parameters from buildUrl.
                    MainNewFragmentV6.ssoLoigin(url, mJyUser, context, showTitle);
                }

            } else if (appName.equals("native_831")) {
                Intent intent = new Intent(context, ErrorNoteActivity.class);
                intent.putExtra("appTitle", titleName);
                context.startActivity(intent);
            } else if (url.contains("/article_normal_others.html")) {
                Map<String, String> params = NetUtil.URLRequest(url);
                String articleid = params.get("articleid");
                String platform = params.get("platformcode");
                if (TextUtil.isEmpty(platform)) {
                    platform = mJyUser.getPlatformCode();
                }
                if (!TextUtil.isEmpty(articleid)) {
                    ArticleDetailActivity.launchSelf(context, articleid, platform);
                } else {
                    boolean showTitle = true;
                    if (url.contains("showTitle=false")) {
                        showTitle = false;
                    }
                    MainNewFragmentV6.ssoLoigin(url, mJyUser, context, showTitle);
                }
            } else if (appName.equals("native_821") && mJyUser != null) {
                Intent intent = new Intent(context, EduCloudActivity.class);
                intent.putExtra("userId", mJyUser.getPersonid());
                intent.putExtra("userName", mJyUser.getName());
                intent.putExtra("userType", mJyUser.getUsertype());
                intent.putExtra("classId", mJyUser.getClassid());
                intent.putExtra("className", mJyUser.getClassname());
                context.startActivity(intent);

            } else if (appName.equals("native_822")) {
                Intent intent = new Intent(context, NoticeResultActivity.class);
                context.startActivity(intent);
            } else if (appName.equals("native_900")) {
                MainNewFragmentV6.doStartThridpartApp(context, "whty.app.netread", "whty.app.netread.ui.MainActivity");
            } else if (appName.equals("native_901")) {
                MainNewFragmentV6.doStartThridpartApp(context, "com.cylalix.hxx", "com.cylalix.hxx.practicenew.PracticeMainActivity");
            } else if (appName.equals("cn.com.homedoor.phonecal")) {
                MainNewFragmentV6.doStartMinxingApp(context, mJyUser);
            } else if (appName.equals("native_825")) {
                BaseActivity.addAction("DISCOVER-JXB002");
                if (MainNewFragmentV6.noJoinClass(mJyUser)) {
                    MainNewFragmentV6.showNoClassDialog(context);
                } else {
                    final JyUser mUser = mJyUser;
                    // The work list opens only after checkAssociate calls next(). Teachers get the
                    // teacher list, and parents and students get the student list; other user
                    // types get nothing.
                    CheckAssociateUtils.checkAssociate(context, new CheckAssociateUtils.CallBack() {

                        @Override
                        public void requestFail(String failMsg) {
                            ToastUtil.showToast(context, failMsg);
                        }

                        @Override
                        public void next() {
                            if (mUser.getUsertype().equals(UserType.TEACHER.toString())) {
                                HashMap<String, String> m = new HashMap<>();
                                m.put("type", "work_teacher_home");
                                UmengEvent.addEvent(context, "action_job", m);
                                Intent intent = new Intent(context, WorkListTeacherActivity.class);
                                context.startActivity(intent);
                            } else if (mUser.getUsertype().equals(UserType.PARENT.toString()) || mUser.getUsertype().equals(UserType.STUDENT.toString())) {
                                Intent intent = new Intent(context, WorkListStudentActivity.class);
                                context.startActivity(intent);
                            }
                        }
                    });
                }
            } else if (appName.equals("native_826")) {
                BaseActivity.addAction("DISCOVER-JXB006");
                Intent intent = new Intent(context, NewNotifyCenterActivity.class);
                context.startActivity(intent);
            } else if (appName.equals("native_823") && mJyUser != null) {
                Intent intent = new Intent(context, DiscoveryNotifyCenterActivity.class);
                if (TextUtil.isEmpty(titleName)) {
                    String appTitle = "";
                    try {
                        String str = url.substring(0, url.lastIndexOf("/"));
                        appTitle = URLDecoder.decode(str.substring(str.lastIndexOf("/") + 1), "UTF-8");
                    } catch (Exception e) {
                    }
                    titleName = appTitle;
                }
                intent.putExtra("appTitle", titleName);
                context.startActivity(intent);
            } else if (appName.equals("native_827")) {
                BaseActivity.addAction("DISCOVER-JXB003");
                MobClass.login(context);
            } else if (appName.equals("native_828")) {
                BaseActivity.addAction("DISCOVER-JXB004");
                Intent intent1 = new Intent(context, ClassRecordsActivity.class);
                context.startActivity(intent1);
            } else if (appName.equals("native_829")) {
                BaseActivity.addAction("DISCOVER-JXB007");
                Intent intent1 = new Intent(context, ResourcesMainActivity.class);
                context.startActivity(intent1);
            } else if (appName.equals("native_830")) {
                Intent intent1 = new Intent(context, NetdiskMainActivity.class);
                context.startActivity(intent1);
            } else if (appName.equals("com.kedacom.platform2mc")) {
                MainNewFragmentV6.doStartThridpartApp(context, "com.kedacom.platform2mc", "com.kedacom.platform2mc.ui.MainActivity");
            } else if (appName.equals("com.polycom.cmad.mobile.android.phone")) {
                MainNewFragmentV6.doStartThridpartApp(context, "com.polycom.cmad.mobile.android.phone", "com.polycom.cmad.mobile.android.phone.PhoneStartActivity");
            } else if (appName.equals("com.edusoa.nmjspx")) {
                MainNewFragmentV6.startThridAppWithParma("com.edusoa.nmjspx", "com.uzmap.pkg.EntranceActivity", mJyUser, context);
            } else if (appName.equals("native_824")) {
                // The host activity's own checkPermissions runs with this class's camera code, so
                // the permission result goes to that activity, not to this fragment.
                context.checkPermissions(MainNewFragmentV6.PERMISSION_REQUESTCODE_CAMERA_SAN, MainNewFragmentV6.permissions_camera);
            } else {
                boolean showTitle = true;
                if (url.contains("showTitle=false")) {
                    showTitle = false;
                }
                // Admin URLs get an id and display name by user level: levels 1 and 2 add the area
                // name and code, level 3 adds the organisation name and id, and other levels add
                // nothing. These values are appended without encoding and assume the URL already
                // has a "?".
                if (url.contains("isadmin=true")) {
                    if (mJyUser.getLevel() == 1) {
                        url += "&idName=" + mJyUser.getAreaName();
                        url += "&id=" + mJyUser.getAreaCode();
                    } else if (mJyUser.getLevel() == 2) {
                        url += "&idName=" + mJyUser.getAreaName();
                        url += "&id=" + mJyUser.getAreaCode();
                    } else if (mJyUser.getLevel() == 3) {
                        url += "&idName=" + mJyUser.getOrganame();
                        url += "&id=" + mJyUser.getOrgid();
                    }
                }

                // buildUrl adds the user parameters, and ssoLoigin then adds the session id and
                // ticket.
                MainNewFragmentV6.ssoLoigin(MainNewFragmentV6.buildUrl(url, mJyUser), mJyUser, context, showTitle);
            }
        } else {
            ToastUtil.showToast(context, "建设中...");
        }
    }

    /**
     * Builds the "join a class" dialog from a custom layout. Cancel only closes it, and OK closes
     * it and opens JoinClassWithQrActivity.
     */
    private static void showNoClassDialog(final BaseActivity context) {
        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(context);
        View view = LayoutInflater.from(context).inflate(R.layout.no_class_dialog_view, null);
        final Button cancel = (Button) view.findViewById(R.id.update_id_cancel);
        Button ok = (Button) view.findViewById(R.id.update_id_ok);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dialogBuilder.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dialogBuilder.dismiss();
                Intent intent = new Intent(context, JoinClassWithQrActivity.class);
                context.startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialogBuilder.setCustomView(view);
        dialogBuilder.withTitle(null)
                .withMessage(null)
                .withDividerColor(null)
                .show();
    }


    MyChannel allChannel;
    /**
     * Second list of apps whose badge text is cleared alongside myChannels by refreshAllList and
     * the MyChannel event handler.
     */
    ArrayList<MyChannel> allList = new ArrayList<>();
    /**
     * Sorted category list shared by grouping and layout. initContainer and the "updateApp"
     * handler may add a "其他" entry to it.
     */
    ArrayList<AppCategoryBean> categorys = new ArrayList<>();

    /**
     * Set when an app badge is cleared and reset on every onPause.
     */
    boolean shoudUpdate = false;


    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this,hidden);
    }

    /**
     * item.content holds the app's unread marker. "native_820" marks the archive message as read.
     * "create" plus the item's id, for example "create42" on id 42, records the update as seen.
     * Any other value is marked read under that value. Every branch then sets the content to "",
     * which removes the badge, and the same app in allList is cleared by name.
     */
    public void setAppOnclick(MyChannel item) {
        String content = item.content;
        if ("native_820".equals(item.content)) {
            content = "";
            DataFactory.setArchiveMessageHasRead();
        } else if (("create" + item.id).equals(item.content)) {
            content = "";
            DataFactory.saveNewUpdate(jyUser, item);
        } else {
            content = "";
            DataFactory.setAppMessageHasRead(item.content);
        }
        item.content = content;
        shoudUpdate = true;
        refreshAllList(item);
    }

    /**
     * Only the first entry with the same name is cleared, and names must be non-null.
     */
    private void refreshAllList(MyChannel channel) {
        for (MyChannel item : allList) {
            if (channel.name.equals(item.name)) {
                item.content = "";
                break;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (shoudUpdate) {
        }
        shoudUpdate = false;
    }

    /**
     * Clears the badge of the app whose id matches. When the posted item's content is
     * "native_820", every app in both lists is cleared instead. No view is refreshed here; the
     * change shows when the adapters next bind.
     */
    public void onEventMainThread(MyChannel item) {
        for (MyChannel item1 : myChannels) {
            if (item1.id != null && item1.id.equals(item.id)) {
                item1.content = "";
            } else {
                if ("native_820".equals(item.content)) {
                    item1.content = "";
                }
            }
        }
        for (MyChannel item1 : allList) {
            if (item1.id != null && item1.id.equals(item.id)) {
                item1.content = "";
            } else {
                if ("native_820".equals(item.content)) {
                    item1.content = "";
                }
            }
        }
    }


    /**
     * Builds the popup action menu and posts "display_shadow" first. Every way of closing it posts
     * "dismiss_shadow", and the dismiss listener posts it again. This method builds and configures
     * the window but does not show it.
     */
    private void initFilterMenu() {
        notifyMainDisplayShadow();
        LayoutInflater mLayoutInflater = (LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        final View menuView = mLayoutInflater
                .inflate(R.layout.popup_window_message, null);
        final ListView expandListView = (ListView) menuView.findViewById(R.id.listView1);
        expandListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int item, long id) {
                if (mFilterPopupWindow != null) {
                    mFilterPopupWindow.dismiss();
                    notifyMainDismissShadow();
                }
                // The text of the tapped row chooses the action, so the cases must match
                // PopAdapter's item strings exactly.
                String text = (String) expandListView.getAdapter().getItem(item);
                Intent intent;
                switch (text) {
                    case "发起讨论":
                        ClassCreateOftenGroupActivity.enterIn(getActivity(), jyUser.getOrgid(), ClassCreateOftenGroupActivity.CREATE_GROUP_TYPE_FOR_MESSAGE, jyUser.getOrganame(), null, 0);
                        break;
                    case "发通知":
                        intent = new Intent(getActivity(), ClassNotifyCreateActivity.class);
                        startActivity(intent);
                        BaseActivity.addAction("MESSAGE-JXB0015-1");
                        break;
                    case "布置练习":
                        BaseActivity.addAction("DISCOVER-JXB002-1");
                        HashMap<String, String> m = new HashMap<>();
                        m.put("type", "work_teacher_publish_home");
                        UmengEvent.addEvent(getActivity(), "action_job", m);
                        intent = new Intent(getActivity(), WorkArrangeActivity.class);
                        startActivity(intent);
                        break;
                    case "练习":
                        intent = new Intent(getActivity(), WorkListStudentActivity.class);
                        startActivity(intent);
                        break;
                    case "扫一扫":
                        // The fragment's own permission check opens the scanner when the camera is
                        // allowed.
                        checkPermissions(PERMISSION_REQUESTCODE_CAMERA_SAN, permissions_camera);
                        break;
                    case "发起聊天":
                        SelectManager.clear();
                        // User types "0" and "2" pick contacts from ContactActivity, and others
                        // from AddressBookActivity. The selection is cleared first so no earlier
                        // pick carries over.
                        if ("0".equals(jyUser.getUsertype()) || "2".equals(jyUser.getUsertype())) {
                            intent = new Intent(getActivity(), ContactActivity.class);
                        } else {
                            intent = new Intent(getActivity(), AddressBookActivity.class);
                        }
                        intent.putExtra("editType", 1);
                        startActivity(intent);
                        MainActivity activity = (MainActivity) getActivity();
                        MainActivity.addAction("ME-JXB006");
                        break;
                    case "添加好友":
                        intent = new Intent(getActivity(), AddContactActivity.class);
                        startActivity(intent);
                        break;
                    default:
                        // Items not named above are compared with PopAdapter.WRITE_ARTICLE; any
                        // other text does nothing.
                        if (text.equals(PopAdapter.WRITE_ARTICLE)) {
                            intent = new Intent(getActivity(), ImagesSelectorActivity.class);
                            startActivity(intent);
                        }
                        break;
                }
                SensorsDataAutoTrackHelper.trackListView(parent,view,item);
            }
        });
        PopAdapter popAdapter = new PopAdapter(getActivity());
        expandListView.setAdapter(popAdapter);
        // Wraps the menu's width and fills the height, so the window covers the screen height and
        // touches outside the list reach menuView.
        mFilterPopupWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        expandListView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Closes on the first press of the menu or back key only, ignoring repeats.
                // Returning false lets the key event carry on.
                if ((keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK)
                        && event.getRepeatCount() == 0) {
                    if (mFilterPopupWindow != null && mFilterPopupWindow.isShowing()) {
                        mFilterPopupWindow.dismiss();
                        notifyMainDismissShadow();
                    }
                }
                return false;
            }
        });
        mFilterPopupWindow.setTouchable(true);
        mFilterPopupWindow.setFocusable(true);
        // An ACTION_UP outside the list's bounds closes the menu. Returning true consumes every
        // touch on the surrounding view.
        menuView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                View list = menuView.findViewById(R.id.listView1);
                int x = (int) event.getX();
                int y = (int) event.getY();
                Rect r = new Rect();
                list.getHitRect(r);
                if (event.getAction() == MotionEvent.ACTION_UP
                        && !r.contains(x, y)) {
                    if (mFilterPopupWindow != null && mFilterPopupWindow.isShowing()) {
                        mFilterPopupWindow.dismiss();
                        notifyMainDismissShadow();
                    }
                }
                return true;
            }
        });
        mFilterPopupWindow.setOutsideTouchable(true);
        mFilterPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mFilterPopupWindow.update();
        mFilterPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                notifyMainDismissShadow();
            }
        });

    }


    /**
     * Shared request code and permission list, public so that enterX5Broaser can pass them to an
     * activity.
     */
    public final static int PERMISSION_REQUESTCODE_CAMERA_SAN = 100;
    public final static String[] permissions_camera = new String[]{Manifest.permission.CAMERA};

    /**
     * 动态权限相关
     */
    protected void checkPermissions(int permsRequestCode, @NonNull String[] permissions) {
        if (shouldCheckPermission()) {
            for (String permission : permissions) {
                int result = ContextCompat.checkSelfPermission(getActivity(), permission);
                if (result != PackageManager.PERMISSION_GRANTED) {
                    net.cylalix.app.eyu.log.Log.d("Fragment onRequestPermissionsResult request：" + permsRequestCode);
                    this.requestPermissions(permissions, permsRequestCode);// 等待用户权限请求结果
                    return;
                }
            }
            onRequestPermissionsSuccess(false, permsRequestCode);// 已经赋予该权限
        } else {
            onRequestPermissionsSuccess(false, permsRequestCode);// 6.0以前运行
        }
    }

    private boolean shouldCheckPermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * 类似Activity调用requestPermissions(),
     * Fragment中回调自己的onRequestPermissionsResult()
     */
    @Override
    public void onRequestPermissionsResult(int permsRequestCode, String[] permissions, int[] grantResults) {
        net.cylalix.app.eyu.log.Log.d("Fragment onRequestPermissionsResult：" + permsRequestCode);
        super.onRequestPermissionsResult(permsRequestCode, permissions, grantResults);
        switch (permsRequestCode) {
            case PERMISSION_REQUESTCODE_CAMERA_SAN: {
                if (grantResults.length == 0) {
                    onRequestPermissionsFailed(permsRequestCode, grantResults);
                    return;
                }
                for (int result : grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {// PERMISSION_DENIED 用户拒绝了权限
                        onRequestPermissionsFailed(permsRequestCode, grantResults);// 结束该操作
                        return;
                    }
                }
                onRequestPermissionsSuccess(true, permsRequestCode);
                break;
            }

            default:
                break;
        }
    }

    /**
     * 权限申请成功，打开扫码页面
     */
    protected void onRequestPermissionsSuccess(boolean isOnResultCall, int permsRequestCode) {
        if (permsRequestCode == PERMISSION_REQUESTCODE_CAMERA_SAN) {
            Intent intent = new Intent(getActivity(), CaptureZbarActivity.class);
            startActivity(intent);
        }
    }

    /**
     * 权限申请失败，提示用户
     */
    protected void onRequestPermissionsFailed(int permsRequestCode, int[] grantResults) {
        if (permsRequestCode == PERMISSION_REQUESTCODE_CAMERA_SAN) {
            ToastUtil.showLongToast(getActivity(), R.string.camera_no_permission);
        }
    }


    /**
     * The popup built by initFilterMenu, checked for null before every dismiss.
     */
    PopupWindow mFilterPopupWindow;


    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this,isVisibleToUser);
    }

    /**
     * Inner adapter that reads the fragment's editApp on each bind, so refreshViews must redraw it
     * after the mode changes.
     */
    class AppItemAdapter extends BaseQuickAdapter<MyChannel, BaseViewHolder> {

        public AppItemAdapter(List data) {
            super(R.layout.item_maingride, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, MyChannel item) {
            // Names of up to five characters use one line. Longer names put the first five
            // characters on the name line and the rest on the second line, so "ABCDEFGH" shows
            // "ABCDE" and "FGH". Items here have non-empty names because cateChannels drops those
            // without one.
            if (!EmptyUtils.isEmpty(item.name) && item.name.length() <= 5) {
                helper.setVisible(R.id.second, false);
                helper.setText(R.id.name, item.name);
            } else {
                helper.setText(R.id.name, item.name.substring(0, 5));
                helper.setVisible(R.id.second, true);
                helper.setText(R.id.second, item.name.substring(5, item.name.length()));
            }
            // A remote logo is loaded with Glide and fully cached on disk. Otherwise a local
            // resource is used, as for the generated "更多" tile.
            if (!TextUtil.isEmpty(item.logourl)) {
                Glide.with(getActivity()).load(item.logourl).diskCacheStrategy(DiskCacheStrategy.ALL).into((ImageView) helper.getView(R.id.icon));
            } else if (item.resId > 0) {
                helper.setImageResource(R.id.icon, item.resId);
            }


            // Taps open nothing in edit mode. An empty strategyid opens the all-apps list for the
            // "更多" tile, or routes the URL through enterX5Broaser. "1" fetches a jump URL first,
            // and "0" fetches a login token first. Any other strategyid opens nothing, but the
            // analytics event and badge clearing still run.
            helper.getView(R.id.root).setOnClickListener(v -> {
                if (editApp == TYPE_APP_DONE) {
                    BaseActivity.addAction("MICROAPP-" + item.id);
                    if (TextUtils.isEmpty(item.strategyid)) {
                        if ("更多".equals(item.name)) {
                            AllAppActivity.enterIn(getActivity(), getMorchannels());
                        } else {
                            MainNewFragmentV6.enterX5Broaser(mainActivity, item.appportalurl, jyUser, item.name);
                        }
                    } else if ("1".equals(item.strategyid)) {
                        MainNewFragmentV6.getSSoundJumpUrl(mainActivity, item);
                    } else if ("0".equals(item.strategyid)) {
                        MainNewFragmentV6.getLoginToken(mainActivity, item.appportalurl, item.name);
                    }
                    addThirdAppEvent(getActivity(), item.name);
                    if (!TextUtil.isEmpty(item.content)) {
                        setAppOnclick(item);
                    }
                }
            });


            // INVISIBLE rather than GONE keeps the tile's layout the same whether or not a badge
            // shows.
            if (!TextUtil.isEmpty(item.content)) {
                helper.getView(R.id.tv_count).setVisibility(View.VISIBLE);
            } else {
                helper.getView(R.id.tv_count).setVisibility(View.INVISIBLE);
            }

            // Edit mode shows a minus on pinned apps and a plus on the others.
            if (editApp == TYPE_APP_DONE) {
                helper.setGone(R.id.iv_add_delete, false);
            } else {
                helper.setGone(R.id.iv_add_delete, true);
                helper.setImageResource(R.id.iv_add_delete, "0".equals(item.personClassify) ? R.drawable.btn_app_minus : R.drawable.btn_app_add);
                // Tapping toggles the pin state in memory: "0" becomes "1", and any other value
                // becomes "0". The grid is rebuilt without saving; doDone saves when edit mode
                // ends.
                helper.getView(R.id.iv_add_delete).setOnClickListener(v -> {
                    if ("0".equals(item.personClassify)) {
                        item.personClassify = "1";
                    } else {
                        item.personClassify = "0";
                    }
                    rebuildAppData(myChannels, false);
                });
            }
        }
    }

    /**
     * Group view per category, plus one under "更多". Layout order comes from the container, not
     * from this map.
     */
    HashMap<String, ItemGroupLayout> views = new HashMap<>();
    /**
     * Every valid app per category, pinned or not, plus "更多" holding the unpinned ones. It is
     * rebuilt by cateChannels.
     */
    HashMap<String, List<MyChannel>> cateMaps = new HashMap<>();

    /**
     * One titled section of the grid: a header, a three-column grid of tiles, and a divider. As an
     * inner class it uses the fragment's mainActivity and activity, so it can only be built while
     * the fragment is attached.
     */
    public class ItemGroupLayout extends LinearLayout {

        TextView textView;
        RecyclerView recyclerView;
        View line;
        List<MyChannel> lists = new ArrayList<>();
        AppItemAdapter adapter;

        public ItemGroupLayout(Context context) {
            super(context);
            LayoutInflater.from(mainActivity).inflate(R.layout.item_app_manager, this);
            textView = (TextView) findViewById(R.id.tv_title);
            recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
            line = findViewById(R.id.v_line);
            // Disabling nested scrolling makes the grid scroll with the page instead of on its
            // own.
            recyclerView.setHasFixedSize(true);
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
            adapter = new AppItemAdapter(lists);
            recyclerView.setAdapter(adapter);
        }

        public ItemGroupLayout(Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);
            LayoutInflater.from(mainActivity).inflate(R.layout.item_app_manager, this);
            textView = (TextView) findViewById(R.id.tv_title);
            recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
            line = findViewById(R.id.v_line);
            recyclerView.setHasFixedSize(true);
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
            adapter = new AppItemAdapter(lists);
            recyclerView.setAdapter(adapter);
        }

        /**
         * The adapter gets the new list only when the id sequence differs, so old ids "1","2"
         * against new "1","2" leave it untouched. Changes that keep the same ids, such as a badge
         * or pin flag, are drawn by refresh. The group is hidden when the list is empty, and the
         * "more" group has no header.
         */
        public void setNewData(String cate, List<MyChannel> lists) {
            if (isChange(lists)) {
                this.lists = lists;
                if (lists.size() > 0) {
                    setVisibility(VISIBLE);
                    adapter.setNewData(this.lists);
                } else {
                    setVisibility(GONE);
                }
            } else {
                if (lists.size() == 0) {
                    setVisibility(GONE);
                } else {
                    setVisibility(VISIBLE);
                }
            }
            if ("more".equals(cate)) {
                textView.setVisibility(GONE);
            } else {
                textView.setText(cate);
                line.setVisibility(VISIBLE);
            }
        }

        /**
         * Compares concatenated ids without separators, in order, so a reorder counts as a change.
         */
        private boolean isChange(List<MyChannel> news) {
            StringBuilder origion = new StringBuilder();
            StringBuilder now = new StringBuilder();
            for (MyChannel channel : lists) {
                origion.append(channel.id);
            }
            for (MyChannel channel : news) {
                now.append(channel.id);
            }
            return !origion.toString().equals(now.toString());
        }

        /**
         * Redraws the current items without replacing the list, so mode icons and badges update.
         */
        public void refresh() {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Static main-looper handler, assigned whenever a view is created.
     */
    private static Handler handler;

    /**
     * Asks the service for an app URL by strategy id, then routes that URL through enterX5Broaser
     * under the item's name. A non-success result does nothing, and a failure shows the network
     * toast.
     */
    public static void getSSoundJumpUrl(final BaseActivity activity, MyChannel item) {
        final JyUser jyUser = EyuApplication.I.getJyUser();
        HashMap<String, Object> request = new HashMap<>();
        request.put("loginPlatformCode", jyUser.getLoginPlatformCode());
        request.put("personid", jyUser.getPersonid());
        request.put("strategyid", item.strategyid);
        request.put("usertype", jyUser.getUsertype());
        HttpApi.Instanse().getsSoundService().getAppUrl(request).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<SSoundResp>(activity) {
                    @Override
                    public void doOnNext(SSoundResp result) {
                        if ("000000".equals(result.result)) {
                            MainNewFragmentV6.enterX5Broaser(activity, result.appUrl, jyUser, item.name);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        ToastUtil.showToast("当前网络异常，请稍后再试");
                    }
                });

    }

    /**
     * Stores the returned login token in the "sound_token" preference before opening the original
     * URL, so the page can read it. A non-success result opens nothing.
     */
    public static void getLoginToken(final BaseActivity activity, final String url, final String titleName) {
        final JyUser jyUser = EyuApplication.I.getJyUser();
        HashMap<String, Object> request = new HashMap<>();
        request.put("loginPlatformCode", jyUser.getLoginPlatformCode());
        request.put("personid", jyUser.getPersonid());
        request.put("usertype", jyUser.getUsertype());
        HttpApi.Instanse().getsSoundService().getLoginToken(request).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<SSoundResp>() {
                    @Override
                    public void doOnNext(SSoundResp result) {
                        if ("000000".equals(result.result)) {
                            PreferencesUtil.setStringData(EyuApplication.I, "sound_token", result.loginToken);
                            MainNewFragmentV6.enterX5Broaser(activity, url, jyUser, titleName);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        ToastUtil.showToast("当前网络异常，请稍后再试");
                    }
                });
    }


    /**
     * titleBar is null after unbind, so calls after onDestroyView do nothing.
     */
    private void setNoticeNum() {
        if (titleBar != null)
            titleBar.setNoticeNum(mainActivity.getWaitDealNum());
    }

    /**
     * The tile has no id or strategyid, so its click reaches the "更多" branch and opens the full
     * unpinned list.
     */
    public MyChannel generateMoreItem() {
        MyChannel more = new MyChannel();
        more.name = "更多";
        more.resId = R.drawable.allnew;
        return more;
    }

    /**
     * Any request that returns RESULT_OK with data updates the host's to-do count, which defaults
     * to 0 when the extra is missing, along with its tip and this title bar's badge.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null) {
            int waitDealNum = data.getIntExtra("waitDealNum", 0);
            mainActivity.setWaitDealNum(waitDealNum);
            mainActivity.setWaitDealNumTip();
            setNoticeNum();
        }
    }

    /**
     * Receives every String posted on EventBus; only UPDATE_DAIBAN has an effect.
     */
    public void onEventMainThread(String msg) {
        if (UPDATE_DAIBAN.equals(msg)) {
            setNoticeNum();
        }
    }

    /**
     * 为每个分类创建一组视图添加到页面，缺少“其他”分类时补上，最后添加“更多”
     */
    private void initContainer() {
        // Adds "其他" when it is missing. In loadApp this happens after sorting, so "其他" ends up
        // last there. The student page gets a single group under "更多". Otherwise each category
        // with a name gets a group in list order, and the "更多" group goes last. Groups are stored
        // in views, which setUpViews later fills.
        if (contaner != null) {
            contaner.removeAllViews();
            if (!hasOther()) {
                categorys.add(new AppCategoryBean("其他", "其他"));
            }
            if (PageShowUtils.shouldShowStudentPage()) {
                ItemGroupLayout group = new ItemGroupLayout(mainActivity);
                views.put("更多", group);
                contaner.addView(group);
            } else {
                for (AppCategoryBean item : categorys) {
                    if (!TextUtils.isEmpty(item.getCategoryName())) {
                        ItemGroupLayout group = new ItemGroupLayout(mainActivity);
                        views.put(item.getCategoryName(), group);
                        contaner.addView(group);
                    }
                }
                ItemGroupLayout group = new ItemGroupLayout(mainActivity);
                contaner.addView(group);
                views.put("更多", group);
            }
        }
    }

    /**
     * On the student page, the first group found gets every app and the loop stops, since only one
     * group exists there. Otherwise the "更多" group shows all unpinned apps in edit mode, or one
     * generated tile when any exist in done mode, and is hidden when none do. Each category group
     * shows only its pinned apps and is hidden when the category has no entry.
     */
    public void setUpViews() {
        for (String cate : views.keySet()) {
            ItemGroupLayout group = views.get(cate);
            if (PageShowUtils.shouldShowStudentPage()) {
                group.setNewData("more", cateMaps.get("更多"));
                break;
            } else {
                if ("更多".equals(cate)) {
                    if (editApp == TYPE_APP_EDIT) {
                        group.setNewData("more", cateMaps.get("更多"));
                    } else {
                        if (cateMaps.get("更多").size() > 0) {
                            ArrayList<MyChannel> list = new ArrayList<>();
                            list.add(generateMoreItem());
                            group.setNewData("more", list);
                        } else {
                            group.setVisibility(View.GONE);
                        }
                    }
                } else {
                    if (cateMaps.get(cate) != null) {
                        group.setNewData(cate, getMyChannelDatas(cateMaps.get(cate)));
                    } else {
                        group.setVisibility(View.GONE);
                    }
                }
            }

        }
    }

    /**
     * Only the "更多" group's contents depend on the mode, so it alone is refilled. Every group is
     * then redrawn so that mode icons and badges update.
     */
    public void refreshViews() {
        ItemGroupLayout group = views.get("更多");
        if (group != null) {
            if (editApp == TYPE_APP_EDIT) {
                group.setNewData("more", cateMaps.get("更多"));
            } else {
                if (cateMaps.get("更多").size() > 0) {
                    ArrayList<MyChannel> list = new ArrayList<>();
                    list.add(generateMoreItem());
                    group.setNewData("more", list);
                } else {
                    group.setVisibility(View.GONE);
                }
            }
        }
        for (String cate : views.keySet()) {
            group = views.get(cate);
            group.refresh();
        }
    }

    /**
     * True when any category is named "其他".
     */
    private boolean hasOther() {
        boolean result = false;
        for (AppCategoryBean item : categorys) {
            if ("其他".equals(item.getCategoryName())) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Keeps only pinned apps, those with personClassify "0".
     */
    public List<MyChannel> getMyChannelDatas(List<MyChannel> lists) {
        ArrayList<MyChannel> list = new ArrayList<>();
        for (MyChannel item : lists) {
            if ("0".equals(item.personClassify))
                list.add(item);
        }
        return list;
    }

    /**
     * 将应用分类到各自的ArrayList中
     */
    public void cateChannels() {
        cateMaps.clear();
        if (categorys != null) {
            List<MyChannel> lists;
            for (AppCategoryBean item : categorys) {
                if (!TextUtils.isEmpty(item.getCategoryName())) {
                    cateMaps.put(item.getCategoryName(), new ArrayList<>());
                }
            }
            cateMaps.put("更多", new ArrayList<>());

            for (MyChannel ch : myChannels) {
                if (!TextUtils.isEmpty(ch.id) && !TextUtils.isEmpty(ch.name)) {
                    if (PageShowUtils.shouldShowStudentPage()) {
                        cateMaps.get("更多").add(ch);
                    } else {
                        lists = getCateList(ch.getCategoryName());
                        lists.add(ch);
                        if (!"0".equals(ch.personClassify)) {
                            cateMaps.get("更多").add(ch);
                        }
                    }
                }
            }

        }
    }

    /**
     * Unknown categories fall back to the "其他" list, so "其他" must already have a list in cateMaps.
     */
    private List<MyChannel> getCateList(String category) {
        List<MyChannel> list;
        if (cateMaps.get(category) == null) {
            list = cateMaps.get("其他");
        } else {
            list = cateMaps.get(category);
        }
        return list;
    }
}
