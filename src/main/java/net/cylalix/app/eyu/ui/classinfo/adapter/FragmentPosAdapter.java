/*
 * Lists classes, each with a choose mark. Tapping a row flips its isChoose flag, adds or removes
 * the class in the ClassChooseManager singleton, updates the mark and posts
 * "classInfo_choose_change".
 */
package net.cylalix.app.eyu.ui.classinfo.adapter;

import android.app.Activity;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import de.greenrobot.event.EventBus;

import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.ClassEntity;
import net.cylalix.app.eyu.ui.classinfo.ClassChooseManager;

/**
 * 选择联系人第一级：班级/群组列表。勾选一项即把整个班级（含其下全部联系人）加入 ClassChooseManager
 */
public class FragmentPosAdapter extends BaseQuickAdapter<ClassEntity, BaseViewHolder> {

    private Activity activity;

    public FragmentPosAdapter(Activity activity, int layoutResId, List<ClassEntity> data) {
        super(layoutResId, data);
        this.activity = activity;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final ClassEntity item) {
        helper.setText(R.id.tv_name, item.getClassName());
        // The mark is set from isChoose on every bind, so recycled rows show the right state.
        helper.getView(R.id.iv_choose).setSelected(item.isChoose);
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag lives on the ClassEntity itself, so it survives rebinds and is shared
                // with anything else holding the same object.
                item.isChoose = !item.isChoose;
                if (item.isChoose) {
                    ClassChooseManager.getInstance().add(item);
                } else {
                    ClassChooseManager.getInstance().remove(item);
                }
                helper.getView(R.id.iv_choose).setSelected(item.isChoose);
                EventBus.getDefault().post("classInfo_choose_change");
            }
        });
    }
}
