/*
 * Shows which members have and have not viewed a class discussion message, as a pie-chart header
 * above a sectioned list. Loading is a chain of callbacks: getSpeechComentList fills mSpeechMap
 * with each person's view status, getUserInfoList adds names, types and phones and sorts people
 * into lists and maps, getStudentLink loads each student's linked members, and setupStudentLink
 * nests linked parents under students and rebuilds adapterDatas. Every step ends in onGetDataEnd,
 * which stops the refresh animation and hides the dialog. Row clicks send a rate-limited SMS
 * reminder, expand or collapse a student's parent rows, or open a member's profile.
 */
package net.cylalix.app.eyu.tim.timApp.ui.discuss.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.EmptyUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.github.mikephil.charting.charts.PieChart;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.tim.timApp.model.ClassMessageBean;
import net.cylalix.app.eyu.tim.timApp.model.SpeechSectionEntity;
import net.cylalix.app.eyu.tim.timApp.model.SpeechStatisticsBean;
import net.cylalix.app.eyu.tim.timApp.model.SpeechViewBean;
import net.cylalix.app.eyu.tim.timApp.ui.DiscussionStatisticsActivity;
import net.cylalix.app.eyu.tim.timApp.ui.discuss.adapter.SpeechDetialAdapter;
import net.cylalix.app.eyu.tim.timApp.utils.PieChartUtils;
import net.cylalix.app.eyu.ui.BaseFragment;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.addressbook.AddressBookUtil;
import net.cylalix.app.eyu.ui.classinfo.ClassUserInfoActivity;
import net.cylalix.app.eyu.ui.classinfo.ContactLoadUtils;
import net.cylalix.app.eyu.ui.classinfo.bean.StudentLinkInfo;
import net.cylalix.app.eyu.ui.classinfo.bean.StudentLinkInfoResp;
import net.cylalix.app.eyu.ui.dialog.lib.NiftyDialogBuilder;
import net.cylalix.app.eyu.ui.spatial.api.AamAttenManager;
import net.cylalix.app.eyu.utils.EncryptUtils;
import net.cylalix.app.eyu.utils.ToastUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registered as the adapter's item-child click listener, so one callback handles the remind
 * button, the expand arrow and the row root.
 */
public class SpeechViewFragment extends BaseFragment implements BaseQuickAdapter.OnItemChildClickListener {
    private PieChart mPieChart;
    private LinearLayout headLayout;
    private TextView tv_dodiscuss;
    private TextView tv_notdisscus;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;

    private SpeechDetialAdapter mAdapter;
    public ClassMessageBean mClassMessageBean;
    private LayoutInflater mInflater;
    private JyUser jyUser;

    /**
     * Keyed by person id and filled from the statistics response; getUserInfoList enriches these
     * same bean objects, which then also sit in the student and parent maps and in the row lists.
     */
    private HashMap<String, SpeechStatisticsBean> mSpeechMap = new HashMap<>();//全部成员
    private ArrayList<SpeechSectionEntity> mDoList = new ArrayList<>();//已查看列表
    private ArrayList<SpeechSectionEntity> mNotList = new ArrayList<>();//未查看列表

    /**
     * Student beans by person id, used by setupStudentLink to find the bean for each Contact in
     * student.
     */
    private HashMap<String, SpeechStatisticsBean> mStudentMap = new HashMap<>();
    /**
     * Every member that is neither teacher nor student, by person id; used to resolve linked
     * parents both when nesting and when a student row is expanded.
     */
    private HashMap<String, SpeechStatisticsBean> mParentMap = new HashMap<>();
    /**
     * Starts with the same entries as mParentMap; setupStudentLink removes each parent linked to a
     * listed student, and the rest get top-level rows of their own.
     */
    private HashMap<String, SpeechStatisticsBean> mParentOtherMap = new HashMap<>();

    /**
     * Contacts built from the student beans and handed to the link loader; setupStudentLink reads
     * each contact's linkInfos after the load ends.
     */
    public ArrayList<Contact> student = new ArrayList<>();
    /**
     * The list the adapter was built with; it is cleared and refilled in place rather than
     * reassigned, and expand/collapse edits it by position.
     */
    public List<SpeechSectionEntity> adapterDatas = new ArrayList<>();

    /**
     * Counts include nested parents, so they can differ from the bean's lookNumber and
     * memberNumber; both are reset at the start of each user-info response.
     */
    private int viewCount = 0;
    private int unViewCount = 0;
    private String sRemindMsg = "【提醒消息】请查看我发布的讨论消息：%s";

