/*
 * Adapter for a contact-picker list that mixes department rows, letter section headers and contact
 * rows, choosing a layout for each row from the type of the object at that position and whether
 * the position is in the section list. A single editType, fixed at construction, controls every
 * click. With -1 it browses, opening a sub-department or a user's profile. With 1 it shows
 * checkboxes, and toggling them updates the shared ClassChooseManager and posts
 * "classInfo_choose_change" on EventBus. With 2 a tapped contact receives a file or resource share
 * and then opens a chat.
 */
package net.cylalix.app.eyu.ui.contact_v6.organize;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.GlideCacheRefreshTime;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.ClassList;
import net.cylalix.app.eyu.entity.OrganizeBean;
import net.cylalix.app.eyu.tim.timApp.ui.C2CChatActivity;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.app.beans.DeptBean;
import net.cylalix.app.eyu.ui.classinfo.ClassChooseManager;
import net.cylalix.app.eyu.ui.classinfo.ClassUserInfoActivity;
import net.cylalix.app.eyu.ui.contact.share.ShareUtils;
import net.cylalix.app.eyu.ui.contact_v6.V6SelectContactActivity;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.widget.pinnedlistview.PinnedSectionListView;

/**
 * No section header is pinned, because isItemViewTypePinned always returns false.
 */
