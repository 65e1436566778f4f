/*
 * ListView or GridView adapter for attachments. Each cell is bound through data binding with one
 * attachment and the adapter-wide tag. Cells are reused through the binding stored on the recycled
 * view.
 */
package net.cylalix.app.eyu.tim.timApp.adapters;

import android.databinding.DataBindingUtil;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.databinding.AttachItemBinding;
import net.cylalix.app.eyu.tim.timApp.model.MsgAttachmentBean;

/**
 * 网格里的附件列表（话题详情、回复详情），每格是 attach_item，图片和图标的大小由 tag 决定
 * （"topic_detail"、"discuss_topic"、"reply_detail" …）。
 */
public class AttachListAdapter extends BaseAdapter {

    private List<MsgAttachmentBean> list;
    /**
     * Passed to every cell; the layout uses it for image and icon sizes.
     */
    private final String tag;

    public AttachListAdapter(List<MsgAttachmentBean> list, String tag) {
        // A null list becomes an empty one, so getCount never fails. The caller's list is kept as
        // it is, so later changes to it need setList or a notify to show.
        this.list = list == null ? new ArrayList<>() : list;
        this.tag = tag;
    }

    public void setList(List<MsgAttachmentBean> list) {
        this.list = list == null ? new ArrayList<>() : list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public MsgAttachmentBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AttachItemBinding binding;
        if (convertView == null) {
            binding = AttachItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        } else {
            // This works only because every convertView was created by the inflate above, which
            // attaches a binding to its root.
            binding = DataBindingUtil.getBinding(convertView);
        }
        binding.setAttachTag(tag);
        binding.setAttach(list.get(position));
        // Binds at once, so a reused cell does not show the previous attachment for a frame.
        binding.executePendingBindings();
        return binding.getRoot();
    }
}
