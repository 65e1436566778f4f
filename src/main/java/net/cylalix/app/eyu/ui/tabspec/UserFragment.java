package net.cylalix.app.eyu.ui.tabspec;

import android.app.AlertDialog;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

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
import net.cylalix.app.eyu.manager.WorkTimeManager;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.ui.MainActivity;
import net.cylalix.app.eyu.ui.SSoundActivity;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.addressbook.AddressBookActivity;
import net.cylalix.app.eyu.ui.addressbook.AttensListActivity;
import net.cylalix.app.eyu.ui.addressbook.FansListActivity;
import net.cylalix.app.eyu.ui.addressbook.MyQrCodeInfoActivity;
import net.cylalix.app.eyu.ui.article.HarvestActivity;
import net.cylalix.app.eyu.ui.article.MyCollectionActivity;
import net.cylalix.app.eyu.ui.article.MyContributeActivity;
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
import net.cylalix.app.eyu.ui.tabspec.bean.UserLevel;
import net.cylalix.app.eyu.utils.DisplayUtil;
import net.cylalix.app.eyu.utils.HeadCode;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.UmengEvent;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserFragment extends Fragment {

    private JyUser jyUser;
    private MainActivity mainActivity;

    View rootView;
    RecyclerView recyclerView;
    UserFragmentAdapter adapter;
    TextView tv_dongtai;
    TextView tv_guanzhu;
    TextView tv_fensi;
    ImageView iv_photo;
    TextView name;
    TextView tip_new_fans;
    TextView tv_level;
    public final static String work_key = "work_key";
    public final static String ASSOCIATE_KEY = "associate_key";
    public final static String new_task = "new_task";

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mainActivity = (MainActivity) getActivity();
        EventBus.getDefault().register(this);
        initUI();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        Glide.with(this).load(HttpActions.QUERYHEADBYID + jyUser.getPersonid())
                .skipMemoryCache(true).dontAnimate().into(iv_photo);
        getSpatil_num();
        getAttens_num();

        if (("0".equals(jyUser.getUsertype()) || "2".equals(jyUser.getUsertype()))
                && PreferencesUtil.getBooleanData(getActivity(), ASSOCIATE_KEY, true)) {
            mainActivity.tipDot2.setVisibility(View.VISIBLE);
        } else if (!"0".equals(jyUser.getUsertype()) && !"2".equals(jyUser.getUsertype())
                && (PreferencesUtil.getBooleanData(getActivity(), new_task,true) ||
                PreferencesUtil.getBooleanData(getActivity(), work_key, true))) {
            mainActivity.tipDot2.setVisibility(View.VISIBLE);

        } else {
            mainActivity.tipDot2.setVisibility(View.GONE);
        }
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.user_fragment, null);
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private List<UserFragmentModel> initData() {
        List<String> temp = new ArrayList<>();
        List<Integer> temp2 = new ArrayList<>();

        /*
        通讯录、我的收藏、设置都是必须的需要添加的
         */
        temp.add(getString(R.string.user_connector));
        temp.add("");
        temp.add(getString(R.string.user_collection));
        temp.add("");
        temp.add(getString(R.string.user_setting));

        temp2.add(R.drawable.tongxunlu);
        temp2.add(0);
        temp2.add(R.drawable.me_wodeshoucang);
        temp2.add(0);
        temp2.add(R.drawable.me_setting);

        if (jyUser.isRetailUser()) {
            if (UserType.PARENT.toString().equals(jyUser.getUsertype())
                    || UserType.STUDENT.toString().equals(jyUser.getUsertype())) {
                String item = UserType.PARENT.toString().equals(jyUser.getUsertype())
                              ? getString(R.string.user_associate_child)
                              : getString(R.string.user_associate_parent);
                temp.add(2, item);
                temp2.add(2, R.drawable.icon_class);
            }
        } else if (UserType.PARENT.toString().equals(jyUser.getUsertype())) {
            temp.add(2, getString(R.string.user_associate_child));
            temp2.add(2, R.drawable.icon_class);
        } else {
            if (UserType.STUDENT.toString().equals(jyUser.getUsertype())) {
                temp.add(2, getString(R.string.user_associate_parent));
                temp2.add(2, R.drawable.icon_class);
            }

            List<String> tempHead = new ArrayList<>();
            List<Integer> tempHead2 = new ArrayList<>();
            if (UserType.TEACHER.toString().equals(jyUser.getUsertype())) {
                tempHead.add(getString(R.string.user_worktimen));
                if(!"henan".contains(HeadCode.HEADCODE_NINGXIA)){
                    tempHead.add(getString(R.string.user_newmantask));
                }
                else {
                    PreferencesUtil.setBooleanData(getActivity(),new_task,false);
                }
                tempHead.add("");
            }

            tempHead.add(getString(R.string.user_harvest));
            tempHead.add(getString(R.string.user_resource));
            tempHead.add(getString(R.string.user_picture));


            if (UserType.TEACHER.toString().equals(jyUser.getUsertype())){
                tempHead2.add(R.drawable.icon_time);
                if(!"henan".contains(HeadCode.HEADCODE_NINGXIA)) {
                    tempHead2.add(R.drawable.icon_gift);
                }
                tempHead2.add(0);
            }

            tempHead2.add(R.drawable.me_wenzhang);
            tempHead2.add(R.drawable.icon_resource);
            tempHead2.add(R.drawable.me_xiangce);

            temp.addAll(0,tempHead);
            temp2.addAll(0,tempHead2);
        }

        String[] items = new String[temp.size()];
        Integer[] icon = new Integer[temp2.size()];

        return rebuild(temp.toArray(items),temp2.toArray(icon));
    }

    private List<UserFragmentModel> rebuild(String[] item,Integer[] icon)
    {
        List<UserFragmentModel> result = new ArrayList<>();
        for (int position =0;position<item.length;position++){
            UserFragmentModel model = new UserFragmentModel();
            if (EmptyUtils.isEmpty(item[position])){
                model.isDivider = true;
            }else {
                if (item[position].equals(getString(R.string.user_worktimen))){
                    if(PreferencesUtil.getBooleanData(getActivity(),
                            work_key, true)){
                        model.notice = true;
                    }
                }
                else if (getString(R.string.user_newmantask).equals(item[position])){
                    if (PreferencesUtil.getBooleanData(getActivity(), new_task,true)) {
                        model.notice = true;
                    }
                }
                else if (getString(R.string.user_associate_parent).equals(item[position])
                        || getString(R.string.user_associate_child).equals(item[position])) {
                    model.count = mainActivity != null ? mainActivity.size : 0;
                    if (PreferencesUtil.getBooleanData(getActivity(), ASSOCIATE_KEY,true)){
                        model.notice = true;
                    }
                }

                model.resId = icon[position];
                model.item = item[position];
            }
            result.add(model);
        }
        return result;
    }

    private void initUI() {
        this.jyUser =  (JyUser)EyuApplication.I.readObject("eyu.user");

        this.recyclerView = (RecyclerView) getView().findViewById(R.id.recyclerView);
        View headerView = getActivity().getLayoutInflater().inflate(R.layout.user_fagment_header,null);
        iv_photo = (ImageView) headerView.findViewById(R.id.iv_photo);
        name = (TextView) headerView.findViewById(R.id.name);
        tv_level = (TextView) headerView.findViewById(R.id.tv_level);
        tip_new_fans= (TextView) headerView.findViewById(R.id.tip_fans_new);
        tv_fensi = (TextView) headerView.findViewById(R.id.tv_fensi);
        tv_dongtai = (TextView) headerView.findViewById(R.id.tv_dongtai);
        tv_guanzhu = (TextView) headerView.findViewById(R.id.tv_guanzhu);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new UserFragmentAdapter(initData());
        adapter.addHeaderView(headerView);
        adapter.bindToRecyclerView(recyclerView);
        if (jyUser !=null &&  !TextUtil.isEmpty(jyUser.getName())){
            name.setText(jyUser.getName() + " >");
        }

        headerView.findViewById(R.id.iv_erweima).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                //二维码
                startActivity(new Intent(getActivity(), MyQrCodeInfoActivity.class));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        headerView.findViewById(R.id.ll_dongtai).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (jyUser.isRetailUser()){
                    ToastUtil.showToast(getActivity(), "散户不允许使用此功能！");
                } else {
                    SpatialFriendsActivity.launch(getActivity(),jyUser.getPersonid(),jyUser.getName());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        headerView.findViewById(R.id.ll_guanzhu).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AttensListActivity.class);
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        headerView.findViewById(R.id.fl_fans).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                setFansNum();
                Intent intent = new Intent(getActivity(), FansListActivity.class);
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        headerView.findViewById(R.id.ll_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // 个人信息
                Intent intent = new Intent(getActivity(), UserInfoActivity.class);
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        headerView.findViewById(R.id.name).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), UserInfoActivity.class);
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        getUserLevel();
        new FilterTask().execute();
    }

    private void getAttens_num(){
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
            public void OnEnd(String json) {
                try {
                    String fans_num = "0";
                    if (!TextUtils.isEmpty(json)) {
                        JSONObject jsonObject = new JSONObject(json);
                        String resultCode = jsonObject.optString("result");
                        if (resultCode != null && resultCode.equals("000000")){
                            fans_num = jsonObject.optString("count");
                        }
                    }
                    setNumText(tv_guanzhu, fans_num);
                }catch (Exception e){
                    tv_guanzhu.setText("0");
                }
            }
        });
        aamFamsManager.queryAttensList(jyUser.getPersonid(),"1","1");
    }

    private void getSpatil_num(){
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
            public void OnEnd(String json) {
                try {
                    String fans_num = "0";
                    if (!TextUtils.isEmpty(json)) {
                        JSONObject jsonObject = new JSONObject(json);
                        String resultCode = jsonObject.optString("code");
                        if (resultCode != null && resultCode.equals("000000")){
                            String resultStr = jsonObject.optString("result");
                            JSONObject jsonObject1 = new JSONObject(resultStr);
                            fans_num = jsonObject1.optString("num");
                        }
                    }
                    setNumText(tv_dongtai, fans_num);
                }catch (Exception e){
                    tv_dongtai.setText("0");
                }
            }
        });
        aamFamsManager.querySpatialNum();
    }

    private void getFans_num(){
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
            public void OnEnd(String json) {
                try {
                    String fans_num = "0";
                    if (!TextUtils.isEmpty(json)) {
                        JSONObject jsonObject = new JSONObject(json);
                        String resultCode = jsonObject.optString("result");
                        if (resultCode != null && resultCode.equals("000000")){
                            JSONArray jsonArray = jsonObject.optJSONArray("list");
                            if (jsonArray.length() > 0){
                                JSONObject jsonObject1 = new JSONObject(jsonArray.get(0).toString());
                                fans_num = jsonObject1.optString("count");
                            }
                        }
                    }
                    setNumText(tv_fensi, fans_num);
                }catch (Exception e){
                    tv_fensi.setText("0");
                }
            }
        });
        aamFamsManager.queryFansNum(jyUser.getPersonid());
    }

    public void onEventMainThread(Object obj) {
        if (obj != null) {
            if (obj instanceof Bundle) {
                Bundle bundle = (Bundle) obj;
                if (bundle != null) {
                    String operate = bundle.getString("operate");
                    String table = bundle.getString("table");
                    String broadcast = bundle.getString("broadcast");
                    if (!TextUtils.isEmpty(operate)) {
                            if (!TextUtils.isEmpty(table)
                                    && table.equals("history")) {
                                new FilterTask().execute();
                            }
                    }

                    if (!TextUtils.isEmpty(operate)
                            && operate.equals("insertOrReplace")) {
                        new FilterTask().execute();
                    }
                }
            }
            else if (obj instanceof String && "load_apply_num".equals(obj.toString())) {
                String item = UserType.PARENT.toString().equals(jyUser.getUsertype())
                              ?getString(R.string.user_associate_child)
                              :getString(R.string.user_associate_parent);
                setNoticeNum(item);
                new FilterTask().execute();
            }
        }
    }

    private void setFansNum() {
        DaoSession daoSession = EyuApplication.I.getDaoSession();
        MessageDao messageDao = daoSession.getMessageDao();
        QueryBuilder<Message> mQb = messageDao.queryBuilder();
        mQb.where(MessageDao.Properties.Type.eq(101));
        mQb.where(mQb.or(MessageDao.Properties.ReadTime.eq(0L),
                MessageDao.Properties.ReadTime.isNull()));
        List<Message> mList = mQb.list();
        if (mList != null && mList.size() > 0) {
            for (Message m : mList) {
                m.setReadTime(System.currentTimeMillis());
                messageDao.insertOrReplace(m);
            }
        }

        Bundle b = new Bundle();
        b.putString("broadcast",
                "net.cylalix.app.eyu.broadcast.MsgPush");
        b.putString("operate", "update");
        b.putString("table", "history");
        EventBus.getDefault().post(b);
    }

    class UserFragmentAdapter extends BaseMultiItemQuickAdapter<UserFragmentModel,BaseViewHolder> implements BaseQuickAdapter.OnItemClickListener {

        public UserFragmentAdapter(List<UserFragmentModel> data) {
            super(data);
            addItemType(0,R.layout.adapter_user_fragment_item);
            addItemType(1,R.layout.adapter_user_fragment_item_two);
            setOnItemClickListener(this);
        }

        @Override
        protected void convert(BaseViewHolder helper, UserFragmentModel item) {
            int type = helper.getItemViewType();
            if (type ==1){
                helper.setText(R.id.name,item.item)
                        .setText(R.id.num,item.count>99?"99+":String.valueOf(item.count))
                        .setBackgroundRes(R.id.num,(item.count>99 ? R.drawable.reddot99
                                : item.count>9 ? R.drawable.reddot2 : R.drawable.reddot))
                        .setGone(R.id.num,item.count>0)
                        .setImageResource(R.id.icon,item.resId)
                        .setVisible(R.id.notice,item.notice&&item.count<=0);
            }

        }

        //根据具体需求 执行相应的操作
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            UserFragmentModel model = mData.get(position);
            String item = model.item;
            if (getString(R.string.user_harvest).equals(item)) {
               Intent intent1 = new Intent(getActivity(),HarvestActivity.class);
                startActivity(intent1);
            }else if (getString(R.string.user_resource).equals(item)) {
                Intent intent = new Intent(getActivity(),ResourcesMainActivity.class);
                startActivity(intent);
            }else if (getString(R.string.user_picture).equals(item)) {
                Intent intent = new Intent(getActivity(), SettingPreviewH5Activity.class);
                String photo_gallery_url = jyUser.getSpaceUrl()+"/index.php?r=wap/album/Index";
                intent.putExtra("h5_url", photo_gallery_url);
                intent.putExtra("isShowTitleBar", false);
                startActivity(intent);
                UmengEvent.addDiscoverEvent(getActivity(), "action_alumb_list");
            }else if (getString(R.string.user_connector).equals(item)) {
                Intent temp = null;
                if (jyUser.getUsertype().equals("0")
                        || jyUser.getUsertype().equals("2")) {
                    temp = new Intent(getActivity(), ContactActivity.class);

                } else {

                    temp = new Intent(getActivity(), AddressBookActivity.class);
                }

                temp.putExtra("editType", 0);
                startActivity(temp);

                MainActivity.addAction("ME-JXB006");
            }
            else if (getString(R.string.user_notice).equals(item)) {
                Intent intent = new Intent(getActivity(),ResourcesMainActivity.class);
                startActivity(intent);
            }else if (getString(R.string.user_collection).equals(item)) {
                Intent intent1 = new Intent(getActivity(),MyCollectionActivity.class);
                startActivity(intent1);
            }else if (getString(R.string.user_contribute).equals(item)) {
                Intent intent = new Intent(getActivity(),MyContributeActivity.class);
                startActivity(intent);
            }else if (getString(R.string.user_register).equals(item)) {
                Intent intent = new Intent(getActivity(),MyContributeActivity.class);
                startActivity(intent);
            }else if (getString(R.string.user_associate_parent).equals(item)
                    || getString(R.string.user_associate_child).equals(item)) {
                if (model.notice) {
                    model.notice = false;
                    notifyItemChanged(position + 1);
                    PreferencesUtil.setBooleanData(getActivity(), ASSOCIATE_KEY, false);
                    new FilterTask().execute();
                }
                Intent intent = new Intent(getActivity(), AssociateCheckActivity.class);
                getActivity().startActivity(intent);
            } else if (getString(R.string.user_worktimen).equals(item)) {
                /**只有老师可以设置
                 * 先请求作业时间数据，如果有数据则进入完整的编辑视图，
                 * 如果没有则进入空白的编辑视图
                 */
                mainActivity.showDialog();
                queryWorkerTime();
                if (model.notice){
                    model.notice = false;
                    view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            notifyDataSetChanged();
                            PreferencesUtil.setBooleanData(getActivity(), work_key, false);
                        }
                    },1000);
                }
            }else if (getString(R.string.user_newmantask).equals(item)){
                // 新手任务
                Intent intent = new Intent(getActivity(), X5BrowserActivity.class);
                String usessionid = "";
                if (TextUtils.isEmpty(usessionid)) {
                    usessionid = EyuPreference.I().getString("usessionid", "");
                }
                StringBuilder stringBuilder = new StringBuilder("https://task-service.example/task/level/getTaskInfo?")
                        .append("u=").append(usessionid)
                        .append("&loginPlatformCode=").append(jyUser.getLoginPlatformCode())
                        .append("&platformCode=").append(jyUser.getPlatformCode())
                        .append("&personId=").append(jyUser.getPersonid())
                        .append("&orgaid=").append(jyUser.getOrgid());
                intent.putExtra("url",stringBuilder.toString());
                intent.putExtra("showTitle", true);
                startActivity(intent);
                if (model.notice){
                    model.notice = false;
                    view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            notifyDataSetChanged();
                            PreferencesUtil.setBooleanData(getActivity(), new_task, false);
                        }
                    },1000);
                }
            } else if (getString(R.string.user_setting).equals(item)) {
                Intent intent = new Intent(getActivity(), SettingsActivity.class);
                startActivity(intent);
            }else if (getString(R.string.user_class).equals(item)){
                Intent intent = new Intent(getActivity(), ClassManagementListActivity.class);
                startActivity(intent);
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("type", "action_myclass_list");
                UmengEvent.addEvent(getActivity(),
                        "action_my_class", map);
                MainActivity.addAction("ME-JXB007");
            }
            else if("先声教育测试,正式环境自动隐藏".equals(item)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                String[] items = new String[]{"配音模块","练习模块", "练习模块", "模考模考"};
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(DialogInterface dialog, int which) {
                        SSoundActivity.enterIn(getActivity(), which);
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                });
                builder.create().show();
            }

        }
    }
    class UserFragmentModel implements MultiItemEntity {

        /**
         * 分隔符显示
         * 或显示文字
         */
        public boolean isDivider;
        public String item;
        public int resId;

        public boolean notice;
        public int count;

        @Override
        public int getItemType() {
            return isDivider? 0 : 1;
        }
    }

    private class FilterTask extends
            AsyncTask<String, Integer, List<Message>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            getFans_num();
        }

        long totalUnReadCount = 0;

        @Override
        protected List<Message> doInBackground(String... params) {
            DaoSession daoSession = EyuApplication.I.getDaoSession();
            MessageDao messageDao = daoSession.getMessageDao();
            QueryBuilder<Message> actQb = messageDao.queryBuilder();
            actQb.where(MessageDao.Properties.Type.eq(101));
            actQb.where(actQb.or(MessageDao.Properties.ReadTime.eq(0L),
                    MessageDao.Properties.ReadTime.isNull()));
            totalUnReadCount = actQb.buildCount().count();
            List<Message> temp = new ArrayList<Message>();
            if (totalUnReadCount <= 0) {
                temp = null;
            }
            return temp;
        }

        @Override
        protected void onPostExecute(List<Message> result) {

            MainActivity mainActivity = (MainActivity) getActivity();

            if (mainActivity == null || mainActivity.meTipView == null) {
                return;
            }
            if (totalUnReadCount > 0) {
                tip_new_fans.setVisibility(View.VISIBLE);
                if (totalUnReadCount <= 9) {
                    tip_new_fans.setBackgroundResource(R.drawable.reddot);
                }
                if (totalUnReadCount > 9) {
                    tip_new_fans.setBackgroundResource(R.drawable.reddot2);
                }
                String text = totalUnReadCount > 99 ? "99+" : String
                        .valueOf(totalUnReadCount);
                if (text.equals("99+")) {
                    tip_new_fans.setBackgroundResource(R.drawable.reddot99);
                }
                tip_new_fans.setText(text);
            } else {
                tip_new_fans.setVisibility(View.GONE);
            }

            totalUnReadCount = totalUnReadCount + mainActivity.size;
            if (totalUnReadCount > 0) {
                mainActivity.meTipView.setVisibility(View.VISIBLE);
                if (totalUnReadCount <= 9) {
                    mainActivity.meTipView.setBackgroundResource(R.drawable.reddot);
                }
                if (totalUnReadCount > 9) {
                    mainActivity.meTipView.setBackgroundResource(R.drawable.reddot2);
                }
                String text = totalUnReadCount > 99 ? "99+" : String
                        .valueOf(totalUnReadCount);
                if (text.equals("99+")) {
                    mainActivity.meTipView.setBackgroundResource(R.drawable.reddot99);
                }
                mainActivity.meTipView.setText(text);
            }else {
                mainActivity.meTipView.setVisibility(View.GONE);
                mainActivity.tipDot2.setVisibility(View.GONE);

                if ("0".equals(jyUser.getUsertype())
                        || "2".equals(jyUser.getUsertype())) {
                    if(PreferencesUtil.getBooleanData(getActivity(), ASSOCIATE_KEY,true)){
                        mainActivity.tipDot2.setVisibility(View.VISIBLE);
                    }
                } else if (!"0".equals(jyUser.getUsertype())
                        && !"2".equals(jyUser.getUsertype())){
                    if (PreferencesUtil.getBooleanData(getActivity(),new_task,true)
                        || PreferencesUtil.getBooleanData(getActivity(),work_key,true)){
                        mainActivity.tipDot2.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    private void queryWorkerTime() {
        final WorkTimeManager workTimeManager = new WorkTimeManager();
        workTimeManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
            @Override
            public void OnStart() {
            }

            @Override
            public void OnError(String e) {
                mainActivity.dismissdialog();
                ClassWorkTimeUnSettingActivity.enterIN(getActivity());
            }

            @Override
            public void OnEnd(String json) {
                mainActivity.dismissdialog();
                Log.d("T9", " query time result = " + json.toString());

                try {
                    if (!TextUtils.isEmpty(json)) {
                        WorkTimerBean bean = new Gson().fromJson(json, WorkTimerBean.class);
                        if (bean.getResult().equals("000000")){
                            ClassWorkTimeCompleteSettingActivity.enterIN(getActivity(), bean);
                        }else {
                            ClassWorkTimeUnSettingActivity.enterIN(getActivity());
                        }
                    }
                } catch (Exception e) {
                    Log.e("T9", "query time parse failed", e);
                    ClassWorkTimeUnSettingActivity.enterIN(getActivity());
                }
            }
        });
        workTimeManager.queryWorkTime();
    }

    private void getUserLevel(){
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("userid", jyUser.getPersonid());
        paramMap.put("usertype", jyUser.getUsertype());

        HttpApi.Instanse().getUserLevelService().getUserLevel(paramMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<UserLevel>() {
                    @Override
                    public void doOnNext(UserLevel result) {
                        if (result!=null) {
                            String code = result.result;
                            if(!"000000".equals(code)){
                                return;
                            }
                            tv_level.setText("Lv." + result.data.level);
                        }
                    }
                });
    }

    private void setNumText(TextView textView, String num_str){
        if (TextUtil.isEmpty(num_str)) {
            textView.setText("0");
        } else {
            int num = Integer.parseInt(num_str);
            String numText = num + "";
            if (num >= 10000) {
                float temp = num / 10000f;
                numText = String.format("%.1f", temp) + "万";
                Spannable spannable = new SpannableString(numText);
                spannable.setSpan(new AbsoluteSizeSpan(DisplayUtil.dip2px(getActivity(), 12)),
                        numText.length() - 1, numText.length(),
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                textView.setText(spannable);
            } else {
                textView.setText(numText);
            }
        }
    }

    private void setNoticeNum(String item) {
        if (mainActivity!=null && adapter !=null) {
            int count = mainActivity.size;
            List<UserFragmentModel> data = adapter.getData();
            if (data==null || data.isEmpty()) {
                return;
            }
            int position = -1;
            for (int i=0; i<data.size(); i++ ){
                if (item.equals(data.get(i).item)) {
                    position = i;
                    break;
                }
            }
            if (position < 0) {
                return;
            }
            data.get(position).count =count;
            adapter.notifyItemChanged(position+1);
        }
    }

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
