/*
 * Exercises the space's 资源 screen against the test server. The first test opens one's own disk
 * from SpatialHomeActivity, creates and renames a folder, and checks that the rename survives a
 * reload. The second test opens a colleague's disk through the address book and collects his
 * files. Each screen is built from the Intent recorded by the previous screen's shadow. The helper
 * points reads what the server recorded for a resource id, so those checks see the server's state
 * rather than the UI.
 */
package net.cylalix.app.eyu.ui.spatial.view;

import static net.cylalix.app.eyu.testing.DiskLists.chooseInMenu;
import static net.cylalix.app.eyu.testing.DiskLists.row;
import static net.cylalix.app.eyu.testing.DiskLists.shownDialog;
import static net.cylalix.app.eyu.testing.DiskLists.titles;
import static net.cylalix.app.eyu.testing.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.recast.widget.refreshlayout.SwipeRefreshLayout;
import net.cylalix.app.eyu.testing.StandIn;
import net.cylalix.app.eyu.testing.StandInLogin;
import net.cylalix.app.eyu.ui.addressbook.AddressBookUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SpatialResourcesActivityTest {

    /** 我的空间 → 资源 shows the teacher's net disk; a new folder made there can be renamed. */
    @Test
    public void spaceResourcesListDiskAndRenameNewFolder() throws Exception {
        StandInLogin.login("teacher", "123456");
        SpatialHomeActivity home = Robolectric.buildActivity(SpatialHomeActivity.class).setup().get();
        // Opening resources from one's own space passes the logged-in user's id.
        home.findViewById(R.id.tv_spatial_resources).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(SpatialResourcesActivity.class.getName(), open.getComponent().getClassName());
        // pt1 is the logged-in teacher's id, so the list shows that teacher's own disk.
        assertEquals("pt1", open.getStringExtra(SpatialResourcesActivity.EXTRA_USER_ID));
        SpatialResourcesActivity space = Robolectric.buildActivity(SpatialResourcesActivity.class, open).setup().get();
        SwipeRefreshLayout refresh = space.findViewById(R.id.refreshLayout);
        // Titles are read only after the first load's refresh has ended.
        waitFor(() -> !refresh.isRefreshing());
        RecyclerView list = space.findViewById(R.id.recyclerview);
        // The folder 教案 comes first in the list.
        assertEquals("教案", titles(list).get(0));
        assertTrue(titles(list).contains("开学第一课.pdf"));

        space.findViewById(R.id.btn_new_folder).performClick();
        Dialog create = shownDialog();
        ((EditText) create.findViewById(R.id.et_name)).setText("公开课");
        // Creating the folder goes to the server; the wait ends once the list shows the new name.
        create.findViewById(R.id.btn_ok).performClick();
        waitFor(() -> titles(list).contains("公开课"));

        row(list, "公开课").findViewById(R.id.iv_arrow).performClick();
        // Picks 重命名 in the menu that the row's arrow opened.
        chooseInMenu("重命名");
        Dialog rename = shownDialog();
        ((EditText) rename.findViewById(R.id.et_rename)).setText("公开课视频");
        rename.findViewById(R.id.btn_rename_ok).performClick();
        waitFor(() -> titles(list).contains("公开课视频"));

        // Reloading from the server shows the rename was kept there. The old name must be gone
        // after the reload.
        refresh.autoRefresh();
        waitFor(() -> !refresh.isRefreshing());
        assertTrue(titles(list).contains("公开课视频"));
        assertFalse(titles(list).contains("公开课"));
    }

    /**
     * A colleague's space → 资源 → 收藏 on two of his files: each is collected and its spread point
     * (collected, 资源收藏) reaches the platform; collecting one again is refused (已收藏) and adds none.
     */
    @Test
    public void collectingAColleaguesFilesCountsTheirSpreadPoints() throws Exception {
        StandInLogin.login("teacher54", "123456");
        Contact colleague = new Contact();
        colleague.setPersonId("pt541");
        colleague.setName("程老师");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The colleague's space opens with the colleague's id, pt541.
        AddressBookUtil.gotoSpatial(host, colleague);
        SpatialFriendsActivity home = Robolectric.buildActivity(SpatialFriendsActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        home.findViewById(R.id.tv_spatial_resources).performClick();
        SpatialResourcesActivity space = Robolectric.buildActivity(SpatialResourcesActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView list = space.findViewById(R.id.recyclerview);
        waitFor(() -> titles(list).contains("口算练习.docx"));

        row(list, "期中复习提纲.pdf").findViewById(R.id.tv_shoucang).performClick();
        // The server records one spread point for r541, the id paired here with 期中复习提纲.pdf; the
        // wait ends once it appears.
        waitFor(() -> points("r541").length() == 1);
        row(list, "口算练习.docx").findViewById(R.id.tv_shoucang).performClick();
        waitFor(() -> points("r542").length() == 1);
        JSONObject point = points("r541").getJSONObject(0);
        // The point carries the collector's id, pt54, not the owner's id, pt541.
        assertEquals("pt54", point.getString("userId"));
        assertEquals("2", point.getString("operationType"));
        assertEquals("资源收藏", point.getString("checkTypeDesc"));
        assertEquals("410000", point.getString("platformCodeUser"));
        assertEquals("pt54", points("r542").getJSONObject(0).getString("userId"));

        // Collecting the same file again is refused with the toast 已收藏.
        row(list, "期中复习提纲.pdf").findViewById(R.id.tv_shoucang).performClick();
        waitFor(() -> ShadowToast.showedToast("已收藏"));
        assertTrue(ShadowToast.showedToast("已收藏"));
        // Runs any pending main-looper work first, so a late second point would be counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, points("r541").length());
    }

    /** What the platform recorded of a resource's spread. */
    private static JSONArray points(String resId) {
        try {
            // Any failure, such as nothing recorded yet or a reply that is not a JSON array, gives
            // an empty array. This lets waitFor poll length without throwing.
            return new JSONArray(StandIn.get("/spread-points/" + resId));
        } catch (Exception e) {
            return new JSONArray();
        }
    }
}
