/*
 * Fills each song row of a category's embedded list with its title, check mark and a playing or
 * loading animation. fillData reads dataList and context from CommonAdapter, and the outer adapter
 * sets these through initAdapter before the list is attached. A tap on a row reports the owning
 * category's position together with the song's index to the OnItemClickListener.
 */
package edu.cylalix.net.article.adpater;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import edu.cylalix.net.article.R;
import edu.cylalix.net.article.models.Music;
import edu.cylalix.net.article.tools.ViewHolder;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class MusicListAdapter extends CommonAdapter<Music> {

    /**
     * The index of the owning category in the outer list, sent as the first argument of every
     * click.
     */
    private int position;

    public MusicListAdapter(int position) {
        this.position = position;
    }

    @Override
    protected void fillData(ViewHolder mHolder, final int pos) {
        TextView musicName = mHolder.getView(R.id.music_name);
        GifImageView play = mHolder.getView(R.id.play);
        ImageView check = mHolder.getView(R.id.check);
        RelativeLayout container = mHolder.getView(R.id.container);

        Music music = dataList.get(pos);
        musicName.setText(music.getTitle());

        // INVISIBLE rather than GONE keeps the icon's space, so titles stay aligned whether or not
        // a song is checked.
        if (music.isCheck()){
            check.setVisibility(View.VISIBLE);
        }else {
            check.setVisibility(View.INVISIBLE);
        }

        // The icon area is visible while a song is either preparing or playing.
        if (music.isPreparing() || music.isPlaying()){
            play.setVisibility(View.VISIBLE);
        }else {
            play.setVisibility(View.INVISIBLE);
        }

        try {

            // If both flags are set, the playing image assigned second replaces the loading one;
            // if neither is set, no drawable is assigned but the view is invisible anyway.
            if (music.isPreparing()) {
                GifDrawable gifFromResource = new GifDrawable(context.getResources(),
                        R.drawable.loading);
                play.setImageDrawable(gifFromResource);
            }

            if (music.isPlaying()) {
                GifDrawable gifFromResource = new GifDrawable(context.getResources(),
                        R.drawable.music_playing);
                play.setImageDrawable(gifFromResource);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        // Reports (category position, song index); the tap is ignored when no listener has been
        // set.
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    onItemClickListener.click(position, pos);
                }
            }
        });

    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void click(int p, int ch);
    }
}
