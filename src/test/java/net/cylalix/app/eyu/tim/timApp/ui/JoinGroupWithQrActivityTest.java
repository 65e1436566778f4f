/*
 * Drives one student's join from the scanner to the group chat, feeding each intent the code
 * starts into the next activity. Background work is awaited with waitFor or by moving the main
 * looper's clock. The outcome is checked in the join screen's views, the local group store, the IM
 * group's members and the platform's group detail.
 */
package net.cylalix.app.eyu.tim.timApp.ui;

import static net.cylalix.app.eyu.testing.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.tencent.imsdk.IMCloud;
import com.tallalix.zbar.scanqr.CaptureZbarActivity;

import java.time.Duration;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.tim.timApp.ChatLogin;
import net.cylalix.app.eyu.tim.timApp.model.CommonGroupBean;
import net.cylalix.app.eyu.utils.HttpActions;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * A student scans a group's QR code (its text as GroupQrCodeInfoActivity writes it, the raw group
 * id with its "#"): the join screen shows the group and its owner; joining makes her a member on
 * the platform and in the IM group, whose chat opens; joining again shows the platform's refusal.
 */
@RunWith(RobolectricTestRunner.class)
public class JoinGroupWithQrActivityTest {

    @Test
    public void scannedGroupCodeJoinsGroup() throws Exception {
        ChatLogin.toMain("student2");
        // The scanner activity is built only after the camera permission is granted, so its setup
        // is not held at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE))
                .setRingerMode(AudioManager.RINGER_MODE_SILENT);
        CaptureZbarActivity scanner = Robolectric.buildActivity(CaptureZbarActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CaptureZbarActivity.class)).setup().get();
        // Read as a URI, "#" would begin a fragment; the check on the join intent shows the whole
        // id, "#g_qr" included, survives.
        String qr = HttpActions.EDU_MESSAGER + "loadpage/addgroup?headCode=henan&groupId=@TYGP#g_qr&loginPlatformCode=410000";
        // The decoded result is handed straight to handleDecode, so no camera frame is decoded;
        // the result points and bitmap are null.
        scanner.handleDecode(new Result(qr, null, null, BarcodeFormat.QR_CODE), null);

        Intent join = shadowOf(scanner).getNextStartedActivity();
        assertEquals(JoinGroupWithQrActivity.class.getName(), join.getComponent().getClassName());
        assertEquals("@TYGP#g_qr", join.getStringExtra("groupId"));
        JoinGroupWithQrActivity screen = Robolectric.buildActivity(JoinGroupWithQrActivity.class, join).setup().get();
        TextView owner = screen.findViewById(R.id.group_manager_name);
        // The owner's name is filled in after an asynchronous lookup, so the labels are read only
        // once it is non-empty.
        waitFor(() -> owner.getText().length() > 0);
        assertEquals("三年级一班家委会", ((TextView) screen.findViewById(R.id.group_name)).getText().toString());
        assertEquals("群主 ：王老师", owner.getText().toString());

        screen.findViewById(R.id.add_group).performClick();
        // IM brings the group to her device; the screen looks for it 300 ms after the platform's answer
        waitFor(() -> CommonGroupBean.getGroupBeanById("@TYGP#g_qr", null) != null);
        // idleFor advances Robolectric's main-looper clock by 300 ms instead of sleeping, which
        // runs the screen's delayed group lookup.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Intent chat = shadowOf(screen).getNextStartedActivity();
        // The loop stops at the first intent that names a class, or at null once no started
        // intents remain.
        while (chat != null && chat.getComponent() == null) {
            // the main screen's permission requests
            chat = shadowOf(screen).getNextStartedActivity();
        }
        assertEquals(GroupChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("@TYGP#g_qr", chat.getStringExtra("identify"));
        // IM member keys join the platform code and the person id: "410000" + "ps2".
        assertTrue(IMCloud.group("@TYGP#g_qr").members.containsKey("410000ps2"));
        JSONObject detail = ChatLogin.post("/ms/discussion/msg/getGroupDetail",
                new JSONObject().put("groupId", "@TYGP#g_qr").put("formAccount", "410000ps2"));
        // The detail's desc is itself a JSON string, parsed again; its personid array holds bare
        // ids such as "ps2".
        assertTrue(new JSONObject(detail.getString("desc")).getJSONArray("personid").toString().contains("\"ps2\""));

        // The same join intent is reused, so a second screen asks the platform to add the same
        // student again.
        JoinGroupWithQrActivity again = Robolectric.buildActivity(JoinGroupWithQrActivity.class, join).setup().get();
        again.findViewById(R.id.add_group).performClick();
        waitFor(() -> ShadowToast.showedToast("你已在群中"));
        assertTrue(ShadowToast.showedToast("你已在群中"));
    }
}
