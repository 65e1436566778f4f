/*
 * Shows who has and has not spoken in a class discussion, as a pie chart header above a sectioned
 * list with a button that sends SMS reminders. Loading is a chain of three network calls.
 * getSpeechComentList fills mSpeechMap with one entry per speaker. getUserInfoList adds names,
 * user types and phones and sorts people into teachers, students and others. getStudentLink
 * fetches each student's linked members. setupStudentLink then folds linked members under their
 * student, fills both sections through addData and rebuilds adapterDatas, and each load path ends
 * in onGetDataEnd, which stops the refresh spinner and dismisses the dialog.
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
import net.cylalix.app.eyu.tim.timApp.model.SpeechCommentBean;
import net.cylalix.app.eyu.tim.timApp.model.SpeechSectionEntity;
import net.cylalix.app.eyu.tim.timApp.model.SpeechStatisticsBean;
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
 * 讨论 发言列联
 */

public class SpeechDetialFragment extends BaseFragment implements BaseQuickAdapter.OnItemChildClickListener {

  private SmartRefreshLayout refreshLayout;
  private LinearLayout headLayout;
  private PieChart mPieChart;
  private RecyclerView recyclerView;
  private TextView tv_dodiscuss;
  private TextView tv_notdisscus;
  /**
   * Per-person statistics from the comment list, keyed by person id; getUserInfoList only enriches
   * people already found here.
   */
  private HashMap<String, SpeechStatisticsBean> mSpeechMap = new HashMap<>();
  /**
   * Entries of the spoken section in the order addData received them; the first one is flagged as
   * first.
   */
  private ArrayList<SpeechSectionEntity> mDoList = new ArrayList<>();
  /**
   * Entries of the not-spoken section; getPhoneList draws reminder numbers only from here.
   */
  private ArrayList<SpeechSectionEntity> mNotList = new ArrayList<>();
  /**
   * Students keyed by person id, looked up again in setupStudentLink to attach their linked
   * members.
   */
  private HashMap<String, SpeechStatisticsBean> mStudentMap = new HashMap<>();
  /**
   * People who are neither teacher nor student, keyed by person id; kept complete so that
   * expanding a student row can still find its linked members.
   */
  private HashMap<String, SpeechStatisticsBean> mParentMap = new HashMap<>();
  /**
   * Starts with the same entries as mParentMap; setupStudentLink removes each one linked to a
   * student, so what remains is listed on its own.
   */
  private HashMap<String, SpeechStatisticsBean> mParentOtherMap = new HashMap<>();
  private SpeechDetialAdapter mAdapter;
  /**
   * Contacts built for the students of the last load and passed to the link lookup;
   * setupStudentLink reads linkInfos back from these same objects.
   */
  public ArrayList<Contact> student = new ArrayList<>();
  /**
   * Rows shown by the adapter: a not-spoken header, its entries, a spoken header, then its
   * entries.
   */
  public List<SpeechSectionEntity> adapterDatas = new ArrayList<>();
  public ClassMessageBean mClassMessageBean;
  private LayoutInflater mInflater;
  private JyUser jyUser;
  /**
   * Totals computed by addData, where each entry counts once plus once per linked member it
   * carries.
   */
  private int viewCount = 0, unViewCount = 0;

  /**
   * initHeadView and initListView read mClassMessageBean, so the fragment is built through this
   * factory.
   */
  public static SpeechDetialFragment instance(ClassMessageBean classMessageBean) {
    SpeechDetialFragment collectDataFragment = new SpeechDetialFragment();
    collectDataFragment.mClassMessageBean = classMessageBean;
    return collectDataFragment;
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater,
      @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    // Both views are looked up before initViews because initListView configures them.
    View view = inflater.inflate(R.layout.fragment_disusdetial_collect_v2, container, false);
    refreshLayout = view.findViewById(R.id.refreshLayout);
    recyclerView = view.findViewById(R.id.recyclerView);
    initViews();
    return view;
  }

  private void initViews() {
    // Current user, used to leave out their own number in getPhoneList and as the fallback sender
    // name for reminders.
    jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
    mInflater = LayoutInflater.from(getActivity());
    initHeadView();
    initListView();
  }

  private void initHeadView() {
    // Inflated without a parent; initListView attaches it to the adapter as its header view.
    headLayout = (LinearLayout) LayoutInflater.from(getActivity())
        .inflate(R.layout.fragment_disusdetial_chat, null);
    tv_dodiscuss = (TextView) headLayout.findViewById(R.id.tv_dodiscuss);
    tv_notdisscus = (TextView) headLayout.findViewById(R.id.tv_notdisscus);
    // Initial counts come from the message bean before any network data: with memberNumber 30 and
    // readNumber 12 the header reads 12 spoken and 18 not spoken.
    refreshNum(mClassMessageBean.readNumber, mClassMessageBean.memberNumber - mClassMessageBean.readNumber);
  }

