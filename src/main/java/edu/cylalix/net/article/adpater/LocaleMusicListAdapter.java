/*
 * Fills one row per Audio from the shared list. Each row reflects the item's flags, so callers
 * change checked, playing or preparing and then refresh the adapter.
 */
package edu.cylalix.net.article.adpater;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import edu.cylalix.net.article.models.Audio;
import edu.cylalix.net.article.tools.ViewHolder;

import net.cylalix.app.eyu.R;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * 本机音乐列表：名称、时长，选中的一首显示勾，正在准备或播放的一首显示动画。
 */
public class LocaleMusicListAdapter extends CommonAdapter<Audio> {

    @Override
    protected void fillData(ViewHolder holder, int position) {
        TextView name = holder.getView(R.id.music_name);
        TextView time = holder.getView(R.id.music_time);
        ImageView check = holder.getView(R.id.check);
        GifImageView play = holder.getView(R.id.play);

        Audio audio = dataList.get(position);
        name.setText(audio.getName());
        // Time is stored in milliseconds: 125000 gives 125 seconds and shows as 02:05. Minutes are
        // not capped at 59.
        int seconds = audio.getTime() / 1000;
        time.setText(String.format("%02d:%02d", seconds / 60, seconds % 60));
        // INVISIBLE keeps the layout space of the check mark.
        check.setVisibility(audio.isChecked() ? View.VISIBLE : View.INVISIBLE);

        // A playing item shows the music_playing animation and one that is only preparing shows
        // the loading one. If loading the GIF fails, the icon stays visible with its old drawable.
        if (audio.isPreparing() || audio.isPlaying()) {
            play.setVisibility(View.VISIBLE);
            try {
                play.setImageDrawable(new GifDrawable(context.getResources(),
                        audio.isPlaying() ? R.drawable.music_playing : R.drawable.loading));
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            play.setVisibility(View.INVISIBLE);
        }
    }
}
