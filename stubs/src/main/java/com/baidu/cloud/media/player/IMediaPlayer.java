// Stand-in for Baidu cloud media player (com.baidu.cloud.media.player): IMediaPlayer and its listeners.
package com.baidu.cloud.media.player;

public interface IMediaPlayer {

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnErrorListener {
        /** True when the error was handled (then no completion follows). */
        boolean onError(IMediaPlayer mp, int what, int extra);
    }
}
