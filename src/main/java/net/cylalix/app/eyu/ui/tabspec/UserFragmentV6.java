/*
 * Builds the "me" tab of the main screen: a RecyclerView whose header shows the user's photo,
 * name, level and follow, fan and post counts, followed by a menu whose rows depend on whether the
 * teacher or student page is shown and on flags in the user's msconfig string. onActivityCreated
 * registers on EventBus and calls initUI, which builds the row models (initTeacherData or
 * initStudentData, then rebuild), attaches the header and starts FilterTask. onResume then
 * refreshes the photo, counts and balances through several network calls whose callbacks write
 * into header views or into the count of matching rows. Rows are matched by their display label,
 * so the same string resources tie the builders, rebuild, the async updates and onItemClick
 * together. FilterTask counts unread fan messages in the local database and sets both the header
 * badge and the activity's tab badge.
 */
package net.cylalix.app.eyu.ui.tabspec;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.EmptyUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;
import com.cylalix.eschoolbag.mobclass.util.PreferencesUtil;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.event.EventBus;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import net.cylalix.app.eyu.BuildConfig;
import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.DaoSession;
import net.cylalix.app.eyu.db.Message;
import net.cylalix.app.eyu.db.MessageDao;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.WorkTimerBean;
import net.cylalix.app.eyu.http.async.AsyncTask;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.BaseWebLoadManager;
import net.cylalix.app.eyu.manager.JyUserPaserManager;
import net.cylalix.app.eyu.manager.WorkTimeManager;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.tim.timApp.adapters.MainMenuAdapter;
import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;
import net.cylalix.app.eyu.tim.timApp.utils.PageShowUtils;
import net.cylalix.app.eyu.ui.MainActivity;
import net.cylalix.app.eyu.ui.SSoundActivity;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.addressbook.AttensListActivity;
import net.cylalix.app.eyu.ui.addressbook.FansListActivity;
import net.cylalix.app.eyu.ui.addressbook.MyQrCodeInfoActivity;
import net.cylalix.app.eyu.ui.article.HarvestActivity;
import net.cylalix.app.eyu.ui.article.MyCollectionActivity;
import net.cylalix.app.eyu.ui.article.MyContributeActivity;
import net.cylalix.app.eyu.ui.article.moudle.AdmireRequest;
import net.cylalix.app.eyu.ui.classinfo.ClassWorkTimeCompleteSettingActivity;
import net.cylalix.app.eyu.ui.classinfo.ClassWorkTimeUnSettingActivity;
import net.cylalix.app.eyu.ui.classmanagement.ClassManagementListActivity;
import net.cylalix.app.eyu.ui.contact.ContactActivity;
import net.cylalix.app.eyu.ui.gateway.X5BrowserActivity;
import net.cylalix.app.eyu.ui.register.AssociateCheckActivity;
import net.cylalix.app.eyu.ui.settings.SettingPreviewH5Activity;
import net.cylalix.app.eyu.ui.settings.SettingsActivity;
import net.cylalix.app.eyu.ui.settings.UserInfoActivity;
import net.cylalix.app.eyu.ui.spatial.api.AamAttenManager;
import net.cylalix.app.eyu.ui.spatial.view.SpatialFriendsActivity;
import net.cylalix.app.eyu.ui.tabspec.bean.DataFactory;
import net.cylalix.app.eyu.ui.tabspec.bean.MyChannel;
import net.cylalix.app.eyu.ui.tabspec.bean.RedFlower;
import net.cylalix.app.eyu.ui.tabspec.bean.UserLevel;
import net.cylalix.app.eyu.ui.tabspec.channellib.ChannelHelepr;
import net.cylalix.app.eyu.utils.DensityUtil;
import net.cylalix.app.eyu.utils.DisplayUtil;
import net.cylalix.app.eyu.utils.HanziConver;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.UmengEvent;
import net.cylalix.app.eyu.widget.TitleActionBar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserFragmentV6 extends Fragment {

    /**
     * Current user, assigned in initUI from the application; almost every method dereferences it,
     * so it must be set before onResume and any click handler runs.
     */
    private JyUser jyUser;
    ImageView iv_photo;
    TextView name;
    TextView tv_level;
    /**
     * Holds the row models and owns the header view; because one header is added, a row's adapter
     * position is its data index plus one.
     */
    UserFragmentAdapter adapter;

    /**
     * Header views, found in setHeader; they stay null until initUI has run, and the network
     * callbacks write into them.
     */
    TextView tv_fensi, tv_guanzhu, tv_dongtai, tip_new_fans;
    TitleActionBar title_bar;

    RecyclerView recyclerView;

    RecyclerView student_app;
    ImageView renzengImg;

    //老师和学生Header
    RelativeLayout rt_user_head_bg;
    LinearLayout lt_teacher_info;

    private MainActivity mainActivity;
    /**
     * Filled by getPointExp from the response's "experUrl" field; the level label and the
     * experience row open it.
     */
    private String integralUrl;//经验值url
    /**
     * Filled by getPointExp from the response's "integralUrl" field; the score row opens it.
     */
    private String jifenUrl;//积分url

    /**
     * Preference keys: the associate key clears the association notice, work_key and new_task hold
     * whether the work-time and task rows still show a notice, and DAY_WORK is prefixed to the
     * person id to store the day the daily question was last opened.
     */
    public static final String ASSOCIATE_KEY = "associate_key";
    public static final String work_key = "work_key";
    public static final String new_task = "new_task";
    public static final String DAY_WORK = "day_work";


    /**
     * Status-bar-sized strip whose visibility and background alpha follow the scroll distance.
     */
    View v_status;

    /**
     * Total vertical scroll seen by mOnScrollListener; maxDistance is the distance at which the
     * strip reaches full opacity.
     */
    int mDistance = 0;
    int maxDistance = 255;

    /**
     * Channel helper built for the current user; rebuildAppData uses it to save allChannel off the
     * main thread.
     */
    ChannelHelepr dataHelepr;
    /**
     * Channel list shown in the header's horizontal app strip; getMyChannel reads it and tolerates
     * null.
     */
    List<MyChannel> allChannel;

    /**
     * Runs after onCreateView, so getView() is non-null when initUI looks up views through it.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mainActivity = (MainActivity) getActivity();
        // The guard stops a second registration when the activity is re-created while the fragment
        // instance survives; onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        dataHelepr = new ChannelHelepr(getActivity(), null, EyuApplication.I.getJyUser());
        // initUI needs mainActivity and the EventBus registration to be in place, because its
        // FilterTask reports through the activity.
        initUI();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    /**
     * Pairs with the registration in onActivityCreated so the event bus stops delivering to a
     * destroyed fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

    }

    /**
     * Refreshes every header count and balance each time the tab comes back, so values changed in
     * other screens show up.
     */
    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        // The photo URL is the query endpoint plus the person id; skipping the memory cache makes
        // a newly uploaded photo replace the cached bitmap.
        Glide.with(this).load(HttpActions.QUERYHEADBYID + jyUser.getPersonid())
                .asBitmap().error(R.drawable.ico_user_default_small).placeholder(R.drawable.ico_user_default_small)
                .skipMemoryCache(true).dontAnimate().into(iv_photo);
        getAttens_num();
        // Passing null means only the URLs and totals are refreshed; click handlers pass a
        // callback to act once the response arrives.
        getPointExp(null);
        if (PageShowUtils.shouldShowStudentPage())
            getFlowerCount();
        // Position 13 of msconfig is the same flag that adds the coin row, so the balance is only
        // fetched when that row exists.
        if (isShowConfig(13)) {//云币
            AdmireRequest request = new AdmireRequest();
            request.personId = jyUser.getPersonid();
            getUserCoin(request);
        }
        // Returns the list to the top and resets the scroll accumulator that addScrollListener
        // compares with totalScrollHeight.
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
            overallXScroll = 0;
        }
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    View rootView;

    /**
     * The root view is inflated once and reused; when it is still attached to an earlier container
     * it is detached first, because a view with a parent cannot be added again.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.user_fragment_v6, null);
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        UmengEvent.addEvent(getActivity(), "action_me", "action_me_main");
        return rootView;
    }

    /**
     * Chooses the row set once, at initUI time; switching between teacher and student pages needs
     * a new adapter.
     */
    private List<UserFragmentModel> initDataV6() {
        if (PageShowUtils.shouldShowTeacherPage())
            return initTeacherData();
        else
            return initStudentData();
    }

    /**
     * Order matters: the adapter must exist before setHeader calls addHeaderView, the name view
     * only exists after setHeader, and FilterTask writes into the header's fan badge.
     */
    private void initUI() {
        this.jyUser = EyuApplication.I.getJyUser();

        recyclerView = getView().findViewById(R.id.recyclerView);

        title_bar = getView().findViewById(R.id.title_bar);
        setTitleView();
        setStatusBar();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // initDataV6 reads jyUser through isShowConfig, which is why jyUser is assigned first.
        adapter = new UserFragmentAdapter(initDataV6());
        adapter.bindToRecyclerView(recyclerView);
        setHeader();
        if (jyUser != null && !TextUtil.isEmpty(jyUser.getName())) {
            name.setText(jyUser.getName());
        }
        // Fetches the level label once; unlike the counts, it is not refreshed in onResume.
        getUserLevel();
        new FilterTask().execute();
    }

    /**
     * 设置标题
     */
    private void setTitleView() {
        // The title is left-aligned on the teacher page and centred otherwise; a bar without a
        // title view is left alone.
        TextView tvTitle = title_bar.getTitleView();
        if (tvTitle != null)
            tvTitle.setGravity(PageShowUtils.shouldShowTeacherPage() ? Gravity.LEFT : Gravity.CENTER);
    }

    /**
     * Inflates the header, collects its views into fields, wires its click targets and adds it to
     * the adapter as its single header.
     */
    private void setHeader() {
        View headerView = getActivity().getLayoutInflater().inflate(R.layout.user_fagment_header_v6_1, null);
        rt_user_head_bg = headerView.findViewById(R.id.rt_user_head_bg);
        lt_teacher_info = headerView.findViewById(R.id.lt_teacher_info);
        renzengImg = headerView.findViewById(R.id.renzeng_img);
        // The badge image is shown only for four listed platform codes; with an empty code, the
        // layout's own visibility is kept.
        String platCode = jyUser.getPlatformCode();
        if (!TextUtils.isEmpty(platCode)) {
            if (platCode.equals("220000") || platCode.equals("220200") || platCode.equals("210000")
                    || platCode.equals("210100")) {
                renzengImg.setVisibility(View.VISIBLE);
            } else {
                renzengImg.setVisibility(View.GONE);
            }
        }
        if (PageShowUtils.shouldShowTeacherPage())
            lt_teacher_info.setVisibility(View.VISIBLE);
        else
            lt_teacher_info.setVisibility(View.GONE);
        iv_photo = headerView.findViewById(R.id.iv_photo);
        name = headerView.findViewById(R.id.name);
        tv_level = headerView.findViewById(R.id.tv_level);
        tip_new_fans = headerView.findViewById(R.id.tip_fans_new);
        tv_fensi = headerView.findViewById(R.id.tv_fensi);
        tv_dongtai = headerView.findViewById(R.id.tv_dongtai);
        tv_guanzhu = headerView.findViewById(R.id.tv_guanzhu);
        student_app = headerView.findViewById(R.id.student_app);
        // Adding the header shifts every row's adapter position by one, which the
        // notifyItemChanged(index + 1) calls elsewhere account for.
        adapter.addHeaderView(headerView);
        headerView.findViewById(R.id.iv_erweima).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), MyQrCodeInfoActivity.class));
                UmengEvent.addHomeEvent(getActivity(), "action_me_erweima");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        headerView.findViewById(R.id.ll_dongtai).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Parent and retail accounts are stopped with a toast before the posts screen
                // opens; the click is still reported to analytics.
                if (jyUser.isParent() || jyUser.isRetailUser()) {
                    ToastUtil.showToast(getActivity(), "散户不允许使用此功能！");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                SpatialFriendsActivity.launch(getActivity(), jyUser.getPersonid(), jyUser.getName());
                UmengEvent.addHomeEvent(getActivity(), "action_me_dongtai");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        headerView.findViewById(R.id.ll_guanzhu).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AttensListActivity.class);
                startActivity(intent);
                UmengEvent.addHomeEvent(getActivity(), "action_me_guanzhu");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        headerView.findViewById(R.id.fl_fans).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Marks all unread fan messages read before the list opens, which in turn clears
                // the badge through the posted event.
                setFansNum();
                Intent intent = new Intent(getActivity(), FansListActivity.class);
                startActivity(intent);
                UmengEvent.addHomeEvent(getActivity(), "action_me_fensi");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        headerView.findViewById(R.id.ll_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), UserInfoActivity.class);
                startActivity(intent);
                UmengEvent.addHomeEvent(getActivity(), "action_me_gerenxinxi");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        headerView.findViewById(R.id.name).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), UserInfoActivity.class);
                startActivity(intent);
                UmengEvent.addHomeEvent(getActivity(), "action_me_gerenxinxi");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });//滚动的距离
        // The listener is never removed, so totalScrollHeight is recomputed as half the header
        // height on every layout pass; for a 400px header it becomes 200.
        headerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                totalScrollHeight = headerView.getHeight() / 2;
            }
        });

        tv_level.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // integralUrl is empty until getPointExp has returned, and anything not starting
                // with "http" is rejected with a toast instead of opening the browser.
                if (TextUtils.isEmpty(integralUrl) || !integralUrl.startsWith("http")) {
                    ToastUtil.showToast("数据异常，请稍后重试！");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                gotoX5BrowserActivity(integralUrl, true);
                UmengEvent.addEvent(getActivity(), "action_me", "action_me_experience");
                UmengEvent.addHomeEvent(getActivity(), "action_me_experience");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Shows the header's horizontal app strip with the channels that have an id; with none, the
     * strip's visibility is left unchanged. With isUpdate true, the full channel list is also
     * saved on an io thread.
     */
    public void rebuildAppData(boolean isUpdate) {
        List<MyChannel> myChannels = getMyChannel();
        if (myChannels != null && myChannels.size() > 0) {
            student_app.setVisibility(View.VISIBLE);
            MainMenuAdapter mainMenuAdapter = new MainMenuAdapter();
            LinearLayoutManager menuLM = new LinearLayoutManager(getActivity());
            menuLM.setOrientation(LinearLayoutManager.HORIZONTAL);
            student_app.setLayoutManager(menuLM);
            student_app.setAdapter(mainMenuAdapter);
            // The double cast lets the channel list be passed as a list of Object without copying
            // it.
            mainMenuAdapter.setNewData((List<Object>) (List) myChannels);
            if (isUpdate) {
                // Flowable.create is used only to run the save on Schedulers.io(); nothing
                // observes the result.
                Flowable.create((FlowableOnSubscribe<String>) e -> {
                    dataHelepr.saveDataNoChange(allChannel);
                    e.onComplete();
                }, BackpressureStrategy.BUFFER).subscribeOn(Schedulers.io()).subscribe();
            }
        }
    }

    /**
     * Never returns null: a null allChannel gives an empty list, and null entries or entries with
     * an empty id are dropped.
     */
    private List<MyChannel> getMyChannel() {
        ArrayList<MyChannel> myChannels = new ArrayList<>();
        if (allChannel != null) {
            for (MyChannel channel : allChannel) {
                if (channel != null) {
                    if (!TextUtils.isEmpty(channel.id)) {
                        myChannels.add(channel);
                    }
                }
            }
        }
        return myChannels;
    }

    /**
     * 老师的菜单数据
     *
     * @return 老师的data
     */
    private List<UserFragmentModel> initTeacherData() {
        // Three parallel lists are kept in step, one entry per row: label, icon and whether a line
        // is drawn under it. An empty label with icon 0 becomes a separator row in rebuild.
        List<String> items2 = new ArrayList<>();
        List<Integer> resIds = new ArrayList<>();
        List<Boolean> isShowDivider = new ArrayList<>();

        // Marks where the first group of rows ends, so a separator can be inserted there once it
        // is known that the second group has rows.
        int dividerIndex = 0;
        //空间
        if (isShowConfig(9)) {
            items2.add("空间");
            resIds.add(R.mipmap.v6_me_spatial);
            isShowDivider.add(true);
        }

        //积分
        if (!jyUser.getSusertype().equals("3") && !jyUser.getSusertype().equals("4")) {
            // Within the outer check, the score row is offered only when susertype is neither "3"
            // nor "4", and then only if flag 7 is set.
            if (isShowConfig(7)) {
                items2.add(getString(R.string.user_score));
                resIds.add(R.mipmap.v6_me_score);
                isShowDivider.add(true);
            }
        }

        //云豆(云币)
        if (isShowConfig(13)) {
            items2.add(getString(R.string.user_yun_bi));
            resIds.add(R.mipmap.v6_me_yun_bi);
            isShowDivider.add(true);
        }

        //我的收藏
        if (isShowConfig(18)) {
            items2.add(getString(R.string.user_collection));
            resIds.add(R.mipmap.v6_me_collect);
            isShowDivider.add(true);
        }

        if (isShowConfig(14)) {//我的任务
            items2.add(getString(R.string.user_newmantask));
            resIds.add(R.mipmap.v6_me_my_task);
            isShowDivider.add(true);
        }

        // The last row of the first group gets no line under it, and dividerIndex records the
        // group's size; with no rows it stays 0.
        if (isShowDivider.size() > 0) {
            dividerIndex = isShowDivider.size();
            isShowDivider.remove(isShowDivider.size() - 1);
            isShowDivider.add(false);
        }


        if (isShowConfig(3)) {//创作
            items2.add(getString(R.string.user_harvest));
            resIds.add(R.mipmap.v6_me_article);
            isShowDivider.add(true);
        }

        if (isShowConfig(5)) {//同步资源
            items2.add(getString(R.string.user_resource));
            resIds.add(R.mipmap.v6_me_resource);
            isShowDivider.add(true);
        }

        if (isShowConfig(4)) {//我的相册
            items2.add(getString(R.string.user_picture));
            resIds.add(R.mipmap.v6_me_pic);
            isShowDivider.add(true);
        }

        // Inserted only when the second group added rows. Example: space and score shown give
        // labels [space, score] and dividerIndex 2; adding create gives [space, score, create];
        // the last line is cleared and "" is inserted at 2, giving [space, score, "", create].
        // With an empty first group the separator lands at index 0.
        if (isShowDivider.size() > dividerIndex) {
            isShowDivider.remove(isShowDivider.size() - 1);
            isShowDivider.add(false);
            items2.add(dividerIndex, "");
            resIds.add(dividerIndex, 0);
            isShowDivider.add(dividerIndex, false);
        }

        // Settings is always present, boxed by separator rows before and after, whatever flags are
        // set.
        items2.add("");
        resIds.add(0);
        isShowDivider.add(false);


        items2.add(getString(R.string.user_setting));
        resIds.add(R.mipmap.v6_me_setting);
        isShowDivider.add(false);


        items2.add("");
        resIds.add(0);
        isShowDivider.add(false);

        // The typed arrays only give toArray its element type; rebuild walks the three arrays by
        // one shared index, so they must have equal lengths.
        String[] items = new String[items2.size()];
        Integer[] res = new Integer[resIds.size()];
        Boolean[] isDivider = new Boolean[isShowDivider.size()];
        return rebuild(items2.toArray(items), resIds.toArray(res), isShowDivider.toArray(isDivider));
    }


    /**
     * 学生的菜单数据
     *
     * @return 学生的data
     */
    private List<UserFragmentModel> initStudentData() {
        // Same layout scheme as initTeacherData, with the daily question block first and the red
        // flower row in the first group.
        List<String> items2 = new ArrayList<>();
        List<Integer> resIds = new ArrayList<>();
        List<Boolean> isShowDivider = new ArrayList<>();

        /*每日一题*/
        if ((UserType.STUDENT.toString().equals(jyUser.getUsertype())
                || UserType.PARENT.toString().equals(jyUser.getUsertype()))
                && isShowConfig(17)) {
            // Daily question is offered only to student or parent user types with flag 17 set, and
            // is followed by its own separator row.
            items2.add(getString(R.string.user_question_per_day));
            resIds.add(R.mipmap.v6_me_question_per_day);
            isShowDivider.add(false);
            items2.add("");
            resIds.add(0);
            isShowDivider.add(false);
        }

        //空间
        if (isShowConfig(9)) {
            items2.add("空间");
            resIds.add(R.mipmap.v6_me_spatial);
            isShowDivider.add(true);
        }

        //积分
        if (isShowConfig(7)) {
            items2.add(getString(R.string.user_score));
            resIds.add(R.mipmap.v6_me_score);
            isShowDivider.add(true);
        }

        if (isShowConfig(16)) {//红花
            items2.add(getString(R.string.user_red_flower));
            resIds.add(R.mipmap.v6_me_red_flower);
            isShowDivider.add(true);
        }

        //云豆(云币)
        if (isShowConfig(13)) {
            items2.add(getString(R.string.user_yun_bi));
            resIds.add(R.mipmap.v6_me_yun_bi);
            isShowDivider.add(true);
        }

        //我的收藏
        if (isShowConfig(18)) {
            items2.add(getString(R.string.user_collection));
            resIds.add(R.mipmap.v6_me_collect);
            isShowDivider.add(true);
        }
        // Here dividerIndex also counts the daily question and its separator, so the later
        // separator insertion still falls after the whole first group.
        int dividerIndex = 0;
        if (isShowDivider.size() > 0) {
            dividerIndex = isShowDivider.size();
            isShowDivider.remove(isShowDivider.size() - 1);
            isShowDivider.add(false);
        }

        if (isShowConfig(3)) {//创作
            items2.add(getString(R.string.user_harvest));
            resIds.add(R.mipmap.v6_me_article);
            isShowDivider.add(true);
        }

        if (isShowConfig(5)) {//同步资源
            items2.add(getString(R.string.user_resource));
            resIds.add(R.mipmap.v6_me_resource);
            isShowDivider.add(true);
        }
        if (isShowConfig(4)) {//我的相册
            items2.add(getString(R.string.user_picture));
            resIds.add(R.mipmap.v6_me_pic);
            isShowDivider.add(true);
        }


        // Same insertion as the teacher list: a separator appears between the groups only if the
        // second group produced at least one row.
        if (isShowDivider.size() > dividerIndex) {
            isShowDivider.remove(isShowDivider.size() - 1);
            isShowDivider.add(false);
            items2.add(dividerIndex, "");
            resIds.add(dividerIndex, 0);
            isShowDivider.add(dividerIndex, false);
        }

        items2.add("");
        resIds.add(0);
        isShowDivider.add(false);


        items2.add(getString(R.string.user_setting));
        resIds.add(R.mipmap.v6_me_setting);
        isShowDivider.add(false);

        items2.add("");
        resIds.add(0);
        isShowDivider.add(false);


        String[] items = new String[items2.size()];
        Integer[] res = new Integer[resIds.size()];
        Boolean[] isDivider = new Boolean[isShowDivider.size()];
        return rebuild(items2.toArray(items), resIds.toArray(res), isShowDivider.toArray(isDivider));
    }

    /**
     * 判断模块是否显示，msconfig 第 position 位为 1 时显示
     *
     * @param position
     * @return
     */
    private boolean isShowConfig(int position) {
        // Flags are 1-based characters of msconfig; a row is shown only when that character is
        // "1". Example: msconfig "0010000001" gives true for 3 and 10; position 11 fails the
        // length check and gives false, as do an empty string and a null user.
        if (jyUser != null) {
            String msconfig = jyUser.getMsconfig();
            if (!TextUtil.isEmpty(msconfig) && msconfig.length() > position - 1) {
                return "1".equals(msconfig.substring(position - 1, position));
            }
        }
        return false;
    }

    /**
     * Turns the three parallel arrays into row models, one per index; empty labels become
     * separator models and the rest get icon, label and, for certain labels, an initial count or
     * notice flag.
     */
    private List<UserFragmentModel> rebuild(String[] items, Integer[] resIds, Boolean[] showDivider) {
        List<UserFragmentModel> items2 = new ArrayList<>();
        for (int i = 0; i < items.length; i++) {
            UserFragmentModel model = new UserFragmentModel();
            model.isShowDivider = showDivider[i];
            // The line flag is copied for separators too, but the adapter only binds type 1 rows,
            // so it has no effect there.
            if (EmptyUtils.isEmpty(items[i])) {
                model.isDivider = true;
            } else {
                // The work-time notice stays on until the stored flag is set to false by a click;
                // a missing value counts as true.
                if (items[i].equals(this.getString(R.string.user_worktimen))) {//时间设置
                    boolean isWork = PreferencesUtil.getBooleanData(getActivity(), work_key, true);
                    if (isWork)
                        model.notice = true;
                } else if (getString(R.string.user_newmantask).equals(items[i])) {
                } else if (getString(R.string.user_associate_parent).equals(items[i])
                        || getString(R.string.user_associate_child).equals(items[i])) {
                    // The association count comes from the activity's size field; with no activity
                    // it starts at 0 and setNoticeNum updates it later.
                    model.count = mainActivity != null ? mainActivity.size : 0;
                } else if (getString(R.string.user_notice).equals(items[i])) {
                    // The notice row shows the second element of the counts array, narrowed to
                    // int.
                    long[] count = DataFactory.getCount();
                    model.count = (int) count[1];
                } else if ("每日一题".equals(items[i])) {//每日一题
                    // Matched on the literal text rather than a string resource; the dot shows
                    // until showDayWorkRed sees today's date stored.
                    model.notice = showDayWorkRed();
                }
                // Set only for non-separator rows, so separator models keep icon 0 and a null
                // label, which onItemClick skips.
                model.resId = resIds[i];
                model.item = items[i];
            }
            items2.add(model);
        }

        return items2;
    }

    /**
     * Fetches how many people the user follows and writes it to the follow count; errors and
     * malformed replies show "0".
     */
    private void getAttens_num() {
        AamAttenManager aamFamsManager = new AamAttenManager();
        aamFamsManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {

            @Override
            public void OnStart() {

            }

            @Override
            public void OnError(String e) {
                tv_guanzhu.setText("0");
            }

            @Override
            public void OnEnd(String response) {
                // Replies that arrive with no activity are dropped, leaving the previous text in
                // place.
                if (mainActivity != null) {
                    try {
                        String fans_num = "0";
                        if (!TextUtils.isEmpty(response)) {
                            JSONObject jsonObject = new JSONObject(response);
                            String result = jsonObject.optString("result");
                            // The count is read only when "result" is "000000"; any other value
                            // shows "0". A non-numeric count makes setNumText throw, and the catch
                            // shows "0".
                            if (null != result && result.equals("000000")) {
                                fans_num = jsonObject.optString("count");
                            }
                        }
                        setNumText(tv_guanzhu, fans_num);

                    } catch (Exception e) {
                        tv_guanzhu.setText("0");
                    }
                }
            }
        });
        aamFamsManager.queryAttensList(jyUser.getPersonid(), "1", "1");
    }

    /**
     * Fetches the post count; this reply nests its payload differently, with the status in "code"
     * and a JSON string in "result" holding "num".
     */
    private void getSpatil_num() {
        AamAttenManager aamFamsManager = new AamAttenManager();
        aamFamsManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
            @Override
            public void OnStart() {

            }

            @Override
            public void OnError(String e) {
                tv_dongtai.setText("0");
            }

            @Override
            public void OnEnd(String response) {
                if (mainActivity != null) {
                    try {
                        String fans_num = "0";
                        if (!TextUtils.isEmpty(response)) {
                            JSONObject jsonObject = new JSONObject(response);
                            String result = jsonObject.optString("code");
                            if (null != result && result.equals("000000")) {
                                String resultStr = jsonObject.optString("result");
                                JSONObject resultObj = new JSONObject(resultStr);
                                fans_num = resultObj.optString("num");
                            }
                        }
                        setNumText(tv_dongtai, fans_num);

                    } catch (Exception e) {
                        tv_dongtai.setText("0");
                    }
                }
            }
        });
        aamFamsManager.querySpatialNum();
    }

    /**
     * Fetches the fan count, run from FilterTask.onPreExecute so the number refreshes with the
     * badge; unlike the follow count, it does not check for the activity.
     */
    private void getFans_num() {
        AamAttenManager aamFamsManager = new AamAttenManager();
        aamFamsManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {

            @Override
            public void OnStart() {

            }

            @Override
            public void OnError(String e) {
                tv_fensi.setText("0");
            }

            @Override
            public void OnEnd(String response) {
                try {
                    String fans_num = "0";
                    if (!TextUtils.isEmpty(response)) {
                        JSONObject jsonObject = new JSONObject(response);
                        String result = jsonObject.optString("result");
                        if (null != result && result.equals("000000")) {
                            // The count is taken from the first element of "list"; an empty array
                            // keeps "0", and a missing array throws inside the try and also ends
                            // at "0".
                            JSONArray jsonArray = jsonObject.optJSONArray("list");
                            if (jsonArray.length() > 0) {
                                JSONObject object = new JSONObject(jsonArray.get(0).toString());
                                fans_num = object.optString("count");
                            }
                        }
                    }
                    setNumText(tv_fensi, fans_num);


                } catch (Exception e) {
                    tv_fensi.setText("0");
                }
            }
        });
        aamFamsManager.queryFansNum(jyUser.getPersonid());
    }


    /**
     * The analytics action name is "action_me_" plus the pinyin of the row label as converted by
     * HanziConver.
     */
    private static String getAppActionName(Context context, String title) {
        String tilePinying = HanziConver.getInst(context).getPinYin(title);
        return "action_me_" + tilePinying;
    }


    /**
     * Called by the event bus on the main thread for every posted object, since the parameter type
     * is Object; Bundles about the message table and the association string trigger a badge
     * recount.
     */
    public void onEventMainThread(Object obj) {
        if (obj == null) return;
        if (obj instanceof Bundle) {
            Bundle bundle = (Bundle) obj;
            if (bundle != null) {
                String operate = bundle.getString("operate");
                String table = bundle.getString("table");
                String broadcast = bundle.getString("broadcast");
                // A Bundle naming the "history" table with any operation re-counts; setFansNum
                // posts exactly such a Bundle.
                if (!TextUtils.isEmpty(operate) && !TextUtils.isEmpty(table)) {
                    if (table.equals("history")) {
                        new FilterTask().execute();
                    }
                }

                // "insertOrReplace" re-counts whatever the table; when both conditions hold, two
                // tasks run.
                if (!TextUtils.isEmpty(operate) && operate.equals("insertOrReplace")) {
                    new FilterTask().execute();
                }
            }
        } else if (obj instanceof String && "load_apply_num".equals(obj.toString())) {
            // Parents see the row labelled for associating a child, others the one for associating
            // a parent, so the count goes to whichever row the menu holds.
            setNoticeNum(UserType.PARENT.toString().equals(jyUser.getUsertype()) ?
                    getString(R.string.user_associate_child) : getString(R.string.user_associate_parent));
            new FilterTask().execute();
        }

    }

    // 将未读的粉丝消息标记为已读，并通知刷新
    private void setFansNum() {
        // Uses the same query as FilterTask, messages of type 101 whose read time is 0 or null, so
        // after this runs the next count finds none of these.
        DaoSession daoSession = EyuApplication.I.getDaoSession();
        MessageDao messageDao = daoSession.getMessageDao();
        QueryBuilder<Message> fansQb = messageDao.queryBuilder();
        fansQb.where(MessageDao.Properties.Type.eq(101));
        fansQb.where(fansQb.or(MessageDao.Properties.ReadTime.eq(0L), MessageDao.Properties.ReadTime.isNull()));
        List<Message> unreadList = fansQb.list();
        if (unreadList != null && unreadList.size() > 0) {
            for (Message message : unreadList) {
                message.setReadTime(System.currentTimeMillis());
                messageDao.insertOrReplace(message);
            }
        }
        // Posting this Bundle reaches this fragment's onEventMainThread, whose "history" check
        // starts FilterTask and clears the badges.
        Bundle bundle = new Bundle();
        bundle.putString("broadcast", "net.cylalix.app.eyu.broadcast.MsgPush");
        bundle.putString("operate", "update");
        bundle.putString("table", "history");
        EventBus.getDefault().post(bundle);
    }


    /**
     * Counts unread fan messages on a background thread, then updates the header badge and the
     * activity's tab badge on the main thread. The returned list is only null or empty and is not
     * read.
     */
    private class FilterTask extends AsyncTask<String, Integer, List<Message>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the calling thread before the background work, so the fan count request
            // starts alongside each recount.
            getFans_num();
        }

        /**
         * Written in the background and read in onPostExecute; each execute uses a new task
         * instance, so counts never leak between runs.
         */
        long totalUnReadCount = 0;

        @Override
        protected List<Message> doInBackground(String... params) {
            DaoSession daoSession = EyuApplication.I.getDaoSession();
            MessageDao messageDao = daoSession.getMessageDao();
            QueryBuilder<Message> actQb = messageDao.queryBuilder();
            actQb.where(MessageDao.Properties.Type.eq(101));
            actQb.where(actQb.or(MessageDao.Properties.ReadTime.eq(0L), MessageDao.Properties.ReadTime.isNull()));
            // Only the count is queried, so no message rows are loaded.
            totalUnReadCount = actQb.buildCount().count();


            List<Message> temp = new ArrayList<>();


            if (totalUnReadCount <= 0) {
                temp = null;
            }

            return temp;
        }

        @Override
        protected void onPostExecute(List<Message> result) {
            MainActivity mainActivity = (MainActivity) getActivity();

            if (mainActivity == null || mainActivity.meTipView == null)
                return;
            if (totalUnReadCount > 0) {
                tip_new_fans.setVisibility(View.VISIBLE);
                // Badge background by size: up to 9 uses reddot, more uses reddot2, and above 99
                // the text becomes "99+" with reddot99. Example: 150 sets reddot2, then reddot99,
                // and shows "99+".
                if (totalUnReadCount <= 9) {
                    tip_new_fans.setBackgroundResource(R.drawable.reddot);
                }
                if (totalUnReadCount > 9) {
                    tip_new_fans.setBackgroundResource(R.drawable.reddot2);
                }
                String showCount = totalUnReadCount > 99 ? "99+" : String.valueOf(totalUnReadCount);
                if (showCount.equals("99+")) {
                    tip_new_fans.setBackgroundResource(R.drawable.reddot99);
                }
                tip_new_fans.setText(showCount);
            } else {
                tip_new_fans.setVisibility(View.GONE);
            }
            // The tab badge adds the activity's size count to the fan count. Example: 3 unread
            // fans and size 8 give 11, shown as "11" on reddot2.
            totalUnReadCount = totalUnReadCount + mainActivity.size;
            if (totalUnReadCount > 0) {
                mainActivity.meTipView.setVisibility(View.VISIBLE);
                if (totalUnReadCount <= 9) {
                    mainActivity.meTipView.setBackgroundResource(R.drawable.reddot);
                }
                if (totalUnReadCount > 9) {
                    mainActivity.meTipView.setBackgroundResource(R.drawable.reddot2);
                }
                String showCount = totalUnReadCount > 99 ? "99+" : String.valueOf(totalUnReadCount);
                if (showCount.equals("99+")) {
                    mainActivity.meTipView.setBackgroundResource(R.drawable.reddot99);
                }
                mainActivity.meTipView.setText(showCount);
            } else {
                // With nothing to show, the activity's second dot is hidden as well.
                mainActivity.meTipView.setVisibility(View.GONE);
                mainActivity.tipDot2.setVisibility(View.GONE);
            }
        }
    }

    /**
     * One menu row; a separator when isDivider is set, otherwise a labelled row with icon,
     * optional count and notice dot.
     */
    class UserFragmentModel implements MultiItemEntity {
        public boolean isShowDivider, isDivider;
        public String item;
        public int count;
        public int resId;
        public boolean notice;

        /**
         * Type 0 selects the separator layout and type 1 the labelled row layout registered in the
         * adapter's constructor.
         */
        @Override
        public int getItemType() {
            return isDivider ? 0 : 1;
        }
    }


    /**
     * Binds row models and also handles their clicks itself.
     */
    class UserFragmentAdapter extends BaseMultiItemQuickAdapter<UserFragmentModel, BaseViewHolder> implements BaseQuickAdapter.OnItemClickListener {

        public UserFragmentAdapter(List<UserFragmentModel> data) {
            super(data);
            // The type numbers here must match getItemType: 0 for separators, 1 for labelled rows.
            addItemType(0, R.layout.adapter_user_fragment_item);
            addItemType(1, R.layout.adapter_user_fragment_item_two);
            setOnItemClickListener(this);
        }

        @Override
        protected void convert(BaseViewHolder helper, final UserFragmentModel item) {

            // Separators have no bound data, so only type 1 rows are filled in.
            if (helper.getItemViewType() == 1) {
                // A count is shown only when above zero, and the notice dot only when notice is
                // set and there is no count, so the two never appear together.
                helper.setText(R.id.name, item.item).
                        setText(R.id.num, item.count > 0 ? String.valueOf(item.count) : "").
                        setImageResource(R.id.icon, item.resId).
                        setVisible(R.id.notice, item.notice && item.count <= 0);
                helper.setVisible(R.id.divider, item.isShowDivider);
            }
        }


        /**
         * position is the data index, so mData.get(position) is the clicked model, while
         * notifyItemChanged needs position + 1 because of the header.
         */
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            UserFragmentModel data = mData.get(position);
            String item = data.item;
            // Every labelled row reports its own analytics action before the branch for that label
            // runs; separators have an empty label and skip it.
            if (!TextUtils.isEmpty(item)) {
                String ationPinying = getAppActionName(getActivity(), item);
                UmengEvent.addHomeEvent(getActivity(), ationPinying);
            }

            if (getString(R.string.user_harvest).equals(item)) {
                Intent intent = new Intent(getActivity(), HarvestActivity.class);
                startActivity(intent);
                UmengEvent.addEvent(getActivity(), "action_me", "action_me_article");
            } else if (getString(R.string.user_resource).equals(item)) {
                Intent intent = new Intent(getActivity(),
                        ResourcesMainActivity.class);
                startActivity(intent);
                UmengEvent.addEvent(getActivity(), "action_me", "action_me_resource");
            } else if (getString(R.string.user_picture).equals(item)) {
                Intent intent = new Intent(getActivity(), SettingPreviewH5Activity.class);
                String photo_gallery_url = jyUser.getSpaceUrl() + "/index.php?r=wap/album/Index";
                intent.putExtra("h5_url", photo_gallery_url);
                intent.putExtra("isShowTitleBar", false);
                startActivity(intent);
                UmengEvent.addDiscoverEvent(getActivity(), "action_alumb_list");
                UmengEvent.addEvent(getActivity(), "action_me", "action_me_album");
            } else if (getString(R.string.user_connector).equals(item)) {
                Intent intent = null;
                if (jyUser.getUsertype().equals("0") || jyUser.getUsertype().equals("2")) {
                    intent = new Intent(getActivity(), ContactActivity.class);
                }
                intent.putExtra("editType", 0);
                startActivity(intent);
                MainActivity activity = (MainActivity) getActivity();
                MainActivity.addAction("ME-JXB006");
            } else if (getString(R.string.user_notice).equals(item)) {
                Intent intent = new Intent(getActivity(), ResourcesMainActivity.class);
                startActivity(intent);


            } else if (getString(R.string.user_collection).equals(item)) {
                Intent intent = new Intent(getActivity(), MyCollectionActivity.class);
                startActivity(intent);
                UmengEvent.addEvent(getActivity(), "action_me", "action_me_collection");
            } else if (getString(R.string.user_contribute).equals(item)) {
                Intent intent = new Intent(getActivity(), MyContributeActivity.class);
                startActivity(intent);
            } else if (getString(R.string.user_register).equals(item)) {
                Intent intent = new Intent(getActivity(), MyContributeActivity.class);
                startActivity(intent);
            } else if (getString(R.string.user_associate_parent).equals(item)
                    || getString(R.string.user_associate_child).equals(item)) {//家长、学生关联信息
                // Clicking clears the association notice for good through ASSOCIATE_KEY and
                // recounts the tab badge before opening the check screen.
                if (data.notice) {
                    data.notice = false;
                    notifyItemChanged(position + 1);
                    PreferencesUtil.setBooleanData(getActivity(), ASSOCIATE_KEY, false);
                    new FilterTask().execute();
                }
                Intent intent = new Intent(getActivity(), AssociateCheckActivity.class);
                getActivity().startActivity(intent);
                UmengEvent.addEvent(getActivity(), "action_me", "action_me_relation");
            } else if (getString(R.string.user_worktimen).equals(item)) {
                // The loading dialog shown here is dismissed in both callbacks of queryWorkerTime.
                mainActivity.showDialog();
                queryWorkerTime();
                if (data.notice) {
                    data.notice = false;
                    // The row is refreshed and the stored flag cleared a second later; until then
                    // the row keeps its dot on screen.
                    view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            notifyDataSetChanged();
                            PreferencesUtil.setBooleanData(getActivity(), work_key, false);
                        }
                    }, 1000);
                }
            } else if (getString(R.string.user_newmantask).equals(item)) {
                //任务系统
                UmengEvent.addEvent(getActivity(), "action_me", "action_me_task");
                Intent intent = new Intent(getActivity(), X5BrowserActivity.class);

                // Starts empty, so the session id always comes from preferences.
                String uSessionId = "";
                if (TextUtils.isEmpty(uSessionId)) {
                    uSessionId = EyuPreference.I().getString("usessionid", "");
                }

                // The task page URL carries the session id, platform codes, person id and
                // organisation id as query parameters.
                StringBuilder newmantask = new StringBuilder();
                newmantask.append("https://ms-task.example/task/level/getTaskInfo?");
                newmantask.append("u=").append(uSessionId)
                        .append("&loginPlatformCode=").append(jyUser.getLoginPlatformCode())
                        .append("&platformCode=").append(jyUser.getPlatformCode())
                        .append("&personId=").append(jyUser.getPersonid())
                        .append("&orgaid=").append(jyUser.getOrgid());
                intent.putExtra("url", newmantask.toString());
                intent.putExtra("showTitle", true);
                startActivity(intent);
                if (data.notice) {
                    data.notice = false;
                    view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            notifyDataSetChanged();
                            PreferencesUtil.setBooleanData(getActivity(), new_task, false);
                        }
                    }, 1000);
                }
            } else if (getString(R.string.user_setting).equals(item)) {
                Intent intent = new Intent(getActivity(), SettingsActivity.class);
                startActivity(intent);
                UmengEvent.addEvent(getActivity(), "action_me", "action_me_setting");
            } else if (getString(R.string.user_class).equals(item)) {
                Intent intent = new Intent(getActivity(), ClassManagementListActivity.class);
                startActivity(intent);
                HashMap<String, String> map = new HashMap<>();
                map.put("type", "action_myclass_list");
                UmengEvent.addEvent(getActivity(), "action_my_class", map);
                MainActivity activity = mainActivity;
                MainActivity.addAction("ME-JXB007");
            } else if ("先声教育测试,正式环境自动隐藏".equals(item)) { // 先声教育测试入口
                android.app.AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setItems(new String[]{"配音模块", "练习模块", "练习模块", "模考模考"}, new DialogInterface.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(DialogInterface dialog, int which) {
                        SSoundActivity.enterIn(getActivity(), which);
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                });
                builder.create().show();
            } else if (getString(R.string.user_yun_bi).equals(item)) {
                // Balance page URL: the cloud base URL plus the session id, both platform codes
                // and the person id.
                String uSessionId = EyuPreference.I().getString("usessionid", "");
                StringBuilder newmantask = new StringBuilder(
                        HttpActions.YUNBI_URL + "?r=wap/ams/cloud/index/info");
                newmantask.append("&u=").append(uSessionId)
                        .append("&loginPlatformCode=").append(jyUser.getLoginPlatformCode())
                        .append("&platformCode=").append(jyUser.getPlatformCode())
                        .append("&personId=").append(jyUser.getPersonid());
                gotoX5BrowserActivity(newmantask.toString(), true);
                UmengEvent.addEvent(getActivity(), "action_me", "action_me_yunbi");
            } else if (getString(R.string.user_score).equals(item)) {//新积分
                // With a valid URL the page opens at once; otherwise getPointExp is called and the
                // callback tries again, showing a toast if the URL is still not usable.
                if (!TextUtils.isEmpty(jifenUrl) && jifenUrl.startsWith("http")) {
                    gotoX5BrowserActivity(jifenUrl, true);
                    UmengEvent.addEvent(getActivity(), "action_me", "action_me_jifen");
                } else {
                    // The callback is also called on a network error, so the user always gets
                    // either the page or the toast, unless the fragment is detached by then.
                    getPointExp(value -> {
                        if (!TextUtils.isEmpty(jifenUrl) && jifenUrl.startsWith("http")) {
                            gotoX5BrowserActivity(jifenUrl, true);
                            UmengEvent.addEvent(getActivity(), "action_me", "action_me_jifen");
                        } else {
                            ToastUtil.showToast("数据异常，请稍后重试！");
                        }
                    });
                }
            } else if (getString(R.string.user_exp_value).equals(item)) {
                if (!TextUtils.isEmpty(integralUrl) && integralUrl.startsWith("http")) {
                    gotoX5BrowserActivity(integralUrl, true);
                    UmengEvent.addEvent(getActivity(), "action_me", "action_me_experience");
                } else {
                    getPointExp(value -> {
                        if (!TextUtils.isEmpty(integralUrl) && integralUrl.startsWith("http")) {
                            gotoX5BrowserActivity(integralUrl, true);
                            UmengEvent.addEvent(getActivity(), "action_me", "action_me_experience");
                        } else {
                            ToastUtil.showToast("数据异常，请稍后重试！");
                        }
                    });
                }
            } else if (getString(R.string.user_switch_to_parent).equals(item) || getString(R.string.user_switch_to_teacher).equals(item)) {
                showSwitchDialog();
            } else if (getString(R.string.user_associate_child_parent).equals(item)) {//关联孩子
                if (data.notice) {
                    data.notice = false;
                    notifyItemChanged(position + 1);
                    PreferencesUtil.setBooleanData(getActivity(), ASSOCIATE_KEY, false);
                    new FilterTask().execute();
                }
                Intent intent = new Intent(getActivity(), AssociateCheckActivity.class);
                getActivity().startActivity(intent);
            } else if (getString(R.string.user_question_per_day).equals(item)) {//每日一题
                String uSessionId = EyuPreference.I().getString("usessionid", "");
                StringBuilder newmantask = new StringBuilder(
                        HttpActions.YUNBI_URL + "?r=wap/ams/answer/problem/index&activityId=1");
                newmantask.append("&u=").append(uSessionId)
                        .append("&loginPlatformCode=").append(jyUser.getLoginPlatformCode())
                        .append("&platformCode=").append(jyUser.getPlatformCode())
                        .append("&personId=").append(jyUser.getPersonid());
                gotoX5BrowserActivity(newmantask.toString(), true);
                UmengEvent.addEvent(getActivity(), "action_me", "action_me_question");
                // Clearing the notice and storing today's date keeps the dot off until the date
                // changes.
                data.notice = false;
                notifyItemChanged(position + 1);
                setDayWorkRed();
            } else if (getString(R.string.user_switch_role).equals(item)) {//切换角色
                showSwitchDialog();
                UmengEvent.addEvent(getActivity(), "action_me", "action_me_swich_identifiy");
            } else if (getString(R.string.user_yypj).equals(item)) {//应用评价
                UmengEvent.addEvent(getActivity(), "action_me", "action_me_evaluate");
                Intent intent = new Intent(getActivity(), X5BrowserActivity.class);
                StringBuilder stringBuilder = new StringBuilder("http://system.eduyun.cn/bmp-web/getSpAppDetail_index");
                stringBuilder.append("?appId=").append(getString(R.string.eduyun_appid));
                stringBuilder.append("&userId=").append(jyUser.getPersonid());
                intent.putExtra("url", stringBuilder.toString());
                intent.putExtra("showTitle", true);
                startActivity(intent);
            } else if (getString(R.string.user_yyjb).equals(item)) {//应用举报
                UmengEvent.addEvent(getActivity(), "action_me", "action_me_report");
                Intent intent = new Intent(getActivity(), X5BrowserActivity.class);
                StringBuilder stringBuilder = new StringBuilder("http://system.eduyun.cn/bmp-web/sysAppReport/appReport");
                stringBuilder.append("?appId=").append(getString(R.string.eduyun_appid));
                stringBuilder.append("&userId=").append(jyUser.getPersonid());
                intent.putExtra("url", stringBuilder.toString());
                intent.putExtra("showTitle", true);
                startActivity(intent);
            } else if (getString(R.string.user_red_flower).equals(item)) {//红花
                enterRedFlower();
                UmengEvent.addEvent(getActivity(), "action_me", "action_me_flower");
            } else if ("空间".equals(item)) {//空间
                SpatialFriendsActivity.launch(getActivity(), jyUser.getPersonid(), jyUser.getName());
            }
        }
    }

    /**
     * Reads the level from the level service on an io thread and shows it as "Lv." plus the level
     * and " >" on the main thread.
     */
    private void getUserLevel() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("userid", jyUser.getPersonid());
        map.put("usertype", jyUser.getUsertype());
        HttpApi.Instanse().getUserLevelService().getUserLevel(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<UserLevel>() {
                    @Override
                    public void doOnNext(UserLevel result) {
                        // Ignores replies that arrive after the fragment has left its activity,
                        // since the views would no longer be shown.
                        if (mainActivity == null || !isAdded()) return;
                        if (result != null) {
                            if ("000000".equals(result.result)) {
                                tv_level.setText("Lv." + result.data.level + " >");
                            }
                        }
                    }
                });
    }


    // 设置数量，超过一万时以“万”为单位显示
    private void setNumText(TextView textView, String num_text) {
        // Shows counts below 10000 as they are and larger ones in units of ten thousand with one
        // decimal, the unit sign drawn at 12dp. Example: "12345" becomes 1.2345, formatted "1.2",
        // shown "1.2万". Non-numeric input throws NumberFormatException, which the callers catch.
        if (TextUtil.isEmpty(num_text)) {
            textView.setText("0");
        } else {
            int num = Integer.parseInt(num_text);
            String text = num + "";

            if (num >= 10000) {
                float a = (float) num / 10000;
                text = String.format("%.1f", a);

                text = text + "万";
                Spannable string = new SpannableString(text);
                string.setSpan(new AbsoluteSizeSpan(
                        DisplayUtil.dip2px(getActivity(), 12)), text.length() - 1,
                        text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                textView.setText(string);
            } else {
                textView.setText(text);
            }
        }
    }

    /**
     * 角色切换
     */
    private void showSwitchDialog() {
        // Shows the role dialog cancelable; nothing here reads the choice.
        Dialog dialog = new Dialog(getActivity(), R.style.dialogStyle);
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_switch_role, null);
        dialog.setCancelable(true);
        dialog.setContentView(v);
        dialog.show();
    }


    /**
     * Fetches the red flower total and writes it into the red flower row; for a parent account the
     * selected child's total is requested.
     */
    private void getFlowerCount() {
        if (EmptyUtils.isEmpty(jyUser)) return;
        HashMap<String, Object> requests = new HashMap<>();
        // The first child with isChildIsSelect set is used, or the first child when none is
        // selected; a parent with no children sends no userid.
        if (UserType.PARENT.toString().equals(jyUser.getUsertype())) {
            List<JyUser> jyUsers = JyUserPaserManager.parser(jyUser.getChilds());
            if (jyUsers != null && jyUsers.size() != 0) {
                int cnt = jyUsers.size();
                JyUser childUser = jyUsers.get(0);
                for (int i = 0; i < cnt; i++) {
                    if (jyUsers.get(i).isChildIsSelect()) {
                        childUser = jyUsers.get(i);
                        break;
                    }
                }
                // Copies the parent's platform and area codes onto the chosen child before its id
                // is read.
                setChildData(childUser);
                requests.put("userid", childUser.getPersonid());
            }
        } else {
            requests.put("userid", jyUser.getPersonid());
        }
        String uSessionId = EyuPreference.I().getString("usessionid", "");
        requests.put("u", uSessionId);
        requests.put("platformCode", jyUser.getPlatformCode());
        requests.put("loginPlatformCode", jyUser.getLoginPlatformCode());
        HttpApi.Instanse().getFlowerService().getFlowerCount(requests)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<RedFlower>() {
                    @Override
                    public void doOnNext(RedFlower result) {
                        if (mainActivity == null || !isAdded()) return;
                        if (result != null) {
                            if ("000000".equals(result.code)) {
                                // An empty total counts as 0; the value must otherwise parse as an
                                // int.
                                int i = TextUtil.isEmpty(result.data.sumFlower) ? 0 : Integer.parseInt(result.data.sumFlower);
                                List<UserFragmentModel> models = adapter.getData();
                                if (models != null && models.size() > 0) {
                                    for (UserFragmentModel model : models) {
                                        if (getString(R.string.user_red_flower).equals(model.item)) {
                                            model.count = i;
                                        }
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Writes the activity's size count into the first row whose label equals item and redraws only
     * that row, at index + 1 because of the header; with no such row nothing happens.
     */
    private void setNoticeNum(String item) {
        if (mainActivity == null || adapter == null) return;
        int size = mainActivity.size;
        List<UserFragmentModel> list = adapter.getData();
        if (list == null || list.isEmpty()) return;
        int index = -1;
        for (int i = 0; i < list.size(); i++) {
            if (item.equals(list.get(i).item)) {
                index = i;
                break;
            }
        }
        if (index < 0) return;
        list.get(index).count = size;
        adapter.notifyItemChanged(index + 1);
    }

    /**
     * Requests the coin balance for the request's person id and writes it into the coin row.
     */
    public void getUserCoin(AdmireRequest request) {
        HttpApi.Instanse().getArticleService(HttpActions.CLOUD_COIN).getUserAccount("cloudcoin/gateway/v3/queryCloudCoinBalance?loginplatformcode=" + jyUser.getLoginPlatformCode(), request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<HashMap<String, Object>>() {
                    @Override
                    public void doOnNext(HashMap<String, Object> baseResult) {
                        if (mainActivity == null || !isAdded()) return;
                        if (baseResult != null && baseResult.get("result") != null && "000000".equals(baseResult.get("result").toString())) {
                            Object data = baseResult.get("data");
                            try {
                                JSONObject jsonObject = new JSONObject(data.toString());
                                // The balance is floored to an int. Example: 12.9 becomes 12. A
                                // JSON error leaves the earlier count in place.
                                int count = (int) Math.floor(jsonObject.optDouble("coin"));// 账户余额
                                List<UserFragmentModel> models = adapter.getData();
                                if (models != null && models.size() > 0) {
                                    for (UserFragmentModel model : models) {
                                        if (getString(R.string.user_yun_bi).equals(model.item)) {
                                            model.count = count;
                                        }

                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            } catch (JSONException e) {
                            }

                        }
                    }
                });
    }

    /**
     * 获取积分、经验值的地址
     */
    private void getPointExp(ChatUtils.CallBack callBack) {
        // Loads the score and experience page URLs for the current user; the optional callback
        // runs after the reply or on an error.
        BaseWebLoadManager manager = new BaseWebLoadManager();
        manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
            @Override
            public void OnStart() {
            }

            @Override
            public void OnError(String e) {
                if (callBack != null)
                    callBack.doNext("");
            }

            @Override
            public void OnEnd(String response) {
                // A reply after detaching returns here without running the callback.
                if (mainActivity == null || !isAdded()) return;
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.optString("result").equals("000000")) {
                            // experUrl goes into integralUrl and integralUrl into jifenUrl; the
                            // experience and score handlers depend on this mapping.
                            integralUrl = jsonObject.optString("experUrl");
                            jifenUrl = jsonObject.optString("integralUrl");
                            int intriTotal = jsonObject.optInt("exTotal", 0);
                            int intgrTotal = jsonObject.optInt("inTotal", 0);
                            List<UserFragmentModel> models = adapter.getData();
                            if (models != null && models.size() > 0) {
                                for (UserFragmentModel model : models) {
                                    if (getString(R.string.user_score).equals(model.item)) {
                                    }

                                    if (getString(R.string.user_exp_value).equals(model.item)) {
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Runs for every reply handled while attached, even when the result code or JSON
                // was bad, so callers check the stored URL themselves.
                if (callBack != null)
                    callBack.doNext("");

            }
        });
        // GET request on the score endpoint with both platform codes, person id, susertype and the
        // app version code as query parameters.
        String mLoginPlatformCode = jyUser.getLoginPlatformCode();
        String mPlatformCode = jyUser.getPlatformCode();
        StringBuilder totalAppInteface = new StringBuilder(HttpActions.EDUOPEN + "/score/" + "totalApp");
        totalAppInteface.append("?loginPlatformCode=" + mLoginPlatformCode);
        totalAppInteface.append("&platformCode=" + mPlatformCode);
        totalAppInteface.append("&personId=" + jyUser.getPersonid());
        totalAppInteface.append("&susertype=" + jyUser.getSusertype());
        totalAppInteface.append("&versionCode=" + BuildConfig.VERSION_CODE);

        manager.startLoadGet(totalAppInteface.toString(), null);
    }


    /**
     * Opens a URL in the in-app browser, with a flag saying whether its title bar is shown.
     */
    private void gotoX5BrowserActivity(String url, boolean isShowTitle) {
        Intent intent = new Intent(mainActivity, X5BrowserActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url", url);
        intent.putExtra("showTitle", isShowTitle);
        startActivity(intent);
    }

    /**
     * 进入红花页面
     */
    private void enterRedFlower() {

        // Nothing opens without an ams URL on the user, although the page address is built from
        // the cloud base URL.
        if (EmptyUtils.isEmpty(jyUser.getAmsUrl())) return;
        // Starts empty, so the session id is always read from preferences.
        String uSessionId = "";
        StringBuilder baseUrl = new StringBuilder(
                HttpActions.YUNBI_URL + "?r=wap/ams/reading/flower/detail&id=3");
        if (TextUtils.isEmpty(uSessionId)) {
            uSessionId = EyuPreference.I().getString("usessionid", "");
        }

        baseUrl.append("&u=").append(uSessionId)
                .append("&loginPlatformCode=").append(jyUser.getLoginPlatformCode())
                .append("&platformCode=").append(jyUser.getPlatformCode());

        // Parents are sent to the selected child's page, chosen as in getFlowerCount; a parent
        // without children gets a toast and no analytics event.
        if (UserType.PARENT.toString().equals(jyUser.getUsertype())) {
            List<JyUser> jyUsers = JyUserPaserManager.parser(jyUser.getChilds());
            if (jyUsers == null || jyUsers.size() == 0) {
                ToastUtil.showToast(getActivity(), "请您添加学生");
                return;
            }
            int cnt = jyUsers.size();
            JyUser childUser = jyUsers.get(0);
            for (int i = 0; i < cnt; i++) {
                if (jyUsers.get(i).isChildIsSelect()) {
                    childUser = jyUsers.get(i);
                    break;
                }
            }
            setChildData(childUser);
            baseUrl.append("&personId=").append(childUser.getPersonid())
                    .append("&username=").append(childUser.getName())
                    .append("&usertype=").append(jyUser.getUsertype());
            gotoX5BrowserActivity(baseUrl.toString(), true);

        } else {
            baseUrl.append("&personId=").append(jyUser.getPersonid());
            gotoX5BrowserActivity(baseUrl.toString(), true);
        }
        // Reports the red flower event through the label table in addThirdAppEvent.
        addThirdAppEvent(getActivity(), "红花");
    }

    /**
     * Maps a fixed set of entry labels to their analytics event ids; any other label sends a home
     * event with an empty name.
     */
    public static final void addThirdAppEvent(Context context, String titleName) {
        if ("一起悦读".equals(titleName)) {
            UmengEvent.addEvent(context, "action_yiqiyuedu",
                    "action_yiqiyuedu_main");
        } else if ("玩出名堂".equals(titleName)) {
            UmengEvent.addEvent(context, "action_wangchumingtang",
                    "action_wangchumingtang_main");
        } else if ("名师工作室".equals(titleName)) {
            UmengEvent.addEvent(context, "action_mingshistudio",
                    "action_mingshistudio_main");
        } else if ("专题社区".equals(titleName)) {
            UmengEvent.addEvent(context, "action_zhuantishequ",
                    "action_zhuantishequ_main");
        } else if ("影响力".equals(titleName)) {
            UmengEvent.addEvent(context, "action_influence",
                    "action_influence_main");
        } else if ("经验值".equals(titleName)) {
            UmengEvent.addEvent(context, "action_expr", "action_expr_main");
        } else if ("云豆".equals(titleName)) {
            UmengEvent.addEvent(context, "action_yunbi", "action_yunbi_main");
        } else if ("红花".equals(titleName)) {//红花
            UmengEvent.addEvent(context, "action_flower", "action_flower_main");
        } else if ("每日一题".equals(titleName)) {//每日一题
            UmengEvent.addEvent(context, "action_day_question", "action_day_question_main");
        } else {
            UmengEvent.addHomeEvent(context, "");
        }

    }

    /**
     * Queries the class work-time settings and opens the completed-settings screen with the parsed
     * bean, or the unset screen on any error, other result or parse failure.
     */
    private void queryWorkerTime() {
        WorkTimeManager workTimeManager = new WorkTimeManager();
        workTimeManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
            @Override
            public void OnStart() {

            }

            @Override
            public void OnError(String e) {
                // Dismisses the loading dialog that the work-time row click showed before calling
                // this method.
                mainActivity.dismissdialog();
                ClassWorkTimeUnSettingActivity.enterIN(getActivity());
            }

            @Override
            public void OnEnd(String response) {
                mainActivity.dismissdialog();
                Log.d("T9", " query time result = " + response.toString());
                try {
                    if (!TextUtils.isEmpty(response)) {
                        // The JSON is parsed with Gson into a WorkTimerBean; only result "000000"
                        // leads to the completed screen. An empty response opens nothing and sends
                        // no event.
                        WorkTimerBean bean = new Gson().fromJson(response, WorkTimerBean.class);
                        if (bean.getResult().equals("000000")) {
                            ClassWorkTimeCompleteSettingActivity.enterIN(getActivity(), bean);
                        } else {
                            ClassWorkTimeUnSettingActivity.enterIN(getActivity());
                        }
                        UmengEvent.addEvent(getActivity(), "action_me", "action_me_worktime");
                    }
                } catch (Exception e) {
                    ClassWorkTimeUnSettingActivity.enterIN(getActivity());
                }
            }
        });
        workTimeManager.queryWorkTime();
    }


    /**
     * Half the header's height, updated by the header's layout listener; 0 until the first layout.
     */
    public int totalScrollHeight;
    /**
     * Vertical scroll total, despite the X in the name; onResume sets it back to 0 after scrolling
     * to the top.
     */
    public int overallXScroll;

    /**
     * Turns total scroll into the status strip's alpha: alpha equals mDistance * 255 /
     * maxDistance, so with maxDistance 255 it is the pixel distance. Example: 100px gives 100,
     * 300px gives 300, which setSystemBarAlpha clamps to 255.
     */
    RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            mDistance += dy;
            float percent = mDistance * 1.0f / maxDistance;
            int alphaS = (int) (percent * 255);

            setSystemBarAlpha(alphaS);
        }
    };

    /**
     * Sizes the strip to the system status bar height, or 25dp when the system has no such
     * dimension, and starts it hidden.
     */
    private void setStatusBar() {
        v_status = getView().findViewById(R.id.v_status);

        int result = 0;
        // Looks the height up by name in the platform's own resources, where an id of 0 means not
        // found.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        } else {
            result = DensityUtil.dp2px(getActivity(), 25);
        }
        ViewGroup.LayoutParams params = v_status.getLayoutParams();
        params.height = result;
        v_status.setLayoutParams(params);


        v_status.setVisibility(View.INVISIBLE);
    }

    /**
     * Below 50, which includes any negative scroll total, the strip is hidden; otherwise it is
     * shown with alpha clamped to 255. Mutating the background's alpha assumes the strip has a
     * background drawable.
     */
    private void setSystemBarAlpha(int alpha) {
        if (alpha < 50) {
            v_status.setVisibility(View.INVISIBLE);
            return;
        }
        if (alpha > 255) {
            alpha = 255;
        }
        v_status.setVisibility(View.VISIBLE);
        v_status.getBackground().setAlpha(alpha);
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
    }

    /**
     * Adds a listener that sums vertical scroll into overallXScroll and compares it with
     * totalScrollHeight once that is known.
     */
    public void addScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                overallXScroll = overallXScroll + dy;
                if (overallXScroll >= totalScrollHeight && totalScrollHeight > 0) {
                }
            }
        });
    }

    /**
     * Changes the passed child object in place, so callers set these fields before reading the
     * child's id or name.
     */
    private void setChildData(JyUser childUser) {
        //如果家长保存孩子所有信息，所选孩子只有一个，则所有信息等于家长的，
        // 只有用户孩子的信息和家长的不一致的字段才在孩子里面保存
        //家长的平台code
        childUser.setPlatformCode(jyUser.getPlatformCode());
        //家长的登陆平台code
        childUser.setLoginPlatformCode(jyUser.getLoginPlatformCode());
        //usertype-学生
        childUser.setUsertype(UserType.STUDENT.toString());
        //家长的地区代码
        childUser.setAreaCode(jyUser.getAreaCode());
        //家长的城市代码
        childUser.setCityCode(jyUser.getCityCode());
    }

    /**
     * Formats today's date as year, month and day digits; the same pattern is used for the stored
     * and the compared value.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");

    /**
     * The daily question dot shows whenever the stored date for this person differs from today's,
     * including when nothing was stored yet.
     */
    public boolean showDayWorkRed() {
        String flags = PreferencesUtil.getStringData(getActivity(), DAY_WORK + jyUser.getPersonid());
        String currentFlags = dateFormat.format(new Date());
        return !currentFlags.equals(flags);
    }

    /**
     * Stores today's date under the per-person key, which hides the dot until the date changes.
     */
    public void setDayWorkRed() {
        String currentFlags = dateFormat.format(new Date());
        PreferencesUtil.setStringData(getActivity(), DAY_WORK + jyUser.getPersonid(), currentFlags);
    }

    /**
     * These overrides only pass lifecycle and visibility changes to the analytics tracking helper
     * after the normal fragment handling.
     */
    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
