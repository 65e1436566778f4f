/*
 * RecyclerView adapter for app reminder messages. Each row shows a title and optional content
 * taken from MsgListUtils.convert2Map, plus a timestamp that is hidden when the row follows the
 * previous one by under a minute. Tapping a row builds a single sign-on URL from the message's
 * appMessageUrl and the current user's identifiers, with matching child ids added for parents on
 * student-work messages, opens it and marks the message read. Long-pressing a row offers deletion
 * through the database DAO and removes the row once deletion reports success.
 */
package net.cylalix.app.eyu.tim.timApp.adapters;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.EmptyUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.NewMessageListBeanDao;
import net.cylalix.app.eyu.tim.common.EventMsg;
import net.cylalix.app.eyu.tim.timApp.model.ConversationListBean;
import net.cylalix.app.eyu.tim.timApp.model.NewMessageListBean;
import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;
import net.cylalix.app.eyu.tim.timApp.utils.MsgListUtils;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.dialog.lib.NiftyDialogBuilder;
import net.cylalix.app.eyu.ui.tabspec.MainNewFragmentV6;
import net.cylalix.app.eyu.utils.DateUtil;
import net.cylalix.app.eyu.utils.HTMLUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppReminderMessageAdapter extends BaseQuickAdapter<NewMessageListBean, BaseViewHolder>
        implements BaseQuickAdapter.OnItemChildLongClickListener, BaseQuickAdapter.OnItemChildClickListener {
    /**
     * Captured when the adapter is created; its person and platform fields become URL parameters
     * on click.
     */
    private JyUser user = EyuApplication.I.getJyUser();
    /**
     * DAO passed to NewMessageListBean.deleteMessage by the delete dialog.
     */
    NewMessageListBeanDao messageListBeanDao = DbManager.getDaoSession(mContext).getNewMessageListBeanDao();

    public AppReminderMessageAdapter(@LayoutRes int layoutResId, @Nullable List<NewMessageListBean> data) {
        super(layoutResId, data);
        // The adapter handles its own child clicks and long clicks, which convert binds to
        // main_layout.
        setOnItemChildLongClickListener(this);
        setOnItemChildClickListener(this);
    }


    class ViewHolder {
        public TextView notifyTitle;
        public TextView notifyContent;
        public TextView time;
        public TextView null_text;
        public TextView null_time;
        public LinearLayout layoutMain;
    }

    @Override
    protected void convert(BaseViewHolder helper, NewMessageListBean item) {
        try {
            final NewMessageListBean message=item;
            final int position=helper.getAdapterPosition();
            TextView notifyTitle = (TextView) helper.getView(R.id.title);
            TextView null_text = (TextView) helper.getView(R.id.null_text);
            TextView null_time = (TextView) helper.getView(R.id.null_time);
            TextView notifyContent = (TextView) helper.getView(R.id.text_content);
            TextView time = (TextView) helper.getView(R.id.text_time);
            View line = helper.getView(R.id.line);
            helper.addOnClickListener(R.id.main_layout)
                    .addOnLongClickListener(R.id.main_layout);

            // The null_time view is shown only above the first row.
            if (position == 0) {
                null_time.setVisibility(View.VISIBLE);
            } else {
                null_time.setVisibility(View.GONE);
            }

            long ct = message.getCreateTime();
            String date = DateUtil.getDateStr(mContext, ct);
           // Example: previous row created at 10:00:00 and this one at 10:00:40 gives 40000 ms, so
           // the time is hidden. The first row yields 0 and a row older than its predecessor
           // yields a negative value, and both show the time.
           long differ = getDiffer(position);
            if(differ < 60 * 1000 && differ > 0){
                time.setVisibility(View.GONE);
            }else {
                time.setVisibility(View.VISIBLE);
                time.setText(date);
            }

            // Rows are recycled, so the texts are cleared first; otherwise a message that converts
            // to nothing would keep a previous row's text.
            notifyTitle.setText("");
            notifyContent.setText("");
            Map<String,Object> map = MsgListUtils.convert2Map(message);
            // When the message converts to nothing, only the header, time and cleared texts set
            // above are applied.
            if(map == null || map.size()<=0) return;
            String title = (String)map.get("title");
            String content = (String)map.get("content");
            // With no title, the content moves into the title view and the second line is hidden.
            // If both are empty, the text views stay cleared.
            if (TextUtils.isEmpty(title)) {
                if (!TextUtils.isEmpty(content)) {
                    notifyTitle.setText(content);
                    notifyContent.setVisibility(View.GONE);
                    line.setVisibility(View.GONE);
                }
            } else {
                notifyTitle.setText(title);
                if (TextUtils.isEmpty(content)) {
                    notifyContent.setVisibility(View.GONE);
                    line.setVisibility(View.GONE);
                } else {
                    line.setVisibility(View.VISIBLE);
                    notifyContent.setVisibility(View.VISIBLE);
                    // Content is shown after HTMLUtil.filterContent, while a content-only message
                    // goes into the title unfiltered.
                    notifyContent.setText(HTMLUtil.filterContent(content));
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Example: "<b>x</b>" returns true, while "a < b" and null return false.
     */
    public static boolean contentIsHtml(String s) {
        if (!TextUtils.isEmpty(s)) {
            if (s.contains("<") && s.contains("</")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns this row's createTime minus the previous row's, read from mData. For position 0 or
     * below it returns 0.
     */
    public long getDiffer(int position){
        long differ = 0;
        if(position > 0){
            NewMessageListBean messageListBean = mData.get(position);
            NewMessageListBean lastMessageListBean = mData.get(position - 1);
            long ct = messageListBean.getCreateTime();
            long ct_0 = lastMessageListBean.getCreateTime();
            differ = ct - ct_0;
        }
        return differ;
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        try {
            NewMessageListBean message = getItem(position);
            Map<String,Object> map = MsgListUtils.convert2Map(message);
            // A null map or a missing appMessageUrl throws here, and the outer catch turns the tap
            // into a no-op.
            String appMessageUrl =  map.get("appMessageUrl").toString();
            if(!EmptyUtils.isEmpty(appMessageUrl)){
                StringBuffer url =new StringBuffer(appMessageUrl);
                // Example: "page?a=1" becomes "page?a=1&personId=…", while "page" becomes
                // "page?personId=…".
                if (appMessageUrl.contains("?")) {
                    url.append("&");
                } else {
                    url.append("?");
                }
                url.append("personId").append("=").append(user.getPersonid())
                        .append("&").append("loginPlatformCode").append("=").append(user.getLoginPlatformCode())
                        .append("&").append("platformCode").append("=").append(user.getPlatformCode());
                if("studentwork".equals(message.businessType)){
                   // Child ids are added only when a parent opens a student-work message that has
                   // a classId and the user has stored child data.
                   if(UserType.PARENT.toString().equals(user.getUsertype()) && !EmptyUtils.isEmpty(message.classId) && !EmptyUtils.isEmpty(user.getChilds())){
                       List<String> list = new ArrayList<>();
                       try {
                           // The child data is a JSON array of objects, each with a "personid" and
                           // a "classEntitys" array whose entries carry a "classId". A child is
                           // collected once for each of its classes matching the message's class.
                           JSONArray childs = new JSONArray(user.getChilds());
                           for(int i = 0;i < childs.length();i ++) {
                               JSONObject js = childs.getJSONObject(i);
                               String personid = js.optString("personid");
                               JSONArray classEntitys = js.optJSONArray("classEntitys");
                               // A child without classEntitys is skipped.
                               if (classEntitys == null) continue;
                               for(int j = 0; j < classEntitys.length(); j ++){
                                  JSONObject classEntity= classEntitys.getJSONObject(j);
                                  String classid =  classEntity.optString("classId");
                                  if(classid.equals(message.classId)){
                                      list.add(personid);
                                  }
                               }
                           }
                       } catch (Exception e) {
                           e.printStackTrace();
                       }
                       if(!EmptyUtils.isEmpty(list)){
                           url.append("&").append("childsid").append("=");
                           for(String per : list){
                              url.append(per).append(",");
                           }
                           // Removes the trailing comma, so two matches yield "&childsid=id1,id2".
                           // With no matches the parameter is left out entirely.
                           url.deleteCharAt(url.length() - 1);

                       }
                   }
                }
                // The message is marked read after the URL is opened, and the result is ignored.
                // Messages with an empty URL are neither opened nor marked read.
                MainNewFragmentV6.ssoLoigin(url.toString(), mContext);
                NewMessageListBean.setMessageRead(message,null,new ChatUtils.CallBack<Boolean>() {
                    @Override
                    public void doNext(Boolean result) {

                    }
                });



            }
        }catch (Exception e){

        }
    }

    @Override
    public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
        final NewMessageListBean messageListBean = getItem(position);
        final NiftyDialogBuilder dialogBuilder=NiftyDialogBuilder.getInstance(mContext);
        View delView= LayoutInflater.from(mContext).inflate(R.layout.msg_del_dialog_view,null);
        TextView del_tv=(TextView)delView.findViewById(R.id.del_tv);
        del_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewMessageListBean.deleteMessage(messageListBean,messageListBeanDao, new ChatUtils.CallBack<Boolean>() {
                    @Override
                    public void doNext(Boolean result) {
                        if(result){
                            // The event is posted before removal, when the row being deleted is
                            // the last data item after subtracting headers. Example: no headers,
                            // five items and position 4 gives 4 == 4.
                            if(position - adapter.getHeaderLayoutCount() == adapter.getData().size() - 1){
                                EventBus.getDefault().post(new EventMsg(ConversationListBean.NEW_MSG_TYPE, "refresh_unread_count"));
                            }
                             adapter.remove(position);
                        }
                    }
                });
                // The dialog closes as soon as deletion is requested; the row is removed later, in
                // the callback, only if deletion succeeds.
                dialogBuilder.dismiss();
            }
        });
        dialogBuilder.setCustomView(delView);
        dialogBuilder.withTitle(null)
                .withMessage(null)
                .withDividerColor(null)
                .show();



        // Returning true consumes the long press, so releasing it does not also fire the click
        // handler.
        return true;
    }
}
