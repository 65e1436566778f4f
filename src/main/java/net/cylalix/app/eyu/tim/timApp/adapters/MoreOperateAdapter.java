/*
 * Backs a popup menu whose rows are operation labels, where each label string is both the shown
 * text and the key for its icon and its click action. initOperateItems picks the labels for the
 * current user's role and orders them. convert pairs each label with an icon, and onItemClick
 * turns a tapped label into a screen launch or a host callback. The host supplies the nested
 * OnItemClickListener, which closes the popup and handles the scan permission step.
 */
package net.cylalix.app.eyu.tim.timApp.adapters;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.addressbook.AddContactActivity;
import net.cylalix.app.eyu.ui.addressbook.AddressBookActivity;
import net.cylalix.app.eyu.ui.addressbook.SelectManager;
import net.cylalix.app.eyu.ui.app.ClassNotifyCreateActivity;
import net.cylalix.app.eyu.ui.article.ImagesSelectorActivity;
import net.cylalix.app.eyu.ui.classinfo.ClassCreateOftenGroupActivity;
import net.cylalix.app.eyu.ui.classinfo.ClassDetailActivity;
import net.cylalix.app.eyu.ui.contact.ContactActivity;
import net.cylalix.app.eyu.ui.contact_v6.V6SelectContactActivity;
import net.cylalix.app.eyu.ui.tabspec.MainNewFragmentV6;
import net.cylalix.app.eyu.ui.work.WorkArrangeActivity;
import net.cylalix.app.eyu.ui.work.WorkListStudentActivity;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.UmengEvent;

public class MoreOperateAdapter extends BaseQuickAdapter<String, BaseViewHolder> implements BaseQuickAdapter.OnItemClickListener {
    /**
     * Each label is matched by string equality in convert and onItemClick, so changing a value
     * changes both the shown text and which branch handles it.
     */
    public static  final String SCAN_QRCODE="扫一扫";
    public static  final String ADD_FRIEND="添加好友";
    public static  final String START_CHAT="发起聊天";
    public static  final String SEND_GROUP="发起群聊";
    public static final String HOMEWORK ="练习";
    public static final String SEND_NOTIFY="发通知";
    //布置练习
    public static final String SEND_HOMEWORK ="布置练习";
    /**
     * Read from a string resource when the class is first initialised, so EyuApplication.I must
     * already exist by then; being non-final, it is matched in the default branches instead of by
     * case labels.
     */
    public static String WRITE_ARTICLE="发"+ EyuApplication.I.getString(R.string.user_harvest);
    public static final String SEND_DISSCUSS="班级讨论";

    /**
     * Host callback, null until set; each use in onItemClick checks for null first.
     */
    private  OnItemClickListener onItemClickListener;


