// Stand-in for the Tencent X5 SDK's document reader (com.tencent.smtt.sdk.TbsReaderView of tbssdk):
// a plain reader that shows the file's name, and its text where the file is plain text. It is
// compiled into target/classes, which comes before the tbssdk jar on the class path, so this class
// takes the jar's place (the jar's one refuses to open where no X5 core is loaded).
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class TbsReaderView extends FrameLayout {

    /** What the reader tells its host. */
    public interface ReaderCallback {
        /** The file is open and shown (args: its path). */
        int NOTIFY_CANDISPLAY = 12;

        void onCallBackAction(Integer actionType, Object args, Object result);
    }

    /** The most of a text file that is shown. */
    private static final int MAX_TEXT = 64 * 1024;

    private final ReaderCallback callback;
    private final TextView nameView;
    private final TextView textView;

    public TbsReaderView(Context context, ReaderCallback callback) {
        super(context);
        this.callback = callback;
        LinearLayout page = new LinearLayout(context);
        page.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        page.setPadding(padding, padding, padding, padding);
        nameView = new TextView(context);
        nameView.setTextSize(17);
        nameView.setTextColor(0xFF212121);
        textView = new TextView(context);
        textView.setTextSize(15);
        textView.setTextColor(0xFF424242);
        page.addView(nameView);
        page.addView(textView);
        ScrollView scroll = new ScrollView(context);
        scroll.addView(page);
        addView(scroll, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Whether the reader can show a file of this extension: it shows every file, at least by its name. */
    public boolean preOpen(String fileExt, boolean isDownloadPlugin) {
        return fileExt != null;
    }

    /** Shows the file of "filePath" ("tempPath" is the reader's scratch folder, not needed here). */
    public void openFile(Bundle bundle) {
        String path = bundle.getString("filePath");
        File file = new File(path);
        nameView.setText(file.getName());
        textView.setText(path.toLowerCase().endsWith(".txt") ? readText(file) : "");
        if (callback != null) {
            callback.onCallBackAction(ReaderCallback.NOTIFY_CANDISPLAY, path, null);
        }
    }

    private static String readText(File file) {
        byte[] data = new byte[(int) Math.min(file.length(), MAX_TEXT)];
        try (InputStream in = new FileInputStream(file)) {
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(data, 0, read, StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }

    /** Closes the file; nothing is held open. */
    public void onStop() {
    }
}
