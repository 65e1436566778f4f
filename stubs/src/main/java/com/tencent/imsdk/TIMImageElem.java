// Stand-in for the Tencent IM SDK (old TIM* API): image element; the in-process service keeps the picture at its local path.
package com.tencent.imsdk;

import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TIMImageElem extends TIMElem {
    private String path = "";

    public TIMImageElem() {
        type = TIMElemType.Image;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /** The stored picture (its file URI, size and dimensions); empty when the file is not there. */
    public ArrayList<TIMImage> getImageList() {
        ArrayList<TIMImage> list = new ArrayList<>();
        File f = path == null ? null : new File(path);
        if (f != null && f.isFile()) {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, o);
            list.add(new TIMImage(Uri.fromFile(f).toString(), f.length(), Math.max(o.outWidth, 0), Math.max(o.outHeight, 0)));
        }
        return list;
    }
}
