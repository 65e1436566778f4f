/*
 * Shows the growth archive screen by inflating its layout. It also holds a static bean with the
 * archive list's saved scroll state, which lives as long as the process rather than as long as
 * this activity.
 */
package net.cylalix.app.eyu.ui.archives;

import android.os.Bundle;
import android.os.Parcelable;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * 成长档案
 */
public class ArchivesActivity extends BaseActivity {

    /**
     * 档案列表的滚动位置，退出登录时清空（EyuPreference.setIfHasLogin）。
     */
    public static ArchivesRestoreBean mArchivesRestoreBean;

    /**
     * Holds the list's Parcelable state together with a restore flag. Until they are set, these
     * default to null and false.
     */
    public static class ArchivesRestoreBean {
        /**
         * The saved state of the list view, stored as an opaque Parcelable.
         */
        private Parcelable listViewState;
        private boolean restore;

        public void setListViewState(Parcelable listViewState) {
            this.listViewState = listViewState;
        }

        public void setRestore(boolean restore) {
            this.restore = restore;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_archives);
    }
}
