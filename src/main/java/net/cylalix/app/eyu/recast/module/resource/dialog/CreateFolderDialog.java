/*
 * Asks for a folder name, checks it, and asks the server to create the folder under a given
 * parent, using a different request body when isGroup is set. The OK button is enabled only while
 * the field has text, and a clear button appears along with it. On confirm the name is validated,
 * the keyboard closed and the dialog dismissed before the network call. A success posts a catalog
 * event on RxBus and notifies the optional listener with the new name and directory id.
 */
package net.cylalix.app.eyu.recast.module.resource.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.recast.module.resource.bean.Catalog;
import net.cylalix.app.eyu.recast.module.resource.bean.requestbody.CreateFolderBody;
import net.cylalix.app.eyu.recast.module.resource.bean.responsebody.CreateFolderResult;
import net.cylalix.app.eyu.recast.rx.RxBus;
import net.cylalix.app.eyu.recast.utils.DateUtils;
import net.cylalix.app.eyu.utils.InputMethodUtil;
import net.cylalix.app.eyu.utils.ToastUtil;

public class CreateFolderDialog extends Dialog implements View.OnClickListener {

    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.clear)
    ImageButton clearBtn;
    @BindView(R.id.tv_tip)
    TextView tvTip;
    @BindView(R.id.btn_cancel)
    Button btnCancel;
    @BindView(R.id.btn_ok)
    Button btnOk;

    String mUserId;
    String mParentId;
    Context mContext;
    OnCreateFolderSuccessListener mOnCreateFolderSuccessListener;

    /**
     * Chooses the request body in requestCreateCatalog; only the four-argument constructor sets
     * it, so it is otherwise false.
     */
    boolean isGroup;//是否群组子文件夹

    public CreateFolderDialog(@NonNull Context context, String userId) {
        // Without a parent id the folder is created under parent "0".
        this(context, userId, "0");
    }

    public CreateFolderDialog(@NonNull Context context, String userId, String parentId) {
        super(context, R.style.RC_Dialog);
        mUserId = userId;
        mContext = context;
        mParentId = parentId;
    }


    public CreateFolderDialog(@NonNull Context context, String userId, String parentId,boolean isGroup) {
        super(context, R.style.RC_Dialog);
        mUserId = userId;
        mParentId = parentId;
        mContext = context;
        this.isGroup=isGroup;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rc_dialog_create_folder);
        setCanceledOnTouchOutside(false);

        ButterKnife.bind(this);
        initView();
    }

    private void initView() {

        // Sets the OK button from whatever text the field holds when the view is built; the
        // watcher below keeps it in step afterwards.
        if (etName.getText().toString().isEmpty()) {
            btnOk.setEnabled(false);
        } else {
            btnOk.setEnabled(true);
        }

        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Non-empty text enables OK and shows the clear button; emptying the field,
                // including through the clear button, disables OK and hides the clear button
                // again.
                if (s != null && s.length() > 0) {
                    btnOk.setEnabled(true);
                    clearBtn.setVisibility(View.VISIBLE);
                } else {
                    btnOk.setEnabled(false);
                    clearBtn.setVisibility(View.GONE);
                }
            }
        });
        InputMethodUtil.showInputMethod(getContext(),etName,200);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Only reports the click to the analytics SDK; the buttons are handled in onViewClicked.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @OnClick({R.id.btn_cancel, R.id.btn_ok, R.id.clear})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                dismiss();
                break;
            case R.id.clear:
                // Setting empty text fires afterTextChanged, which disables OK and hides this
                // button.
                etName.setText("");
                break;
            case R.id.btn_ok:
                String newName = etName.getText().toString();

                // This check keeps an empty name from ever reaching the request.
                if (TextUtils.isEmpty(newName)) {
                    ToastUtil.showToast("文件夹名不能为空，请重新输入");
                    return;
                }

                for(int i=0;i<newName.length();i++){
                    // Any character in this set rejects the name. For "a/b", charAt(1) is '/',
                    // indexOf returns 0, and the toast is shown with the dialog left open. The set
                    // includes full-width punctuation, the double quote, newline and tab.
                    if("/\\:*?<>|，。？！：《》\"\n\t".indexOf(newName.charAt(i))>=0){
                        ToastUtil.showToast("名称中不能包含特殊字符");
                        return;
                    }
                }

                // The cast needs mContext to be an Activity; any other context throws
                // ClassCastException here, before the request is sent.
                InputMethodUtil.closeInputMethod((Activity)mContext);
                // The dialog is dismissed before the request starts, so a failed reply can only be
                // reported by toast.
                dismiss();

                requestCreateCatalog(newName);

                break;
        }
    }


    public CreateFolderDialog setOnCreateFolderSuccessListener(
            OnCreateFolderSuccessListener mOnCreateFolderSuccessListener) {
        this.mOnCreateFolderSuccessListener = mOnCreateFolderSuccessListener;
        return this;
    }


    /**
     * 创建接口
     */
    private void requestCreateCatalog(final String newName) {
        // The group body also carries the current user's person id from the application object and
        // the extra "1" argument. Both branches handle the reply in the same way.
        if(isGroup){
            HttpApi.Instanse().getCmsGatewayService()
                    .createFolder(new CreateFolderBody(newName,mParentId, EyuApplication.I.getJyUser().getPersonid(),mUserId,"1"))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<CreateFolderResult>(mContext) {
                        @Override
                        public void doOnNext(CreateFolderResult result) {

                            // "000000" is the only accepted result code; putting the literal first
                            // avoids a NullPointerException when getResult is null. On success,
                            // event code 2 carries a Catalog built from the returned directory id,
                            // the parent id, the name and DateUtils.format().
                            if (result != null && "000000".equals(result.getResult())) {
                                //发送创建事件
                                RxBus.postEvent(2,new Catalog(result.getData().getDirId(),
                                        mParentId,newName,DateUtils.format()));

                                if (mOnCreateFolderSuccessListener != null) {
                                    mOnCreateFolderSuccessListener.onCreateFolderSuccess(newName, result.getData().getDirId());
                                }

                            } else {
                                // Any other non-null result shows the network toast; a null result
                                // is dropped with no message.
                                if (result != null) {
                                    ToastUtil.showToast("当前网络异常，请稍后再试");
                                }
                            }
                        }

                    });
        }else{
            // The personal body is built from the name, the parent id and the user id only.
            HttpApi.Instanse().getCmsGatewayService()
                    .createFolder(new CreateFolderBody(newName,mParentId,mUserId))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<CreateFolderResult>(mContext) {
                        @Override
                        public void doOnNext(CreateFolderResult result) {

                            if (result != null && "000000".equals(result.getResult())) {
                                //发送创建事件
                                RxBus.postEvent(2,new Catalog(result.getData().getDirId(),
                                        mParentId,newName,DateUtils.format()));

                                dismiss();

                                if (mOnCreateFolderSuccessListener != null) {
                                    mOnCreateFolderSuccessListener.onCreateFolderSuccess(newName, result.getData().getDirId());
                                }

                            } else {
                                if (result != null) {
                                    ToastUtil.showToast("当前网络异常，请稍后再试");
                                }
                            }
                        }

                    });
        }

    }

    /**
     * Receives the new folder's name and the directory id returned by the server, after the RxBus
     * event has been posted.
     */
    public interface OnCreateFolderSuccessListener {
        void onCreateFolderSuccess(String folderName, String dirId);
    }
}
