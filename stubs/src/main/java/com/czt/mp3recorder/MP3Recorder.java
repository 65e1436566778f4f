// Stand-in for mp3recorder (com.czt.mp3recorder): records the microphone through android.media.AudioRecord
// and encodes to MP3 with the pure-Java LAME port jump3r (de.sciss:jump3r) in place of the native LAME.
package com.czt.mp3recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import de.sciss.jump3r.lowlevel.LameEncoder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Records the microphone (44.1 kHz mono, 16 bit) into an MP3 file on a thread of its own. While
 * paused the samples are dropped; stop() ends the recording and returns once the file is complete.
 */
public class MP3Recorder {

    private static final int SAMPLE_RATE = 44100;
    private static final int BITRATE = 32;

    private final File mRecordFile;
    private volatile boolean mIsRecording = false;
    private volatile boolean mPause = false;
    private Thread mThread;

    public MP3Recorder(File recordFile) {
        mRecordFile = recordFile;
    }

    public void start() throws IOException {
        if (mIsRecording) {
            return;
        }
        int minBuffer = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        if (minBuffer <= 0) {
            throw new IOException("microphone does not record " + SAMPLE_RATE + " Hz mono");
        }
        final AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, minBuffer * 2);
        if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            audioRecord.release();
            throw new IOException("microphone can't be opened");
        }
        final LameEncoder encoder = new LameEncoder(
                new javax.sound.sampled.AudioFormat(SAMPLE_RATE, 16, 1, true, false),
                BITRATE, LameEncoder.CHANNEL_MODE_MONO, LameEncoder.QUALITY_MIDDLE, false);
        final OutputStream out = new FileOutputStream(mRecordFile);
        audioRecord.startRecording();
        mIsRecording = true;
        mThread = new Thread("MP3Recorder") {
            @Override
            public void run() {
                byte[] pcm = new byte[Math.min(encoder.getPCMBufferSize(), minBuffer) & ~1];
                byte[] mp3 = new byte[encoder.getMP3BufferSize()];
                long started = System.currentTimeMillis();
                long samples = 0;
                try {
                    while (mIsRecording) {
                        int read = audioRecord.read(pcm, 0, pcm.length);
                        if (read <= 0) {
                            continue;
                        }
                        samples += read / 2;
                        if (!mPause) {
                            out.write(mp3, 0, encoder.encodeBuffer(pcm, 0, read, mp3));
                        }
                        // 按实际时间录音：麦克风没有阻塞时不多取
                        long due = started + samples * 1000 / SAMPLE_RATE;
                        long now = System.currentTimeMillis();
                        if (due > now) {
                            Thread.sleep(due - now);
                        }
                    }
                    out.write(mp3, 0, encoder.encodeFinish(mp3));
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    mIsRecording = false;
                    encoder.close();
                    audioRecord.stop();
                    audioRecord.release();
                    try {
                        out.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        };
        mThread.start();
    }

    /**
     * The library's stop() only clears the recording flag and returns at once, while its encoder
     * thread is still writing. This one also joins the recording thread, so the MP3 file is
     * finished and closed when stop() returns, unless stop() is called from that thread itself.
     */
    public void stop() {
        mIsRecording = false;
        Thread thread = mThread;
        mThread = null;
        if (thread != null && thread != Thread.currentThread()) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    public boolean isRecording() {
        return mIsRecording;
    }

    public void setPause(boolean pause) {
        mPause = pause;
    }
}