    public  void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener=onItemClickListener;
    }

    /**
     * Passing this resolves to the library's own setOnItemClickListener overload, because this
     * adapter implements BaseQuickAdapter.OnItemClickListener and not the nested interface, so row
     * taps reach onItemClick below.
     */
    public MoreOperateAdapter(int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);
        setOnItemClickListener(this);
    }
    @Override
    protected void convert(BaseViewHolder helper, String item) {
        // Labels without a case here, such as START_CHAT, leave image at 0 and pass resource id 0
        // to the image view.
        int image=0;
        switch (item){
            case SCAN_QRCODE:
                image=R.mipmap.pop_qrcode;
                break;
            case ADD_FRIEND:
                image=R.mipmap.pop_addfriends;
                break;
            case SEND_GROUP:
                image=R.mipmap.icon_group_chat;
                break;
            case HOMEWORK:
            case SEND_HOMEWORK:
                image=R.mipmap.pop_send_homework;
                break;
            case SEND_NOTIFY:
                image=R.mipmap.pop_send_notify;
                break;
            case SEND_DISSCUSS:
                image=R.mipmap.class_discussion;
                break;
            default:
                // WRITE_ARTICLE is not a compile-time constant, so it cannot be a case label
                if (WRITE_ARTICLE.equals(item)) {
                    image=R.mipmap.pop_write_article;
                }
                break;

        }

        helper.setText(R.id.text,item)
                .setImageResource(R.id.image,image);

        // The separator line is hidden for the row at adapter position 0 and shown for every other
        // row.
        if (helper.getAdapterPosition() == 0) {
            helper.setGone(R.id.line, false);
        } else {
            helper.setGone(R.id.line, true);
        }
    }



    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The popup is dismissed before any action is taken, for every label, including ones that
        // match no branch.
        if (onItemClickListener != null) {
            onItemClickListener.dismiss();
        }

        // The current user drives the notify, discussion and start-chat branches; it is read on
        // every click, not cached.
        JyUser jyUser=EyuApplication.I.getJyUser();
        String click=getItem(position);
        switch (click){
            // Scanning is left entirely to the host, which checks permission first; with no
            // listener set, this tap does nothing.
            case SCAN_QRCODE:
                if (onItemClickListener!=null)
                    onItemClickListener.checkPermission();
                break;
            case ADD_FRIEND:
                Intent intent = new Intent(mContext, AddContactActivity.class);
                mContext.startActivity(intent);
                break;
            case SEND_GROUP:
                V6SelectContactActivity.enterIn(mContext,V6SelectContactActivity.FROM_GROUP_CHAT,-1);
                break;
            case SEND_NOTIFY:
                // Users whose login platform code starts with "33" get the native create screen;
                // all others get an H5 page built from their H5 base URL, extended by buildUrl.
                // The analytics event is logged in both cases.
                if (jyUser.getLoginPlatformCode() != null && jyUser.getLoginPlatformCode().startsWith("33")){
                    Intent notifyIntent=new Intent(mContext, ClassNotifyCreateActivity.class);
                    mContext.startActivity(notifyIntent);
                }else {
                    String url=jyUser.getH5AppUrl()+HttpActions.H5_NOTIFICATION;
                    url = ClassDetailActivity.buildUrl(url, jyUser,null,4);
                    MainNewFragmentV6.enterX5BrowserActivity(mContext, url, true);
                }
                UmengEvent.addClassEvent(mContext, "action_class_send_notice");
                break;
            case SEND_DISSCUSS:
                ClassCreateOftenGroupActivity.enterIn(mContext,jyUser.getOrgid(), ClassCreateOftenGroupActivity.CREATE_GROUP_TYPE_FOR_MESSAGE,jyUser.getOrganame(),null,0);
                break;
            case HOMEWORK:
                Intent nextIntent = new Intent(mContext,
                        WorkListStudentActivity.class);
                mContext.startActivity(nextIntent);
                break;
            case SEND_HOMEWORK:
                // The action record and analytics event are sent before the assignment screen
                // opens.
                BaseActivity.addAction("DISCOVER-JXB002-1");
                HashMap<String, String> map = new HashMap<>();
                map.put("type", "work_teacher_publish_home");
                UmengEvent.addEvent(mContext,
                        "action_job", map);

                Intent nextIntent2 = new Intent(mContext,
                        WorkArrangeActivity.class);
                mContext.startActivity(nextIntent2);
                break;
            case START_CHAT:
                SelectManager.clear();
                Intent mIntent;
                // User type "0" or "2" opens ContactActivity, any other type opens
                // AddressBookActivity; both receive editType 1.
                if (jyUser.getUsertype().equals("0") ||
                        jyUser.getUsertype().equals("2")) {
                    mIntent = new Intent(mContext, ContactActivity.class);
                }else {
                    mIntent = new Intent(mContext,AddressBookActivity.class);
                }
                mIntent.putExtra("editType",1);
                mContext.startActivity(mIntent);
                BaseActivity.addAction("ME-JXB006");
                break;
            // Labels not matched above are checked against WRITE_ARTICLE here; any other string
            // only dismisses the popup.
            default:
                if (WRITE_ARTICLE.equals(click)) {
                    Intent pictIntent = new Intent(mContext, ImagesSelectorActivity.class);
                    mContext.startActivity(pictIntent);
                }
                break;
        }
    }

    /**
     * Implemented by the host: dismiss runs at the start of every tap, and checkPermission runs
     * only for the scan label.
     */
    public interface OnItemClickListener {

        void checkPermission();

        void dismiss();
    }

    /**
     * The list order is the display order, so the first label added is the one drawn without a
     * separator. For a teacher, five labels are returned and SEND_GROUP is the row whose line is
     * hidden.
     */
    public static List<String> initOperateItems(){
        final JyUser mJyUser=EyuApplication.I.getJyUser();
        List<String> items=new ArrayList<>();
            // The retail check comes before the role checks, so a retail user of any type gets
            // only ADD_FRIEND and SCAN_QRCODE.
            if (mJyUser.isRetailUser()){
                items.add(ADD_FRIEND);
                items.add(SCAN_QRCODE);
            }else if (UserType.PARENT.toString().equals(mJyUser.getUsertype())){
                items.add(SCAN_QRCODE);
            }else if (UserType.STUDENT.toString().equals(mJyUser.getUsertype())){
                items.add(WRITE_ARTICLE);
                items.add(HOMEWORK);
                items.add(SCAN_QRCODE);
            }else if (UserType.TEACHER.toString().equals(mJyUser.getUsertype())){
                items.add(SEND_GROUP);
                items.add(SEND_DISSCUSS);
                items.add(WRITE_ARTICLE);
                items.add(SEND_NOTIFY);
                items.add(SCAN_QRCODE);
            }else {//其他用户
                items.add(WRITE_ARTICLE);
                items.add(SEND_NOTIFY);
                items.add(SCAN_QRCODE);
            }


        return items;
    }
}
