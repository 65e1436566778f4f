/*
 * Process-wide singleton shared by the multi-level choose screens and their adapters. Each screen
 * registers in onCreate and unregisters in onDestroy, so the list order matches screen depth.
 * finish and finishAll close screens from the top down. The chosen map outlives the screens and is
 * only emptied by clear.
 */
package net.cylalix.app.eyu.ui.app.choose;

import android.app.Activity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import net.cylalix.app.eyu.entity.Organize;

/**
 * 逐级选择联系人时共用的选择结果与界面栈。选中项按 organizeId 保存；
 * 每进入一级选择界面 addAc，离开时 removeAc，finish(pos) 关闭第 pos 级之上的界面
 */
public class ChooseManager {

    /**
     * Created eagerly, so getInstance never returns null and all callers share one instance.
     */
    private static ChooseManager manager = new ChooseManager();

    /**
     * Insertion-ordered, so the bottom strip lists picks in the order made; putting the same id
     * again replaces the value but keeps its place.
     */
    private LinkedHashMap<String, Organize> beans = new LinkedHashMap<>();
    /**
     * Index 0 is the first choose screen opened.
     */
    private List<Activity> activities = new ArrayList<>();

    private ChooseManager() {
    }

    public static ChooseManager getInstance() {
        return manager;
    }

    public void addAc(Activity activity) {
        activities.add(activity);
    }

    public void removeAc(Activity activity) {
        activities.remove(activity);
    }

    /**
     * 保留前 pos + 1 级界面，关闭其上各级
     */
    public void finish(int pos) {
        // With 3 registered screens, finish(0) closes indexes 2 and 1 and keeps 0. Entries are not
        // removed here; each screen removes itself in onDestroy.
        for (int i = activities.size() - 1; i > pos; i--) {
            activities.get(i).finish();
        }
    }

    /**
     * 完成选择：关闭全部选择界面
     */
    public void finishAll() {
        // Closes every screen, top first; the chosen map is kept for whoever reads the result.
        for (int i = activities.size() - 1; i >= 0; i--) {
            activities.get(i).finish();
        }
    }

    public void addOrganise(Organize organize) {
        beans.put(organize.organizeId, organize);
    }

    public void removeOrganize(Organize organize) {
        beans.remove(organize.organizeId);
    }

    public LinkedHashMap<String, Organize> getBeans() {
        return beans;
    }

    /**
     * 按已选结果勾选列表中的各项
     */
    public void setAllChoose(List<Organize> organizes) {
        for (Organize organize : organizes) {
            // Rows without an id, such as section headers, keep whatever flag they had.
            if (organize.organizeId != null) {
                organize.setChoose(beans.containsKey(organize.organizeId));
            }
        }
    }

    public void clear() {
        beans.clear();
    }
}
