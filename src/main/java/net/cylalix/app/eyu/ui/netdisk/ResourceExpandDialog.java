/*
 * Shows a centered action dialog for one netdisk resource. From it the user can edit the
 * resource's tags, push it through MobClass, share it to chosen contacts, send it to one or more
 * classes, or delete it. onCreate reads the current user from EyuApplication, shows or hides rows
 * according to the constructor flags, the user type and the login platform code, and routes every
 * button to onClick. Delete and send-to-class go to the server through BaseWebLoadManager with
 * listener callbacks, and a successful delete is broadcast on EventBus and RxBus. The class picker
 * is a second Dialog whose rows add and remove entries in mClassInfo, which sets whether its
 * confirm button is enabled and becomes the request's class list.
 */
package net.cylalix.app.eyu.ui.netdisk;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.MobClass;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.ClassEntity;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.http.AjaxParams;
import net.cylalix.app.eyu.log.Log;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.BaseWebLoadManager;
import net.cylalix.app.eyu.manager.ClassEntitysManager;
import net.cylalix.app.eyu.recast.rx.RxBus;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.addressbook.ChooseContactActivity;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.ui.netdisk.bean.Share2ClassBean;
import net.cylalix.app.eyu.utils.DisplayUtil;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.UmengEvent;

import org.json.JSONException;
import org.json.JSONObject;

public class ResourceExpandDialog extends Dialog implements View.OnClickListener {
    /**
     * Controls the edit/send row. onCreate forces it to false for any user whose type is not
     * TEACHER, so the constructor value only takes effect for teachers.
     */
    private boolean isEditShare = true;

    /**
     * When false, onCreate hides the share row and the push-to-class button, although students and
     * parents get the share row back further down in onCreate.
     */
    private boolean isShare = true;


    //用于分享班级使用
    List<Share2ClassBean.ClassInfoBean> mClassInfo = new ArrayList<>();

    /**
     * Leaves both flags true, so tag editing and sharing are offered, subject to the user-type
     * checks in onCreate.
     */
    public ResourceExpandDialog(BaseActivity context, ResourcesBean resourcesBean) {
        super(context, R.style.ActionSheetPopCenter);
        mContext = context;
        this.resourcesBean = resourcesBean;
    }

    /**
     * The two three-argument constructors differ only in argument order. (context, bean, boolean)
     * sets isEditShare, while (context, boolean, bean) sets isShare.
     */
    public ResourceExpandDialog(BaseActivity context, ResourcesBean resourcesBean, boolean isEditShare) {
        super(context, R.style.ActionSheetPopCenter);
        mContext = context;
        this.resourcesBean = resourcesBean;
        this.isEditShare = isEditShare;
    }

    public ResourceExpandDialog(BaseActivity context, boolean isShare, ResourcesBean resourcesBean) {
        super(context, R.style.ActionSheetPopCenter);
        mContext = context;
        this.resourcesBean = resourcesBean;
        this.isShare = isShare;
    }