    /**
     * The bean is set straight on the field and is read by initHeadView and initListView when the
     * view is created.
     */
    public static SpeechViewFragment instance(ClassMessageBean classMessageBean) {
        SpeechViewFragment fragment = new SpeechViewFragment();
        fragment.mClassMessageBean = classMessageBean;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_disusdetial_collect_v2, container, false);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        recyclerView = view.findViewById(R.id.recyclerView);

        // Runs after refreshLayout and recyclerView are found, because initListView configures
        // both.
        initViews();

        return view;
    }

    private void initViews() {
        // The stored current user is used later to leave the sender out of the phone list and as
        // the fallback publisher name.
        jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        mInflater = LayoutInflater.from(getActivity());

        initHeadView();
        initListView();
    }

    private void initHeadView() {
        // Inflated with no parent because it is attached later as the adapter's header view; it
        // must exist before refreshNum reads its text views and chart.
        headLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.fragment_disusdetial_chat, null);
        tv_dodiscuss = (TextView) headLayout.findViewById(R.id.tv_dodiscuss);
        tv_notdisscus = (TextView) headLayout.findViewById(R.id.tv_notdisscus);
        // First draw uses the bean's own counts: memberNumber 30 and lookNumber 12 show 12 viewed
        // and 18 not viewed.
        refreshNum(mClassMessageBean.lookNumber, mClassMessageBean.memberNumber - mClassMessageBean.lookNumber);
    }

    /**
     * Looks up the chart on every call and re-initialises it with the new pair, so it serves both
     * the first draw and the redraw in setupStudentLink.
     */
    private void refreshNum(int doNum, int notnum) {
        tv_dodiscuss.setText(doNum + "人已查看");
        tv_notdisscus.setText(notnum + "人未查看");

        mPieChart = headLayout.findViewById(R.id.mPieChart);
        PieChartUtils.initPieChart(mPieChart, doNum, notnum, "已查看");
    }

    private void initListView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Created over the still-empty adapterDatas; rows appear only once setupStudentLink fills
        // the list and notifies.
        mAdapter = new SpeechDetialAdapter(adapterDatas, 0, mClassMessageBean.isAdmin());
        // With this one header, data index p sits at adapter position p + 1, which is why the
        // collapse branch notifies from position + 2.
        mAdapter.addHeaderView(headLayout);
        mAdapter.bindToRecyclerView(recyclerView);

        if (mClassMessageBean != null) {
            getSpeechComentList(mClassMessageBean.discussionId, 1);
        }

        // Load-more is off because one request fetches every member; pull-to-refresh repeats page
        // 1, which clears mSpeechMap first.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setOnRefreshListener(refreshlayout -> getSpeechComentList(mClassMessageBean.discussionId, 1));

        mAdapter.setOnItemChildClickListener(this);
    }

    /**
     * Shared exit point of the loading chain, reached on success or on failure at any step.
     */
    private void onGetDataEnd(boolean success) {
        refreshLayout.finishRefresh();
        dismissdialog();
        if (!success) ToastUtil.showToast(getContext(), "信息获取失败");
    }

    private void getUserInfoList(List<String> mList) {//获取用户信息，区分老师/学生/家长
        AamAttenManager aamFamsManager = new AamAttenManager();
        aamFamsManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
            @Override
            public void OnStart() {
            }

            @Override
            public void OnError(String error) {
                ToastUtil.showToast(error);
                onGetDataEnd(false);
            }

            @Override
            public void OnEnd(String result) {
                // Only a non-empty response with result code 000000 and a non-empty userinfolist
                // reaches getStudentLink; an empty body, another code, an empty list or a parse
                // exception (including a missing list) ends in onGetDataEnd(false).
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String resultCode = jsonObject.optString("result");
                        if (resultCode != null && resultCode.equals("000000")) {
                            JSONArray userinfolist = jsonObject.optJSONArray("userinfolist");
                            // Lists, maps and counters are reset here so a refresh regroups
                            // everyone from scratch instead of appending to earlier rows.
                            mDoList.clear();
                            mNotList.clear();
                            mStudentMap.clear();
                            mParentMap.clear();
                            mParentOtherMap.clear();
                            student.clear();

                            unViewCount = 0;
                            viewCount = 0;

                            if (userinfolist.length() > 0) {
                                JSONObject temp;
                                for (int i = 0; i < userinfolist.length(); i++) {
                                    temp = userinfolist.getJSONObject(i);
                                    // Users absent from the statistics map are ignored, so only
                                    // members reported for this discussion get rows.
                                    SpeechStatisticsBean info = mSpeechMap.get(temp.optString("personid"));
                                    if (null != info) {
                                        info.setPersonName(temp.optString("name"));
                                        info.setUsertype(temp.optString("usertype"));
                                        info.setPersonPhone(temp.optString("mobnum"));
                                        // Teachers go straight into the row lists; students and
                                        // parents wait until link information is known.
                                        if (UserType.TEACHER.toString().equals(info.getUsertype())) {
                                            addData(info);
                                        } else if (UserType.STUDENT.toString().equals(info.getUsertype())) {
                                            mStudentMap.put(info.getPersonId(), info);

                                            Contact contact = new Contact();
                                            contact.setPersonId(info.getPersonId());
                                            contact.setName(info.getPersonName());
                                            contact.setUserType(info.getUsertype());

                                            student.add(contact);
                                        } else {
                                            mParentMap.put(info.getPersonId(), info);
                                            mParentOtherMap.put(info.getPersonId(), info);
                                        }
                                    }
                                }
                                // The return skips the failure fallback below; getStudentLink
                                // reports success itself.
                                getStudentLink();
                                return;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                onGetDataEnd(false);
            }
        });
        aamFamsManager.getUserInfoByList(mList);
    }

    private void getSpeechComentList(String discussionId, int pageIndex) {//获取每个人的查看发言状态
        showDialog();
        AamAttenManager aamFamsManager = new AamAttenManager();
        aamFamsManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
            @Override
            public void OnStart() {
            }

            @Override
            public void OnError(String error) {
                onGetDataEnd(false);
                ToastUtil.showToast(error);
            }

            @Override
            public void OnEnd(String result) {
                try {
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject jsonObject = new JSONObject(result);
                        String resultCode = jsonObject.optString("result");

                        // Page 1 clears the previous statistics; other page numbers would add to
                        // the map, but only page 1 is requested here.
                        if (1 == pageIndex) {
                            mSpeechMap.clear();
                        }

                        if (resultCode != null && resultCode.equals("000000")) {
                            String pageVO = jsonObject.optString("pageVO");
                            if (!TextUtil.isEmpty(pageVO)) {
                                JSONObject pageVOObject = new JSONObject(pageVO);
                                JSONArray jsonArray = pageVOObject.optJSONArray("entityList");
                                int totalCount = pageVOObject.optInt("totalCount");
                                List<String> personIds = new ArrayList<>();

                                if (jsonArray != null && jsonArray.length() > 0) {
                                    JSONObject temp;
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        temp = jsonArray.getJSONObject(i);
                                        SpeechViewBean.PageVOBean.EntityListBean fans = SpeechViewBean.PageVOBean.EntityListBean.parseDataFromBoutiqueJson(temp);
                                        // Entries the parser returns as null are skipped and never
                                        // reach the user-info request.
                                        if (null != fans) {
                                            SpeechStatisticsBean info = new SpeechStatisticsBean();
                                            // Defaults to -1; for a student, setupStudentLink
                                            // changes it to 1 once any linked parent has viewed.
                                            info.setHaveComment("-1");
                                            // The view flag is kept as a string; the bean's
                                            // isView() later decides which section the row goes
                                            // to.
                                            info.setHaveView(fans.getIsView() + "");
                                            info.setPersonId(fans.getPersonId());
                                            info.setPersonName(fans.getPersonName());
                                            info.setPersonPhone(fans.getPersonPhone());
                                            mSpeechMap.put(fans.getPersonId(), info);
                                            personIds.add(fans.getPersonId());
                                        }
                                    }

                                    // The chain continues with the ids collected from this page;
                                    // returning skips the failure call below.
                                    getUserInfoList(personIds);
                                    return;
                                }
                            }
                        }
                    }

                } catch (Exception e) {

                }

                // Reached on an empty body, another result code, an empty pageVO or entity list,
                // or a swallowed exception.
                onGetDataEnd(false);
            }
        });
        // Page size is memberNumber + 100 so one page covers every member: 30 members request a
        // page of 130.
        aamFamsManager.getSpeechStatistics(discussionId, pageIndex, mClassMessageBean.memberNumber + 100);
    }

    /**
     * Without students, setupStudentLink runs at once; otherwise it runs in the loader's end
     * callback, so rows are built only after link data arrives.
     */
    private void getStudentLink() {
        if (EmptyUtils.isEmpty(student)) {
            onGetDataEnd(true);

            setupStudentLink();
        } else {
            StudentLinkInfoResp.getLinkMember(getActivity(), mClassMessageBean.getClassId(), student, new ContactLoadUtils.LoadListener() {
                @Override
                public void onLoadStart() {

                }

                @Override
                public void onLoadBackground(ArrayList<Contact> allContact, ArrayList<Contact> teacher, ArrayList<Contact> student, ArrayList<Contact> parent) {

                }

                @Override
                public void onLoadEnd(ArrayList<Contact> allContact, ArrayList<Contact> teacher, ArrayList<Contact> student, ArrayList<Contact> parent) {
                    setupStudentLink();

                    onGetDataEnd(true);
                }
            });
        }
    }

    /**
     * Builds the final rows: each student with its linked parents pruned to those in this
     * discussion, then the unlinked parents, then the two sections.
     */
    private void setupStudentLink() {
        if (!EmptyUtils.isEmpty(student)) {
            for (Contact item : student) {
                // The local bean shadows the student field; every Contact was made from a bean put
                // into mStudentMap in the same pass, so the lookup matches.
                SpeechStatisticsBean student = mStudentMap.get(item.getPersonId());
                if (null != item.linkInfos && item.linkInfos.size() > 0) {
                    student.setLinkInfos(item.linkInfos);

                    // Walks backwards so that removing index j does not shift the links still to
                    // be visited.
                    for (int j = item.linkInfos.size() - 1; j >= 0; j--) {
                        StudentLinkInfo linkInfo = item.linkInfos.get(j);

                        // A link whose parent has no bean in mParentMap is removed, so counts and
                        // expanded rows include only parents present in this discussion.
                        SpeechStatisticsBean statisticsBean = mParentMap.get(linkInfo.getPersonid());
                        if (null != statisticsBean) {
                            if (statisticsBean.isView())
                                student.setHaveComment("1");//只要有一个家长看过，则为1

                            // Taken out of mParentOtherMap so a linked parent is not also listed
                            // as a top-level row.
                            mParentOtherMap.remove(linkInfo.getPersonid());
                        } else {
                            item.linkInfos.remove(j);
                        }
                    }
                }

                // Added after pruning, so addData counts the student plus only the remaining
                // linked parents.
                addData(student);
            }
        }

        // Parents not linked to any listed student become top-level rows.
        for (SpeechStatisticsBean parent : mParentOtherMap.values()) {
            addData(parent);
        }

        adapterDatas.clear();
        // The not-viewed header comes first; its third argument is true only when at least one
        // person has not viewed.
        adapterDatas.add(new SpeechSectionEntity("未查看", unViewCount, unViewCount > 0));
        adapterDatas.addAll(mNotList);
        adapterDatas.add(new SpeechSectionEntity("已查看", viewCount, false));
        adapterDatas.addAll(mDoList);

        mAdapter.notifyDataSetChanged();
        // Redraws the header only when computed counts differ from the bean's: with lookNumber 12
        // and memberNumber 30, a result of 12 and 18 keeps it, 13 and 18 redraws.
        if (viewCount != mClassMessageBean.lookNumber || unViewCount != (mClassMessageBean.memberNumber - mClassMessageBean.lookNumber)) {
            refreshNum(viewCount, unViewCount);
        }
    }

    /**
     * Wraps the bean in a row and marks the first row of each section; a student's linked parents
     * are counted in the student's section, so a viewed student with two parents adds 3 to
     * viewCount.
     */
    private void addData(SpeechStatisticsBean statisticsBean) {
        SpeechSectionEntity sectionEntity = new SpeechSectionEntity(statisticsBean);
        if (statisticsBean.isView()) {
            if (mDoList.size() == 0) sectionEntity.setFirst(true);

            mDoList.add(sectionEntity);
            viewCount++;
            if (null != statisticsBean.getLinkInfos())
                viewCount += statisticsBean.getLinkInfos().size();
        } else {
            if (mNotList.size() == 0) sectionEntity.setFirst(true);

            mNotList.add(sectionEntity);
            unViewCount++;
            if (null != statisticsBean.getLinkInfos())
                unViewCount += statisticsBean.getLinkInfos().size();
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {
            case R.id.remind_btn:
                // Last send time is stored per discussion under its id plus "view"; it is 0 if no
                // reminder was ever sent.
                long pre_send_time = EyuPreference.I().getLong(mClassMessageBean.discussionId + "view", 0);
                // 30 * 60 * 1000 is 1,800,000 ms; within thirty minutes of the last send only a
                // tip is shown.
                if (System.currentTimeMillis() - pre_send_time < 30 * 60 * 1000) {
                    ToastUtil.showToast(getString(R.string.remind_freq_30_intime_tip));
                } else {
                    // Gathered before the dialog so the number in its title matches the numbers
                    // that are sent.
                    List<String> phoneList = getPhoneList();
                    if (phoneList.size() == 0) {
                        ToastUtil.showToast("被提醒用户均未绑定手机号");
                    } else {
                        NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(getActivity());
                        dialogBuilder.withTitle(String.format("确定短信提醒这%s位查看吗？", phoneList.size())).withMessage(null);
                        dialogBuilder.withDividerColor(null).withButtonLeftText("取消").withButtonRightText("确认")
                                .setButtonLeftClick(v -> dialogBuilder.dismiss())
                                .setButtonRightClick(v -> {
                                    dialogBuilder.dismiss();

                                    if (mNotList.size() > 0) {
                                        if (phoneList.size() > 0) {
                                            // The timestamp is stored only when the SMS is
                                            // dispatched, so cancelling the dialog does not start
                                            // the cooldown.
                                            EyuPreference.I().putLong(mClassMessageBean.discussionId + "view", System.currentTimeMillis());
                                            // The sender name falls back to the current user's
                                            // name when the message has no publishName.
                                            DiscussionStatisticsActivity.smsDiscussRemind(phoneList,
                                                    mClassMessageBean.subject, TextUtils.isEmpty(mClassMessageBean.publishName) ? jyUser.getName() : mClassMessageBean.publishName);
                                        } else {
                                            ToastUtil.showToast("被提醒用户均未绑定手机号");
                                        }
                                    }
                                }).show();
                    }
                }

                break;
            case R.id.item_expnd_iv:
                // Position is the data index, with the header excluded, so it indexes getData()
                // directly.
                SpeechSectionEntity sectionEntity = mAdapter.getData().get(position);
                if (sectionEntity.expand) {
                    sectionEntity.setExpand(false);
                    view.setRotation(0);

                    if (null != sectionEntity.t.getLinkInfos() && sectionEntity.t.getLinkInfos().size() > 0) {
                        for (int j = 0; j < sectionEntity.t.getLinkInfos().size(); j++) {
                            // Removing at position + 1 repeatedly works because each removal
                            // shifts the next child row into that slot; the count equals the
                            // number of rows inserted on expand.
                            adapterDatas.remove(position + 1);
                        }
                        // Adapter positions are one higher than data indexes because of the
                        // header, so the first child row is at position + 2.
                        adapter.notifyItemRangeRemoved(position + 2, sectionEntity.t.getLinkInfos().size());
                    }
                } else {
                    view.setRotation(180);
                    sectionEntity.setExpand(true);

                    if (null != sectionEntity.t.getLinkInfos() && sectionEntity.t.getLinkInfos().size() > 0) {
                        List<SpeechSectionEntity> list = new ArrayList<>();
                        for (int j = 0; j < sectionEntity.t.getLinkInfos().size(); j++) {
                            StudentLinkInfo linkInfo = sectionEntity.t.getLinkInfos().get(j);

                            // setupStudentLink already dropped links without a bean in mParentMap,
                            // so each child row gets a parent bean.
                            SpeechStatisticsBean statisticsBean = mParentMap.get(linkInfo.getPersonid());
                            list.add(new SpeechSectionEntity(statisticsBean, true));
                        }
                        // Inserts the child rows directly under the student row.
                        adapter.addData(position + 1, list);
                    }
                }

                break;
            case R.id.root:
                // A row with no bean or an empty person id does not open the profile.
                SpeechStatisticsBean statisticsBean = mAdapter.getData().get(position).t;
                if (null != statisticsBean && !TextUtils.isEmpty(statisticsBean.getPersonId())) {
                    ClassUserInfoActivity.enterIn(getActivity(), statisticsBean.getPersonId());
                }
                break;
        }
    }

    /**
     * Collects numbers only from top-level not-viewed rows, so parents nested under a not-viewed
     * student are not included; empty numbers and the current user are skipped. A number that
     * passes the mobile check is used as is; any other is 3DES-decoded, and one that fails to
     * decode is dropped.
     */
    private List<String> getPhoneList() {
        List<String> phoneList = new ArrayList<>();
        if (mNotList.size() > 0) {
            for (int i = 0; i < mNotList.size(); i++) {
                if (!TextUtils.isEmpty(mNotList.get(i).t.getPersonPhone()) && !mNotList.get(i).t.getPersonId().equals(jyUser.getPersonid())) {
                    if (AddressBookUtil.isMobileNum(mNotList.get(i).t.getPersonPhone())) {
                        phoneList.add(mNotList.get(i).t.getPersonPhone());
                    } else {
                        try {
                            String decodePhoneNum = EncryptUtils.decode3Des(mNotList.get(i).t.getPersonPhone());
                            phoneList.add(decodePhoneNum);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return phoneList;
    }
}
