/*
 * Exercises a classroom record's detail page as a student. The intent is built the way a
 * mobilecourse message opens it: the list, title and size extras come from an InteractiveClassItem
 * parsed from JSON. The student then praises, comments, replies and deletes. Each step is checked
 * with WorkTesting helpers, which click the n-th view labelled with a word and poll until a text
 * appears after the server round trip.
 */
package net.cylalix.app.eyu.ui.message;

import static net.cylalix.app.eyu.testing.TestServer.waitFor;
import static net.cylalix.app.eyu.ui.work.WorkTesting.click;
import static net.cylalix.app.eyu.ui.work.WorkTesting.login;
import static net.cylalix.app.eyu.ui.work.WorkTesting.shows;
import static net.cylalix.app.eyu.ui.work.WorkTesting.waitShows;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import java.io.Serializable;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.tim.timApp.model.InteractiveClassItem;
import net.cylalix.app.eyu.utils.lib_mgson.MGson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InteractiveClassDetailActivityTest {

    /** A student opens a classroom record from the message list, praises it, comments, replies to the teacher and deletes the own comment. */
    @Test
    public void studentPraisesCommentsAndReplies() throws Exception {
        login("student");
        // as MsgListAdapter opens a "mobilecourse" message
        InteractiveClassItem record = MGson.newGson().fromJson("{\"title\":\"三年级一班 语文课\",\"msg\":[{\"modId\":\"mod1\","
                + "\"id\":\"ia1\",\"typeId\":\"55cc7dd17c1fe57839e201b0\",\"typeName\":\"投票\",\"title\":\"你最喜欢哪个季节\"}]}",
                InteractiveClassItem.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InteractiveClassDetailActivity.class);
        // The cast picks putExtra's Serializable overload for the parsed list.
        intent.putExtra("list", (Serializable) record.msg);
        intent.putExtra("title", record.title);
        intent.putExtra("size", record.msg.size());
        InteractiveClassDetailActivity activity = Robolectric.buildActivity(InteractiveClassDetailActivity.class, intent).setup().get();
        // The header needs no wait because it is built from the intent alone: 【typeName】 followed
        // by the title, here 【投票】你最喜欢哪个季节.
        assertTrue(shows(activity, "【投票】你最喜欢哪个季节"));
        // The teacher's comment and the praise count come from the server, so they are waited for.
        assertTrue(waitShows(activity, "王老师：大家投票很积极"));
        assertTrue(waitShows(activity, "赞（0）"));

        // Index 0 selects the first view labelled 赞; the count then rises from 0 to 1 and lists
        // the student's name.
        click(activity, "赞", 0);
        assertTrue(waitShows(activity, "赞（1）张小明"));
        EditText input = activity.findViewById(R.id.et_input);
        input.setText("我选秋天");
        click(activity, "评论", 0);
        assertTrue(waitShows(activity, "张小明：我选秋天"));
        input.setText("谢谢老师");
        // The first 回复 belongs to the teacher's comment, so the reply shows the student replying
        // to the teacher.
        click(activity, "回复", 0);
        assertTrue(waitShows(activity, "张小明 回复 王老师：谢谢老师"));

        click(activity, "删除", 0);
        // Waits until the own comment disappears, then checks that deleting it left the reply in
        // place.
        waitFor(() -> !shows(activity, "张小明：我选秋天"));
        assertTrue(waitShows(activity, "张小明 回复 王老师：谢谢老师"));
        assertFalse(shows(activity, "张小明：我选秋天"));
    }
}
