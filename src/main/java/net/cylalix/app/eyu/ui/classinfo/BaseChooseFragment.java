/*
 * Abstract fragment whose subclasses each supply the full contact list for their level.
 */
package net.cylalix.app.eyu.ui.classinfo;

import android.support.v4.app.Fragment;

import java.util.ArrayList;

import net.cylalix.app.eyu.db.Contact;

/**
 * 选择联系人界面中的一级页面；getAllContact 返回该级可供搜索的全部联系人
 */
public abstract class BaseChooseFragment extends Fragment {

    public abstract ArrayList<Contact> getAllContact();
}
