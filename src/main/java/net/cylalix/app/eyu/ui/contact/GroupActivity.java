/*
 * Lists the user's ordinary groups and discussions from the local address list, then either opens
 * the chosen chat or, in share mode, shares a file or resource to the chosen group. onCreate reads
 * the launch extras, sets up the action bar for the mode, binds the adapter and calls load. load
 * builds a mixed list in doWork: ids with no local record, plus one nested list of the beans that
 * were found. onResult adds that nested list at once and fetches each missing id remotely, adding
 * it when it arrives. After a successful share, the "share_success" EventBus message makes this
 * activity finish itself.
 */
package net.cylalix.app.eyu.ui.contact;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.blankj.utilcode.util.EmptyUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.databinding.ActivityGroupActivityBinding;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.flowable.FlowableCreator;
import net.cylalix.app.eyu.tim.timApp.model.AddressListBean;
import net.cylalix.app.eyu.tim.timApp.model.ClassMessageBean;
import net.cylalix.app.eyu.tim.timApp.model.CommonGroupBean;
import net.cylalix.app.eyu.tim.timApp.model.ConversationListBean;
import net.cylalix.app.eyu.tim.timApp.ui.GroupChatActivity;
import net.cylalix.app.eyu.tim.timApp.ui.discuss.DiscussChatActivity;
import net.cylalix.app.eyu.tim.timApp.utils.GroupUtils;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.MainActivity;
import net.cylalix.app.eyu.ui.contact.adapter.GroupListAdapter;
import net.cylalix.app.eyu.ui.contact.share.ShareUtils;
import net.cylalix.app.eyu.ui.contact_v6.V6SelectContactActivity;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.utils.ToastUtil;

public class GroupActivity extends BaseActivity {
    ActivityGroupActivityBinding binding;
    GroupListAdapter adapter;
    ResourcesBean resourcesBean;
    String fileUri;
    // -1: plain group list; 2: pick a group to share fileUri / resourcesBean to
    int chooseType = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing chooseType extra falls back to -1, so a plain launch shows the ordinary group
        // list.
        if (getIntent() != null) {
            fileUri = getIntent().getStringExtra("fileUri");
            chooseType = getIntent().getIntExtra("chooseType", -1);
            resourcesBean = (ResourcesBean) getIntent().getSerializableExtra("resourcesBean");
        }
        binding = DataBindingUtil.setContentView(this, R.layout.activity_group_activity);
        // Only mode -1 gets the right button, which opens the contact picker to start a new group
        // chat; every other mode hides it.
        if (chooseType == -1) {
            binding.actionBar.setTitle("群聊").setSubTitleVisible(View.GONE).onRight1BtnClick(v -> {
                V6SelectContactActivity.enterIn(getActivity(), V6SelectContactActivity.FROM_GROUP_CHAT);
            });
        } else {
            binding.actionBar.setTitle("选择接收群").setSubTitleVisible(View.GONE).setRightBtnVisible(View.GONE);
        }

        binding.actionBar.onBackBtnClick(v -> this.finish());

        binding.recycler.setLayoutManager(new LinearLayoutManager(this));

        adapter = new GroupListAdapter(this);
        binding.recycler.setAdapter(adapter);
        // The binding gets the adapter's list before anything loads, and every later addData is
        // followed by setData again so the view sees the new items.
        binding.setData(adapter.getData());
        load();

