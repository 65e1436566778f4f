/*
 * Shows a letter-indexed, pinned list of teacher contacts from the local database and lets the
 * user tick people into a selection shared through ChooseManager. Ticked people appear in a bottom
 * strip. onCreate reads the intent extras and builds the tabs, then starts an AsyncTask that
 * queries, deduplicates and sorts contacts off the main thread. onPostExecute turns the contacts
 * into Organize rows with section header positions and attaches the adapter and index bar.
 * Selection changes travel as EventBus posts: action_choose_change refreshes the select-all box
 * and the strip, and an OrganizeMsg with action_delete unticks the removed person. The activity
 * joins ChooseManager and EventBus in onCreate and leaves both in onDestroy.
 */
package net.cylalix.app.eyu.ui.app.choose;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.db.ContactDao;
import net.cylalix.app.eyu.db.DaoSession;
import net.cylalix.app.eyu.db.UserDao;
import net.cylalix.app.eyu.entity.Organize;
import net.cylalix.app.eyu.entity.OrganizeMember;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.addressbook.AddressBookUtil;
import net.cylalix.app.eyu.ui.addressbook.adapter.TabBean;
import net.cylalix.app.eyu.ui.app.adapter.BottomAdapter;
import net.cylalix.app.eyu.ui.app.adapter.PinnedStudentAdapter;
import net.cylalix.app.eyu.widget.EmptyView;
import net.cylalix.app.eyu.widget.OrganziTabView;
import net.cylalix.app.eyu.widget.pinnedlistview.IndexBarView;
import net.cylalix.app.eyu.widget.pinnedlistview.PinnedSectionListView;
import net.cylalix.app.eyu.widget.recycleview.WrappingLayoutManager;

public class TeacherChooseActivity extends BaseActivity {
	@BindView(R.id.lv_group)
	PinnedSectionListView recyclerView;

	@BindView(R.id.tv_ok)
	TextView tv_ok;

	@BindView(R.id.tv_count)
	RecyclerView tv_count;

	@BindView(R.id.ll_all)
	LinearLayout ll_all;

	@BindView(R.id.iv_cb)
	ImageView iv_cb;

	@BindView(R.id.tabView)
	OrganziTabView tabView;

	@BindView(R.id.tv_hint)
	TextView tv_hint;

	@BindView(R.id.indexbar)
	IndexBarView indexbarView;

	@BindView(R.id.ll_bottom)
	View ll_bottom;

	@BindView(R.id.empty_view)
	EmptyView empty_view;

	@BindView(R.id.cancel)
	View cancel;

	@BindView(R.id.v_bottom)
	View v_bottom;

	Unbinder unbinder;

