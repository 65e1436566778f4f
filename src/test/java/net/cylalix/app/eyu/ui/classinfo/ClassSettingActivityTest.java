package net.cylalix.app.eyu.ui.classinfo;

import static net.cylalix.app.eyu.testing.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.GroupInfoDao;
import net.cylalix.app.eyu.testing.Gallery;
import net.cylalix.app.eyu.testing.ProcessStorage;
import net.cylalix.app.eyu.testing.ClassTab;
import net.cylalix.app.eyu.testing.StandIn;
import net.cylalix.app.eyu.testing.TestLogin;
import net.cylalix.app.eyu.testing.Views;
import net.cylalix.app.eyu.ui.classinfo.bean.ChangeClassNameActivity;
import net.cylalix.app.eyu.utils.LocalFileControl;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ClassSettingActivityTest {

    /** A teacher who is not the head teacher quits the class from its settings; after logging in again it is gone. */
    @Test
    public void teacherQuitsClass() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ClassSettingActivity.enterIn(host, ClassTab.classOf(TestLogin.as("teacher25"), "c5"));
        ClassSettingActivity settings = Robolectric.buildActivity(ClassSettingActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();

        settings.findViewById(R.id.rightBtn).performClick();
        clickSheetItem("退出班级");
        clickSheetItem("确定");
        waitFor(settings::isFinishing);

        assertTrue(settings.isFinishing());
        assertNull(ClassTab.classOf(EyuApplication.I.getJyUser(), "c5"));
    }

    /** The head teacher renames his class from the class page's settings; the page, the settings and the school server have the new name. */
    @Test
    public void headTeacherRenamesClass() throws Exception {
        ClassDetailActivity page = ClassTab.openClass("teacher35", "七年级二班");
        page.findViewById(R.id.tv_setting).performClick();
        ClassSettingActivity settings = ClassTab.next(page, ClassSettingActivity.class);

        settings.findViewById(R.id.tv_name).performClick();
        Intent rename = shadowOf(settings).peekNextStartedActivityForResult().intent;
        ChangeClassNameActivity change = ClassTab.next(settings, ChangeClassNameActivity.class);
        assertEquals("七年级二班", ((EditText) change.findViewById(R.id.et_name)).getText().toString());
        ((EditText) change.findViewById(R.id.et_name)).setText("七年级二班（实验）");
        change.findViewById(R.id.tv_ok).performClick();
        waitFor(change::isFinishing);
        shadowOf(settings).receiveResult(rename, shadowOf(change).getResultCode(), shadowOf(change).getResultIntent());
        TextView title = page.findViewById(R.id.title);
        waitFor(() -> "七年级二班（实验）".contentEquals(title.getText()));

        assertEquals("七年级二班（实验）", ((TextView) settings.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("七年级二班（实验）", title.getText().toString());
        assertTrue(StandIn.post("/aamif/rest/classInfo/manage/querySingle", "{\"classId\":\"c36\"}").contains("七年级二班（实验）"));
    }

    /**
     * The master of a teaching class turns its join verification off and gives it a picture from
     * the album: the school server has both, and the picture's address opens.
     */
    @Test
    public void masterChangesTeachingClassVerificationAndIcon() throws Exception {
        ProcessStorage.align();
        ClassDetailActivity page = ClassTab.openTeachingClass("teacher52", "语文拓展班");
        page.findViewById(R.id.tv_setting).performClick();
        ClassSettingActivity settings = ClassTab.next(page, ClassSettingActivity.class);

        settings.findViewById(R.id.iv_check).performClick();
        GroupInfoDao groups = DbManager.getDaoSession(EyuApplication.I).getGroupInfoDao();
        waitFor(() -> "0".equals(groups.queryBuilder().where(GroupInfoDao.Properties.GroupId.eq("g522")).unique().applyLimit));
        settings.findViewById(R.id.iv_bh).performClick();
        clickSheetItem("从相册选取");
        Intent pick = shadowOf(settings).getNextStartedActivityForResult().intent;
        File photo = Gallery.jpeg(new File(RuntimeEnvironment.getApplication().getCacheDir(), "DCIM/flag.jpg"));
        shadowOf(settings).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("single_path", photo.getPath()));
        Intent crop = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // the crop screen writes the cropped picture where the app asked it to
        Gallery.jpeg(new File(LocalFileControl.getInstance(settings).getUserPhotoPath(), "tmpCrop.jpg"));
        shadowOf(settings).receiveResult(crop, Activity.RESULT_OK, new Intent());
        waitFor(() -> !groupInfo("g522").optString("groupIconMiddle").isEmpty());

        assertEquals("0", groupInfo("g522").getString("applyLimit"));
        String icon = groupInfo("g522").getString("groupIconMiddle");
        assertTrue(icon, icon.startsWith(System.getProperty("eyu.server") + "/storage/"));
        assertTrue(StandIn.get(icon.substring(System.getProperty("eyu.server").length())).length() > 0);
    }

    /** The master dissolves a teaching class from its settings: it is gone from his teaching classes and from its member's. */
    @Test
    public void masterDissolvesTeachingClass() throws Exception {
        ClassDetailActivity page = ClassTab.openTeachingClass("teacher52", "科学实验班");
        page.findViewById(R.id.tv_setting).performClick();
        ClassSettingActivity settings = ClassTab.next(page, ClassSettingActivity.class);

        settings.findViewById(R.id.rightBtn).performClick();
        clickSheetItem("解散班级");
        clickSheetItem("确定");
        waitFor(settings::isFinishing);

        assertTrue(settings.isFinishing());
        assertTrue(ShadowToast.showedToast("解散成功~"));
        assertNull(ClassTab.teachingClassOf(EyuApplication.I.getJyUser(), "g524"));
        assertNull(ClassTab.teachingClassOf(TestLogin.as("teacher521"), "g524"));
    }

    /** A student leaves a teaching class from its settings: it is gone from his teaching classes and from its members. */
    @Test
    public void memberLeavesTeachingClass() throws Exception {
        ClassDetailActivity page = ClassTab.openTeachingClass("student52", "美术教学班");
        page.findViewById(R.id.tv_setting).performClick();
        ClassSettingActivity settings = ClassTab.next(page, ClassSettingActivity.class);

        settings.findViewById(R.id.rightBtn).performClick();
        clickSheetItem("退出班级");
        clickSheetItem("确定");
        waitFor(settings::isFinishing);

        assertTrue(ShadowToast.showedToast("退班成功"));
        assertNull(ClassTab.teachingClassOf(EyuApplication.I.getJyUser(), "g525"));
        assertNotNull(ClassTab.teachingClassOf(EyuApplication.I.getJyUser(), "g521"));
        assertFalse(groupInfo("g525").toString().contains("ps52"));
    }

    /** The teaching class as the school server tells any phone of it (querySingleGroupInfo), or an empty one. */
    static JSONObject groupInfo(String groupId) {
        try {
            JSONObject reply = new JSONObject(StandIn.post("/aamif/rest/newGroup/querySingleGroupInfo", "{\"groupId\":\"" + groupId + "\"}"));
            return reply.has("groupInfo") ? reply.getJSONObject("groupInfo") : new JSONObject();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Taps the row of the action sheet on screen that shows text. */
    static void clickSheetItem(String text) {
        View row = Views.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        ((View) row.getParent()).performClick();
    }

}