        // Registration comes last in onCreate and is undone in onDestroy; it lets
        // onEventMainThread receive the "share_success" post from onItemClick.
        EventBus.getDefault().register(this);
    }

    /**
     * Passing chooseType 2 turns on share mode; a null resourcesBean makes onItemClick share
     * filePath with the plain share dialog instead of the resource dialog.
     */
    public static void enterIn(Context context, int chooseType, ResourcesBean resourcesBean, String filePath) {
        Intent intent = new Intent(context, GroupActivity.class);
        intent.putExtra("chooseType", chooseType);
        intent.putExtra("resourcesBean", resourcesBean);
        intent.putExtra("fileUri", filePath);
        context.startActivity(intent);
    }

    private void load() {
        FlowableCreator.create(new FlowableCreator.OnWork<List>() {
            @Override
            public List doWork() {
                // The result mixes two element types. For example, with ids A (ordinary, stored),
                // B (ordinary, not stored) and C (visible discussion) in plain mode, it becomes
                // [B, [beanA, beanC]]: missing ids are added during the loop, and the found beans
                // are appended as one nested list at the end.
                List list = new ArrayList();
                List<AddressListBean> listBeans = DbManager.getDaoSession(EyuApplication.I).getAddressListBeanDao().loadAll();
                if (!EmptyUtils.isEmpty(listBeans)) {
                    List datas = new ArrayList();
                    for (AddressListBean addressListBean : listBeans) {
                        String id = addressListBean.getId();
                        // Address entries with an empty id are skipped and never looked up.
                        if (EmptyUtils.isEmpty(id)) {
                            continue;
                        }
                        // Ids that are neither an ordinary group nor a discussion are dropped, and
                        // discussions are only considered when chooseType is -1.
                        if (GroupUtils.isOrdinaryGroup(id)) {
                            CommonGroupBean groupBean = CommonGroupBean.getGroupBeanById(id, DbManager.getDaoSession(EyuApplication.I).getCommonGroupBeanDao());
                            if (groupBean != null)
                                datas.add(groupBean);
                            else
                                list.add(id);
                        } else if (GroupUtils.isDiscussion(id) && chooseType == -1) {
                            ClassMessageBean classMessageBean = ClassMessageBean.getVisibleClassMessageById(id);
                            if (classMessageBean != null)
                                datas.add(classMessageBean);
                            else
                                list.add(id);
                        }

                    }
                    // The batch is added only when it is non-empty, so onResult never adds an
                    // empty list to the adapter.
                    if (!EmptyUtils.isEmpty(datas)) {
                        list.add(datas);
                    }
                }
                return list;
            }

            @Override
            public void onResult(List list) {
                // Local beans are added in one batch as they are met, while remote lookups add
                // items whenever their callbacks return, so the final adapter order can differ
                // from the order of the list.
                if (!EmptyUtils.isEmpty(list)) {
                    for (Object object : list) {
                        if (object instanceof List) {
                            List datas = (List) object;

                            adapter.addData(datas);
                            binding.setData(adapter.getData());
                        } else {
                            // ids not found locally are fetched remotely
                            final String id = object.toString();
                            if (GroupUtils.isOrdinaryGroup(id)) {
                                MainActivity.getCommonGroupBeanByGroupId(id, commonGroupBean -> {
                                    // A null result means the group could not be fetched, and the
                                    // id is then left out of the list.
                                    if (commonGroupBean != null) {
                                        adapter.addData(commonGroupBean);
                                        binding.setData(adapter.getData());
                                    }
                                });
                            } else if (GroupUtils.isDiscussion(id)) {
                                MainActivity.getClassMessageBeanByGroupId(id, classMessageBean -> {
                                    if (classMessageBean != null) {
                                        adapter.addData(classMessageBean);
                                        binding.setData(adapter.getData());
                                    }
                                });
                            }
                        }
                    }
                }

            }
        });
    }


    /**
     * EventBus calls this on the main thread for every posted String, so the check ignores all
     * messages except "share_success".
     */
    public void onEventMainThread(String msg) {
        if ("share_success".equals(msg)) {
            this.finish();
        }
    }

    /**
     * A click on anything other than the two bean types returns without doing anything.
     */
    public void onItemClick(Object bean) {
        if (bean != null) {
            String groupid = null;

            if (bean instanceof ClassMessageBean) {
                ClassMessageBean classMessageBean = (ClassMessageBean) bean;
                groupid = classMessageBean.discussionId;

            } else if (bean instanceof CommonGroupBean) {
                CommonGroupBean groupBean = (CommonGroupBean) bean;

                groupid = groupBean.groupId;

            } else {
                return;
            }
            // Only mode 2 shares; any other value, including -1, goes straight to the chat.
            if (chooseType == 2) {
                HashMap<String, Object> snap = new HashMap<>();
                snap.put("id", groupid);
                snap.put("type", ConversationListBean.COMMON_GROUP_TYPE);
                // The two branches differ only in the dialog they show: the plain share dialog for
                // fileUri, or the resource dialog when resourcesBean is set.
                if (resourcesBean == null) {
                    final ShareUtils shareUtils = ShareUtils.getInstance(getActivity(), fileUri, snap);
                    final Object finalBean = bean;
                    shareUtils.setOnShareEndListener(isSuccess -> {
                        if (isSuccess) {
                            // The success message is posted only after the chat opens, and it
                            // finishes this activity through onEventMainThread.
                            if (navToChat(finalBean)) {
                                EventBus.getDefault().post("share_success");
                            }
                        } else {
                            ToastUtil.showToast(getActivity(),"分享失败，请稍后再试");
                        }
                    });
                    shareUtils.showShareDialog();
                } else {
                    final ShareUtils shareUtils = ShareUtils.getInstance(getActivity(), fileUri, snap);
                    final Object finalBean = bean;
                    shareUtils.setOnShareEndListener(isSuccess -> {
                        if (isSuccess) {
                            if (navToChat(finalBean)) {
                                EventBus.getDefault().post("share_success");
                            }

                        } else {
                            ToastUtil.showToast(getActivity(),"分享失败，请稍后再试");

                        }
                    });

                    shareUtils.showResourceShareDialog(resourcesBean);
                }

            } else {
                navToChat(bean);
            }
        }

    }

    /**
     * Returns false without opening anything when the bean is neither a ClassMessageBean nor a
     * CommonGroupBean.
     */
    private boolean navToChat(Object bean) {
        boolean is = true;
        if (bean instanceof ClassMessageBean) {
            ClassMessageBean classMessageBean = (ClassMessageBean) bean;
            DiscussChatActivity.navToChat(this, classMessageBean.discussionId, classMessageBean);
        } else if (bean instanceof CommonGroupBean) {
            CommonGroupBean groupBean = (CommonGroupBean) bean;
            GroupChatActivity.navToChat(this, groupBean.getGroupId(), groupBean.groupName);
        } else
            is = false;
        return is;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without unregistering, EventBus would keep delivering events to this destroyed activity
        // and keep a reference to it.
        EventBus.getDefault().unregister(this);
    }
}
