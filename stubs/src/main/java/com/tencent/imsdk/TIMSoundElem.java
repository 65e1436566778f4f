// Stand-in for the Tencent IM SDK (old TIM* API): voice element; the in-process service keeps the recording at its local path.
package com.tencent.imsdk;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TIMSoundElem extends TIMElem {
    private String path = "";
    private long duration;

    public TIMSoundElem() {
        type = TIMElemType.Sound;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /** Length in seconds. */
    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /** Copies the stored recording to path. */
    public void getSoundToFile(final String path, final TIMCallBack cb) {
        // The SDK's getSoundToFile downloads the recording from the server into path. This stub
        // instead copies the local file at getPath() on a new thread, and it fails at once when
        // that file does not exist.
        File src = this.path == null ? null : new File(this.path);
        if (src == null || !src.isFile()) {
            IMCloud.fail(cb, IMCloud.ERR_FILE_NOT_FOUND, "sound file not found");
            return;
        }
        if (src.getAbsoluteFile().equals(new File(path).getAbsoluteFile())) {
            IMCloud.ok(cb);
            return;
        }
        new Thread(() -> {
            try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(path)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
            } catch (IOException e) {
                IMCloud.fail(cb, IMCloud.ERR_FILE_NOT_FOUND, e.toString());
                return;
            }
            IMCloud.ok(cb);
        }).start();
    }
}