public class DeptListAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
	/**
	 * These three values are the view type ids, and they must stay within 0..getViewTypeCount()-1
	 * for list recycling to work.
	 */
	public static final int TYPE_TOP = 0;
	public static final int TYPE_PADING = 1;
	public static final int TYPE_BOTTOM = 2;
	BaseActivity mContex;
	/**
	 * Rows hold DeptBean or Contact objects, and the positions listed in mListSectionPos are
	 * header rows.
	 */
	public ArrayList<Object> deptBeens;
	ArrayList<Integer> mListSectionPos;
	private int editType;
	/**
	 * This is the process-wide chooser singleton, so selections made here are shared with every
	 * other screen that uses it.
	 */
	ClassChooseManager chooseManager;
	ResourcesBean resourcesBean;
	String fileUri;

	public DeptListAdapter(ArrayList<Object> deptBeens, Context contex, ArrayList<Integer> mListSectionPos,
			int editType) {
		super();
		this.deptBeens = deptBeens;
		// The context must be a BaseActivity, or the cast throws ClassCastException, and click
		// handlers later cast it further to a concrete activity.
		this.mContex = (BaseActivity) contex;
		this.editType = editType;
		this.chooseManager = ClassChooseManager.getInstance();
		this.mListSectionPos = mListSectionPos;
	}
	
	/**
	 * This variant stores share data, used only when editType is 2. A null resourcesBean means
	 * fileUri is shared, and otherwise the resource is.
	 */
	public DeptListAdapter(ArrayList<Object> deptBeens, Context contex, ArrayList<Integer> mListSectionPos,
			int editType, ResourcesBean resourcesBean, String fileUri) {
		super();
		this.deptBeens = deptBeens;
		this.mContex = (BaseActivity) contex;
		this.editType = editType;
		this.chooseManager = ClassChooseManager.getInstance();
		this.mListSectionPos = mListSectionPos;
		this.resourcesBean = resourcesBean;
		this.fileUri = fileUri;
	}

	@Override
	public int getCount() {
		return deptBeens.size();
	}
	
	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	// Section header rows are disabled
	@Override
	public boolean isEnabled(int position) {
		return !mListSectionPos.contains(position);
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		// The DeptBean check comes first, so a department sitting at a section position is still
		// drawn as a department row, though isEnabled disables it.
		Object object = deptBeens.get(position);
		if (object instanceof DeptBean) {
			return TYPE_TOP;
		} else if (mListSectionPos.contains(position)) {
			return TYPE_PADING;
		}
		return TYPE_BOTTOM;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			switch (getItemViewType(position)) {
			case TYPE_TOP:
				convertView = LayoutInflater.from(mContex).inflate(R.layout.item_organize_group, null);
				viewHolder = new ViewHolder();
				viewHolder.textView = (TextView) convertView.findViewById(R.id.tv_group);

				viewHolder.iv_cb = (ImageView) convertView.findViewById(R.id.iv_cb);
				viewHolder.headimg = (ImageView) convertView.findViewById(R.id.icon);
				viewHolder.ll = convertView.findViewById(R.id.ll);
				viewHolder.v_line = convertView.findViewById(R.id.v_line);
				break;
			case TYPE_PADING:
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContex).inflate(R.layout.contact_section_item, null);
				viewHolder.section = (TextView) convertView.findViewById(R.id.section);
				break;

			case TYPE_BOTTOM:
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContex).inflate(R.layout.add_contact_item_org, null);
				viewHolder.headimg = (ImageView) convertView.findViewById(R.id.icon);
				viewHolder.name = (TextView) convertView.findViewById(R.id.name);
				viewHolder.tv_manager = convertView.findViewById(R.id.tv_manger);
				viewHolder.root = convertView.findViewById(R.id.contact_root);
				viewHolder.iv_cb = (ImageView) convertView.findViewById(R.id.iv_cb);
				viewHolder.v_line = convertView.findViewById(R.id.con_parent_image04);
				break;
			}
			// Each holder fills only the views of its own layout, and the rest stay null, which is
			// why the binding code below checks for null.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Object object = deptBeens.get(position);
		if (object instanceof DeptBean) {
			final DeptBean curBean = (DeptBean) object;
			// The member count is appended only when it is positive, so a department named "Math"
			// with memberCount 12 shows "Math(12)", and with 0 it shows "Math" and a fixed,
			// non-selectable icon.
			String val = "" + curBean.name;
			boolean noLine = curBean.noLine;
			viewHolder.v_line.setVisibility(noLine ? View.INVISIBLE : View.VISIBLE);
			if (curBean.memberCount > 0) {
				val += "(" + curBean.memberCount + ")";
				viewHolder.iv_cb.setImageResource(R.drawable.radio_notify_selector);
			} else {
				viewHolder.iv_cb.setImageResource(R.drawable.archives_range_select_class3);
			}
			// The checkbox area toggles selection only in edit mode 1, and departments with no
			// members ignore the tap.
			if (editType == 1) {
				viewHolder.iv_cb.setVisibility(View.VISIBLE);
				viewHolder.iv_cb.setSelected(curBean.isChecked);
				viewHolder.ll.setOnClickListener(new View.OnClickListener() {
					@Override
					@SensorsDataInstrumented
					public void onClick(View v) {
						if (curBean.memberCount == 0) {
							SensorsDataAutoTrackHelper.trackViewOnClick(v);
							return;
						}
						revertChoose(curBean);
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
					}
				});
			}
			viewHolder.textView.setText(val);

			if (viewHolder.headimg != null) {
				Glide.with(mContex).load(R.mipmap.v6_dept).asBitmap().into(viewHolder.headimg);
			}
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					@SensorsDataInstrumented
					public void onClick(View v) {
						// In browse mode the row click drills into the department. Otherwise an
						// empty department also drills in, a checked department is unchecked, and
						// an unchecked department with members drills in instead of being checked.
						if (editType == -1) {
							((V6OrganizeActivity) mContex).nextFragment(curBean.deptId, curBean.name,
									curBean.pathLength + 1);
						} else {
							if (curBean.memberCount == 0) {
								((V6SelectContactActivity) mContex).nextFragment(
										curBean.deptId, curBean.name, curBean.pathLength + 1);
							} else {
								if (curBean.isChecked) {
									revertChoose(curBean);
								} else {
									((V6SelectContactActivity) mContex).nextFragment(
											curBean.deptId, curBean.name, curBean.pathLength + 1);
								}
							}
						}
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
					}
				});

		} else if (object instanceof Contact) {
			final Contact curBean = (Contact) object;
			// Section-header holders have no v_line, so they skip this step.
			if (viewHolder.v_line != null) {
				viewHolder.v_line
						.setVisibility(curBean.noLine ? View.INVISIBLE : View.VISIBLE);
			}
			if (viewHolder.section != null) {
				String zimu = curBean.getZimu();
				// An empty index letter or "#" falls back to the contact's full name as the header
				// text.
				if (TextUtils.isEmpty(zimu) || zimu.equals("#")) {
					zimu = curBean.getName();
				}
				viewHolder.section.setText(zimu);
			}

			// Only the contact-row layout has a name view, so header rows stop here.
			if (viewHolder.name != null) {
				viewHolder.name.setText(curBean.getName());
				// A memberType of "1" shows the manager badge.
				if ("1".equals(curBean.memberType)) {
					viewHolder.tv_manager.setVisibility(View.VISIBLE);
				}else {
					viewHolder.tv_manager.setVisibility(View.GONE);
				}
				// The avatar is fetched by appending personId to the head-image query URL, and the
				// cache signature lets a refresh time invalidate cached avatars.
				if (viewHolder.headimg != null && !TextUtils.isEmpty(curBean.getPersonId())) {
					Glide.with(mContex)
							.load(HttpActions.QUERYHEADBYID + curBean.getPersonId())
							.asBitmap()
							.error(R.drawable.ico_user_default_small)
							.placeholder(R.drawable.ico_user_default_small)
							.signature(GlideCacheRefreshTime.getSignature())
							.diskCacheStrategy(DiskCacheStrategy.ALL)
							.into(viewHolder.headimg);
				}
				viewHolder.root.setOnClickListener(new View.OnClickListener() {
					@Override
					@SensorsDataInstrumented
					public void onClick(View v) {
						if (editType == -1) {
							ClassUserInfoActivity.enterIn(mContex, curBean,null);
						} else if(editType == 2){
							if (resourcesBean == null) {
								ShareUtils shareUtils = ShareUtils.getInstance(mContex,fileUri,curBean,EyuApplication.I.getJyUser());
								shareUtils.setOnShareEndListener(new ShareUtils.OnShareEndListener() {
									@Override
									public void onShareEnd(boolean isSucess) {
										if (isSucess) {
											C2CChatActivity.jumpToChat(mContex,curBean);
											EventBus.getDefault().post("share_success");
										} else {
											ToastUtil.showToast(mContex, "分享失败，请稍后再试");
										}
									}
								});
								shareUtils.showShareDialog();
							} else {
								ShareUtils shareUtils = ShareUtils.getInstance(mContex,fileUri,curBean,EyuApplication.I.getJyUser());
								shareUtils.setOnShareEndListener(new ShareUtils.OnShareEndListener() {
									@Override
									public void onShareEnd(boolean isSucess) {
										if (isSucess) {
											C2CChatActivity.jumpToChat(mContex,curBean);
											EventBus.getDefault().post("share_success");
										} else {
											ToastUtil.showToast(mContex, "分享失败，请稍后再试");
										}
									}
								});
								shareUtils.showResourceShareDialog(resourcesBean);
							}
						}else {
							// Contacts flagged unSelected cannot be toggled, and their checkbox is
							// drawn with the fixed icon below.
							if(curBean.unSelected) {
								SensorsDataAutoTrackHelper.trackViewOnClick(v);
								return;
							}
							revertChoose(curBean);
						}
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
					}
				});
				if (editType == 1) {
					viewHolder.iv_cb.setVisibility(View.VISIBLE);
					if (curBean.unSelected) {
						viewHolder.iv_cb.setImageResource(R.drawable.archives_range_select_class3);
					} else {
						viewHolder.iv_cb.setImageResource(R.drawable.radio_notify_selector);
						viewHolder.iv_cb.setSelected(curBean.isChecked);
					}
				}
			}
		}

		return convertView;
	}

	/**
	 * The flag is flipped first, and the manager is then updated to match the new state, which
	 * keeps isChecked and the manager's contents in sync. Listeners learn of the change only
	 * through the event string.
	 */
	private void revertChoose(Contact item) {
		item.isChecked = !item.isChecked;
		if (item.isChecked) {
			chooseManager.add(item);
		} else {
			chooseManager.remove(item);
		}
		EventBus.getDefault().post("classInfo_choose_change");
	}

	/**
	 * This mirrors the Contact overload but uses the manager's department set.
	 */
	private void revertChoose(DeptBean item) {
		item.isChecked = !item.isChecked;
		if (item.isChecked) {
			chooseManager.addDept(item);
		} else {
			chooseManager.removeDept(item);
		}
		EventBus.getDefault().post("classInfo_choose_change");
	}
	
	/**
	 * This returns true only when deptType equals "2". The comparison is null-safe on deptType,
	 * and it takes OrganizeBean.DeptBean, not the DeptBean rows this adapter renders.
	 */
	public boolean isClass(OrganizeBean.DeptBean deptBean) {
		return "2".equals(deptBean.deptType);
	}

	private void setAll(boolean b) {
		Iterator<Object> iterator = deptBeens.iterator();
		Object next = null;
		while (iterator.hasNext()) {
			next = iterator.next();
			if (next instanceof Contact) {
				((Contact) next).isChecked = b;
			} else if (next instanceof OrganizeBean.DeptBean) {
				((OrganizeBean.DeptBean) next).isChecked = b;
			} else if (next instanceof ClassList.ClassInfolist) {
				((ClassList.ClassInfolist) next).isChecked = b;
			}
		}
	}

	/**
	 * Department rows use textView, ll, iv_cb, headimg and v_line. Header rows use only section.
	 * Contact rows use name, tv_manager, root, iv_cb, headimg and v_line.
	 */
	class ViewHolder {
		TextView textView;
		TextView section;
		ImageView iv_cb;
		ImageView headimg;
		TextView name;
		View v_line, ll;
		View tv_manager;
		View root;
	}


	@Override
	public boolean isItemViewTypePinned(int viewType) {
		return false;
	}

}