  private void refreshNum(int doNum, int notnum) {
    tv_dodiscuss.setText(doNum + "人已发言");
    tv_notdisscus.setText(notnum + "人未发言");
    // The chart is set up again on each call, so setupStudentLink can redraw it with computed
    // totals.
    mPieChart = headLayout.findViewById(R.id.mPieChart);
    PieChartUtils.initPieChart(mPieChart, doNum, notnum, "已发言");
  }

  private void initListView() {
    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    mAdapter = new SpeechDetialAdapter(adapterDatas, 1,
        mClassMessageBean.isAdmin());
    // The header is added before binding, which shifts every adapter position one past its data
    // position; the collapse code relies on that offset.
    mAdapter.addHeaderView(headLayout);
    mAdapter.bindToRecyclerView(recyclerView);
    if (mClassMessageBean != null) {
      getSpeechComentList(mClassMessageBean.discussionId, 1);
    }
    // Load-more is off because the whole list is fetched as one page, sized in
    // getSpeechComentList.
    refreshLayout.setEnableLoadMore(false);
    refreshLayout.setEnableAutoLoadMore(false);
    //执行刷新操作
    refreshLayout.setOnRefreshListener((refreshlayout) -> {
      getSpeechComentList(mClassMessageBean.discussionId, 1);
    });
    mAdapter.setOnItemChildClickListener(this);
  }

  /**
   * Common end of each load path; the failure toast appears only while the fragment still has a
   * context.
   */
  private void onGetDataEnd(boolean success) {
    refreshLayout.finishRefresh();
    dismissdialog();
    if (success || getContext() == null) {
    } else {
      ToastUtil.showToast(getContext(), "信息获取失败");
    }
  }

