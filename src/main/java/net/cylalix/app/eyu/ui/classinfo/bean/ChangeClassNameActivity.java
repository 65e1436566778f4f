/*
 * Edits a class name. enterIn starts this screen for a result with the CHANGE_NAME request code
 * and passes the class as "classBean". onCreate fills the field with the current name and puts the
 * cursor at the end. The ok button trims the input, rejects empty text, and sends the classId, the
 * new name and the user's session id to changeClassName. On "000000" it returns RESULT_OK with the
 * name under "className"; otherwise it toasts the server desc or a fallback.
 */
package net.cylalix.app.eyu.ui.classinfo.bean;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.BaseResponse;
import net.cylalix.app.eyu.entity.ClassEntity;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.classinfo.ClassSettingActivity;
import net.cylalix.app.eyu.utils.ToastUtil;

/**
 * 修改班级名称：改好的名称在 "className" 中返回给班级设置
 */
public class ChangeClassNameActivity extends BaseActivity {

    @BindView(R.id.et_name)
    EditText etName;

    ClassEntity classEntity;

    public static void enterIn(Activity activity, ClassEntity classEntity) {
        Intent intent = new Intent(activity, ChangeClassNameActivity.class);
        intent.putExtra("classBean", classEntity);
        activity.startActivityForResult(intent, ClassSettingActivity.CHANGE_NAME);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_class_name);
        ButterKnife.bind(this);
        classEntity = (ClassEntity) getIntent().getSerializableExtra("classBean");
        etName.setText(classEntity.getClassName());
        etName.setSelection(etName.getText().length());
    }

    @OnClick({R.id.leftBtn, R.id.tv_ok})
    public void onViewClick(View view) {
        if (view.getId() != R.id.tv_ok) {
            finish();
            return;
        }
        // Final so that the subscriber returns the same trimmed name that was sent; for example "
        // Class 2 " is both sent and returned as "Class 2".
        final String name = etName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showToast(this, "请输入班级名称");
            return;
        }
        JyUser jyUser = EyuApplication.I.getJyUser();
        HashMap<String, Object> request = new HashMap<>();
        request.put("classId", classEntity.getClassId());
        request.put("className", name);
        request.put("uSessionId", jyUser.getUsessionid());
        HttpApi.Instanse().getChooseApi(jyUser).changeClassName(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<BaseResponse>(this) {
                    @Override
                    public void doOnNext(BaseResponse result) {
                        if (result != null && "000000".equals(result.getResult())) {
                            // The caller gets the new name only on success. Leaving through
                            // leftBtn calls finish without setResult, so the caller gets
                            // RESULT_CANCELED.
                            setResult(RESULT_OK, new Intent().putExtra("className", name));
                            finish();
                        } else {
                            ToastUtil.showToast(getActivity(), result == null || TextUtils.isEmpty(result.getDesc()) ? "修改失败，请稍后再试~" : result.getDesc());
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        ToastUtil.showToast(getActivity(), "修改失败，请稍后再试~");
                    }
                });
    }
}
