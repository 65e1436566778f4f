/*
 * Shows the user's groups in a pinned-section list and lets taps toggle entries in the host
 * ChooseContactActivity's selection. GroupTask reads groups from the local database off the main
 * thread and passes them to setupUI, which rebuilds the row list and section indexes that the
 * adapter was built over. initUI takes the selection lists from the host activity, and the click
 * handler changes them in place. A load starts in initUI, again from the empty view's retry
 * callback after an 8-second wait, and on group broadcast events from the EventBus. The EventBus
 * registration is made in onActivityCreated and removed in onDestroyView.
 */
package net.cylalix.app.eyu.ui.contact;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.db.DaoSession;
import net.cylalix.app.eyu.db.Group;
import net.cylalix.app.eyu.db.GroupDao;
import net.cylalix.app.eyu.http.async.AsyncTask;
import net.cylalix.app.eyu.log.Log;
import net.cylalix.app.eyu.ui.BaseFragment;
import net.cylalix.app.eyu.ui.contact.adapter.GroupChooseAdapter;
import net.cylalix.app.eyu.utils.HanziConver;
import net.cylalix.app.eyu.widget.EmptyView;
import net.cylalix.app.eyu.widget.pinnedlistview.PinnedSectionListView;

public class ChooseGroupFragment extends BaseFragment {

    /**
     * Cached instance returned by newInstance; onDestroyView clears it so the next call builds a
     * fresh fragment with its title argument.
     */
    private static ChooseGroupFragment fragment;

    private PinnedSectionListView sectionlistview;

    private GroupChooseAdapter contactAdapter;

    /**
     * Indexes into newContact of the section header rows, at most two; setupUI refills it together
     * with newContact.
     */
    List<Integer> sectionPos = new ArrayList<Integer>();
    /**
     * Rows shown by the list: each header entry followed by its group entries. initUI hands this
     * same object to the adapter, so setupUI refills it in place instead of replacing it.
     */
    List<Contact> newContact = new ArrayList<Contact>();
    /**
     * Contacts currently selected, taken from the host ChooseContactActivity; stays null if
     * another activity hosts the fragment.
     */
    List<Contact> setList = null;
    /**
     * Contacts preselected by the host activity; tapping one of these while it is checked leaves
     * it selected.
     */
    List<Contact> defaultList = null;
    private EmptyView empty_view;

    /**
     * Returns the cached fragment if one exists, so the "title" argument is set only when a new
     * instance is built.
     */
    public static ChooseGroupFragment newInstance() {
        if (null == fragment) {
            fragment = new ChooseGroupFragment();
            Bundle bundle = new Bundle();
            bundle.putString("title", "群组");
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Matched by unregister in onDestroyView; without it onEventMainThread never receives
        // group broadcasts.
        EventBus.getDefault().register(this);

        initUI();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_contact_view, null);
        return view;
    }

    /**
     * Reloads the groups when a Bundle event names the group broadcast and carries action 1 or 9;
     * other actions, and bundles without a broadcast string, are ignored.
     */
    public void onEventMainThread(Bundle bundle) {
        if (bundle != null) {
            String broadcast = bundle.getString("broadcast");
            if (!TextUtils.isEmpty(broadcast)) {
                if (broadcast.equals("net.cylalix.app.eyu.broadcast.Group")) {
                    int action = bundle.getInt("action");
                    switch (action){
                        case 9:
                        case 1:
                            new GroupTask().execute();
                            break;
                    }
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        fragment = null;
        super.onDestroyView();
    }

    /**
     * Needs getView(), so it runs from onActivityCreated after onCreateView has inflated the
     * layout. The first load here passes no delay.
     */
    private void initUI() {
        Activity activity = getActivity();
        if (activity instanceof ChooseContactActivity) {
            setList = ((ChooseContactActivity) activity).getSetList();
            defaultList = ((ChooseContactActivity) activity).getDefaultList();
        }

        sectionlistview = (PinnedSectionListView) getView().findViewById(R.id.pinsectionlistview);
        if (Build.BRAND.equalsIgnoreCase("meizu")) {
            sectionlistview.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
        sectionlistview.setShadowVisible(false);
        sectionlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Contact contact = (Contact) parent.getAdapter().getItem(position);
                Activity activity = getActivity();
                if (activity instanceof ChooseContactActivity) {
                    GroupChooseAdapter.ViewHolder holder = (GroupChooseAdapter.ViewHolder) view.getTag();
                    // A checked row is deselected unless it is in defaultList. An unchecked row is
                    // selected, except when the host state is 2 and three contacts are already
                    // chosen (size 3 > 2); the limit toast is shown instead.
                    if (holder.cb.isChecked()) {
                        if (defaultList.size() == 0 || !defaultList.contains(contact)) {
                            setList.remove(contact);
                            holder.cb.setChecked(false);
                        }
                    } else {
                        int state = ((ChooseContactActivity) activity).getState();
                        if (setList.size() > 2 && state == 2) {
                            Toast.makeText(getActivity(), "一次转发至多3个对象", Toast.LENGTH_SHORT).show();
                        } else {
                            setList.add(contact);
                            holder.cb.setChecked(true);
                        }
                    }
                }
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);//SENSORSDATA 每一个点击操作
            }
        });

        // Built over newContact and sectionPos, which stay empty until the first GroupTask result
        // reaches setupUI.
        contactAdapter = new GroupChooseAdapter(getActivity(), newContact, sectionPos, setList);
        sectionlistview.setAdapter(contactAdapter);

        empty_view = (EmptyView) getView().findViewById(R.id.empty_view);
        empty_view.setOnLoadListener(new EmptyView.OnLoadListener() {
            @Override
            public void onLoad() {
                // Retry path: the argument 8 makes GroupTask sleep 8 seconds before querying.
                new GroupTask().execute(8L);
            }
        });
        empty_view.startAnimation();
        new GroupTask().execute();
    }

