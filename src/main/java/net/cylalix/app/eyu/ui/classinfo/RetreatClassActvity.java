/*
 * Sends the current user's request to quit one class and closes on success. enterIn passes the
 * class as the "classBean" extra, and onCreate shows its name. The ok button builds the request
 * map with operateType 2 and a one-element classList, then shows a progress dialog. applyQuit runs
 * on an IO thread and its results are delivered on the main thread.
 */
package net.cylalix.app.eyu.ui.classinfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.ClassEntity;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.classinfo.bean.GroupInfoResp;
import net.cylalix.app.eyu.utils.ToastUtil;

/**
 * 退出班级：成员向班主任申请退出（ChooseAPi.applyQuit，operateType 2）
 */
public class RetreatClassActvity extends BaseActivity {

    @BindView(R.id.tv_class_name)
    TextView tvClassName;

    ClassEntity classEntity;

    public static void enterIn(Activity activity, ClassEntity classEntity) {
        Intent intent = new Intent(activity, RetreatClassActvity.class);
        intent.putExtra("classBean", classEntity);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_retreat_class);
        ButterKnife.bind(this);
        classEntity = (ClassEntity) getIntent().getSerializableExtra("classBean");
        // Needs the extra set by enterIn; without it classEntity is null and this line throws.
        tvClassName.setText(classEntity.getClassName());
    }

    @OnClick({R.id.leftBtn, R.id.tv_ok})
    public void onViewClick(View view) {
        // Only tv_ok submits; leftBtn just closes.
        if (view.getId() != R.id.tv_ok) {
            finish();
            return;
        }
        JyUser jyUser = EyuApplication.I.getJyUser();
        HashMap<String, Object> request = new HashMap<>();
        request.put("personId", jyUser.getPersonid());
        request.put("operateType", 2);
        request.put("orgaId", jyUser.getOrgid());
        // classList holds only this class's id.
        ArrayList<String> classList = new ArrayList<>();
        classList.add(classEntity.getClassId());
        request.put("classList", classList);
        // The dialog is dismissed on both the reply path and the error path.
        showDialog();
        HttpApi.Instanse().getChooseApi(jyUser).applyQuit(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<GroupInfoResp>() {
                    @Override
                    public void doOnNext(GroupInfoResp result) {
                        dismissdialog();
                        // Success is only the code "000000". Any other code shows the server desc,
                        // and a null reply or an empty desc shows the fallback text.
                        if (result != null && "000000".equals(result.result)) {
                            ToastUtil.showToast(getActivity(), "已提交退出申请，请等待班主任审核");
                            finish();
                        } else {
                            ToastUtil.showToast(getActivity(), result == null || TextUtils.isEmpty(result.desc) ? "申请失败，请稍后再试~" : result.desc);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // Runs the base handler first, then dismisses the dialog and shows the
                        // fallback message.
                        super.onError(t);
                        dismissdialog();
                        ToastUtil.showToast(getActivity(), "申请失败，请稍后再试~");
                    }
                });
    }
}
