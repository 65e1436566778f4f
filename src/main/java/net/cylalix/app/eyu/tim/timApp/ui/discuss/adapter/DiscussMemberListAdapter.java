/*
 * Fills a grid of discussion-group members with avatars and names, plus a trailing add cell.
 * fillData first sizes each icon as a square. It then draws the add cell when the last position
 * has no contact, or loads the contact's avatar from the server by person id.
 */
package net.cylalix.app.eyu.tim.timApp.ui.discuss.adapter;

import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import de.hdodenhof.circleimageview.CircleImageView;

import edu.cylalix.net.article.adpater.CommonAdapter;
import edu.cylalix.net.article.tools.ViewHolder;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.utils.DensityUtil;
import net.cylalix.app.eyu.utils.HttpActions;

/**
 * 讨论组成员列表
 */
public class DiscussMemberListAdapter extends CommonAdapter<Contact> {

    @Override
    protected void fillData(ViewHolder holder, int position) {
        TextView member_name_tv = holder.getView(R.id.name);
        // Five icons share the screen width left after 142dp of margins. For example, on a 1080px
        // screen where 142dp is 426px, each side is (1080 - 426) / 5 = 130px.
        int width = (context.getResources().getDisplayMetrics().widthPixels - DensityUtil.dp2px(context, 142)) / 5;
        CircleImageView member_icon_iv = holder.getView(R.id.image);
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(width, width);
        member_icon_iv.setLayoutParams(linearParams);
        //最后的加号
        Contact contact = null;
        if (dataList != null && position >= 0 && position < dataList.size())
            contact = dataList.get(position);

        // The add cell appears only at the final position, and only when no contact was found
        // there because the position lies beyond dataList.
        if (contact == null && position == getCount() - 1) {
            member_name_tv.setTextColor(Color.parseColor("#467DB9"));
            member_name_tv.setText("添加");
            member_name_tv.setTextSize(12);
            member_icon_iv.setImageResource(R.drawable.discuss_member_add_icon);
        } else if (contact != null) {
            String mId = contact.getPersonId();
            // Disk caching is off, so the avatar is fetched from the URL each time rather than
            // from a disk cache. On failure the default user icon is shown.
            Glide.with(context)
                    .load(HttpActions.QUERYHEADBYID + mId)
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .error(R.drawable.ico_user_default)
                    .into(member_icon_iv);
            member_name_tv.setText(contact.getName());
            member_name_tv.setTextColor(Color.parseColor("#222222"));
            member_name_tv.setTextSize(11);
        }
    }
}