    /**
     * Host activity, used to start activities, to show and hide its progress dialog, and as the
     * Context for toasts, inflation and event calls.
     */
    BaseActivity mContext;
    ResourcesBean resourcesBean;
    /**
     * Set in onCreate and read by every other method, so none of them should run before the dialog
     * has been created.
     */
    private JyUser mJyUser;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.netdisk_resource_expand_dialog);
        mJyUser = EyuApplication.I.getJyUser();
        //若不是老师，不能使用
        if(!UserType.TEACHER.toString().equals(mJyUser.getUsertype())) {
            isEditShare = false;
        }
        // The window keeps its existing attributes. Only the gravity is changed to center before
        // they are reapplied and passed to onWindowAttributesChanged.
        Window window = getWindow();
        android.view.WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);
        this.onWindowAttributesChanged(lp);
        setCanceledOnTouchOutside(true);

        if (!isEditShare) {
            findViewById(R.id.ll_edit_send).setVisibility(View.GONE);
        } else {
            findViewById(R.id.ll_edit_send).setVisibility(View.VISIBLE);
        }

        if (!isShare) {
            findViewById(R.id.ll_share_send).setVisibility(View.GONE);
            findViewById(R.id.btn_send_class).setVisibility(View.GONE);
        } else {
            findViewById(R.id.ll_share_send).setVisibility(View.VISIBLE);
        }

        // Only these two login platform codes reveal the send-to-class-resource button and its
        // divider. For any other code they keep whatever visibility the layout gives them.
        if ("888888".equals(mJyUser.getLoginPlatformCode()) || "420100".equals(mJyUser.getLoginPlatformCode()) ) {
            findViewById(R.id.btn_send_class_resource).setVisibility(View.VISIBLE);
            findViewById(R.id.lineview_send_resource).setVisibility(View.VISIBLE);
        }

        // The listener is attached unconditionally, so the button works whenever the layout makes
        // it visible.
        findViewById(R.id.btn_send_class_resource).setOnClickListener(this);


        // Runs after the isShare block, so for students and parents it overrides isShare=false:
        // the share row shows again while the push-to-class button and its divider stay hidden.
        // Unlike the check above, this one calls equals on the user type itself.
        if (mJyUser.getUsertype().equals(UserType.STUDENT.toString())
                || mJyUser.getUsertype().equals(UserType.PARENT.toString())) {
            findViewById(R.id.ll_share_send).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_send_class).setVisibility(View.GONE);
            findViewById(R.id.lineview_send_class).setVisibility(View.GONE);
        }

        findViewById(R.id.btn_edit_tag).setOnClickListener(this);
        findViewById(R.id.btn_send_class).setOnClickListener(this);
        findViewById(R.id.btn_share).setOnClickListener(this);
        findViewById(R.id.btn_delete).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
    }


    /**
     * Records the event, builds the JSON body and posts it to NETDISK_DELFILE_URL. OnStart shows
     * the host's progress dialog; OnError and OnEnd close it only while the host activity is not
     * finishing. The parameter shadows the field, and onClick passes the same bean.
     */
    private void delResource(final ResourcesBean resourcesBean) {
        UmengEvent.addNetdiskEvent(mContext, "action_person_resource_delete");
        BaseWebLoadManager manager = new BaseWebLoadManager();
        manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
            @Override
            public void OnStart() {
                mContext.showDialog("请稍候");
            }

            @Override
            public void OnError(String error) {
                if (!mContext.isFinishing()) {
                    mContext.dismissdialog();
                    ToastUtil.showLongToast(mContext, error);
                }
            }

            @Override
            public void OnEnd(String str) {
                if (!mContext.isFinishing()) {
                    mContext.dismissdialog();
                }
                // A null response counts as a failure. A body that is not valid JSON lands in the
                // catch block and shows the network-failure toast instead.
                if (str != null) {
                    try {
                        JSONObject jObject = new JSONObject(str);
                        // Only a result of "000000" is treated as success. Any other code shows
                        // the server's desc text and fires no notifications.
                        if (jObject.optString("result").equals("000000")) {
                            ToastUtil.showLongToast(mContext, "删除成功");
                            // Drops the deleted resource's fid from the application-wide collected
                            // list so it is no longer reported as collected.
                            if (EyuApplication.collectFidList.contains(resourcesBean.getFid())) {
                                EyuApplication.collectFidList.remove(resourcesBean.getFid());
                            }
                            netdiskdelSuccess();
                        } else {
                            ToastUtil.showLongToast(mContext,
                                    jObject.optString("desc"));
                        }
                    } catch (JSONException e) {
                        ToastUtil.showLongToast(mContext, "删除失败，请检查您的网络状况");
                        e.printStackTrace();
                    }
                } else {
                    ToastUtil.showLongToast(mContext, "删除失败");
                }
            }
        });
        // If any put throws, the exception is printed and the request still goes out with
        // whichever keys were added before the failure.
        JSONObject params = new JSONObject();
        try {
            params.put("resId", resourcesBean.getResId());
            params.put("type", resourcesBean.getType());
            params.put("contentId",resourcesBean.getContentId());
            params.put("userId", mJyUser.getPersonid());
        } catch (Exception e) {
            e.printStackTrace();
        }
        manager.startWorkJSONObjectLoad(
                HttpActions.NETDISK_DELFILE_URL, params);
    }

    /**
     * 通知个人网盘资源上传成功广播,成功刷新界面
     */
    private void notifyNetdiskResUploadSuccess() {
        // Posts a Bundle keyed NetdiskResUploadSuccess; EventBus subscribers pick it out by that
        // key.
        Bundle bundle = new Bundle();
        bundle.putBoolean("NetdiskResUploadSuccess", true);
        EventBus.getDefault().post(bundle);
    }

    /**
     * Sends two notifications: an EventBus Bundle whose subscribers must test this exact key, and
     * an RxBus event with code 10 carrying the deleted bean.
     */
    private void netdiskdelSuccess() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("NetdiskDelSucess", true);
        EventBus.getDefault().post(bundle);

        //删除资源
        RxBus.postEvent(10, resourcesBean);
    }


    @Override
    public void onClick(View view) {
        // Every branch except btn_send_class_resource dismisses this dialog. The class picker
        // opens on top while this dialog stays up, and it is closed later by the share request's
        // callback.
        switch (view.getId()) {
            case R.id.btn_edit_tag:
                Intent editTagIntent = new Intent(mContext, EditTagActivity.class);
                // The bean travels as an Intent extra, which requires ResourcesBean to be
                // Serializable or Parcelable.
                editTagIntent.putExtra("resourceKey", resourcesBean);
                mContext.startActivity(editTagIntent);
                UmengEvent.addNetdiskEvent(mContext, "action_person_resource_edit_tag");
                mContext.addAction("RESOURCE-JXB005");
                dismiss();
                break;
            case R.id.btn_send_class:

                UmengEvent.addNetdiskEvent(mContext, "action_person_resource_push_to_class");
                mContext.addAction("RESOURCE-JXB006");
                // Format "0" resources are pushed by URL with a ".url" extension. Other formats
                // prefer the downloaded local file (last argument false) and fall back to the
                // download URL (true) when isFileExists finds nothing on disk.
                if (resourcesBean.getFormat().equals("0")) {
                    MobClass.push(mContext, resourcesBean.getUrl(), resourcesBean.getTitle(), ".url", true);

                } else {
                    if (isFileExists()) {
                        String filePath = resourcesBean.getDownLoadFilePath();
                        MobClass.push(mContext, filePath, resourcesBean.getTitle(), resourcesBean.getFileExt(), false);

                    } else {
                        String url = resourcesBean.getDownUrl();
                        MobClass.push(mContext, url, resourcesBean.getTitle(), resourcesBean.getFileExt(), true);
                    }
                }
                dismiss();
                break;
            case R.id.btn_send_class_resource:
                showSelectClassDialog();
                break;

            case R.id.btn_share:
                UmengEvent.addNetdiskEvent(mContext, "action_person_resource_share_to_student");
                mContext.addAction("RESOURCE-JXB008");
                dismiss();
                // For format "0" the bean's extension is overwritten with "url" before it goes to
                // ChooseContactActivity. The change stays on the shared bean, so later actions in
                // this dialog see it too.
                if (resourcesBean.getFormat().equals("0")) {
                    resourcesBean.setFileExt("url");
                }
                Intent studentintent = new Intent(mContext,
                        ChooseContactActivity.class);
                studentintent.putExtra("resourceBean", resourcesBean);
                mContext.startActivity(studentintent);
                break;
            case R.id.btn_delete:
                mContext.addAction("RESOURCE-JXB009");
                // delResource only starts the request, so the dialog closes at once. Results then
                // reach the user through the host activity and its toasts.
                delResource(resourcesBean);
                dismiss();
                break;
            case R.id.btn_cancel:
                dismiss();
                break;
        }
    }

    /**
     * The picker's confirm button is kept as a field so the adapter's checkbox listener can reach
     * it through setDialogPublishEnable. It stays null until the picker first opens, which that
     * method checks for.
     */
    private Button mDialogPublishBtn;
    private void showSelectClassDialog() {
        mJyUser.getTeachesubjectlist();
        List<Share2ClassBean.ClassInfoBean> classInfo = new ArrayList<>();

        // Builds a fresh ClassInfoBean for each stored class entity, copying only its id and name.
        // If the parse returns null or an empty list, a toast is shown and no picker opens.
        List<ClassEntity> classEntities = ClassEntitysManager.paserClassEntities(mJyUser.getClassEntitys());
        if(classEntities!=null && classEntities.size()>0){
            for(int i=0;i<classEntities.size();i++) {
                Share2ClassBean.ClassInfoBean tpclass = new Share2ClassBean.ClassInfoBean();
                tpclass.setClassId(classEntities.get(i).getClassId());
                tpclass.setClassName(classEntities.get(i).getClassName());
                classInfo.add(tpclass);
            }
        }else{
            ToastUtil.showToast("没有班级可选");
            return;
        }

        final Dialog dlg = new Dialog(mContext, R.style.ActionSheet);
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.dialog_publish_work_select_class,
                null);
        layout.setMinimumWidth(10000);
        ListView listView = (ListView) layout.findViewById(R.id.listView);
        ClassAdapter classAdapter = new ClassAdapter(classInfo);
        listView.setAdapter(classAdapter);

        mDialogPublishBtn = (Button)layout.findViewById(R.id.btn_confirm);
        // mClassInfo belongs to this dialog, not the picker, so it is emptied here to match the
        // unchecked rows before it sets the confirm button's initial state.
        mClassInfo.clear();
        setDialogPublishEnable();

        final ImageView closeImg = (ImageView) layout.findViewById(R.id.iv_close);
        android.view.WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
        lp.x = 0;
        lp.y = -1000;
        // Bottom gravity anchors the picker to the bottom of the screen. The attributes are
        // applied before the content view is set.
        lp.gravity = Gravity.BOTTOM;
        dlg.onWindowAttributesChanged(lp);
        dlg.setCanceledOnTouchOutside(true);
        dlg.setContentView(layout);

        mDialogPublishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the live mClassInfo list. The button is already disabled while the list is
                // empty, so this size check is a second guard that shows a toast.
                if(mClassInfo != null && mClassInfo.size()>0){
                    sendResource2Class(resourcesBean,mClassInfo);
                    dlg.dismiss();
                }else{
                    Toast.makeText(mContext,"请至少选择一个班级",Toast.LENGTH_SHORT).show();
                }
            }
        });
        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
        dlg.show();

    }

    /**
     * Serializes the bean with Gson, then re-parses it into a JSONObject because startJsonLoad
     * takes one. The URL is the user's CMS gateway plus the share path. If re-parsing fails,
     * nothing is sent and no message appears.
     */
    private void sendResource2Class(ResourcesBean resourcesBean, List<Share2ClassBean.ClassInfoBean> mClassInfo) {
        String shareUrl = mJyUser.getCmsGatewayUrl() + HttpActions.RESOURCE_SHARE_TO_CLASS;
        Share2ClassBean sb = new Share2ClassBean();
        sb.setResId(resourcesBean.getResId());
        sb.setTitle(resourcesBean.getTitle());
        sb.setUserId(mJyUser.getPersonid());
        sb.setUserName(mJyUser.getName());
        sb.setClassInfo(mClassInfo);
        String jsonstr = new Gson().toJson(sb);
        JSONObject jb = null;
        try {
            jb = new JSONObject(jsonstr);
            BaseWebLoadManager manager = new BaseWebLoadManager();
            manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
                                             @Override
                                             public void OnStart() {

                                             }

                                             @Override
                                             public void OnError(String error) {
                                                 ToastUtil.showLongToast(mContext, error);
                                             }

                                             @Override
                                             public void OnEnd(String arg0) {
                                                 try {
                                                     Log.d("ssoLoigin OnEnd:" + arg0);
                                                     JSONObject jObject = new JSONObject(arg0);
                                                     // Both outcomes show resultDesc. Because getString
                                                     // is used, a missing result or resultDesc key throws
                                                     // and lands in the catch block, which still closes
                                                     // the dialog.
                                                     if ("000000".equals(jObject.getString("result"))) {
                                                         ToastUtil.showToast(mContext, jObject.getString("resultDesc"));
                                                     } else {
                                                         ToastUtil.showToast(mContext, jObject.getString("resultDesc"));
                                                     }
                                                     // This closes the outer action dialog; the picker
                                                     // was already closed when confirm was pressed.
                                                     dismiss();
                                                 } catch (Exception e) {
                                                     e.printStackTrace();
                                                     dismiss();
                                                 }
                                             }
                                         }
            );

            manager.startJsonLoad(shareUrl, jb);
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Enables the button exactly when at least one class is checked. It is called when the picker
     * opens and after every checkbox change.
     */
    private void setDialogPublishEnable(){
        if(mDialogPublishBtn != null){
            if(mClassInfo.isEmpty()){
                mDialogPublishBtn.setEnabled(false);
            }else{
                mDialogPublishBtn.setEnabled(true);
            }
        }
    }

    /**
     * Rows read and write the outer mClassInfo rather than their own state. That keeps check marks
     * correct across view recycling and shares the selection with the confirm button.
     */
    public class ClassAdapter extends BaseAdapter{
        private List<Share2ClassBean.ClassInfoBean> classList ;
        private LayoutInflater mInflater;

        public ClassAdapter(List<Share2ClassBean.ClassInfoBean> classList) {
            this.classList = classList;
            mInflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            return classList.size();
        }

        @Override
        public Object getItem(int position) {
            return classList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            final Share2ClassBean.ClassInfoBean clazz = classList.get(position);
            // Inflates a row only when no recycled view is offered. A reused view is fully reset
            // below.
            if(convertView == null){
                convertView = mInflater.inflate(R.layout.item_archives_range_class,null);
            }


            final CheckBox cb = (CheckBox)convertView.findViewById(R.id.cb_class);
            // On SDK levels above 16 the checkbox gets 10dp of left padding; older levels get
            // 25dp.
            if(android.os.Build.VERSION.SDK_INT>16){
                cb.setPadding(DisplayUtil.dip2px(mContext,10), 0, 0, 0);
            }else{
                cb.setPadding(DisplayUtil.dip2px(mContext,25), 0, 0, 0);
            }



            // Clearing the listener before setChecked stops a recycled row's old listener from
            // adding or removing the previous row's class while the state is reset for this one.
            cb.setOnCheckedChangeListener(null);
            cb.setChecked(mClassInfo.contains(clazz));
            cb.setText(clazz.getClassName());
            // Tapping anywhere on the row toggles the checkbox, which in turn fires the listener
            // set below.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cb.setChecked(!cb.isChecked());
                }
            });

            cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(isChecked){
                        // The contains guard keeps each class in mClassInfo at most once, even if
                        // the same check event fires twice.
                        if(!mClassInfo.contains(clazz)){
                            mClassInfo.add(clazz);
                        }
                    }else {
                        mClassInfo.remove(clazz);
                    }
                    setDialogPublishEnable();
                }
            });
            return convertView;
        }
    }


    /**
     * 查询班级通发放类型
     */
    private void queryMobileClass() {
        // Sends a GET with teacherId to QUERY_MOBILE_CLASS. Whether it fails or returns, the
        // download URL is pushed through MobClass; the response is only logged. Only the success
        // path dismisses the dialog.
        final String url = resourcesBean.getDownUrl();
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("teacherId", mJyUser.getPersonid());
        BaseWebLoadManager manager = new BaseWebLoadManager();
        manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {

            @Override
            public void OnStart() {

            }

            @Override
            public void OnError(String error) {
                MobClass.push(mContext, url, resourcesBean.getTitle(), resourcesBean.getFileExt(), true);
            }

            @Override
            public void OnEnd(String str) {

                try {
                    android.util.Log.d("QUERY_MOBILE_CLASS", "OnEnd: " + str);
                    MobClass.push(mContext, url, resourcesBean.getTitle(), resourcesBean.getFileExt(), true);
                    dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        manager.startFormLoadGet(HttpActions.QUERY_MOBILE_CLASS, ajaxParams);
    }


    /**
     * Checks the bean's download path on disk. onClick uses the result to choose between pushing
     * the local file and pushing the download URL.
     */
    private boolean isFileExists(){
        String filePath = resourcesBean.getDownLoadFilePath();
        File file = new File(filePath);
        return file.exists();


    }
}
