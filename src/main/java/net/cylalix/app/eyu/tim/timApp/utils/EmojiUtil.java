/*
 * Supplies the codes for the chat emoji panel and simulates a backspace on an EditText.
 */
package net.cylalix.app.eyu.tim.timApp.utils;

import android.view.KeyEvent;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

public class EmojiUtil {

    /**
     * 获取聊天资源
     */
    public static List<String> getChatEmojiList() {
        // A new list is built on each call, so callers may change it freely. It holds 31 emoji
        // codes numbered 1 to 14 and 16 to 32, followed by "[emoji_del]" as the 32nd entry, at
        // index 31.
        List<String> emojiList = new ArrayList<String>();
        emojiList.add("[emoji_1]");
        emojiList.add("[emoji_2]");
        emojiList.add("[emoji_3]");
        emojiList.add("[emoji_4]");
        emojiList.add("[emoji_5]");
        emojiList.add("[emoji_6]");
        emojiList.add("[emoji_7]");
        emojiList.add("[emoji_8]");
        emojiList.add("[emoji_9]");
        emojiList.add("[emoji_10]");
        emojiList.add("[emoji_11]");
        emojiList.add("[emoji_12]");
        emojiList.add("[emoji_13]");
        emojiList.add("[emoji_14]");
        emojiList.add("[emoji_16]");
        emojiList.add("[emoji_17]");
        emojiList.add("[emoji_18]");
        emojiList.add("[emoji_19]");
        emojiList.add("[emoji_20]");
        emojiList.add("[emoji_21]");
        emojiList.add("[emoji_22]");
        emojiList.add("[emoji_23]");
        emojiList.add("[emoji_24]");
        emojiList.add("[emoji_25]");
        emojiList.add("[emoji_26]");
        emojiList.add("[emoji_27]");
        emojiList.add("[emoji_28]");
        emojiList.add("[emoji_29]");
        emojiList.add("[emoji_30]");
        emojiList.add("[emoji_31]");
        emojiList.add("[emoji_32]");
        emojiList.add("[emoji_del]");

        return emojiList;
    }
    /**
     * Sends a down and then an up KEYCODE_DEL event straight to the view, so text is removed as
     * one backspace press would remove it, without going through an input method.
     */
    public static void del(EditText et){
        int keyCode = KeyEvent.KEYCODE_DEL;
        KeyEvent keyEventDown = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
        KeyEvent keyEventUp = new KeyEvent(KeyEvent.ACTION_UP, keyCode);
        et.onKeyDown(keyCode, keyEventDown);
        et.onKeyUp(keyCode, keyEventUp);
    }
}
