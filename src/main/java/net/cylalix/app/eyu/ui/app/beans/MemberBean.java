/*
 * Holds one member's profile fields. isChecked and unSelected are transient, so this UI-only state
 * is dropped on serialization and reads false afterwards.
 */
package net.cylalix.app.eyu.ui.app.beans;

import java.io.Serializable;

public class MemberBean implements Serializable{

	public String usertype;

	// 个人id
	public String personid;
	
	public String mobnum;
	
	public String name;
	
	public String account;
	
	public String memberType;
	
	//班主任标识
	public boolean master;
	
	//班内职务名称
	public String memberTypeName;
	
	//临时变量，用于标识是否被选中
	public transient boolean isChecked;

	//临时变量，用于可不被选中，如不显示勾
	public transient boolean unSelected;

	public String classid;

	public int level;
}
