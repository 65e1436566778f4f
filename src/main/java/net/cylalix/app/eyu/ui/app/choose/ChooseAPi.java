/*
 * Declares the Retrofit POST endpoints this choose flow uses. They cover class info, organization
 * departments and members, groups and their applications, friends, schools, subjects and class
 * quitting. Each method sends its parameters as a HashMap request body and returns a Flowable of
 * the typed reply, so the request runs once something subscribes. Paths are relative to the base
 * URL of whichever Retrofit instance builds this interface.
 */
package net.cylalix.app.eyu.ui.app.choose;

import io.reactivex.Flowable;

import java.util.HashMap;

import net.cylalix.app.eyu.entity.BaseResponse;
import net.cylalix.app.eyu.entity.ClassList;
import net.cylalix.app.eyu.ui.app.beans.DeptResp;
import net.cylalix.app.eyu.ui.app.beans.MemberAllResp;
import net.cylalix.app.eyu.ui.app.beans.MemberResp;
import net.cylalix.app.eyu.ui.classinfo.bean.ClassApplyListResp;
import net.cylalix.app.eyu.ui.classinfo.bean.ClassInfoResult;
import net.cylalix.app.eyu.ui.classinfo.bean.ClassMemberResp;
import net.cylalix.app.eyu.ui.classinfo.bean.FriendsListResp;
import net.cylalix.app.eyu.ui.classinfo.bean.GroupApplyListResp;
import net.cylalix.app.eyu.ui.classinfo.bean.GroupInfoResp;
import net.cylalix.app.eyu.ui.classinfo.bean.SchoolResp;
import net.cylalix.app.eyu.ui.classinfo.bean.SchoolTeacherResp;
import net.cylalix.app.eyu.ui.classinfo.bean.StudentLinkInfoResp;
import net.cylalix.app.eyu.ui.classinfo.bean.SubjectResp;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ChooseAPi {

    /**
     * Map keys and their meaning are set by the caller and the server; this interface passes the
     * map through unchanged.
     */
    @POST("classinfo/query")
    Flowable<ClassList> getClassList(@Body HashMap<String, Object> map);

    /**
     * 学生组织包含老师
     */
    @POST("orga/dept/member/query")
    Flowable<MemberAllResp> getUserListAll(@Body HashMap<String, Object> map);

    /**
     * Uses the same path as getUserListAll; only the type the reply is parsed into differs.
     */
    @POST("orga/dept/member/query")
    Flowable<MemberResp> getUserList(@Body HashMap<String, Object> map);

    /**
     * 获取单个组织单位信息
     */
    @POST("orga/dept/query")
    Flowable<DeptResp> getDeptList(@Body HashMap<String, Object> map);

    /**
     * GroupInfoResp is also the reply type of most write calls below, such as adding members,
     * approving and dissolving.
     */
    @POST("newGroup/querySingleGroupInfo")
    Flowable<GroupInfoResp> getGroupInfo(@Body HashMap<String, Object> map);

    /**
     * 获取学校信息
     */
    @POST("proedu/school/info")
    Flowable<SchoolResp> getSchoolInfo(@Body HashMap<String, Object> map);

    /**
     * Shares its reply type with getGroupInfo, so callers read the result through the same fields.
     */
    @POST("newGroup/addMembers")
    Flowable<GroupInfoResp> addMembers(@Body HashMap<String, Object> map);

    /**
     * 修改群信息
     */
    @POST("newGroup/update")
    Flowable<GroupInfoResp> upLoadGroup(@Body HashMap<String, Object> map);

    /**
     * 群组成员信息
     * <p>
     * /newGroup/queryMemberList
     */
    @POST("newGroup/queryMemberList")
    Flowable<ClassMemberResp> getGroupMember(@Body HashMap<String, Object> map);

    /**
     * 群旗标接口
     * <p>
     * /flagPic/edit
     */
    @POST("flagPic/edit")
    Flowable<GroupInfoResp> flagPicEdit(@Body HashMap<String, Object> map);

    /**
     * 群组成员转让群主
     */
    @POST("newGroup/setGroupMaster")
    Flowable<GroupInfoResp> setGroupMaster(@Body HashMap<String, Object> map);

    /**
     * 群组成员被T出群组
     */
    @POST("member/del")
    Flowable<GroupInfoResp> deletePerson(@Body HashMap<String, Object> map);

    /**
     * 成员申请退群
     */
    @POST("newGroup/memberQuitGroup")
    Flowable<GroupInfoResp> memberQuitGroup(@Body HashMap<String, Object> map);


    /**
     * 群主解散群组
     */
    @POST("newGroup/dissolve")
    Flowable<GroupInfoResp> dissolve(@Body HashMap<String, Object> map);

    /**
     * 获取好友列表
     */
    @POST("friend/queryFriendsByName")
    Flowable<FriendsListResp> getFriends(@Body HashMap<String, Object> map);

    /**
     * 审核群申请
     */
    @POST("newGroup/approve")
    Flowable<GroupInfoResp> approve(@Body HashMap<String, Object> map);

    /**
     * 审核加入班级申请（班级）
     */
    @POST("apply/approve")
    Flowable<GroupInfoResp> classApprove(@Body HashMap<String, Object> map);

    /**
     * 获取群申请列表
     */
    @POST("newGroup/queryApplyList")
    Flowable<GroupApplyListResp> queryApplyList(@Body HashMap<String, Object> map);


    /**
     * 获取加入班级申请列表（班级）
     */
    @POST("apply/findJoinAndQuitApplay")
    Flowable<GroupApplyListResp> queryClassApplyList(@Body HashMap<String, Object> map);

    /**
     * 获取链接人信息
     */
    @POST("member/query")
    Flowable<StudentLinkInfoResp> getOrgMember(@Body HashMap<String, Object> map);

    /**
     * 获取链接人信息
     */
    @POST("zhxy/member/query")
    Flowable<StudentLinkInfoResp> getStudentLinkInfo(@Body HashMap<String, Object> map);

    /**
     * 获取教师列表 排除本组织内老师，如创建群时选择需要加群的老师
     */
    @POST("orga/dept/member/queryNotInDept")
    Flowable<SchoolTeacherResp> getSchoolTeacher(@Body HashMap<String, Object> map);


    /**
     * 获取对应科目信息
     */
    @POST("teacherSubject/querySubjectsFromCms")
    Flowable<SubjectResp> querySubjectsFromCms(@Body HashMap<String, Object> map);

    /**
     * A separate queryAll path whose reply uses the same MemberResp shape as getUserList.
     */
    @POST("orga/dept/member/queryAll")
    Flowable<MemberResp> getAllUserList(@Body HashMap<String, Object> map);

    /**
     * Posts to the bare "classinfo" path and expects only a generic BaseResponse back.
     */
    @POST("classinfo")
    Flowable<BaseResponse> changeClassName(@Body HashMap<String, Object> map);

    /**
     * 获取班级信息
     */
    @POST("classInfo/manage/querySingle")
    Flowable<ClassInfoResult> getClassInfo(@Body HashMap<String, Object> map);

    /**
     * 更新班级信息
     */
    @POST("classInfo/manage/update")
    Flowable<GroupInfoResp> updateClassInfo(@Body HashMap<String, Object> map);

    /**
     * 退出班级（申请主体：成员/家长）
     */
    @POST("classInfo/upgrade/applyQuit")
    Flowable<GroupInfoResp> applyQuit(@Body HashMap<String, Object> map);

    /**
     * 退出班级申请列表
     */
    @POST("classInfo/upgrade/applyQuit/list")
    Flowable<ClassApplyListResp> applyQuitList(@Body HashMap<String, Object> map);

    /**
     * 解散班级
     */
    @POST("classInfo/manage/dissolve")
    Flowable<GroupInfoResp> dissolveClass(@Body HashMap<String, Object> map);

}
