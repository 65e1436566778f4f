/*
 * Shows the chosen contacts, classes and departments as a bottom strip, one name label per row.
 * Tapping a row undoes that choice: the item is removed from the ClassChooseManager singleton and
 * from this adapter's data. The optional onItemRemove listener is then told, and
 * "classInfo_choose_change" is posted on the default EventBus.
 */
package net.cylalix.app.eyu.ui.classinfo.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import de.greenrobot.event.EventBus;

import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.ClassEntity;
import net.cylalix.app.eyu.ui.app.beans.DeptBean;
import net.cylalix.app.eyu.ui.classinfo.ClassChooseManager;

/**
 * 选择联系人时底部的已选条：项为联系人、班级或部门。点一项即从 ClassChooseManager 中移除，
 * 通知 onItemRemove 并发出 "classInfo_choose_change"
 */
public class ClassBottomAdapter extends BaseQuickAdapter<Object, BaseViewHolder> {

    /**
     * Called after the item has left both the manager and the adapter data.
     */
    public interface OnItemRemove {
        void onRemove(Object object);
    }

    private OnItemRemove onItemRemove;

    public ClassBottomAdapter(List<Object> data) {
        super(R.layout.item_choose_bottom, data);
    }

    public void setOnItemRemove(OnItemRemove onItemRemove) {
        this.onItemRemove = onItemRemove;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final Object item) {
        // Items of any other type show an empty name and, on tap, are only dropped from this
        // strip.
        String name = "";
        if (item instanceof Contact) {
            name = ((Contact) item).getName();
        } else if (item instanceof ClassEntity) {
            ClassEntity entity = (ClassEntity) item;
            // A null classSubName adds nothing; a non-null one is appended directly after the
            // class name.
            name = entity.getClassName() + (entity.classSubName == null ? "" : entity.classSubName);
        } else if (item instanceof DeptBean) {
            name = ((DeptBean) item).name;
        }
        helper.setText(R.id.tv_name, name);
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClassChooseManager manager = ClassChooseManager.getInstance();
                if (item instanceof Contact) {
                    manager.remove((Contact) item);
                } else if (item instanceof ClassEntity) {
                    manager.remove((ClassEntity) item);
                } else if (item instanceof DeptBean) {
                    ((DeptBean) item).isChecked = false;
                    manager.removeDept((DeptBean) item);
                }
                getData().remove(item);
                // The whole strip is redrawn, not just the removed row.
                notifyDataSetChanged();
                if (onItemRemove != null) {
                    onItemRemove.onRemove(item);
                }
                EventBus.getDefault().post("classInfo_choose_change");
            }
        });
    }
}
