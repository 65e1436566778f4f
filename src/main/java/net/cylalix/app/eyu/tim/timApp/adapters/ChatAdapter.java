/*
 * Binds a list of Message items to ListView rows built from one layout resource. Each inflated row
 * keeps a ViewHolder in its tag, so a recycled row skips the findViewById lookups. Each message
 * fills its own row through showMessage, which decides which of the holder's views to use.
 */
package net.cylalix.app.eyu.tim.timApp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.tim.timApp.model.Message;

/**
 * 聊天列表（ListView）：每条消息由自身的 showMessage 填充
 */
public class ChatAdapter extends ArrayAdapter<Message> {

    /**
     * Layout resource given to the constructor; every new row inflates it.
     */
    private int resourceId;

    public ChatAdapter(Context context, int resource, List<Message> objects) {
        super(context, resource, objects);
        resourceId = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder viewHolder;
        // A recycled row already carries the holder set by the else branch, so the ten view
        // lookups run once per inflated row, not once per bind.
        if (convertView != null) {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        } else {
            view = LayoutInflater.from(getContext()).inflate(resourceId, null);
            viewHolder = new ViewHolder();
            viewHolder.leftMessage = (RelativeLayout) view.findViewById(R.id.leftMessage);
            viewHolder.rightMessage = (RelativeLayout) view.findViewById(R.id.rightMessage);
            viewHolder.leftPanel = (RelativeLayout) view.findViewById(R.id.leftPanel);
            viewHolder.rightPanel = (RelativeLayout) view.findViewById(R.id.rightPanel);
            viewHolder.sending = (ProgressBar) view.findViewById(R.id.sending);
            viewHolder.error = (ImageView) view.findViewById(R.id.sendError);
            viewHolder.sender = (TextView) view.findViewById(R.id.sender);
            viewHolder.systemMessage = (TextView) view.findViewById(R.id.systemMessage);
            viewHolder.leftAvatar = (ImageView) view.findViewById(R.id.leftAvatar);
            viewHolder.rightAvatar = (ImageView) view.findViewById(R.id.rightAvatar);
            // The convertView branch reads the holder back from this tag, so every inflated row
            // must have it set.
            view.setTag(viewHolder);
        }
        // A position at or past getCount is not bound, and the row is returned as it was.
        if (position < getCount()) {
            final Message data = getItem(position);
            // The message chooses what to show, such as the left or right side, sending state or
            // system text; the adapter only supplies the views.
            data.showMessage(viewHolder, getContext());
        }
        return view;
    }

    /**
     * Non-static inner class, so each holder is tied to an adapter instance; its fields are public
     * so showMessage can fill them directly.
     */
    public class ViewHolder {
        public RelativeLayout leftMessage;
        public RelativeLayout rightMessage;
        public RelativeLayout leftPanel;
        public RelativeLayout rightPanel;
        public ProgressBar sending;
        public ImageView error;
        public TextView sender;
        public TextView systemMessage;
        public ImageView leftAvatar;
        public ImageView rightAvatar;
    }
}