  /**
   * Second step: looks people up by id and classifies them. Teachers go straight into the sections
   * through addData, while students and others wait for getStudentLink.
   */
  private void getUserInfoList(List<String> mList) {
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
        if (!TextUtils.isEmpty(result)) {
          try {
            JSONObject jsonObject = new JSONObject(result);
            String resultCode = jsonObject.optString("result");
            if (resultCode != null && resultCode.equals("000000")) {
              JSONArray userinfolist = jsonObject.optJSONArray("userinfolist");
              // All derived state is cleared first so a refresh does not duplicate rows or counts.
              mDoList.clear();
              mNotList.clear();
              mStudentMap.clear();
              mParentMap.clear();
              mParentOtherMap.clear();
              student.clear();
              unViewCount = 0;
              viewCount = 0;
              if (userinfolist.length() > 0) {
                for (int i = 0; i < userinfolist.length(); i++) {
                  JSONObject item = userinfolist.getJSONObject(i);
                  SpeechStatisticsBean info = mSpeechMap.get(item.optString("personid"));
                  if (info != null) {
                    info.setPersonName(item.optString("name"));
                    info.setUsertype(item.optString("usertype"));
                    info.setPersonPhone(item.optString("mobnum"));
                    // User type is compared with the enum's string form; any type other than
                    // teacher or student is treated as a linked member and goes to both parent
                    // maps.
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
                // On success the chain continues and the return skips the failure call below, so
                // onGetDataEnd runs later from getStudentLink. An empty or missing list, a result
                // code other than "000000", or a parse error ends in onGetDataEnd(false).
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

  /**
   * First step of loading: fetches one page of speakers with their comment counts.
   */
  private void getSpeechComentList(String discussionId, int pageIndex) {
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
            if (1 == pageIndex) {
              // On page 1 the old map is dropped before the result code is checked, so a failed
              // refresh leaves it empty until the next successful load.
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
                  for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject item = jsonArray.getJSONObject(i);
                    SpeechCommentBean.PageVOBean.EntityListBean fans = SpeechCommentBean.PageVOBean.EntityListBean.parseDataFromBoutiqueJson(
                        item);
                    if (fans != null) {
                      SpeechStatisticsBean info = new SpeechStatisticsBean();
                      // Both the comment and the view fields take the comment count, as text.
                      info.setHaveComment(fans.getCommentCount() + "");
                      info.setHaveView(fans.getCommentCount() + "");
                      info.setPersonId(fans.getPersonId());
                      info.setPersonName(fans.getPersonName());
                      info.setPersonPhone(fans.getPersonPhone());
                      mSpeechMap.put(fans.getPersonId(), info);
                      personIds.add(fans.getPersonId());
                    }
                  }
                  // The collected ids go to getUserInfoList; a page with no entries stops the
                  // chain with a failure instead.
                  getUserInfoList(personIds);
                  return;
                }
              }
            }
          }
        } catch (Exception e) {
        }
        onGetDataEnd(false);
      }
    });
    // The page size is memberNumber + 100, so one page holds more than the class size; 30 members
    // asks for 130 rows.
    aamFamsManager.getSpeechCoommet(discussionId, pageIndex, mClassMessageBean.memberNumber + 100);
  }

  /**
   * 设置学生的关联人员
   */
  private void getStudentLink() {
    // With no students there is nothing to link, so the load finishes and the list is built at
    // once.
    if (EmptyUtils.isEmpty(student)) {
      onGetDataEnd(true);
      setupStudentLink();
    } else {
      StudentLinkInfoResp.getLinkMember(getActivity(), mClassMessageBean.getClassId(), student,
          new ContactLoadUtils.LoadListener() {
            @Override
            public void onLoadStart() {

            }

            @Override
            public void onLoadBackground(ArrayList<Contact> allContact, ArrayList<Contact> teaList,
                ArrayList<Contact> stuList, ArrayList<Contact> parList) {

            }

            @Override
            public void onLoadEnd(ArrayList<Contact> allContact, ArrayList<Contact> teaList,
                ArrayList<Contact> stuList, ArrayList<Contact> parList) {
              setupStudentLink();
              onGetDataEnd(true);
            }
          });
    }
  }

  /**
   * Third step: attaches linked members to students, adds students and unlinked others to the
   * sections, then rebuilds the adapter rows.
   */
  private void setupStudentLink() {
    if (!EmptyUtils.isEmpty(student)) {
      for (Contact item : student) {
        // This local shadows the student list field and holds the statistics entry for the
        // contact.
        SpeechStatisticsBean student = mStudentMap.get(item.getPersonId());
        if (item.linkInfos != null && item.linkInfos.size() > 0) {
          student.setLinkInfos(item.linkInfos);
          // Iterates backwards because links with no entry in mParentMap are removed during the
          // loop. For links [A, B, C] with B unknown, index 2 is kept, index 1 removed and index 0
          // kept, leaving [A, C] with no index skipped.
          for (int j = item.linkInfos.size() - 1; j >= 0; j--) {
            StudentLinkInfo linkInfo = item.linkInfos.get(j);
            SpeechStatisticsBean statisticsBean = mParentMap.get(linkInfo.getPersonid());
            if (statisticsBean != null) {
              // A student with at least one linked member whose isView is true gets haveComment
              // set to "1".
              if (statisticsBean.isView()) {
                student.setHaveComment("1");
              }
              // This linked member now appears under the student, so it leaves the standalone
              // list.
              mParentOtherMap.remove(linkInfo.getPersonid());
            } else {
              item.linkInfos.remove(j);
            }
          }
        }
        // The student is added after pruning, so addData counts only linked members present in
        // mParentMap.
        addData(student);
      }
    }
    for (SpeechStatisticsBean parent : mParentOtherMap.values()) {
      addData(parent);
    }
    adapterDatas.clear();
    // The not-spoken header carries unViewCount and a flag that is true only when that count is
    // above zero; the spoken header's flag is always false.
    adapterDatas.add(new SpeechSectionEntity("未发言", unViewCount, unViewCount > 0));
    adapterDatas.addAll(mNotList);
    adapterDatas.add(new SpeechSectionEntity("已发言", viewCount, false));
    adapterDatas.addAll(mDoList);
    mAdapter.notifyDataSetChanged();
    // The chart is redrawn only when the computed totals differ from the bean's counts.
    if (viewCount != mClassMessageBean.readNumber || unViewCount != (mClassMessageBean.memberNumber
        - mClassMessageBean.readNumber)) {
      refreshNum(viewCount, unViewCount);
    }
  }

  /**
   * Sorts one entry into the spoken or not-spoken section by isView and counts it with its linked
   * members; a student who has not spoken and has two linked members adds 3 to unViewCount.
   */
  private void addData(SpeechStatisticsBean statisticsBean) {
    SpeechSectionEntity sectionEntity = new SpeechSectionEntity(statisticsBean);
    if (statisticsBean.isView()) {
      // Only the first entry of each section is marked as first.
      if (mDoList.size() == 0) {
        sectionEntity.setFirst(true);
      }
      mDoList.add(sectionEntity);
      viewCount++;
      if (statisticsBean.getLinkInfos() != null) {
        viewCount += statisticsBean.getLinkInfos().size();
      }
    } else {
      if (mNotList.size() == 0) {
        sectionEntity.setFirst(true);
      }
      mNotList.add(sectionEntity);
      unViewCount++;
      if (statisticsBean.getLinkInfos() != null) {
        unViewCount += statisticsBean.getLinkInfos().size();
      }
    }
  }

  @Override
  public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
    int id = view.getId();
    if (id == R.id.remind_btn) {
      // The last reminder time is stored per discussion under its id plus "view". 1800000 ms is 30
      // minutes, so within 30 minutes of the last send only a tip is shown.
      long pre_send_time = EyuPreference.I().getLong(mClassMessageBean.discussionId + "view", 0);
      if (System.currentTimeMillis() - pre_send_time < 1800000) {
        ToastUtil.showToast(getString(R.string.remind_freq_30_intime_tip));
      } else {
        // Numbers are collected once, before the dialog opens, and the dialog title shows their
        // count.
        List<String> phoneList = getPhoneList();
        if (phoneList.size() == 0) {
          ToastUtil.showToast("被提醒用户均未绑定手机号");
        } else {
          final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(getActivity());
          dialogBuilder.withTitle(String.format("确定短信提醒这%s位发言吗？", phoneList.size()))
              .withMessage(null);
          dialogBuilder.withDividerColor(null).withButtonLeftText("取消")
              .withButtonRightText("确认")
              .setButtonLeftClick(v -> dialogBuilder.dismiss())
              .setButtonRightClick(v -> {
                dialogBuilder.dismiss();
                // The time is saved only when the user confirms, so a cancelled dialog does not
                // start the 30-minute wait.
                if (mNotList.size() > 0) {
                  if (phoneList.size() > 0) {
                    EyuPreference.I()
                        .putLong(mClassMessageBean.discussionId + "view",
                            System.currentTimeMillis());
                    DiscussionStatisticsActivity.smsDiscussRemind(phoneList,
                        mClassMessageBean.subject,
                        TextUtils.isEmpty(mClassMessageBean.publishName) ? jyUser.getName()
                            : mClassMessageBean.publishName);
                  } else {
                    ToastUtil.showToast("被提醒用户均未绑定手机号");
                  }
                }
              })
              .show();
        }
      }
    } else if (id == R.id.item_expnd_iv) {
      // Expanding or collapsing inserts or removes the student's linked members directly below its
      // row.
      SpeechSectionEntity sectionEntity = mAdapter.getData().get(position);
      if (sectionEntity.expand) {
        sectionEntity.setExpand(false);
        view.setRotation(0);
        if (sectionEntity.t.getLinkInfos() != null && sectionEntity.t.getLinkInfos().size() > 0) {
          List<SpeechSectionEntity> list = new ArrayList<>();
          for (int j = 0; j < sectionEntity.t.getLinkInfos().size(); j++) {
            StudentLinkInfo linkInfo = sectionEntity.t.getLinkInfos().get(j);
            SpeechStatisticsBean statisticsBean = mParentMap.get(linkInfo.getPersonid());
            list.add(new SpeechSectionEntity(statisticsBean));
            // Each pass removes the row right after the student, so n passes remove the n linked
            // rows. The notify starts at position + 2 because the header view puts the student's
            // adapter position at position + 1.
            adapterDatas.remove(position + 1);
          }
          adapter.notifyItemRangeRemoved(position + 2, sectionEntity.t.getLinkInfos().size());
        }
      } else {
        view.setRotation(180);
        sectionEntity.setExpand(true);
        if (sectionEntity.t.getLinkInfos() != null && sectionEntity.t.getLinkInfos().size() > 0) {
          List<SpeechSectionEntity> list = new ArrayList<>();
          for (int j = 0; j < sectionEntity.t.getLinkInfos().size(); j++) {
            StudentLinkInfo linkInfo = sectionEntity.t.getLinkInfos().get(j);
            SpeechStatisticsBean statisticsBean = mParentMap.get(linkInfo.getPersonid());
            // Linked-member rows are built with the second constructor argument set to true.
            list.add(new SpeechSectionEntity(statisticsBean, true));
          }
          // Inserts at the data position right after the student row.
          adapter.addData(position + 1, list);
        }
      }
    } else if (id == R.id.root) {
      // Rows without a bean or without a person id open nothing.
      SpeechStatisticsBean statisticsBean = mAdapter.getData().get(position).t;
      if (statisticsBean != null && !TextUtils.isEmpty(statisticsBean.getPersonId())) {
        ClassUserInfoActivity.enterIn(getActivity(), statisticsBean.getPersonId());
      }
    }
  }


  /**
   * Collects numbers from not-spoken entries, skipping empty numbers and the current user's own
   * entry. A value that passes the mobile number check is used as it is; otherwise it is passed to
   * decode3Des, and the entry is skipped if decoding throws.
   */
  private List<String> getPhoneList() {
    List<String> phoneList = new ArrayList<>();
    if (mNotList.size() > 0) {
      for (int i = 0; i < mNotList.size(); i++) {
        if (!TextUtils.isEmpty(mNotList.get(i).t.getPersonPhone())
            && !mNotList.get(i).t.getPersonId().equals(jyUser.getPersonid())) {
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

  private String sRemindMsg = "【提醒消息】请参与我发布的讨论：%s";

}