    /**
     * Returns early once the fragment has no activity or is detached. Open groups go to the first
     * section and the others to the second, each section led by a header Contact with zimu "g" or
     * "d". For example, two open groups and one closed one give rows [header g, g1, g2, header d,
     * d1] and sectionPos [0, 3]. A section with no groups gets no header.
     */
    private void setupUI(List<net.cylalix.app.eyu.db.Group> groupList) {
        if (getActivity() == null || isDetached()) {
            return;
        }

        newContact.clear();
        sectionPos.clear();

        List<Contact> gList = new ArrayList<Contact>();
        List<Contact> dList = new ArrayList<Contact>();
        HanziConver inst = HanziConver.getInst(EyuApplication.I);

        for (net.cylalix.app.eyu.db.Group g : groupList) {
            Contact item = new Contact();
            String name = g.getGroupName();
            String personId = g.getGroupId();
            int isGroup = 1;
            boolean isOpen = g.getIsOpen();
            // The pinyin comes from the section label, not the group name, so every row in one
            // section shares the same pinYin and zimu.
            String pinYin = isOpen ? "我的群" : "讨论组";
            pinYin = inst.getPinYinFromFile(pinYin)[0].toUpperCase(Locale.getDefault());
            String zimu;
            // Guards substring when the conversion yields an empty string; zimu is then empty too.
            if (pinYin.length() > 0) {
                zimu = pinYin.substring(0, 1);
            } else {
                zimu = pinYin;
            }
            String photo = g.getPhoto();
            String state = g.getState();
            item.setName(name);
            item.setPinYin(pinYin);
            item.setZimu(zimu);
            item.setPersonId(personId);
            item.setIsGroup(isGroup);
            item.setIsOpen(isOpen);
            item.setPhoto(photo);
            item.setState(state);
            if (isOpen) {
                gList.add(item);
            } else {
                dList.add(item);
            }
        }


        // The lists are cleared again right before the header and group rows are appended.
        sectionPos.clear();
        newContact.clear();

        if (gList.size() > 0) {
            Contact contact = new Contact();
            contact.setZimu("g");
            contact.setName("我的群");
            newContact.add(contact);
            sectionPos.add(newContact.indexOf(contact));
            newContact.addAll(gList);
        }
        if (dList.size() > 0) {
            Contact contact = new Contact();
            contact.setZimu("d");
            contact.setName("讨论组");
            newContact.add(contact);
            sectionPos.add(newContact.indexOf(contact));
            newContact.addAll(dList);
        }

        // The empty view is hidden only when at least one row was built.
        contactAdapter.notifyDataSetChanged();
        if (contactAdapter.getCount() > 0) {
            empty_view.setVisibility(View.GONE);
        } else {
            empty_view.setVisibility(View.VISIBLE);
        }
        empty_view.stopAnimation();
    }

    /**
     * The optional Long argument is a delay in seconds before the query; with no argument the
     * query runs at once.
     */
    private class GroupTask extends AsyncTask<Long, Integer, List<net.cylalix.app.eyu.db.Group>> {
        @Override
        protected List<net.cylalix.app.eyu.db.Group> doInBackground(Long... params) {
            if (params != null && params.length > 0) {
                Log.e("开始获取群组列表");
                try {
                    TimeUnit.SECONDS.sleep(params[0]);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            if (null != empty_view) {
                // A view is touched only on the main thread, so the spinner is started there.
                empty_view.post(new Runnable() {
                    @Override
                    public void run() {
                        empty_view.startAnimation();
                    }
                });
            }
            DaoSession daoSession = EyuApplication.I.getDaoSession();
            GroupDao groupsDao = daoSession.getGroupDao();
            QueryBuilder<net.cylalix.app.eyu.db.Group> gQb = groupsDao.queryBuilder();
            // Keeps groups that are open or whose Often column is 1; ordering by IsOpen descending
            // puts open groups first.
            gQb.where(gQb.or(GroupDao.Properties.IsOpen.eq(true), GroupDao.Properties.Often.eq(1)));
            gQb.orderDesc(GroupDao.Properties.IsOpen);
            List<net.cylalix.app.eyu.db.Group> list = gQb.list();
            return list;
        }

        @Override
        protected void onPostExecute(List<net.cylalix.app.eyu.db.Group> result) {
            // A null or empty result leaves the current rows and the empty view's visibility
            // unchanged; only a visible empty view has its animation stopped.
            if (!isDetached()) {
                if (null != empty_view && empty_view.getVisibility() == View.VISIBLE) {
                    empty_view.stopAnimation();
                }
                if (null != result && result.size() > 0) {
                    setupUI(result);
                    empty_view.setVisibility(View.GONE);
                }
            }
        }
    }
}
