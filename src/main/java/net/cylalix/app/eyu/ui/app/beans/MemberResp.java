/*
 * Carries a member-query reply. It holds a return code and description, plus member lists either
 * nested in MemberInfo with paging bounds or at top level. convertContact turns one MemberBean
 * into a Contact.
 */
package net.cylalix.app.eyu.ui.app.beans;

import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;

import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.utils.HanziConver;

public class MemberResp implements Serializable {

	public String retCode;

	public String retDesc;

	public MemberInfo memberInfo;

	public class MemberInfo implements Serializable{
        public int total;
        public int start;
        public int end;

        public ArrayList<MemberBean> userList;

	}

	public ArrayList<MemberBean> userList;

	public static Contact convertContact(Context mContext, MemberBean memberBean) {
		Contact contact = new Contact();
		HanziConver inst = HanziConver.getInst(mContext);
		contact.setPersonId(memberBean.personid);
		contact.memberType = memberBean.memberType;
		// The same usertype value fills both userType and type.
		contact.setUserType(memberBean.usertype);
		contact.setType(memberBean.usertype);
		String userName = memberBean.name;
		// Only the first pinyin result is used, upper-cased; for "WANG" the initial becomes "W",
		// and an empty result yields an empty initial instead of a substring error.
		String pinYin = inst.getPinYinFromFile(userName)[0].toUpperCase(Locale.getDefault());
		contact.setZimu(pinYin.length()>0 ? pinYin.substring(0, 1): pinYin);
		contact.setPinYin(pinYin);
		contact.setName(userName);
		return contact;
	}
}
