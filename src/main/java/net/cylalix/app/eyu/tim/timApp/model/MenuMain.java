/*
 * Data-binding model for one menu entry; name and resId notify bound views when they change, type
 * does not.
 */
package net.cylalix.app.eyu.tim.timApp.model;

import android.databinding.BaseObservable;
import android.databinding.Bindable;

import net.cylalix.app.eyu.BR;

/**
 * 班级消息页顶部的分类菜单项：type 为消息分类，name 为显示名称，resId 为图标
 */
public class MenuMain extends BaseObservable {
    private int type;
    private String name;
    private int resId;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Bindable
    public String getName() {
        return name;
    }

    /**
     * notifyPropertyChanged with the generated BR id makes layouts bound to name refresh; setType
     * has no such call, so bindings never see a change of type.
     */
    public void setName(String name) {
        this.name = name;
        notifyPropertyChanged(BR.name);
    }

    @Bindable
    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
        notifyPropertyChanged(BR.resId);
    }
}
