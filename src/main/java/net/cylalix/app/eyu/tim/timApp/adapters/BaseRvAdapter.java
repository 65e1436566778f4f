/*
 * Generic RecyclerView adapter base that keeps rows in a public list and sends the matching
 * insert, remove, change or full-refresh notification after each change. Subclasses provide view
 * holders and binding.
 */
package net.cylalix.app.eyu.tim.timApp.adapters;

import android.support.v7.widget.RecyclerView;

import com.blankj.utilcode.util.EmptyUtils;

import io.reactivex.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * 基类条目，方便操作
 */
public abstract class BaseRvAdapter<T,B extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<B>{


    public List<T> list;
    public BaseRvAdapter(List<T> list) {
        // A null list becomes a new empty ArrayList. A non-null list is stored itself, so the
        // caller and the adapter share it.
        if (list!=null){
            this.list = list;
        }else {
            this.list = new ArrayList<T>();
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void addData(final List<T> l){
        addData(list.size(),l);
    }

    public void addData(int index,T l){
        list.add(index,l);
        notifyItemInserted(index);
    }

    /**
     * The parameter hides the field, so the range size sent in the notification is the number of
     * items passed in.
     */
    public void addData(int index,List<T> list){
        this.list.addAll(index,list);
        notifyItemRangeInserted(index,list.size());
    }

    public void addData(final T l){
        addData(list.size(),l);
    }

    /**
     * Removes the first element equal to l and notifies at its index. Nothing happens when l is
     * absent.
     */
    public void removeData(T l){
        int index = list.indexOf(l);
        if (index!=-1){
            list.remove(l);
            notifyItemRemoved(index);
        }
    }

    public void removeData(int index){
        list.remove(index);
        notifyItemRemoved(index);
    }

    public void clear(){
        list.clear();
        notifyDataSetChanged();
    }

    public  void setNewData(@Nullable List<T> list) {
        this.list = list == null ? new ArrayList<T>() : list;
        notifyDataSetChanged();
    }

    /**
     * Indexes outside 0 to size−1 are ignored with no notification.
     */
    public  void setData(int index,T t) {
        if (index<list.size()&&index>=0){
            list.set(index,t);
            notifyItemChanged(index);
        }
    }

    public List<T> getData(){
        return list;
    }

    public T getLastData(){
        // Returns null for an empty list instead of throwing.
        return !EmptyUtils.isEmpty(list)?list.get(list.size() - 1):null;
    }

}