	/**
	 * Tab titles for the breadcrumb bar, filled by initTabData before tabView.setData reads them.
	 */
	ArrayList<TabBean> tabData = new ArrayList<>();
	PinnedStudentAdapter adapter;
	/**
	 * Mirrors the select-all box: ll_all clicks toggle it, and allSelected recomputes it after
	 * every selection change.
	 */
	boolean isAllChoose;
	private boolean isManager;
	private Organize parentOrganize;
	public int choose;
	DaoSession daoSession;
	ContactDao mContactsDao;
	UserDao userDao;
	String parentId, parentName, orgId, className;
	ChooseManager chooseManager;
	/**
	 * Orders members by their zimu letter string; if either letter is null, the pair compares as
	 * equal.
	 */
	public static Comparator<OrganizeMember> comparator = new Comparator<OrganizeMember>() {

		public int compare(OrganizeMember lhs, OrganizeMember rhs) {
			String lhsZimu = lhs.getZimu(), rhsZimu = rhs.getZimu();
			int ret = 0;
			if (lhsZimu != null && rhsZimu != null) {
				ret = lhsZimu.compareTo(rhsZimu);
			}
			return ret;
		}
	};
	String subTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_student_choose);
		EventBus.getDefault().register(this);
		unbinder = ButterKnife.bind(this);
		ChooseManager.getInstance().addAc(this);
		chooseManager = ChooseManager.getInstance();
		// organizeMembers is replaced by the datas extra and becomes null when that extra is
		// absent.
		organizeMembers = (ArrayList<OrganizeMember>) getIntent().getSerializableExtra("datas");
		className = getIntent().getStringExtra("className");
		isManager = getIntent().getBooleanExtra("isManager", false);
		// The intent values below overwrite these defaults; initTabData, which runs in between,
		// reads only isManager.
		parentId = "teacher";
		parentName = "我的同事";
		initTabData(isManager);
		// Every row built later carries these intent values as parentId and parentName;
		// getStringExtra gives null for a missing extra.
		parentId = getIntent().getStringExtra("parentId");
		parentName = getIntent().getStringExtra("parentName");
		// initDb must run before loadFromache, because the background query uses mContactsDao.
		initDb();
		loadFromache();

		tabView.setData(tabData, true);
		tabView.setOnTabClick(new OrganziTabView.OnTabClick() {
			@Override
			public void onClick(int pos, View v) {
				// The tapped tab index goes straight to ChooseManager.finish; cancel below uses
				// the same call with index 0.
				ChooseManager.getInstance().finish(pos);
			}
		});
		tv_hint.setVisibility(View.GONE);
		empty_view.setTip("暂无联系人");

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unbinder.unbind();
		ChooseManager.getInstance().removeAc(this);
		EventBus.getDefault().unregister(this);
	}

	@OnClick({R.id.leftBtn, R.id.leftText, R.id.ll_all, R.id.tv_ok, R.id.cancel, R.id.message_search_RelativeLayout})
	public void onViewClick(View v) {
		// Select-all only touches rows with a non-empty organizeId, adding them to or removing
		// them from ChooseManager. The event posted at the end makes allSelected recompute
		// isAllChoose, which can fall back to false if a row with an empty id stays unticked.
		if (v.getId() == R.id.ll_all) {
			isAllChoose = !isAllChoose;
			if (isAllChoose) {
				for (Organize org : organizes) {
					if (!TextUtils.isEmpty(org.organizeId)) {
						org.setChoose(isAllChoose);
						chooseManager.addOrganise(org);
					}
				}
			} else {
				for (Organize org : organizes) {
					if (!TextUtils.isEmpty(org.organizeId)) {
						org.setChoose(isAllChoose);
						chooseManager.removeOrganize(org);
					}
				}
			}

			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			EventBus.getDefault().post("action_choose_change");
		} else if (v.getId() == R.id.tv_ok) {
			ChooseManager.getInstance().finishAll();
		} else if (v.getId() == R.id.cancel) {
			chooseManager.finish(0);
		} else if (v.getId() == R.id.message_search_RelativeLayout) {
			// The search popup is anchored to the leftBtn view.
			ChooseSearchWindowUtils chooseSearchWindowUtils = new ChooseSearchWindowUtils(getActivity());
			chooseSearchWindowUtils.showPopupWindow(findViewById(R.id.leftBtn));
		} else {
			// Only leftBtn and leftText reach this branch, and it closes just this screen.
			finish();
		}
	}

	/**
	 * Always yields two tabs at indexes 0 and 1; isManager only changes the second title.
	 */
	private void initTabData(boolean isManager) {
		if (!isManager) {
			tabData.add(new TabBean("", "", "", 0, "联系人"));
			tabData.add(new TabBean("", "", "", 1, "我的同事"));
		} else {
			tabData.add(new TabBean("", "", "", 0, "联系人"));
			tabData.add(new TabBean("", "", "", 1, "教师"));
		}

	}

	/**
	 * EventBus runs onEventMainThread methods on the main thread, so views are updated directly
	 * here.
	 */
	public void onEventMainThread(String action) {
		if ("action_choose_change".equals(action)) {
			iv_cb.setSelected(allSelected());
			setCountText();
		}
	}

	/**
	 * An empty list counts as all selected. As a side effect, isAllChoose is kept in step with the
	 * result.
	 */
	private boolean allSelected() {
		boolean isAllSelect = true;
		for (Organize org : organizes) {
			if (!org.isChoose()) {
				isAllSelect = false;
			}
		}
		isAllChoose = isAllSelect;
		return isAllSelect;
	}

	private List<OrganizeMember> organizeMembers = new ArrayList<>();
	private List<Organize> organizes = new ArrayList<>();
	private ArrayList<Integer> sectionPos = new ArrayList<>();

	/**
	 * Builds section rows from organizeMembers the same way setupUI does from contacts, then
	 * registers the rows with ChooseManager.
	 */
	private void resetMember() {

		OrganizeMember pre = null;
		for (OrganizeMember member : organizeMembers) {
			Organize organize = getOrganizeMemberByType(member);
			if (pre != null && member.getZimu().equals(pre.getZimu())) {
				organizes.add(organize);
			} else {
				organizes.add(organize);
				sectionPos.add(organizes.indexOf(organize));
				organizes.add(organize);
				pre = member;
			}
		}
		chooseManager.setAllChoose(organizes);
	}


	private Organize getOrganizeMemberByType(OrganizeMember member) {
		Organize organize = new Organize();
		organize.setOrganizeName(member.getName());
		organize.setOrganizeId(member.getPersonid());
		organize.setZimu(member.getZimu());
		organize.isPerson = true;
		organize.parentName = parentName;
		organize.parentId = parentId;
		return organize;
	}

	void initDb() {
		daoSession = EyuApplication.I.getDaoSession();
		userDao = daoSession.getUserDao();
		mContactsDao = daoSession.getContactDao();
	}

	/**
	 * The first contact of each letter is appended twice, and the first copy's index goes into
	 * sectionPos as that section's header row. For example, with letters A, A, B and each indexOf
	 * landing on the new first copy, organizes becomes A1, A1, A2, B1, B1 and sectionPos becomes
	 * 0, 3. Both lists are appended to, never cleared.
	 */
	private void setupUI(List<Contact> result) {
		Organize pre = new Organize();
		for (Contact t : result) {
			Organize organize = convertContact(t);
			// A contact joins the current section only when its letter equals that of the last
			// section start; a null letter on either side starts a new section.
			if (pre != null && pre.getZimu() != null && pre.getZimu().equals(t.getZimu())) {
				organizes.add(organize);
			} else {
				organizes.add(organize);
				sectionPos.add(organizes.indexOf(organize));
				organizes.add(organize);
				pre = organize;
			}
		}
		//组织和联系人进行全选取消
		chooseManager.setAllChoose(organizes);
		adapter = new PinnedStudentAdapter(this, organizes, sectionPos);
		recyclerView.setAdapter(adapter);
		indexbarView.setData(recyclerView, organizes, sectionPos);
		recyclerView.setIndexbarView(indexbarView);
	}

	private ArrayList<Organize> convertContact(List<Contact> datas) {
		ArrayList<Organize> organizes = new ArrayList<>();
		for (Contact c : datas) {
			Organize organize = new Organize();
			organize.zimu = c.getZimu();
			organize.organizeId = c.getPersonId();
			organize.organizeName = c.getName();

			organize.userType = c.getUserType();
			organize.isPerson = true;
			organizes.add(organize);
		}
		return organizes;
	}

	/**
	 * Unlike the list overload, this one stamps parentId and parentName on each row.
	 */
	private Organize convertContact(Contact c) {
		Organize organize = new Organize();
		organize.zimu = c.getZimu();
		organize.organizeId = c.getPersonId();
		organize.organizeName = c.getName();
		organize.isPerson = true;
		organize.parentId = parentId;
		organize.parentName = parentName;
		organize.userType = c.getUserType();
		return organize;
	}

	private void loadFromache() {
		new AsyncTask<Void, Void, List<Contact>>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// The dialog opens before the query, and onPostExecute dismisses it first,
				// whatever the result.
				showDialog();
			}

			@Override
			protected List<Contact> doInBackground(Void... voids) {
				QueryBuilder<Contact> qb = mContactsDao.queryBuilder();
				qb.where(ContactDao.Properties.Type.eq("teacher"));
				List<Contact> friends = Contact.removeDup(qb.list());
				// Sorting by letter is required, because setupUI starts a new section whenever the
				// letter changes; unsorted input would split one letter into several sections.
				Collections.sort(friends, AddressBookUtil.comparator);
				return friends;
			}

			@Override
			protected void onPostExecute(List<Contact> friends) {
				dismissdialog();
				// Views are unbound once the screen is destroyed; nothing left to fill.
				if (recyclerView == null) {
					return;
				}
				// An empty result shows the empty view and hides select-all and the bottom bar,
				// and no adapter is set.
				if (friends != null && friends.size() > 0) {
					if (mFriendList != null && mFriendList.size() > 0) {
						mFriendList.clear();
					}
					mFriendList = friends;
					setupUI(mFriendList);
					// Posting after setup brings the select-all box and the strip in line with any
					// selection ChooseManager already holds.
					EventBus.getDefault().post("action_choose_change");
				} else {
					noFriends();
				}
			}
		}.execute();
	}

	List<Contact> mFriendList = new ArrayList<>();

	private void noFriends() {
		empty_view.setVisibility(View.VISIBLE);
		ll_all.setVisibility(View.GONE);
		v_bottom.setVisibility(View.GONE);
	}

	/**
	 * Rebuilds the bottom strip from ChooseManager's beans. The strip is hidden when no bean
	 * qualifies.
	 */
	public void setCountText() {
		Collection<Organize> datas = chooseManager.getBeans().values();
		ArrayList<Organize> adapterDatas = new ArrayList<>();
		if (datas != null) {
			for (Organize item : datas) {
				// Only beans whose isSelected is 0 appear in the strip.
				if (item.isSelected == 0) {
					adapterDatas.add(item);
				}
			}
		}
		if (adapterDatas.size() > 0) {
			// A new layout manager and BottomAdapter are made on each call. The strip scrolls to
			// the last item so that item stays in view.
			WrappingLayoutManager linearLayoutManager = new WrappingLayoutManager(this);
			linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
			tv_count.setLayoutManager(linearLayoutManager);
			ll_bottom.setVisibility(View.VISIBLE);
			tv_count.setAdapter(new BottomAdapter(adapterDatas));
			tv_count.scrollToPosition(adapterDatas.size() - 1);
		} else {
			ll_bottom.setVisibility(View.GONE);
		}
	}

	/**
	 * After a delete message, the removed person is unticked, then the strip and the select-all
	 * box are refreshed from the new state.
	 */
	public void onEventMainThread(OrganizeMsg msg) {
		if ("action_delete".equals(msg.msg)) {
			setChooseFalse(msg.organize);
			setCountText();
			iv_cb.setSelected(allSelected());
		}
	}

	/**
	 * Matching is by organizeId, so every row with that id is unticked, including a section header
	 * copy.
	 */
	private void setChooseFalse(Organize deletOrganize) {
		if (organizes != null) {
			for (int i = 0; i < organizes.size(); i++) {
				// only the removed entry is unchecked; a null entry unchecks all
				if (deletOrganize == null || TextUtils.equals(organizes.get(i).organizeId, deletOrganize.organizeId)) {
					organizes.get(i).setChoose(false);
				}
				adapter.notifyDataSetChanged();
			}
		}
	}

}
