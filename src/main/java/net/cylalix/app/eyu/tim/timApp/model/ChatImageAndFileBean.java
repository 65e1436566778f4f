/*
 * Caches the image addresses sent or received in each conversation as a serialized ArrayList,
 * stored through the application's readObject and saveObject under a key per peer.
 * saveImageAndFile appends one entry per image element of a message it has not seen before.
 * getChatImageOrFileByIdentifier reads on a background thread and delivers the newest entries
 * first on the main thread. read, saveImageAndFile and deleteCache are synchronized on the class,
 * so one save's read-modify-write of a list does not interleave with another's.
 */
package net.cylalix.app.eyu.tim.timApp.model;

import android.os.Handler;
import android.os.Looper;

import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMImage;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMMessage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;

/**
 * 会话中发过的图片，按会话缓存（键为 "chat_img_" + 会话标识），供聊天设置中的“图片”页查看
 */
public class ChatImageAndFileBean implements Serializable {

    private static final String KEY_PREFIX = "chat_img_";

    public String identifier;
    public String msgId;
    public String url;
    public long time;

    public String getUrl() {
        return url;
    }

    @SuppressWarnings("unchecked")
    private static synchronized ArrayList<ChatImageAndFileBean> read(String identifier) {
        // A missing cache, or a value that is not an ArrayList, gives a new empty list; the
        // element type is not checked.
        Object cache = EyuApplication.I.readObject(KEY_PREFIX + identifier);
        if (cache instanceof ArrayList) {
            return (ArrayList<ChatImageAndFileBean>) cache;
        }
        return new ArrayList<>();
    }

    /**
     * 把一条已发送/收到的图片消息记入所在会话的缓存（同一消息只记一次）
     */
    public static synchronized void saveImageAndFile(TIMMessage message) {
        if (message == null || message.getConversation() == null) {
            return;
        }
        // The conversation's peer is the cache key, so all images of one chat share one list.
        String identifier = message.getConversation().getPeer();
        ArrayList<ChatImageAndFileBean> list = read(identifier);
        // A message whose msgId is already in the list is skipped entirely, so saving the same
        // message twice adds nothing.
        for (ChatImageAndFileBean item : list) {
            if (item.msgId != null && item.msgId.equals(message.getMsgId())) {
                return;
            }
        }
        // One entry is added per image element, so a message with two images adds two entries with
        // the same msgId.
        for (int i = 0; i < message.getElementCount(); i++) {
            TIMElem elem = message.getElement(i);
            if (!(elem instanceof TIMImageElem)) {
                continue;
            }
            TIMImageElem imageElem = (TIMImageElem) elem;
            String url = null;
            List<TIMImage> images = imageElem.getImageList();
            if (images != null && !images.isEmpty()) {
                // Uses the first image's URL, and falls back to the element's local path when the
                // list is empty or that URL is empty.
                url = images.get(0).getUrl();
            }
            if (url == null || url.length() == 0) {
                url = imageElem.getPath();
            }
            ChatImageAndFileBean bean = new ChatImageAndFileBean();
            bean.identifier = identifier;
            bean.msgId = message.getMsgId();
            bean.url = url;
            // Seconds to milliseconds: a timestamp of 1500 becomes 1500000.
            bean.time = message.timestamp() * 1000L;
            list.add(bean);
        }
        // The list is written back even when the message had no image elements.
        EyuApplication.I.saveObject(list, KEY_PREFIX + identifier);
    }

    /**
     * 读取会话缓存的图片（新的在前），在主线程回调
     */
    public static void getChatImageOrFileByIdentifier(final String identifier, final ChatUtils.CallBack<List<ChatImageAndFileBean>> callBack) {
        new Thread(() -> {
            // Works on a copy, and reverses it; entries are appended in save order, so the
            // reversed list puts the latest saved first.
            final List<ChatImageAndFileBean> list = new ArrayList<>(read(identifier));
            java.util.Collections.reverse(list);
            // The callback runs on the main thread and must not be null.
            new Handler(Looper.getMainLooper()).post(() -> callBack.doNext(list));
        }).start();
    }

    /**
     * 清空会话的图片缓存
     */
    public static synchronized void deleteCache(String identifier) {
        EyuApplication.I.delCache(KEY_PREFIX + identifier);
    }
}
