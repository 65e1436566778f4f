/*
 * Friend tab of the contact picker. Once the host activity exists, it reads the choose mode and
 * share payload from the host's intent. It then loads the friend list through FriendListActivity's
 * shared loader and renders it into this fragment's layout with FriendListActivity's shared
 * display code. The adapter that the display code returns is kept, so the host can later refresh
 * check marks through refreshAdapter.
 */
package net.cylalix.app.eyu.ui.contact_v6;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.trello.rxlifecycle2.android.FragmentEvent;

import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.ui.addressbook.FriendListActivity;
import net.cylalix.app.eyu.ui.classinfo.ClassChooseManager;
import net.cylalix.app.eyu.ui.classinfo.bean.FriendsListResp;
import net.cylalix.app.eyu.ui.contact.adapter.PinnedHeaderAdapter;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;

/**
 * 选择联系人中的“好友”页：好友列表（与 FriendListActivity 同样加载、同样显示），
 * 按宿主 intent 的 chooseType 勾选（1）或分享给所点的好友（2）
 */
public class FriendListFragment extends ContactBaseFragment {
    View rootView;
    PinnedHeaderAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.contact_friend_fragment_v6, null);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Intent intent = getActivity().getIntent();
        // A missing chooseType means 1 (tick friends); resourcesBean and fileUri are null when the
        // host intent does not carry them.
        final int chooseType = intent.getIntExtra("chooseType", 1);
        final ResourcesBean resourcesBean = (ResourcesBean) intent.getSerializableExtra("resourcesBean");
        final String fileUri = intent.getStringExtra("fileUri");
        showDialog();
        // The request is bound to DESTROY_VIEW, so its stream ends once the view is gone and the
        // callback cannot touch a destroyed rootView.
        FriendListActivity.getFriendFromNet(EyuApplication.I.getJyUser(), this.<FriendsListResp>bindUntilEvent(FragmentEvent.DESTROY_VIEW),
                getActivity(), new FriendListActivity.OnFriendsLoaded() {
                    @Override
                    public void onFriendsLoaded(List<Contact> friends) {
                        dismissdialog();
                        // 已选过或不可选的好友带上勾选状态
                        ClassChooseManager.getInstance().setPersonUnselected(friends);
                        // An empty friend list shows the empty placeholder in place of the list.
                        rootView.findViewById(R.id.emptyContactLayout).setVisibility(friends.isEmpty() ? View.VISIBLE : View.GONE);
                        adapter = FriendListActivity.showFriends(getActivity(), rootView, friends, true, chooseType, resourcesBean, fileUri);
                    }
                });
    }

    @Override
    public void refreshAdapter() {
        // adapter stays null until the first load finishes, so a refresh before then does nothing.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
