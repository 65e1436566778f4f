/*
 * Checks that EmojiUtil.del removes the character before the cursor in an EditText.
 */
package net.cylalix.app.eyu.tim.timApp.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EmojiUtilTest {
    /** The emoji panel's delete key removes the character before the cursor, like backspace. */
    @Test
    public void deleteKeyRemovesLastCharacter() {
        EditText input = new EditText(RuntimeEnvironment.getApplication());
        input.setText("你好");
        // The cursor sits after both characters, so only the second one may be removed.
        input.setSelection(2);
        EmojiUtil.del(input);
        assertEquals("你", input.getText().toString());
    }
}
