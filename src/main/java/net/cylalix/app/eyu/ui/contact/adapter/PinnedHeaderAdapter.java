/*
 * A contact list for a PinnedSectionListView whose behaviour depends on chooseType and
 * handleClick. Rows share one Contact list, and the positions in sectionPos are pinned, disabled
 * headers. getView sets the tick icon from the contact's isChecked and unSelected flags. When
 * handleClick is set, it also attaches a listener that calls onContactClick. onContactClick writes
 * the selection into the ClassChooseManager singleton, starts a share through ShareUtils, or opens
 * the profile, depending on chooseType.
 */
package net.cylalix.app.eyu.ui.contact.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import de.greenrobot.event.EventBus;

import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.tim.timApp.ui.C2CChatActivity;
import net.cylalix.app.eyu.ui.classinfo.ClassChooseManager;
import net.cylalix.app.eyu.ui.classinfo.ClassUserInfoActivity;
import net.cylalix.app.eyu.ui.contact.share.ShareUtils;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.widget.pinnedlistview.PinnedSectionListView;

/**
 * 联系人列表：sectionPos 中的位置为首字母标题行。chooseType 为 1（多选）时显示勾选框。
 * handleClick 为 true 时由本适配器处理点击：chooseType 为 1 时勾选/取消（记入 ClassChooseManager，
 * 发出 "classInfo_choose_change"，禁选的人不变）；为 2（分享）时把文件或资源分享给该联系人，
 * 成功后进入单聊并发出 "share_success"；否则打开联系人资料
 */
public class PinnedHeaderAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
    private static final int TYPE_SECTION = 0;
    private static final int TYPE_CONTACT = 1;

    private Context context;
    private List<Contact> list;
    private List<Integer> sectionPos;
    private boolean handleClick;
    /**
     * 1 means tick selection and 2 means sharing. With any other value, a click opens the profile.
     */
    private int chooseType;
    /**
     * Chooses the ShareUtils overload. When it is null, only fileUri and the contact are shared.
     */
    private ResourcesBean resourcesBean;
    private String fileUri;

    public PinnedHeaderAdapter(Context context, List<Contact> list, List<Integer> sectionPos, boolean handleClick,
                               int chooseType, ResourcesBean resourcesBean, String fileUri) {
        this.context = context;
        this.list = list;
        this.sectionPos = sectionPos;
        this.handleClick = handleClick;
        this.chooseType = chooseType;
        this.resourcesBean = resourcesBean;
        this.fileUri = fileUri;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return sectionPos.contains(position) ? TYPE_SECTION : TYPE_CONTACT;
    }

    @Override
    public boolean isEnabled(int position) {
        return !sectionPos.contains(position);
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return viewType == TYPE_SECTION;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Contact contact = list.get(position);
        if (getItemViewType(position) == TYPE_SECTION) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_choose_section, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.tv_section)).setText(contact.getZimu());
            return convertView;
        }
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_choose_person, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(contact.getName());
        ImageView choose = (ImageView) convertView.findViewById(R.id.iv_choose);
        if (chooseType == 1) {
            choose.setVisibility(View.VISIBLE);
            // A locked contact gets a fixed icon with no selected state, so it never shows the
            // normal tick.
            if (contact.unSelected) {
                choose.setImageResource(R.drawable.archives_range_select_class3);
            } else {
                choose.setImageResource(R.drawable.radio_notify_selector);
                // The selected state is rebuilt from the contact on every bind because views are
                // recycled.
                choose.setSelected(contact.isChecked);
            }
        } else {
            choose.setVisibility(View.GONE);
        }
        Glide.with(context)
                .load(HttpActions.QUERYHEADBYID + contact.getPersonId())
                .error(R.drawable.ico_user_default_small)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into((ImageView) convertView.findViewById(R.id.icon));
        // Without handleClick, no row listener is set, so taps go to the ListView's own item click
        // handling.
        if (handleClick) {
            // The listener is replaced on each bind so it always acts on the contact now shown in
            // this row.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onContactClick(contact);
                }
            });
        }
        return convertView;
    }

    /**
     * Example: with chooseType 1, tapping an unticked, unlocked contact sets isChecked to true,
     * adds the contact to ClassChooseManager, and posts the change event. Nothing here calls
     * notifyDataSetChanged, so the icon changes only when the list is next redrawn.
     */
    private void onContactClick(final Contact contact) {
        if (chooseType == 1) {
            if (!contact.unSelected) {
                contact.isChecked = !contact.isChecked;
                if (contact.isChecked) {
                    ClassChooseManager.getInstance().add(contact);
                } else {
                    ClassChooseManager.getInstance().remove(contact);
                }
                EventBus.getDefault().post("classInfo_choose_change");
            }
        } else if (chooseType == 2 && context instanceof Activity) {
            final Activity activity = (Activity) context;
            // Both overloads take the current user from the application object. Only the second
            // one also takes the resource.
            ShareUtils shareUtils = resourcesBean == null
                    ? ShareUtils.getInstance(activity, fileUri, contact, EyuApplication.I.getJyUser())
                    : ShareUtils.getInstance(activity, fileUri, contact, EyuApplication.I.getJyUser(), resourcesBean);
            shareUtils.setOnShareEndListener(new ShareUtils.OnShareEndListener() {
                @Override
                public void onShareEnd(boolean isSucess) {
                    // On success the chat with this contact opens first, and then "share_success"
                    // is posted. On failure only a toast is shown.
                    if (isSucess) {
                        C2CChatActivity.jumpToChat(activity, contact);
                        EventBus.getDefault().post("share_success");
                    } else {
                        ToastUtil.showToast(activity, "分享失败，请稍后再试");
                    }
                }
            });
            shareUtils.showShareDialog();
        } else {
            // The profile is opened with null as the third argument.
            ClassUserInfoActivity.enterIn(context, contact, null);
        }
    }
}
