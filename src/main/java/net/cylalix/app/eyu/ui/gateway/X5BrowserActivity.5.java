package net.cylalix.app.eyu.ui.gateway;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.tencent.smtt.sdk.DownloadListener;
import java.util.ArrayList;
import net.cylalix.app.eyu.entity.ChooseAreaBean;
import net.cylalix.app.eyu.entity.ChooseItemBean;
import net.cylalix.app.eyu.entity.ContactSelectedBean;
import net.cylalix.app.eyu.entity.Grade;
import net.cylalix.app.eyu.entity.GradeInfo;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.http.AjaxCallBack;
import net.cylalix.app.eyu.http.AjaxParams;
import net.cylalix.app.eyu.http.FinalHttp;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.MessageBoxManager;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.contact.ChooseRangeForCityManagerActivity;
import net.cylalix.app.eyu.ui.contact.ChooseRangeForManagerActivity;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;
import org.json.JSONObject;

public class X5BrowserActivity extends BaseActivity implements
		DownloadListener {

	private JyUser mJyUser;

	private String rangelevel;
	private ArrayList<Grade> mAllGradeList;
	private ArrayList<ContactSelectedBean> mDisplayList;
	private ArrayList<ChooseItemBean> chooseItemBeanList;
	private X5WebView mWebView;
	/**
	 * 抛转发送消息的范围json格式
	 */
	private void chooseRangeFinish(String jsonString) {
		rangeBean rb = new rangeBean();
		rb.setLevel(rangelevel);
		StringBuilder rangestr = new StringBuilder();
		int i;

		if (rangelevel.equals("3") || rangelevel.equals("4")) {
			if (chooseItemBeanList != null && chooseItemBeanList.size() > 0) {
				ArrayList<rangeBean.AreasBean> arbcList = new ArrayList<rangeBean.AreasBean>();
				ArrayList<rangeBean.SchoolsBean> srbcList = new ArrayList<rangeBean.SchoolsBean>();
				for (int j = 0; j < chooseItemBeanList.size(); j++) {
					if (chooseItemBeanList.get(j).getType().equals("area")) {
						if (chooseItemBeanList.get(j).isChoose()) {
							if (chooseItemBeanList.get(j).getName()
									.contains("市直属")) {
								for (int z = 0; z < chooseItemBeanList.get(j)
										.getList().size(); z++) {
									rangeBean.SchoolsBean srbcb = new rangeBean.SchoolsBean();
									srbcb.setId(chooseItemBeanList.get(j)
											.getList().get(z).getOrgaid());
									srbcb.setName(chooseItemBeanList.get(j)
											.getList().get(z).getOrganame());
									srbcb.setAreaCode(chooseItemBeanList.get(j)
											.getAreacode());
									srbcb.setAreaName(chooseItemBeanList.get(j)
											.getName());
									srbcList.add(srbcb);
								}
								rangestr.append(chooseItemBeanList.get(j)
										.getOrganame());
								rangestr.append("、");
							} else {
								rangeBean.AreasBean rbcb = new rangeBean.AreasBean();
								rbcb.setId(chooseItemBeanList.get(j).getOrgaid());
								rbcb.setName(chooseItemBeanList.get(j)
										.getOrganame());
								rbcb.setAreacode(chooseItemBeanList.get(j)
										.getAreacode());
								arbcList.add(rbcb);
								rangestr.append(rbcb.getName());
								rangestr.append("、");
							}
						} else {
							if (chooseItemBeanList.get(j).getList().size() > 0) {
								for (int z = 0; z < chooseItemBeanList.get(j)
										.getList().size(); z++) {
									if (chooseItemBeanList.get(j).getList()
											.get(z).isChoose()) {
										rangeBean.SchoolsBean srbcb = new rangeBean.SchoolsBean();
										srbcb.setId(chooseItemBeanList.get(j)
												.getList().get(z).getOrgaid());
										srbcb.setName(chooseItemBeanList
												.get(j).getList().get(z)
												.getOrganame());
										srbcb.setAreaCode(chooseItemBeanList
												.get(j).getAreacode());
										srbcb.setAreaName(chooseItemBeanList
												.get(j).getName());
										srbcList.add(srbcb);
										rangestr.append(srbcb.getName());
										rangestr.append("、");
									}
								}
							}
						}
					} else if (chooseItemBeanList.get(j).getType()
							.equals("school")) {
						if (chooseItemBeanList.get(j).isChoose()) {
							rangeBean.SchoolsBean srbcb = new rangeBean.SchoolsBean();
							srbcb.setId(chooseItemBeanList.get(j).getOrgaid());
							srbcb.setName(chooseItemBeanList.get(j)
									.getOrganame());
							srbcb.setAreaCode(mJyUser.getAreaCode());
							srbcb.setAreaName(mJyUser.getAreaName());
							srbcList.add(srbcb);
							rangestr.append(srbcb.getName());
							rangestr.append("、");
						}
					}
				}
				if (arbcList.size() > 0) {
					rb.setAreas(arbcList);
				}
				if (srbcList.size() > 0) {
					rb.setSchools(srbcList);
				}
			}

		} else if (rangelevel.equals("5")) {
			if (mAllGradeList != null && mAllGradeList.size() > 0) {
				ArrayList<rangeBean.ClassesBean> rbcList = new ArrayList<rangeBean.ClassesBean>();
				for (int j = 0; j < mAllGradeList.size(); j++) {
					if (mAllGradeList.get(j).getList() != null
							&& mAllGradeList.get(j).getList().size() > 0) {
						for (int z = 0; z < mAllGradeList.get(j).getList()
								.size(); z++) {
							if (((GradeInfo) mAllGradeList.get(j).getList().get(z))
									.isChoose()) {
								rangeBean.ClassesBean rbcb = new rangeBean.ClassesBean();
								rbcb.setId(((GradeInfo) mAllGradeList.get(j).getList()
										.get(z)).getClassId());
								rbcb.setName(((GradeInfo) mAllGradeList.get(j).getList()
										.get(z)).getClassName());
								rbcList.add(rbcb);
							}
						}
					}
				}
				if (mDisplayList != null && mDisplayList.size() > 0) {
					for (int j = 0; j < mDisplayList.size(); j++) {
						rangestr.append(mDisplayList.get(j).getName());
						rangestr.append("、");
					}
				}
				rb.setClasses(rbcList);
			}
		} else if (rangelevel.equals("8")) {
			if (mDisplayList != null && mDisplayList.size() > 0) {
				ArrayList<rangeBean.ClassesBean> rbcList = new ArrayList<rangeBean.ClassesBean>();
				ArrayList<rangeBean.PeoplesBean> peorbcList = new ArrayList<rangeBean.PeoplesBean>();
				for (i = 0; i < mDisplayList.size(); i++) {
					if (mDisplayList.get(i).isOrganize()) {
						rangeBean.ClassesBean rbcb = new rangeBean.ClassesBean();
						rbcb.setId(mDisplayList.get(i).getId());
						rbcb.setName(mDisplayList.get(i).getName());
						rbcList.add(rbcb);
						rangestr.append(rbcb.getName());
						rangestr.append("、");
					} else {
						rangeBean.PeoplesBean rbcb = new rangeBean.PeoplesBean();
						rbcb.setId(mDisplayList.get(i).getId());
						rbcb.setName(mDisplayList.get(i).getName());
						peorbcList.add(rbcb);
						rangestr.append(rbcb.getName());
						rangestr.append("、");
					}
				}
				if (rbcList.size() > 0) {
					rb.setClasses(rbcList);
				}
				if (peorbcList.size() > 0) {
					rb.setPeoples(peorbcList);
				}
			}
		}

		String sRange = rangestr.toString();

		/*点击任意板块的全市或全区*/
		if (rangelevel.equals("3")) {
			boolean isAll = true;
			for (i = 0; i < chooseItemBeanList.size(); i++) {
				if (!chooseItemBeanList.get(i).isChoose()) {
					isAll = false;
					break;
				}

			}
			if (isAll) {
				rb.setAllText("全市");
				ArrayList<rangeBean.AreasBean> arbcList = new ArrayList<rangeBean.AreasBean>();
				rangeBean.AreasBean rbcb = new rangeBean.AreasBean();
				rbcb.setId(mJyUser.getOrgid());
				rbcb.setName(mJyUser.getAreaName());
				rbcb.setAreacode(mJyUser.getAreaCode());
				arbcList.add(rbcb);
				rb.setAreas(arbcList);
				rb.setSchools(null);
				if (mJyUser.getAreaName() == null || mJyUser.getAreaName().equals("")) {
					sRange = "全市";
				}else {
					sRange = mJyUser.getAreaName();
				}
			}
		} else if (rangelevel.equals("4")) {
			boolean isAll = true;
			for (int j = 0; j < chooseItemBeanList.size(); j++) {
				if (!chooseItemBeanList.get(j).isChoose()) {
					isAll = false;
					break;

				}
			}
			if (isAll) {
				rb.setAllText("全区");
				ArrayList<rangeBean.AreasBean> arbcList = new ArrayList<rangeBean.AreasBean>();
				rangeBean.AreasBean rbcb = new rangeBean.AreasBean();
				ArrayList<rangeBean.SchoolsBean> srbcList = new ArrayList<rangeBean.SchoolsBean>();
				srbcList.clear();
				rbcb.setId(mJyUser.getOrgid());
				rbcb.setName(mJyUser.getAreaName());
				rbcb.setAreacode(mJyUser.getAreaCode());
				arbcList.add(rbcb);
				rb.setAreas(arbcList);
				rb.setSchools(srbcList);
				if (mJyUser.getAreaName() == null || mJyUser.getAreaName().equals("")) {
					sRange = "全区";
				}else {
					sRange = mJyUser.getAreaName();
				}
			}
		} else if (rangelevel.equals("5")) {
			boolean isAllSchool = true;
			for (int j = 0; j < mAllGradeList.size(); j++) {
				if (!mAllGradeList.get(j).isChoose()) {
					isAllSchool = false;
					break;
				}
			}
			if (isAllSchool) {
				rb.setAllText("全校");
				ArrayList<rangeBean.SchoolsBean> srbcList = new ArrayList<rangeBean.SchoolsBean>();
                rangeBean.SchoolsBean srbcb = new rangeBean.SchoolsBean();
                srbcb.setId(mJyUser.getOrgid());
                srbcb.setName(mJyUser.getOrganame());
                srbcb.setAreaCode(mJyUser.getAreaCode());
                srbcb.setAreaName(mJyUser.getAreaName());
                srbcList.add(srbcb);
                rb.setSchools(srbcList);
                rb.setClasses(null);
                sRange = mJyUser.getOrganame();
			}
		}

		if (sRange.endsWith("、")) {
			sRange = sRange.substring(0, sRange.length() - 1);
		}
		// escape the text so it stays inside the single-quoted javascript argument
		sRange = sRange.replace("\\", "\\\\").replace("'", "\\'");
		String json = toJson(rb);
		final String jsonCopy = json;
		Log.d("HKX", "javascript:chooseRangeFinish ('" + json + "','" + sRange
				+ "')");
		mWebView.loadUrl("javascript:chooseRangeFinish ('" + jsonCopy + "','"
				+ sRange + "')");
	}

	public static String toJson(Object object) {
		Gson gson = new Gson();
		return gson.toJson(object);
	}

	/**
	 * 抛转选择区域
	 * 
	 * @param message
	 *            ：网关逻辑块ID：3代表 选择多个市 4代表 选择多个区 5代表 选择多个班级 8:代表 选择老师学生
	 */
	private void getRangeJsonString(String message,final String json) {
		Log.e("getRangeJsonString", Thread.currentThread().getName());
		runOnUiThread(new Runnable() {
			public void run() {
				showDialog("请稍候...");
			}
		});
		try {
			mWebView.post(new Runnable() {
				@Override
				public void run() {
					mWebView.loadUrl("javascript:ischooseRange()");
				}
			});
			
		} catch (Exception e) {
			dismissdialog();
			ToastUtil.showToast(X5BrowserActivity.this, "获取范围失败，请稍后重试");
			e.printStackTrace();
			return;
		}

		if (message.equals("3") || message.equals("4")) {
			getDefSendCityManagerRangeData(json);
		} else if (message.equals("5")) {
			getDefSendManagerRangeData(json);
		} else if (message.equals("8")) {
			getDefSendTeacherRangeData(json);
		}

	}

	/**
	 * 抛转市管理员和区管理员范围选择
	 */
	private void getDefSendCityManagerRangeData(String json) {

		if (!json.equals("") && chooseItemBeanList != null
				&& chooseItemBeanList.size() > 0) {
			dismissdialog();
			Intent intent = new Intent(X5BrowserActivity.this,
					ChooseRangeForCityManagerActivity.class);
			intent.putExtra("displayList", mDisplayList);
			intent.putExtra("chooseItemBeanList", chooseItemBeanList);
			startActivityForResult(intent, 13);
		} else {
			FinalHttp http = new FinalHttp();
			http.configTimeout(60000);
			AjaxParams params = new AjaxParams();
			params.put("orgaid", mJyUser.getOrgid());
			params.put("loginPlatformCode", mJyUser.getLoginPlatformCode());
			http.get(HttpActions.GETAAMAREASORSCHOOLS, params,
					new AjaxCallBack<String>() {
						@Override
						public void onStart() {
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							Log.d("T9", " onFailure ");
							dismissdialog();
							mWebView.loadUrl("javascript:ischooseRange()");
						}

						@Override
						public void onSuccess(String t) {
							Log.d("T9", " Tearcher onSuccess +  " + t);
							dismissdialog();
							if (!TextUtils.isEmpty(t)) {
								try {
									JSONObject jsonobject = new JSONObject(t);
									if (jsonobject.get("result").equals(
											"000000")) {
										mDisplayList.clear();
										chooseItemBeanList.clear();
										Gson gsonsax = new GsonBuilder()
												.serializeNulls().create();
										ChooseAreaBean chooseAreaBean = gsonsax
												.fromJson(t,
														ChooseAreaBean.class);
										if (chooseAreaBean.getAdminType()
												.equals("areaAdmin")) {
											ChooseAreaBean.AreaListBean areaBean = new ChooseAreaBean.AreaListBean();
											areaBean.setAreaName("市直属");
											areaBean.setOrgaid(mJyUser
													.getOrgid());
											areaBean.setAreaCode(mJyUser
													.getAreaCode());
											chooseAreaBean.getAreaList().add(0,
													areaBean);
											buildAreaName(chooseAreaBean);
										} else if (chooseAreaBean
												.getAdminType().equals(
														"cityAdmin")) {
											buildSchoolName(chooseAreaBean);
										}
										if (chooseItemBeanList != null
												&& chooseItemBeanList.size() > 0) {
											Intent intent = new Intent(
													X5BrowserActivity.this,
													ChooseRangeForCityManagerActivity.class);
											intent.putExtra("displayList",
													mDisplayList);
											intent.putExtra(
													"chooseItemBeanList",
													chooseItemBeanList);
											startActivityForResult(intent,
													13);
										} else {
											ToastUtil
													.showLongToast(
															X5BrowserActivity.this,
															"未获取到下级机构列表，请稍候重试！");
										}
										mWebView.loadUrl("javascript:ischooseRange()");
									}
								} catch (Exception e) {
								}
							}
						}
					});
		}

	}

	/**
	 * 重组 机构区域数据
	 */
	private void buildAreaName(ChooseAreaBean mCacheList) {
		if (mCacheList.getAreaList() == null
				|| mCacheList.getAreaList().size() == 0) {
			return;
		}
		chooseItemBeanList.clear();
		for (int i = 0; i < mCacheList.getAreaList().size(); i++) {
			ChooseItemBean bean = new ChooseItemBean();

			bean.setOrgaid(mCacheList.getAreaList().get(i).getOrgaid());
			bean.setOrganame(mCacheList.getAreaList().get(i).getAreaName());
			bean.setAreacode(mCacheList.getAreaList().get(i).getAreaCode());
			bean.setId(mCacheList.getAreaList().get(i).getOrgaid());
			bean.setName(mCacheList.getAreaList().get(i).getAreaName());
			bean.setChoose(false);
			bean.setType("area");
			chooseItemBeanList.add(bean);
		}

	}

	/**
	 * 把 ChooseItemBean 转成已选项加入 mDisplayList
	 */
	private void addSelectedBean(ChooseItemBean Sbean) {
		ContactSelectedBean bean = new ContactSelectedBean();
		bean.setId(Sbean.getId());
		bean.setName(Sbean.getName());
		bean.setOrganizeId(Sbean.getOrgaid());
		bean.setOrganize(Sbean.isChoose());
		bean.setType(Sbean.getType());
		mDisplayList.add(bean);
	}

	/**
	 * 重组 学校机构数据
	 */
	private void buildSchoolName(ChooseAreaBean mCacheList) {
		if (mCacheList.getSchoolList() == null
				|| mCacheList.getSchoolList().size() == 0) {
			return;
		}
		chooseItemBeanList.clear();
		for (int i = 0; i < mCacheList.getSchoolList().size(); i++) {
			ChooseItemBean bean = new ChooseItemBean();

			bean.setOrgaid(mCacheList.getSchoolList().get(i).getOrgaid());
			bean.setOrganame(mCacheList.getSchoolList().get(i).getOrganame());
			bean.setAreacode(mCacheList.getSchoolList().get(i).getCitycode());
			bean.setId(mCacheList.getSchoolList().get(i).getOrgaid());
			bean.setName(mCacheList.getSchoolList().get(i).getOrganame());
			bean.setChoose(false);
			bean.setType("school");
			chooseItemBeanList.add(bean);
		}

	}

	/**
	 * 抛转校级管理员范围选择
	 */
	private void getDefSendManagerRangeData(String json) {
		if (!json.equals("") && mAllGradeList != null
				&& mAllGradeList.size() > 0) {
			dismissdialog();
			Intent intent = new Intent(X5BrowserActivity.this,
					ChooseRangeForManagerActivity.class);
			intent.putExtra("grades", mAllGradeList);
			intent.putExtra("displayList", mDisplayList);
			startActivityForResult(intent, 12);
		} else {
			MessageBoxManager messageBoxManager = new MessageBoxManager();
			messageBoxManager
					.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
						@Override
						public void OnStart() {

						}

						@Override
						public void OnError(String error) {
							dismissdialog();
							mWebView.loadUrl("javascript:ischooseRange()");
						}

						@Override
						public void OnEnd(String result) {
							dismissdialog();
							if (!TextUtils.isEmpty(result)) {
								try {
									JSONObject jsonobject = new JSONObject(
											result);
									if (jsonobject.get("result").equals(
											"000000")) {
										mAllGradeList.clear();
										mDisplayList.clear();
										ArrayList<Grade> list = Grade
												.parseJSON(jsonobject
														.getString("list"));
										filterGradeData(list);
										if (mAllGradeList != null
												&& mAllGradeList.size() > 0) {
											Intent intent = new Intent(
													X5BrowserActivity.this,
													ChooseRangeForManagerActivity.class);
											intent.putExtra("grades",
													mAllGradeList);
											intent.putExtra("displayList",
													mDisplayList);
											startActivityForResult(intent,
													12);
										} else {
											ToastUtil
													.showLongToast(
															X5BrowserActivity.this,
															"未获取到下级机构列表，请稍候重试！");
											mWebView.loadUrl("javascript:ischooseRange()");
										}
									}
								} catch (Exception e) {
									mWebView.loadUrl("javascript:ischooseRange()");
								}
							}
						}
					});
			messageBoxManager.getGradeList();
		}
	}

}
