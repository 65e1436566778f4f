// Stand-in for mp3recorder (com.czt.mp3recorder): the LAME MP3 encoder it wraps is native code that is not here.
package com.czt.mp3recorder;

import java.io.File;
import java.io.IOException;

/**
 * Records the microphone into an MP3 file through LAME. Without the encoder nothing can be
 * recorded: start() fails the way the library fails when its encoder can't start.
 */
public class MP3Recorder {

    private final File mRecordFile;
    private boolean mIsRecording = false;
    private boolean mPause = false;

    public MP3Recorder(File recordFile) {
        mRecordFile = recordFile;
    }

    public void start() throws IOException {
        throw new IOException("no MP3 encoder (LAME) on this device, cannot record to " + mRecordFile);
    }

    public void stop() {
        mIsRecording = false;
    }

    public boolean isRecording() {
        return mIsRecording;
    }

    public void setPause(boolean pause) {
        mPause = pause;
    }
}
