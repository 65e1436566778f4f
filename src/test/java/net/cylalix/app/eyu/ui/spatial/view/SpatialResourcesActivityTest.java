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

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.recast.widget.refreshlayout.SwipeRefreshLayout;
import net.cylalix.app.eyu.testing.StandInLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SpatialResourcesActivityTest {

    /** 我的空间 → 资源 shows the teacher's net disk; a new folder made there can be renamed. */
    @Test
    public void spaceResourcesListDiskAndRenameNewFolder() throws Exception {
        StandInLogin.login("teacher", "123456");
        SpatialHomeActivity home = Robolectric.buildActivity(SpatialHomeActivity.class).setup().get();
        home.findViewById(R.id.tv_spatial_resources).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(SpatialResourcesActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("pt1", open.getStringExtra(SpatialResourcesActivity.EXTRA_USER_ID));
        SpatialResourcesActivity space = Robolectric.buildActivity(SpatialResourcesActivity.class, open).setup().get();
        SwipeRefreshLayout refresh = space.findViewById(R.id.refreshLayout);
        waitFor(() -> !refresh.isRefreshing());
        RecyclerView list = space.findViewById(R.id.recyclerview);
        assertEquals("教案", titles(list).get(0));
        assertTrue(titles(list).contains("开学第一课.pdf"));

        space.findViewById(R.id.btn_new_folder).performClick();
        Dialog create = shownDialog();
        ((EditText) create.findViewById(R.id.et_name)).setText("公开课");
        create.findViewById(R.id.btn_ok).performClick();
        waitFor(() -> titles(list).contains("公开课"));

        row(list, "公开课").findViewById(R.id.iv_arrow).performClick();
        chooseInMenu("重命名");
        Dialog rename = shownDialog();
        ((EditText) rename.findViewById(R.id.et_rename)).setText("公开课视频");
        rename.findViewById(R.id.btn_rename_ok).performClick();
        waitFor(() -> titles(list).contains("公开课视频"));

        refresh.autoRefresh();
        waitFor(() -> !refresh.isRefreshing());
        assertTrue(titles(list).contains("公开课视频"));
        assertFalse(titles(list).contains("公开课"));
    }
}
