/*
 * Keeps the app's server addresses in public static String fields that other code reads directly,
 * each formed by joining a host field with a fixed path. The host fields start empty, so an
 * address initialized from a host at class load holds only its path. initEnvironment fills the
 * hosts for the environment chosen by ENVIRONMENT, and initOnce and init then rebuild the derived
 * addresses, which only then carry a host. Narrower rebuild methods refresh single groups after
 * their base changes: the net-disk and space addresses, the works pair, the avatar queries with
 * platform codes, and the portal addresses read from stored preferences. useServer, called after
 * the environment is set, points every absolute address at one server while keeping its path, and
 * any later rebuild from literal hosts or preferences undoes that for the fields it writes.
 */
package net.cylalix.app.eyu.utils;

import net.cylalix.app.eyu.EyuPreference;

/**
 * All state lives in static fields with no synchronization, and the rebuild methods assign many
 * fields one after another. Rebuilds should therefore finish before other threads read addresses,
 * because a reader in the middle of a rebuild can see some fields on the new host and others on
 * the old one.
 */
public class HttpActions {
    /**
     * The only final String field, so the modifier test in useServer skips it; as a path without
     * scheme or host it would not match useServer's pattern either.
     */
    public static final String AAM_ISATTEN_FANS_URL = "/aamif/rest/microblog/isatten";
    public static final boolean isJYY = true;

    /**
     * Chooses the case in initEnvironment: values 1 to 4 each assign a host set, and anything else
     * reaches default and assigns none. It is read only when initEnvironment runs, so changing it
     * moves no address until that method is called again.
     */
    public static int ENVIRONMENT = 1;
    /**
     * REGISTER_CID and the similar empty fields below are host or base values that only
     * initEnvironment assigns, and only in the cases that name them. REGISTER_CID, for one, is set
     * in environments 1 and 2 and keeps its current value in 3 and 4.
     */
    public static String REGISTER_CID = "";
    public static String CLASS_DISCUSS_URL = "";
    public static String PUNCH_IN_LIST = "";
    public static String CUSTOM_SERVER_URL = "";
    public static String NEW_MESSAGE_LIST_URL = "";
    public static String MESSAGE_TOP_DISTURB = "";
    public static boolean IS_DIANDI = false;
    public static String YUNBI_URL = "";
    public static String FORCE_URL = "";
    /**
     * 作业的主站点
     */
    public static String HOST_WORK = "";
    /**
     * Assigned only in environments 1 and 2; in 3 and 4 it keeps its current value. init builds
     * the question-bank, exam publish and analysis addresses and EXAM_QUESTION_DETAIL and
     * EXAM_COMMIT_ANSWER from it, so on a first run with environment 3 or 4 those come out as bare
     * paths such as exam/exam/myQuesList.
     */
    public static String HOST_WORK_EXAM = "";
    /**
     * The CMS hosts end with a slash in every environment, and the paths joined to them begin
     * without one, as in HOST_CMS_FT plus cms-ft/createFid. HOST_CMS_QUESTION already ends in
     * cms-gateway/, so its paths start at question/ or exampoint/, while addresses on
     * HOST_CMS_GATEWAY add cms-gateway/ themselves.
     */
    public static String HOST_CMS_FT = "";
    public static String HOST_CMS_GATEWAY = "";
    public static String HOST_CMS_QUESTION = "";
    public static String HOST_CMS_UNIT = "";
    /**
     * Three messenger bases: EDU_MESSAGER for most calls, EDU_MESSAGER_S for account, password,
     * phone and ID-card calls, and EDU_MESSAGER_UPDATE for VERSIONUPDATE_UPDATE alone. In
     * environment 1 the last two use https on port 8443 while EDU_MESSAGER uses plain http; in 2
     * to 4 all three hold the same text. Each ends with edu_messenger/, so the appended paths
     * start without a slash.
     */
    public static String EDU_MESSAGER = "";
    public static String EDU_MESSAGER_S = "";
    public static String EDU_MESSAGER_UPDATE = "";
    /**
     * Base of the ARCHIVES_, ACTIVITY_CHECKIN and USER_LATEST_FOUR_PIC addresses rebuilt in
     * initOnce. Every environment value ends with a slash, so the appended paths begin without
     * one, as in groupup/add.
     */
    public static String FRIENDCIRCLE = "";
    /**
     * Base of MESSAGE_REMIND, GET_ADVERTISE, QUERY_MOBILE_CLASS, GATEWAY_LOGIN and the two GETUI_
     * cid addresses in initOnce. REGISTER_CID holds the same text in environments 1 and 2, but it
     * is a separate field that no rebuild reads.
     */
    public static String EDUOPEN = "";
    /**
     * SOCKET is a bare host name with no scheme and SOCKET_PORT is its port; both are set per
     * environment. Because SOCKET has no scheme, useServer's pattern cannot match it, so useServer
     * sets it separately from the server's host. SOCKET_PORT is an int, and useServer leaves it at
     * the environment's port.
     */
    public static String SOCKET = "";
    public static int SOCKET_PORT = 0;
    /**
     * Read by initOnce only for EDU_ASSINTANT_SCAN_LOGIN. Environment 4 gives it an extra cn/
     * segment, which that address then carries before its msg/ path.
     */
    public static String EDU_ASSISTANT = "";
    /**
     * Read only by initOnce, for GET_ERROR_NOTE, which it joins with hxx_interface/router.
     */
    public static String HOST_HUIXUE = "";
    /**
     * No method in this class assigns either of these, so they stay empty until they are set from
     * elsewhere. After that, init_NETDISK_CMS_FT or init_NETDISK_CMS_GATEWAY must run to rebuild
     * the addresses that use them. Those methods put a slash before cms-ft and cms-gateway, so a
     * value ending with a slash produces a double slash in every rebuilt address.
     */
    public static String NETDISK_CMS_FT = "";
    public static String NETDISK_CMS_GATEWAY = "";
    /**
     * AMS_WORKS_UPLOAD and AMS_WORKS_MSG_VIEW start empty and get HOST_AMS_WORKS plus an
     * /index.php path from init or from init_HOST_AMS_WORKS. Every environment gives
     * HOST_AMS_WORKS without a trailing slash, matching that leading one.
     */
    public static String AMS_WORKS_UPLOAD = "";
    public static String AMS_WORKS_MSG_VIEW = "";
    public static String HOST_AMS_WORKS = "";
    /**
     * Unlike most host fields this one starts non-empty, with a trailing slash, while each of the
     * four environment cases assigns a value without one. Code that appends a path therefore sees
     * different separators before and after initEnvironment.
     */
    public static String COMMENT_URL = "http://notice.t.edu-platform.example/";
    /**
     * Every numbered environment sets SPATIAL without a trailing slash, and the SPATIAL_ addresses
     * append paths that begin with /index.php. The SPATIAL_ and GET_ACCESS_TOKEN initializers run
     * while SPATIAL is still empty; init and init_NETDISK_CMS_GATEWAY read it again and rebuild
     * the SPATIAL_ fields.
     */
    public static String SPATIAL = "";
    public static String ARTICLE = "";
    public static String ARTICLE_UNLIKE = "";
    public static String ARTICLE_BEAUTY_PREVIEW = "";
    public static String ARTICLE_DETAIL = "";
    public static String VIDEO_DETAIL_URL = "";

    /**
     * NEW_LOGIN, HOME_MICRO_APP, CLOUD_COIN, ALT_PERSON_BASE_URL and HOME_EDUYUN_APP start with
     * fixed absolute values. No environment case or rebuild method assigns them, so within this
     * class only useServer changes them.
     */
    public static String NEW_LOGIN = "http://203.0.113.1:21001/";

    public static String HOME_MICRO_APP = "http://203.0.113.1:21002/ms/";
    public static String CLOUD_COIN = "http://cloudcoin-gateway.regional-edu.example/";
    public static String FIND_URL = "";

    /**
     * Reassigned by every numbered environment, so this initial value matters only when
     * ENVIRONMENT falls to default or initEnvironment never runs.
     */
    public static String HOME_APP = "http://ms-microapp.edu-platform.example/";
    /**
     * AAM_URL is assigned by all four cases, and environment 4 sets it to the empty string so that
     * an earlier environment's value does not remain. GATEWAY_URL is assigned only in environments
     * 1 and 2.
     */
    public static String AAM_URL = "";
    public static String GATEWAY_URL = "";
    public static String USER_LEVEL = "";
    public static String COLUMN_URL = "";
    /**
     * A relative path, not a host. Environments 1 and 2 set it to /aamif/rest/, while 3 and 4
     * leave it as it was, which is empty on a first run. Having no scheme, it is never changed by
     * useServer.
     */
    public static String AAM_DEPT_QUERY = "";

    /**
     * The three IM fields, NEW_MESSAGE_LIST_URL, MESSAGE_TOP_DISTURB, CUSTOM_SERVER_URL,
     * PUNCH_IN_LIST and CLASS_DISCUSS_URL are set only by environments 1 and 2. With 3 or 4 on a
     * first run they stay empty.
     */
    public static String IM_AUTHORITY = "";
    public static String IM_RELATION = "";
    public static String IM_STATISTICS = "";
    /**
     * Environments 1 and 2 write 0 to both, the same as these initial values, and 3 and 4 do not
     * write them. Within this class they therefore stay 0 in every environment.
     */
    public static int TENCENT_IM_APPID = 0;
    public static int TENCENT_IM_ACCOUNT_TYPE = 0;

    public static String SOUND = "";

    /**
     * Having no path after its authority, this value becomes exactly the server string when
     * useServer rewrites it.
     */
    public static String ALT_PERSON_BASE_URL = "http://nim-api.edu-platform.example";
    /**
     * H5_APP_URL is a base without a trailing slash. The H5_NOTIFICATION, H5_HOMEWORK, H5_ACTIVIY
     * and H5_CLOCK values are paths that start with a slash and end in #/, so a route can follow
     * the fragment marker.
     */
    public static String H5_APP_URL = "http://wwp.edu-platform.example";
    public static String H5_NOTIFICATION = "/ty-notification-spa/index.html#/";
    public static String H5_HOMEWORK = "/homework/index.html#/";
    public static String H5_ACTIVIY = "/ty-active-spa/index.html#/";
    public static String H5_CLOCK = "/clock/index.html#/";
    /**
     * H5_GROWNAPPMAIN and H5_GROWNAPP are complete addresses ending in #/, not paths under
     * H5_APP_URL. useServer keeps their path and fragment and replaces only the scheme and host.
     */
    public static String H5_GROWNAPPMAIN = "https://wwp.edu-platform.example/growJxb/index.html#/";

    public static String H5_GROWNAPP = "https://wwp.edu-platform.example/growApp/index.html#/";

    public static String HOME_EDUYUN_APP = "http://gateway.system.national-portal.example:40032";

    /**
     * Every field from here to CLASS_NOTIF except APPLIST_KEQIAO starts empty and is first given a
     * value by initOnce. Reading one before initEnvironment or initOnce therefore yields the empty
     * string, not even a path.
     */
    public static String CLASS_MEMBER = "";
    public static String DO_SEARCH = "";
    public static String GET_TREE = "";
    public static String SEARCH_SPACE = "";
    public static String SHARE_QR_CODE = "";
    public static String GET_ORGAID_USER_ICON = "";
    public static String ADDRESS_BOOK_OFTEN_CONTACT = "";
    public static String ADDRESS_BOOK_DEL_OFTEN_CONTACT = "";
    public static String ADDRESS_BOOK_RECOMMENT_CONTACT = "";
    public static String ADDRESS_BOOK_APPLY_FOR_FRIEND = "";
    public static String ADDRESS_BOOK_CANCEL_FOR_FRIEND = "";
    public static String ADDRESS_BOOK = "";
    public static String ADDRESS_FRIEND = "";
    public static String QUERYPHONEACTCODE_ACCOUNT = "";
    public static String CHECKPHONEACTCODE_ACCOUNT = "";
    public static String VERITY_TEACHER_HPONE_NUM = "";
    public static String BIND_PARENT_WITH_STUDENT = "";
    public static String QUERY_SCHOOL = "";
    public static String QUERY_CLASSLIST_BY_CHOOLID = "";
    public static String MESSAGE_REMIND = "";
    public static String GET_ADVERTISE = "";
    public static String QUERY_MOBILE_CLASS = "";
    public static String GATEWAY_LOGIN = "";
    /**
     * A fixed relative path ending in ? so a query string can be appended. No rebuild method
     * assigns it, and because it lacks a scheme, useServer does not change it.
     */
    public static String APPLIST_KEQIAO = "/microapp/applistforkeqiao?";
    public static String GETUI_ADD_CID = "";
    public static String GETUI_DELETE_CID = "";
    public static String GET_ERROR_NOTE = "";
    public static String LOGIN = "";
    public static String LOGIN_LOG = "";
    public static String REGISTER = "";
    public static String LOGIN_THIRD = "";
    public static String LOGIN_THIRD_BIND = "";
    public static String LOGIN_THIRD_REMOVE_BIND = "";
    public static String LOGIN_THIRD_QUERY = "";
    public static String VERIFY_USER = "";
    public static String STUPARENTBIND = "";
    public static String VERIFY_ACCOUNT_DEFAULT_PW = "";
    public static String DISCOVERY_GETLIST = "";
    public static String HOME_WORK_LIST = "";
    public static String HOME_WORK_DETAIL_T = "";
    public static String HOME_WORK_DETAIL = "";
    public static String HOME_WORK_VERIFY = "";
    public static String CLASS_NOTIF = "";
    /**
     * From here on, initializers that read EDU_MESSAGER, EDU_MESSAGER_S, EDU_MESSAGER_UPDATE,
     * FRIENDCIRCLE, EDU_ASSISTANT or a HOST_ field run while those are still empty. At class load
     * such a field therefore holds only its path; this one is
     * classnotification/getNotificationResultData.action. A host-prefixed value for these can come
     * only from a later rebuild.
     */
    public static String CLASS_NOTIF_DETAIL =
            EDU_MESSAGER + "classnotification/getNotificationResultData.action";
    public static String CLASS_NOTIF_STD_DETAIL =
            EDU_MESSAGER + "classnotification/getMStuNotificationResultData.action";
    public static String CLASS_NOTIF_PARENT_DETAIL =
            EDU_MESSAGER + "classnotification/getMParentNotificationResultData.action";
    public static String PHOT0_GALLERY_URL = "http://www.s.t.edu-platform.example/index.php?r=wap/album/Index";
    public static String ARTUCLE_URL = "http://www.s.t.edu-platform.example/index.php?r=wap/blog/index/mine";
    public static String VERIFY_SESSION = "/aamif/rest/account/heartbeat/";
    public static String REUSLT_NOTIF = EDU_MESSAGER + "scoremanage/getmScoreList.action";
    public static String REUSLT_STD_DETAIL = EDU_MESSAGER + "scoremanage/getStuScoreResultData.action";
    public static String REUSLT_NEW = EDU_MESSAGER + "score/getNewMScoreList.action";
    public static String REUSLT_DETAIL_NEW = EDU_MESSAGER + "score/getNewMScoreResultData.action";
    public static String REUSLT_PT_DETAIL_NEW = EDU_MESSAGER + "score/getNewMParentScoreResultData.action";
    public static String CLASS_NOTIF_TEACH = EDU_MESSAGER + "dataService/insertMClassNotification.action";
    public static String HOME_WORK_TEACH = EDU_MESSAGER + "dataService/insertMWorkMessage.action";
    public static String TEACH_SUBJECTS = EDU_MESSAGER + "dataService/getSubjects.action";
    public static String CLASS_STUDENT = EDU_MESSAGER + "dataService/getStudentOrParentInfo.action";
    public static String PUBLISH_SCORE = EDU_MESSAGER + "scoremanage/publishscore.action";
    public static String TEACH_PLAN = EDU_MESSAGER + "synClassroom/loadTeachPlanForMobile.action";
    public static String TEACH_PLAN_XD = EDU_MESSAGER + "dataService/getPeriodsAndSubjects.action";
    public static String TEACH_PLAN_XK = EDU_MESSAGER + "dataService/getEditions.action";
    public static String TEACH_PLAN_VER = EDU_MESSAGER + "dataService/getGradeAndVolumes.action";
    public static String TEACH_LOAD_KNOWLEDGE = EDU_MESSAGER + "synClassroom/loadKnowledge.action";
    public static String TEACH_PUSH_RES = EDU_MESSAGER + "synClassroom/pushResource.action";
    public static String DELETE_HOMEWORK = EDU_MESSAGER + "app/deleteWorkMessageRowDataById.action";
    public static String DELETE_CLASS = EDU_MESSAGER + "classnotification/delNotifi.action";
    public static String DELETE_REULST = EDU_MESSAGER + "scoremanage/delscore.action";
    /**
     * GETORGANIZE, CHANEGPWD, UPLOADHEAD, BINDPHONE, UNBINDPHONE, ACCVALIDATE, RESETPASSWORD,
     * ID_CARD_BIND and ID_CARD_UNBIND use EDU_MESSAGER_S. In environment 1 that base differs from
     * EDU_MESSAGER in scheme and port, so moving one of these addresses to the other base changes
     * which endpoint it reaches there.
     */
    public static String GETORGANIZE = EDU_MESSAGER_S + "dataService/getClassMemberList.action";
    public static String GETAAMAREASORSCHOOLS = EDU_MESSAGER + "usermanage/getAreasOrSchools.action";
    public static String GETAAMSCHOOL = EDU_MESSAGER + "usermanage/getAamSchools.action";
    /**
     * The only address built from EDU_MESSAGER_UPDATE. initOnce rebuilds it from that field, so
     * changing EDU_MESSAGER alone does not move it.
     */
    public static String VERSIONUPDATE_UPDATE = EDU_MESSAGER_UPDATE + "dataService/versionUpdate.action";
    public static String VALIDATEPWD = EDU_MESSAGER + "usermanage/modifyPhonePsdStep1.action";
    public static String CHANEGPWD = EDU_MESSAGER_S + "UserData/mobileResetpassword.action";
    public static String UPLOADHEAD = EDU_MESSAGER_S + "usermanage/uploadHeadPic.action";
    public static String QUERYHEAD = EDU_MESSAGER + "usermanage/queryUserLogoByDiandiNo.action";
    /**
     * These avatar queries end in diandino= so that the id is appended last. initOnce gives them
     * this plain form, and init_ICON_INTERFACE replaces them with a form that puts platformCode
     * and loginPlatformCode before diandino=.
     */
    public static String QUERYHEADBYID = EDU_MESSAGER + "usermanage/queryHead.action?diandino=";
    public static String QUERYSMALLHEADBYID = EDU_MESSAGER + "usermanage/queryHeadSmall.action?diandino=";
    public static String QUERY_HEAD_EXIST = EDU_MESSAGER + "usermanage/getUserLogoUrl.action?diandino=";
    public static String SAVE_HEAD_LOGO_BY_URL =
            EDU_MESSAGER + "account/saveUserHeadLogoByUrl.action?diandino=";
    /**
     * TEACH_APP_HISTORY and CLASS_APP_HISTORY name jsp pages and end in ? so a query string can
     * follow directly.
     */
    public static String TEACH_APP_HISTORY = EDU_MESSAGER + "articleHistory.jsp?";
    public static String CLASS_APP_HISTORY = EDU_MESSAGER + "classroom/classroomHistory.jsp?";
    public static String TEACH_KIND = EDU_MESSAGER + "articleManage/findTypeAndIsView.action";
    public static String TEACH_TYPE = EDU_MESSAGER + "articleManage/clientSpecialList.action";
    public static String TEACH_LIST = EDU_MESSAGER + "articleManage/findAllArticleClient.action";
    public static String TEACH_COMMENTS_LIST = EDU_MESSAGER + "articleManage/findArticleComment.action";
    public static String TEACH_COLLECTION = EDU_MESSAGER + "articleManage/addArticleCollect.action";
    public static String TEACH_ADDBROWER = EDU_MESSAGER + "articleManage/insertStatMessageByAnZhuo.action";
    public static String TEACH_DELETE_COLLECTION =
            EDU_MESSAGER + "articleManage/cancelArticleCollect.action";
    public static String TEACH_COLLECTION_LIST =
            EDU_MESSAGER + "articleManage/findArticleCollectByUserName.action";
    public static String TEACH_SENDBLOG = EDU_MESSAGER + "articleManage/sendBlog.action";
    public static String TEACH_KIND_T = EDU_MESSAGER + "teacherArticleManage/findTypeAndIsView.action";
    public static String TEACH_TYPE_T = EDU_MESSAGER + "teacherArticleManage/clientSpecialList.action";
    public static String TEACH_LIST_T = EDU_MESSAGER + "teacherArticleManage/findAllArticleClient.action";
    public static String TEACH_LIST_T_NEW =
            EDU_MESSAGER + "teacherArticleManage/findAllArticleClientNewByOneSubject.action";
    public static String TEACH_TOP_T_NEW =
            EDU_MESSAGER + "teacherArticleManage/findIsTopArticleByOneSubject.action";
    public static String TEACH_DETAIL_T = EDU_MESSAGER + "teacherArticleManage/findArticleClient.action";
    public static String TEACH_DETAIL_T_PUSH_NEW = EDU_MESSAGER + "articleManage/findArticleClient.action";
    public static String TEACH_PRAISE_T_NEW =
            EDU_MESSAGER + "teacherArticleManage/isGoodByOneSubject.action";
    public static String TEACH_ADD_COMMENTS_T_NEW =
            EDU_MESSAGER + "teacherArticleManage/addArticleCommentByOneSubject.action";
    public static String TEACH_DELETE_COMMENTS_T = EDU_MESSAGER + "teacherArticleManage/delComment.action";
    public static String TEACH_COMMENTS_LIST_T =
            EDU_MESSAGER + "teacherArticleManage/findArticleComment.action";
    public static String TEACH_COMMENTS_LIST_T_NEW =
            EDU_MESSAGER + "teacherArticleManage/findArticleCommentByOneSubject.action";
    public static String TEACH_COLLECTION_T = EDU_MESSAGER + "teacherArticleManage/addArticleCollect.action";
    public static String TEACH_DELETE_COLLECTION_T =
            EDU_MESSAGER + "teacherArticleManage/cancelArticleCollect.action";
    public static String TEACH_COLLECTION_LIST_T =
            EDU_MESSAGER + "teacherArticleManage/findArticleCollectByUserName.action";
    public static String TEACH_SENDBLOG_T = EDU_MESSAGER + "teacherArticleManage/sendBlog.action";
    public static String GUIDANCE_COLLECTION = EDU_MESSAGER + "api/collect.action";
    public static String COMMON_PROBLEM = EDU_MESSAGER + "doc/FAQ_android.html";
    public static String SAVE_GUIDANCE_FILE = EDU_MESSAGER + "appFile/saveAppFileByUrl.action";
    public static String TEACH_GETSUBSCRIBELIST = EDU_MESSAGER + "articleManage/getSubscribeList.action";
    public static String TEACH_SUBSCRIBEARTICLE = EDU_MESSAGER + "articleManage/subscribeArticle.action";
    public static String TEACH_UNSUBSCRIBEARTICLE = EDU_MESSAGER + "articleManage/unsubscribeArticle.action";
    public static String TEACH_GETARTICLETYPELIST = EDU_MESSAGER + "articleManage/getArticleTypeList.action";
    public static String UPLOADFILE = EDU_MESSAGER + "appFile/uploadFile.action";
    public static String GETAPPFILELIST = EDU_MESSAGER + "appFile/getAppFileList.action";
    /**
     * Ends with fezoId= so the file id is appended directly after it; initOnce rebuilds it with
     * the same tail.
     */
    public static String DOWNADDRESS = EDU_MESSAGER + "appFile/downloadFile.action?fezoId=";
    public static String QUERYPHONEACTCODE = EDU_MESSAGER + "UserData/queryPhoneActCode.action";
    public static String BINDPHONE = EDU_MESSAGER_S + "UserData/bindPhone.action";
    public static String UNBINDPHONE = EDU_MESSAGER_S + "UserData/unbindPhone.action";
    public static String ACCVALIDATE = EDU_MESSAGER_S + "UserData/accValidate.action";
    public static String CHECKPHONEACTCODE = EDU_MESSAGER + "UserData/checkPhoneActCode.action";
    public static String RESETPASSWORD = EDU_MESSAGER_S + "UserData/resetPassWord.action";
    public static String ASKAQUESTION = EDU_MESSAGER + "questionManage/askAQuestion.action";
    public static String GETUSERINFOBYID = EDU_MESSAGER + "dataService/getUserInfoById.action";
    /**
     * A relative path with neither a leading slash nor a host, ending in ? for the query. initOnce
     * does not assign it and useServer does not match it, so its text stays as written here.
     */
    public static String AAM_ENCODE_PASSWORD = "dataService/encodePassword?";
    public static String ADD_TEMPLATE = EDU_MESSAGER + "messageManage/insertMessageManage.action";
    public static String MODIFY_TEMPLATE = EDU_MESSAGER + "messageManage/updateMessageManage.action";
    public static String DELETE_TEMPLATE = EDU_MESSAGER + "messageManage/delMessageManage.action";
    public static String FIND_TEMPLATE = EDU_MESSAGER + "messageManage/findAllMessageManage.action";
    public static String PARENT_STATE = EDU_MESSAGER + "app/getParentVerifyDetail.action";
    public static String ACTIVITY_CHECKIN = FRIENDCIRCLE + "userSignIn/insertUserSignIn";
    public static String ACTIVITY_CHECKIN_DETAIL = FRIENDCIRCLE + "userSignIn/findUserSignIn";
    public static String USER_CONTACTS = EDU_MESSAGER + "UserData/getUserData.action";
    public static String APP_PARENT_SCHOOL = EDU_MESSAGER + "learn/insertPRes.action";
    public static String APP_PARENT_SCHOOL_LIST = EDU_MESSAGER + "learn/getParentMLearnList.action";
    public static String APP_PARENT_SCHOOL_LIST_P = EDU_MESSAGER + "learn/getSendPListData.action";
    public static String ARCHIVES_ADD = FRIENDCIRCLE + "groupup/add";
    public static String ARCHIVES_SHARE_LINK = FRIENDCIRCLE + "groupup/addIsUrls";
    public static String ARCHIVES_ADDSECTIONSHOW = FRIENDCIRCLE + "groupup/addSectionShow";
    public static String ARCHIVES_FINDCLASSSHOW = FRIENDCIRCLE + "groupup/findClassShow";
    public static String ARCHIVES_FINDSENDWORDLIST = FRIENDCIRCLE + "groupup/findSendWordList";
    public static String ARCHIVES_FINDGOOD = FRIENDCIRCLE + "groupup/findGoodByPersonId";
    public static String ARCHIVES_GROUPUPSHOW = FRIENDCIRCLE + "groupup/groupUpShow";
    public static String ARCHIVES_SCHOOLSHOW = FRIENDCIRCLE + "groupup/schoolShow";
    public static String ARCHIVES_ADDNEWCOMMENTS = FRIENDCIRCLE + "groupup/addNewComments";
    public static String ARCHIVES_GETPUBLISHTYPE = FRIENDCIRCLE + "groupup/getPublishType";
    public static String ARCHIVES_CHECKPRAISESUM = FRIENDCIRCLE + "groupup/checkPraiseSum";
    public static String ARCHIVES_ADDPICPRAISE = FRIENDCIRCLE + "groupup/addPicPraise";
    public static String ARCHIVES_DELGROUPUP = FRIENDCIRCLE + "groupup/delGroupUp";
    public static String ARCHIVES_NEWCOMMENT = FRIENDCIRCLE + "groupup/newComment";
    public static String ARCHIVES_DELCOMMENTS = FRIENDCIRCLE + "groupup/delComment";
    public static String ARCHIVES_DEL_ALL_COMMENT = FRIENDCIRCLE + "groupup/delAllComment";
    public static String ARCHIVES_DEL_COMMENT = FRIENDCIRCLE + "groupup/delAComment";
    public static String ARCHIVES_ARCHIVES_DETAIL = FRIENDCIRCLE + "groupup/getPicById";
    public static String ARCHIVES_SHARE = FRIENDCIRCLE + "groupup/share";
    public static String ARCHIVES_UPDATEPUBLISHTYPE = FRIENDCIRCLE + "groupup/updatePublishType";
    public static String ARCHIVES_SHAREURL = FRIENDCIRCLE + "groupup/shareUrl";
    public static String ARCHIVES_SHARETEACHERCONTENT = FRIENDCIRCLE + "groupup/shareTeacherContent";
    public static String ARCHIVES_COMMENTS = FRIENDCIRCLE + "groupup/getShowComments";
    public static String ARCHIVES_ADDPRAISE = FRIENDCIRCLE + "groupup/addPraise";
    public static String COUNT_SYS_MSG = EDU_MESSAGER + "systemMessage/statMessageCount.action";
    /**
     * These four CMS addresses are rebuilt in init. CMS_DOWNLOAD_FID ends in fid= so the file id
     * follows it, and CMS_UPLOAD_BOS_FILE is the only one of the four taken from HOST_CMS_GATEWAY
     * instead of HOST_CMS_FT.
     */
    public static String CMS_DOWNLOAD_FID = HOST_CMS_FT + "cms-ft/download?fid=";
    public static String CMS_CREATE_FID = HOST_CMS_FT + "cms-ft/createFid";
    public static String CMS_FILE_RESUME = HOST_CMS_FT + "cms-ft/fileResume";
    public static String CMS_UPLOAD_BOS_FILE = HOST_CMS_GATEWAY + "cms-gateway/finishUploadBosFile";
    /**
     * Each HOST_WORK address continues with coursecenter_api/ after the host, and init rebuilds
     * this group from HOST_WORK. On a first run without a numbered environment they therefore read
     * as paths such as coursecenter_api/homeWork/sendBackHomeWork.
     */
    public static String WORK_REVISE = HOST_WORK + "coursecenter_api/homeWork/sendBackHomeWork";
    public static String WORK_SAVE_BOOK = HOST_WORK + "coursecenter_api/userTextBook/saveUserTextBook";
    public static String WORK_DEL_BOOK = HOST_WORK + "coursecenter_api/userTextBook/delUserTextBook";
    public static String WORK_GET_BOOK = HOST_WORK + "coursecenter_api/resource/queryTextbooks";
    public static String WORK_QUERY_BOOK = HOST_WORK + "coursecenter_api/userTextBook/listUserTextBook";
    public static String WORK_QUERY_CHAPTER = HOST_WORK + "coursecenter_api/resource/queryChapters";
    public static String WORK_QUERY_PERIODS = HOST_WORK + "coursecenter_api/resource/queryPeriods";
    public static String WORK_QUERY_SUBJECT = HOST_WORK + "coursecenter_api/resource/querySubjects";
    public static String WORK_QUERY_EDITIONS = HOST_WORK + "coursecenter_api/resource/queryEditions";
    public static String WORK_QUERY_VOLUMES = HOST_WORK + "coursecenter_api/resource/queryVolumes";
    public static String WORK_MY_GUIDANCEL = HOST_WORK + "coursecenter_api/guidance/myGuidance1";
    public static String WORK_ADD_GUIDANCEL = HOST_WORK + "coursecenter_api/guidance/addGuidance";
    public static String WORK_UPDATE_GUIDANCEL = HOST_WORK + "coursecenter_api/guidance/updateGuidance";
    public static String WORK_UPDATE_AND_PUSH_GUIDANCEL =
            HOST_WORK + "coursecenter_api/guidance/updateAndPush";
    public static String WORK_PUBLISH_GUIDANCEL = HOST_WORK + "coursecenter_api/guidance/publishGuidance";
    public static String WORK_GET_GUIDANCEL = HOST_WORK + "coursecenter_api/guidance/getGuidance";
    public static String WORK_CREATE_GUIDANCE = HOST_WORK + "coursecenter_api/guidance/createAndpush";
    /**
     * The question-bank and exam addresses on HOST_WORK_EXAM continue with exam/ after the host,
     * so that host value must end with a slash.
     */
    public static String WORK_MY_QUESTION_LIST = HOST_WORK_EXAM + "exam/exam/myQuesList";
    public static String WORK_SHARE_QUESTION_LIST = HOST_WORK_EXAM + "exam/exam/shareQuesList";
    public static String WORK_QUESTION_FAV = HOST_WORK_EXAM + "exam/exam/questionFav";
    public static String WORK_EXCELLENT_QUESTION_FAV = HOST_WORK_EXAM + "exam/exam/excellentQuesFav";
    public static String WORK_GET_QUESTION_DETAIL = HOST_WORK_EXAM + "exam/exam/getQuestionById";
    /**
     * Built from HOST_CMS_QUESTION, whose value already includes cms-gateway/, so these paths
     * start at question/ or exampoint/.
     */
    public static String WORK_QUALITY_QUESTION_LIST = HOST_CMS_QUESTION + "question/pageQuery";
    public static String WORK_QUALITY_QUESTION_POINT =
            HOST_CMS_QUESTION + "exampoint/getExampointByChapterId";
    public static String WORK_QUALITY_QUESTION_DETAIL = HOST_CMS_QUESTION + "question/getQuestionDetailById";
    public static String WORK_PUBLISH_QUESTION = HOST_WORK_EXAM + "exam/exampublish/examPublish";
    /**
     * After init, EXAM_HAS_SUBMIT is the only EXAM_ address on HOST_WORK. The rest use
     * HOST_WORK_EXAM, including the two declared below on HOST_WORK, which init moves to the exam
     * host.
     */
    public static String EXAM_HAS_SUBMIT = HOST_WORK + "coursecenter_api/hwGuidance/listHwGuidanceByIds";
    public static String EXAM_DETAIL = HOST_WORK_EXAM + "exam/exampublish/analyzeView";
    public static String EXAM_ANALYZE = HOST_WORK_EXAM + "exam/exampublish/getQuesAnaly";
    public static String EXAM_ANALYZE_DETAIL = HOST_WORK_EXAM + "exam/exampublish/analyzeDetail";
    public static String EXAM_QUESTION_DETAIL = HOST_WORK + "coursecenter_api/examstu/exerciseInit";
    public static String EXAM_COMMIT_ANSWER = HOST_WORK + "coursecenter_api/examstu/exerciseSave";
    public static String EXAM_DELETE = HOST_WORK_EXAM + "exam/exampublish/examPaperHistoryDel";
    public static String GET_HONEWORK_LIST = HOST_WORK + "coursecenter_api/hwGuidance/hwGuidanceListNew";
    public static String NEW_DELETE_HONEWORK = HOST_WORK + "coursecenter_api/homeWork/deleteHWById";
    public static String NEW_DELETE_GUIDANCE_HONEWORK =
            HOST_WORK + "coursecenter_api/guidance/deletePublish";
    public static String GUIDANCE_ADD_COMMENT = HOST_WORK + "coursecenter_api/guidance/addCommment";
    /**
     * The delete-comment route sits under v2/ while the add, praise and batch routes do not. init
     * rebuilds each with exactly these paths, so a version change has to be made in both places.
     */
    public static String GUIDANCE_DELETE_COMMENT = HOST_WORK + "coursecenter_api/guidance/v2/deleteCommment";
    public static String GUIDANCE_ADD_PRAISE = HOST_WORK + "coursecenter_api/guidance/praise";
    public static String GUIDANCE_DEL_PRAISE = HOST_WORK + "coursecenter_api/guidance/cancelPraise";
    public static String GUIDANCE_BATCH_COMMENT = HOST_WORK + "coursecenter_api/guidance/batchCommment";
    public static String NEW_CREATE_HONEWORK = HOST_WORK + "coursecenter_api/homeWork/createHomeWork";
    public static String UN_COMMIT_HOMEWORK_LIST = HOST_WORK + "coursecenter_api/homeWork/submitStudent";
    public static String SPONKEN_HW_DETAIL = HOST_WORK + "coursecenter_api/homeWork/spokenHWDetail";
    public static String SAVE_SPONKEN_RESULT = HOST_WORK + "coursecenter_api/homeWork/saveSpokenResult";
    public static String SPONKEN_RESULT_DETAIL = HOST_WORK + "coursecenter_api/homeWork/spokenResultDetail";
    /**
     * Built from EDU_MESSAGER although it sits among the homework addresses, and rebuilt by init
     * rather than initOnce. init therefore also depends on the messenger base being set first.
     */
    public static String SEND_REMIND_HOMEWORK = EDU_MESSAGER + "studentwork/sendwork";
    /**
     * A relative path with a leading slash and no host. No rebuild assigns it and useServer leaves
     * it unchanged.
     */
    public static String SEND_NEW_REMIND_HOMEWORK = "/coursecenter_api/homeWork/pushHwMessage";
    public static String HOMEWORK_NOTIFICATION_CONFIRM =
            HOST_WORK + "coursecenter_api/homeWork/commitHomeWorkT4";
    public static String NEW_HOMEWORK_DETAIL = HOST_WORK + "coursecenter_api/homeWork/homeWorkDetailNew";
    public static String SPOKEN_HOMEWORK_DETAIL = HOST_WORK + "coursecenter_api/homeWork/v2/spokenHWDetail";
    public static String NEW_HOMEWORK_GUIDANCE_DETAIL =
            HOST_WORK + "coursecenter_api/guidance/guidancePushDetail";
    public static String NEW_HOMEWORK_HW_SCORE = HOST_WORK + "coursecenter_api/homeWork/hwScore";
    public static String POST_HOMEWORK_PRAISE = HOST_WORK + "coursecenter_api/homeWork/praised";
    public static String POST_DEL_HOMEWORK_PRAISE = HOST_WORK + "coursecenter_api/homeWork/deletePraised";
    public static String POST_HOMEWORK_COMMENT = HOST_WORK + "coursecenter_api/homeWork/addEvaluation";
    public static String POST_HOMEWORK_DELETE_COMMENT =
            HOST_WORK + "coursecenter_api/homeWork/deleteEvaluation";
    public static String POST_HOMEWORK_GUIDANCE_ADD_ANSWER =
            HOST_WORK + "coursecenter_api/guidance/addAnswer";
    public static String POST_HOMEWORK_GUIDANCE_DELETE_COMMENT =
            HOST_WORK + "coursecenter_api/guidance/deleteAnswer";
    /**
     * HOMEWORK_DOWNLOAD and HOMEWORK_FILE_PATH end in resourceId= so the resource id is appended
     * directly.
     */
    public static String HOMEWORK_DOWNLOAD = HOST_WORK + "coursecenter_api/homeWork/download?resourceId=";
    public static String HOMEWORK_FILE_PATH =
            HOST_WORK + "coursecenter_api/homeWork/getFilePath?resourceId=";
    public static String COMMIT_HOMEWORK = HOST_WORK + "coursecenter_api/homeWork/commit";
    public static String COMMIT_BLEND_HOMEWORK = HOST_WORK + "coursecenter_api/homeWork/commitBlendHomeWork";
    public static String COMMIT_GUIDANCE_EXTRA = HOST_WORK + "coursecenter_api/guidance/commit";
    public static String DELETE_ANSWER = HOST_WORK + "coursecenter_api/homeWork/deleteAnswers";
    public static String UPLOAD_ATTACHMENT = HOST_WORK + "coursecenter_api/homeWork/uploadify";
    /**
     * Another EDU_MESSAGER address that init rebuilds, not initOnce.
     */
    public static String UPLOAD_CHAT_IMG = EDU_MESSAGER + "teacherArticleManage/uploadFile.action";
    public static String INTERACTIVE_GET_COMMENT = HOST_WORK + "coursecenter_api/comments/allList";
    public static String INTERACTIVE_SEND_COMMENT = HOST_WORK + "coursecenter_api/comments/add";
    public static String INTERACTIVE_DELETE_COMMENT = HOST_WORK + "coursecenter_api/comments/delete";
    public static String INTERACTIVE_ADD_PRAISE = HOST_WORK + "coursecenter_api/common/praise";
    public static String INTERACTIVE_DELETE_PRAISE = HOST_WORK + "coursecenter_api/common/canclePraise";
    public static String INTERACTIVE_PRAISE_INFO = HOST_WORK + "coursecenter_api/common/queryPraiseDetail";
    public static String WORK_IMAGE_PAINT = HOST_WORK + "coursecenter_api/hwGuidance/paint";
    public static String WORK_DELETE_PAINT = HOST_WORK + "coursecenter_api/hwGuidance/deletePaint";
    /**
     * The /aamif/rest paths here have no host. initOnce reassigns the class-management ones to the
     * same literal text, and useServer's pattern, which needs a leading scheme, never changes
     * them.
     */
    public static String CLASS_MANAGEMENT_QUERY_MEMBER = "/aamif/rest/thirdly/member/query";
    public static String CLASS_MANAGEMENT_JOIN_CLASS = "/aamif/rest/classInfo/manage/quicklyJoinClass";
    public static String CLASS_MANAGEMENT_DEL_MEMBER = "/aamif/rest/member/del";
    public static String CLASS_MANAGEMENT_ADD_MEMBER = EDU_MESSAGER + "account/addStudent";
    public static String CLASS_MANAGEMENT_ADD_PARENT = EDU_MESSAGER + "account/addParent";
    public static String CLASS_MANAGEMENT_STUDENT_BIND_PARENT = EDU_MESSAGER + "account/stubindparent";
    public static String CLASS_MANAGEMENT_SEND_SMS_FOR_INVITE = EDU_MESSAGER + "account/sendSmsForInvite";
    public static String CLASS_MANAGEMENT_RESET_PASSWORK = "/aamif/rest/user/batchsetpasswd";
    public static String CLASS_MANAGEMENT_MODIFY_NAME = "/aamif/rest/user/setinfo";
    /**
     * Contains a %s placeholder that must be filled, in the manner of String.format, before the
     * text is a usable path. The start=0&end=100 window is part of the constant, not a parameter.
     */
    public static String CLASS_MANAGEMENT_GET_BIND_PARENT = "/aamif/rest/linked/%s?start=0&end=100";
    public static String CLASS_MANAGEMENT_GET_CLASSINFO = EDU_MESSAGER + "account/getInfoByClassCode";
    /**
     * Fixed relative paths that no rebuild method assigns, so only a direct assignment changes
     * them. The two /cms-gateway entries also carry no host.
     */
    public static String GET_SPACE_USERINFO = "/aamif/rest/account/getuserinfo";
    public static String UPDATE_SPACE_USERINFO = "/aamif/rest/classInfo/upgrade/updateUserInfo";
    public static String GET_USER_TEACH_INFO = "/aamif/rest/teacherSubject/queryTeacherMajorSubject";
    public static String GET_USER_TEACH_XUEDUAN_INFO = "/cms-gateway/queryPeriods";
    public static String GET_USER_TEACH_XUEDUAN_SUBJECT_INFO = "/cms-gateway/querySubjects";
    public static String GET_USER_INFO_FROM = "/aamif/rest/get/userFromInfo";
    public static String UPDATE_TEACH_SUBJECT = "/aamif/rest/teacherSubject/updateMajorSubject";
    public static String SCHOOL_NOTIFI_RECEIPT = EDU_MESSAGER + "schoolnotification/receipt.action";
    public static String USER_LATEST_FOUR_PIC = FRIENDCIRCLE + "groupup/findNewGroupUpShowImage";
    public static String IS_RECEIVE_PUB_MES = EDU_MESSAGER + "articleManage/isSendSubscribe.action";
    public static String GET_PUB_DETAIL_TEACHER =
            EDU_MESSAGER + "teacherArticleManage/typeInfoAndIsSendMsg.action";
    public static String GET_PUB_DETAIL_PARENT = EDU_MESSAGER + "articleManage/typeInfoAndIsSendMsg.action?";
    /**
     * Ends in a slash so a code can be appended as the last path segment; HOST_CMS_UNIT itself
     * ends in cms-unit/, so the joined path reads cms-unit/rest/resCodeInfo/.
     */
    public static String GET_WORKINFO_BY_SCAN_QRCODE = HOST_CMS_UNIT + "rest/resCodeInfo/";
    public static String UPLOAD_PIC_BY_SCAN_QRCODE = HOST_CMS_FT + "cms-ft/upload";
    public static String GET_LISTEN_BY_SCAN_QRCODE = EDU_MESSAGER + "answer/getResCodeInfo.action";
    public static String UPLOAD_MY_QRCODE_ANSWER = HOST_CMS_UNIT + "rest/submitAnswer";
    public static String EDU_ASSINTANT_SCAN_LOGIN = EDU_ASSISTANT + "msg/msgHeartbeat/addLoginFlag";
    public static String ID_CARD_BIND = EDU_MESSAGER_S + "account/idcardBind";
    public static String ID_CARD_UNBIND = EDU_MESSAGER_S + "account/cancleidcardBind";
    public static String IS_CHANGE_NAME = EDU_MESSAGER + "account/isChangeName";
    public static String UPDATE_USERINFO = EDU_MESSAGER + "account/updateUserInfo.action";
    public static String GET_CALSSROOM_LIST = HOST_WORK + "coursecenter_api/classRoom/crGeneralList";
    public static String GET_STUDENT_SUBJECT_LIST = HOST_WORK + "coursecenter_api/classRoom/getCrSubTyes";
    public static String GET_CALSSROOM_DELETE = HOST_WORK + "coursecenter_api/classRoom/delete";
    public static String GET_CLASSROOM_PUSH = HOST_WORK + "coursecenter_api/classRoom/classRoomPush";
    public static String GET_CLASSROOM_RENAME = HOST_WORK + "coursecenter_api/classRoom/updateClassRoomInfo";
    public static String GET_NEW_CLASSROOM_DETAIL =
            HOST_WORK + "coursecenter_api/classRoom/crDetailByUserId";
    public static String GET_RESOURCES_LIST = HOST_WORK + "coursecenter_api/cloud/cloudList";
    public static String GET_BOUTIQUE_RESOURCES_LIST =
            HOST_WORK + "coursecenter_api/cloud/courseBoutiqueList";
    public static String GET_RESOURCES_CLASSFICATION = HOST_WORK + "coursecenter_api/cloud/cloudType";
    public static String UPLOAD_RESOURCES = HOST_WORK + "coursecenter_api/cloud/cloudUpload3";
    public static String DELETE_RESOURCES = HOST_WORK + "coursecenter_api/cloud/deleteCloud";
    public static String MOVE_RESOURCES = HOST_WORK + "coursecenter_api/cloud/moveCloud";
    public static String SHARE_RESOURCES = HOST_WORK + "coursecenter_api/cloud/shareCloud";
    public static String CANCEL_SHARE_RESOURCES = HOST_WORK + "coursecenter_api/cloud/cancleShare";
    public static String UPDATE_RESOURCES_INFO = HOST_WORK + "coursecenter_api/cloud/updateResourceInfo";
    public static String UPDATE_RESOURCES_TYPE = HOST_WORK + "coursecenter_api/cloud/updateResType";
    public static String COLLECTION_RESOURCES = HOST_WORK + "coursecenter_api/cloud/collectionRes";
    public static String CANCEL_COLLECTION_RESOURCES = HOST_WORK + "coursecenter_api/cloud/cancleCollect";
    public static String SEND_MESSAGE_TIPS = EDU_MESSAGER + "account/sendSms";
    /**
     * A relative path that initOnce reassigns to this same text.
     */
    public static String GET_GRADE_INFO = "/aamif/rest/classInfo/manage/liveClassList";

    /**
     * Sets the hosts for ENVIRONMENT and then rebuilds the derived addresses from them. Running it
     * again after useServer, init_ICON_INTERFACE or init_NETDISK_CMS_GATEWAY undoes their effect
     * on the fields it writes: the hosts return to the literals below, initOnce restores the plain
     * avatar queries, and init rewrites the SPATIAL_ trends routes.
     */
    public static void initEnvironment() {
        // Cases 1 and 2 assign the widest set of fields, including the IM, gateway, message-list
        // and support hosts, while 3 and 4 assign a smaller one. Any field a case omits keeps its
        // current value: the empty initial value on a first call, or an earlier environment's
        // value on a repeat call.
        switch (ENVIRONMENT) {
            case 1:
                HOST_WORK = "http://kc.edu-platform.example:21214/";
                HOST_WORK_EXAM = "http://jxzs.edu-platform.example:5188/";
                HOST_CMS_FT = "http://res.edu-platform.example:22022/";
                HOST_CMS_GATEWAY = "http://res.edu-platform.example:22005/";
                HOST_CMS_QUESTION = "http://203.0.113.2:22005/cms-gateway/";
                HOST_CMS_UNIT = "http://res.resource-cloud.example/cms-unit/";
                EDU_MESSAGER = "http://jxb.edu-platform.example/edu_messenger/";
                // Only here do the secure and update bases differ from EDU_MESSAGER, using https
                // and port 8443. The addresses that initOnce builds from EDU_MESSAGER_S and
                // EDU_MESSAGER_UPDATE follow that difference.
                EDU_MESSAGER_S = "https://jxb.edu-platform.example:8443/edu_messenger/";
                EDU_MESSAGER_UPDATE = "https://jxb.edu-platform.example:8443/edu_messenger/";
                FRIENDCIRCLE = "http://jxb.edu-platform.example:21025/friendcircle/";
                REGISTER_CID = "http://jxb.edu-platform.example:21027/eduopen/";
                EDUOPEN = "http://jxb.edu-platform.example:21027/eduopen/";
                // SOCKET gets a host name without a scheme and is paired with SOCKET_PORT below;
                // useServer later replaces only the host.
                SOCKET = "jxb.edu-platform.example";
                SOCKET_PORT = 20022;
                EDU_ASSISTANT = "http://jxzs.edu-platform.example:20215/";
                HOST_HUIXUE = "http://www.learning-site.example:8080/";
                // No trailing slash, because AMS_WORKS_UPLOAD and AMS_WORKS_MSG_VIEW add a path
                // that starts with /index.php.
                HOST_AMS_WORKS = "http://campaign.edu-platform.example";
                //消息推送
                COMMENT_URL = "http://notice.edu-platform.example";
                //空间模块
                SPATIAL = "http://www.edu-platform.example";
                //文章内容
                ARTICLE = "http://yun.t.regional-edu-test.example/";
                //文章推广
                ARTICLE_UNLIKE = "http://203.0.113.4:8080/";

                ARTICLE_BEAUTY_PREVIEW =
                        "http://ued.t.edu-platform.example/portal_edu_dev/innovative/article/";
                //发现
                FIND_URL = "http://203.0.113.4:8080/ers-api/";
                HOME_APP = "http://ms-microapp.edu-platform.example/";
                //等级头像
                USER_LEVEL = "http://yun.regional-edu.example/";
                //文章详情
                VIDEO_DETAIL_URL =
                        "https://css.regional-edu.example/Separated_pro/jxb_articles/video_detail.html";
                //云币
                YUNBI_URL = "https://hishow.edu-platform.example";
                //能量等级
                FORCE_URL =
                        "https://css.regional-edu.example/zj_edu/touch/wql_experienceRank/experience_bg.html";

                AAM_URL = "http://yun.regional-edu.example:20014/";
                GATEWAY_URL = "http://203.0.113.3:20042/";

                COLUMN_URL = "http://yun.regional-edu.example/";
                IM_AUTHORITY = "http://nim-api.edu-platform.example/";

                IM_RELATION = "http://nim-api.edu-platform.example/";

                IM_STATISTICS = "http://nim-st.edu-platform.example";

                // Both IM numbers are written as 0 here, the same as their initial values, so in
                // effect this environment leaves them unchanged.
                TENCENT_IM_APPID = 0;
                TENCENT_IM_ACCOUNT_TYPE = 0;


                NEW_MESSAGE_LIST_URL = "http://ms-msglist.edu-platform.example/";
                MESSAGE_TOP_DISTURB = "http://jxb.edu-platform.example:21027";
                AAM_DEPT_QUERY = "/aamif/rest/";

                SOUND = "http://ms-microapp.edu-platform.example/";

                CUSTOM_SERVER_URL = "http://ms-support.edu-platform.example";
                PUNCH_IN_LIST = "https://wwp-t-card.edu-platform.example";
                CLASS_DISCUSS_URL = "http://nim-api.edu-platform.example/";
                break;
            case 2:
                // Most hosts here are one numeric address on different ports, and all three
                // messenger bases hold the same plain http value. Unlike environment 1, no account
                // call switches scheme or port.
                HOST_WORK = "http://203.0.113.6:30018/";
                HOST_WORK_EXAM = "http://203.0.113.6:40021/";
                HOST_CMS_FT = "http://res.t.edu-platform.example:30022/";
                HOST_CMS_GATEWAY = "http://203.0.113.6:30005/";
                HOST_CMS_QUESTION = "http://203.0.113.6:30005/cms-gateway/";
                HOST_CMS_UNIT = "http://res.t.resource-cloud-test.example/cms-unit/";
                EDU_MESSAGER = "http://203.0.113.6:20020/edu_messenger/";
                EDU_MESSAGER_S = "http://203.0.113.6:20020/edu_messenger/";
                EDU_MESSAGER_UPDATE = "http://203.0.113.6:20020/edu_messenger/";
                FRIENDCIRCLE = "http://203.0.113.6:20020/friendcircle/";
                REGISTER_CID = "http://203.0.113.6:20100/eduopen/";
                EDUOPEN = "http://203.0.113.6:20100/eduopen/";
                SOCKET = "203.0.113.6";
                SOCKET_PORT = 20030;
                EDU_ASSISTANT = "http://203.0.113.6:30140/";
                HOST_HUIXUE = "http://203.0.113.7:30108/";
                HOST_AMS_WORKS = "http://hd.t.edu-platform.example";
                //消息推送
                COMMENT_URL = "http://notice.t.edu-platform.example";
                //空间模块
                SPATIAL = "http://www.t.edu-platform.example";
                //文章内容
                ARTICLE = "http://yun.t.regional-edu-test.example/";
                //文章推
                ARTICLE_UNLIKE = "http://203.0.113.4:8080/";
                ARTICLE_BEAUTY_PREVIEW =
                        "http://ued.t.edu-platform.example/portal_edu_dev/innovative/article/";
                //发现
                FIND_URL = "http://203.0.113.4:8080/ers-api/";

                HOME_APP = "http://ms-microapp.t.edu-platform.example/";
                //等级头像
                USER_LEVEL = "http://yun.t.regional-edu-test.example/";

                COLUMN_URL = "http://yun.t.regional-edu.example/";

                //文章详情
                VIDEO_DETAIL_URL =
                        "http://ued.t.edu-platform.example/Separated/jxb_articles/video_detail.html";
                //云币
                YUNBI_URL = "http://hishow.t.edu-platform.example";
                //能量等级
                FORCE_URL =
                        "https://css.regional-edu.example/zj_edu/touch/wql_experienceRank/experience_bg.html";


                AAM_URL = "http://yun.t.regional-edu-test.example:20014/";
                GATEWAY_URL = "http://scgateway.t.regional-edu-test.example/";

                IM_AUTHORITY = "http://203.0.113.5:23001";

                IM_RELATION = "http://203.0.113.5:23001";


                IM_STATISTICS = "http://ms-nsc.t.regional-edu-test.example/";

                TENCENT_IM_APPID = 0;
                TENCENT_IM_ACCOUNT_TYPE = 0;


                SOUND = "http://ms-microapp.t.edu-platform.example/";

                NEW_MESSAGE_LIST_URL = "http://jxb.t.edu-platform.example:20020/";
                MESSAGE_TOP_DISTURB = "http://jxb.t.edu-platform.example:20100/";
                AAM_DEPT_QUERY = "/aamif/rest/";

                PUNCH_IN_LIST = "http://127.0.0.1:42041";
                CUSTOM_SERVER_URL = "http://ms-support.t.edu-platform.example/";
                CLASS_DISCUSS_URL = "http://203.0.113.5:23001";

                // Only this environment rewrites the four H5 paths and the two grow-app addresses.
                // The Separated/.../dist/ forms stay in place if another environment is chosen
                // later in the same process, because no other case assigns these fields.
                H5_NOTIFICATION = "/Separated/ty-notification-spa/dist/index.html#/";
                H5_HOMEWORK = "/Separated/homework/dist/index.html#/";
                H5_ACTIVIY = "/Separated/ty-active-spa/dist/index.html#/";

                H5_CLOCK = "/Separated/clock/dist/index.html#/";

                H5_GROWNAPPMAIN =
                        "http://ued.t.edu-platform.example/Separated/growJxb/dist/index.html#/";
                H5_GROWNAPP =
                        "http://ued.t.edu-platform.example/Separated/growApp/dist/index.html#/";
                break;
            case 3:
                // Assigns the hosts used by initOnce and init, but not HOST_WORK_EXAM,
                // REGISTER_CID, GATEWAY_URL, the IM fields, the message-list, punch-in, support
                // and discussion hosts, or AAM_DEPT_QUERY. Those keep their earlier values, which
                // are empty on a first run.
                HOST_WORK = "http://kcapi.p.edu-platform.example/";
                HOST_CMS_FT = "http://ft.p.edu-platform.example/";
                HOST_CMS_GATEWAY = "http://203.0.113.6:20017/";
                HOST_CMS_QUESTION = "http://203.0.113.6:20017/cms-gateway/";
                HOST_CMS_UNIT = "http://res.t.resource-cloud-test.example/cms-unit/";
                EDU_MESSAGER = "http://203.0.113.6:20103/edu_messenger/";
                EDU_MESSAGER_S = "http://203.0.113.6:20103/edu_messenger/";
                EDU_MESSAGER_UPDATE = "http://203.0.113.6:20103/edu_messenger/";
                FRIENDCIRCLE = "http://203.0.113.6:20103/friendcircle/";
                // EDUOPEN is set but REGISTER_CID is not, both here and in environment 4.
                // REGISTER_CID therefore keeps its earlier or empty value while EDUOPEN changes.
                EDUOPEN = "http://203.0.113.6:20104/eduopen/";
                SOCKET = "203.0.113.6";
                SOCKET_PORT = 20105;
                EDU_ASSISTANT = "http://203.0.113.8:21122/";
                HOST_HUIXUE = "http://xue.t.edu-platform.example/";
                HOST_AMS_WORKS = "http://hd.p.edu-platform.example";
                //消息推送
                COMMENT_URL = "http://notice.p.edu-platform.example";
                //空间模块
                SPATIAL = "http://www.t.edu-platform.example";
                //文章内容
                ARTICLE = "http://yun.t.regional-edu-test.example/";
                //文章推广
                ARTICLE_UNLIKE = "http://203.0.113.4:8080/";
                ARTICLE_BEAUTY_PREVIEW = "http://ued.t.edu-platform.example/";
                //发现
                FIND_URL = "http://203.0.113.4:8080/ers-api/";

                HOME_APP = "http://ms-microapp.t.edu-platform.example/";
                //等级头像
                USER_LEVEL = "http://yun.t.regional-edu-test.example/";
                COLUMN_URL = "http://yun.t.regional-edu.example/";

                //文章详情
                VIDEO_DETAIL_URL =
                        "http://ued.t.edu-platform.example/Separated/jxb_articles/video_detail.html";
                //云币
                YUNBI_URL = "http://yunbi.t.regional-edu-test.example/index.php?act=wap/home/detail&isShow=1";
                //能量等级
                FORCE_URL =
                        "http://ued.t.edu-platform.example/zj_edu_dev/touch/wql_experienceRank/%E5%BD%B1%E5%93%8D%E5%8A%9B%E5%8D%B3%E5%B0%86%E4%B8%8A%E7%BA%BF.html";

                AAM_URL = "http://192.168.27.208:20014/";
                SOUND = "http://ms-microapp.t.edu-platform.example/";
                break;
            case 4:
                // Assigns the same set of fields as environment 3, so the same fields are left
                // untouched here.
                HOST_WORK = "http://kcapi.d.edu-platform.example/";
                HOST_CMS_FT = "http://cmsft.d.edu-platform.example/";
                HOST_CMS_GATEWAY = "http://cmsgate.d.edu-platform.example/";
                HOST_CMS_QUESTION = "http://cmsgate.d.edu-platform.example/cms-gateway/";
                HOST_CMS_UNIT = "http://res.t.resource-cloud-test.example/cms-unit/";
                EDU_MESSAGER = "http://203.0.113.6:20013/edu_messenger/";
                EDU_MESSAGER_S = "http://203.0.113.6:20013/edu_messenger/";
                EDU_MESSAGER_UPDATE = "http://203.0.113.6:20013/edu_messenger/";
                FRIENDCIRCLE = "http://203.0.113.6:20013/friendcircle/";
                EDUOPEN = "http://203.0.113.6:20102/eduopen/";
                SOCKET = "203.0.113.6";
                SOCKET_PORT = 20030;
                EDU_ASSISTANT = "http://kcteach.d.edu-platform.example/cn/";
                HOST_HUIXUE = "http://test.learning-site.example:30081/";
                HOST_AMS_WORKS = "http://hd.d.edu-platform.example";
                //消息推送
                COMMENT_URL = "http://notice.d.edu-platform.example";
                //空间模块
                SPATIAL = "http://www.t.edu-platform.example";
                //文章内容
                ARTICLE = "http://yun.t.regional-edu-test.example/";
                //文章推广
                ARTICLE_UNLIKE = "http://203.0.113.4:8080/";
                ARTICLE_BEAUTY_PREVIEW = "http://ued.t.edu-platform.example/";
                //发现
                FIND_URL = "http://203.0.113.4:8080/ers-api/";

                HOME_APP = "http://ms-microapp.t.edu-platform.example/";
                //等级头像
                USER_LEVEL = "http://yun.t.regional-edu-test.example/";
                COLUMN_URL = "http://yun.t.regional-edu.example/";

                //文章详情
                VIDEO_DETAIL_URL =
                        "http://ued.t.edu-platform.example/Separated/jxb_articles/video_detail.html";
                //云币
                YUNBI_URL = "http://yunbi.t.regional-edu-test.example/index.php?act=wap/home/detail&isShow=1";
                //能量等级
                FORCE_URL =
                        "http://ued.t.edu-platform.example/zj_edu_dev/touch/wql_experienceRank/%E5%BD%B1%E5%93%8D%E5%8A%9B%E5%8D%B3%E5%B0%86%E4%B8%8A%E7%BA%BF.html";

                // Set to the empty string rather than left alone, so a value from an earlier
                // environment does not carry over.
                AAM_URL = "";
                SOUND = "http://ms-microapp.t.edu-platform.example/";
                break;
            // Any other ENVIRONMENT value changes no host. The rebuild calls below then reuse
            // whatever hosts are current, which are empty on a first call, so each rebuilt address
            // is just its path.
            default:
                break;
        }
        // initOnce and init copy the host values into new strings, so they must follow the switch.
        // A host changed after this point does not reach addresses already built until the
        // matching rebuild runs again.
        initOnce();
        // Neither rebuild reads a field the other writes, so running init before initOnce would
        // give the same result.
        init();
    }


    /**
     * 所有服务地址改指同一台服务器（本机的学校服务替身），路径不变：
     * "http://jxb.edu-platform.example/edu_messenger/" 变为 server + "/edu_messenger/"。
     * 在 initEnvironment() 之后调用；server 形如 "http://127.0.0.1:8080"。
     */
    public static void useServer(String server) {
        // getFields returns the public fields, and every field here is public, so the loop visits
        // all of them. Rebuilds that read base fields at call time, such as init_ICON_INTERFACE,
        // init_HOST_AMS_WORKS and the two init_NETDISK_ methods, keep the server afterwards as
        // long as their bases were rewritten. initEnvironment and resetPortalUrl do not keep it,
        // because they take hosts from literals and from stored preferences.
        for (java.lang.reflect.Field field : HttpActions.class.getFields()) {
            int modifiers = field.getModifiers();
            // Only static, non-final String fields are rewritten. field.get(null) needs a static
            // field, and set on a final one would throw IllegalAccessException. The int and
            // boolean fields, such as SOCKET_PORT and ENVIRONMENT, fail the type test, and
            // AAM_ISATTEN_FANS_URL fails the final test.
            if (field.getType() != String.class || !java.lang.reflect.Modifier.isStatic(modifiers)
                    || java.lang.reflect.Modifier.isFinal(modifiers)) {
                continue;
            }
            try {
                // A null value is skipped rather than passed to replaceFirst. The empty initial
                // values pass this test but do not match the pattern, so they stay empty.
                String url = (String) field.get(null);
                if (url != null) {
                    // The pattern ^https?://[^/]+ matches the scheme and the whole authority up to
                    // the first slash, port included, and only at the start. A value ending
                    // :8443/edu_messenger/ becomes server + /edu_messenger/, an address with no
                    // path becomes server itself, and query and #/ parts are kept. server is the
                    // replacement text of replaceFirst, so a $ or backslash in it is read as a
                    // group reference or an escape.
                    field.set(null, url.replaceFirst("^https?://[^/]+", server));
                }
            } catch (IllegalAccessException e) {
                // The exception is wrapped in an unchecked one, so the method declares no checked
                // exception. A failure stops the loop, leaving the fields visited before it
                // rewritten and those after it untouched.
                throw new IllegalStateException(e);
            }
        }
        SOCKET = android.net.Uri.parse(server).getHost();
    }

    /**
     * Rebuilds the addresses whose bases are EDU_MESSAGER, EDU_MESSAGER_S, EDU_MESSAGER_UPDATE,
     * EDUOPEN, FRIENDCIRCLE, HOST_HUIXUE, HOST_CMS_UNIT, HOST_CMS_FT and EDU_ASSISTANT, and
     * restates several fixed paths. Nothing guards against repeat calls. Each call overwrites the
     * same fields from the current bases, which is what lets initEnvironment run again after a
     * switch.
     */
    public static void initOnce() {
        MESSAGE_REMIND = EDUOPEN + "message/notice/send";
        GET_ADVERTISE = EDUOPEN + "microAd/findForApp?";
        QUERY_MOBILE_CLASS = EDUOPEN + "mobileclass/queryMobileClass";
        GATEWAY_LOGIN = EDUOPEN + "microapp/getMicroPortalDetail?";
        GETUI_ADD_CID = EDUOPEN + "message/addCid";
        DO_SEARCH = EDU_MESSAGER + "contacts/search";
        // SHARE_QR_CODE, like GET_ADVERTISE and GATEWAY_LOGIN above, ends in ? so the query string
        // is appended directly.
        SHARE_QR_CODE = EDU_MESSAGER + "class/queryQRCodeJoinClass?";
        GET_TREE = EDU_MESSAGER + "contacts/orga/dept/tree";
        GETUI_DELETE_CID = EDUOPEN + "message/deleteCid";
        GET_ERROR_NOTE = HOST_HUIXUE + "hxx_interface/router";
        // LOGIN, REGISTER, the third-account bind and unbind calls, VERIFY_USER and STUPARENTBIND
        // use EDU_MESSAGER_S, while LOGIN_LOG, LOGIN_THIRD and LOGIN_THIRD_QUERY use EDU_MESSAGER.
        // In environment 1 the two groups differ in scheme and port.
        LOGIN = EDU_MESSAGER_S + "dataService/mockLogin.action";
        LOGIN_LOG = EDU_MESSAGER + "dataService/saveLoginRecord.action";
        REGISTER = EDU_MESSAGER_S + "UserData/registerUser.action";
        LOGIN_THIRD = EDU_MESSAGER + "dataService/thirdAccountLogin";
        LOGIN_THIRD_BIND = EDU_MESSAGER_S + "account/thirdAccountBind.action";
        LOGIN_THIRD_REMOVE_BIND = EDU_MESSAGER_S + "account/unbindThirdAccount.action";
        LOGIN_THIRD_QUERY = EDU_MESSAGER + "account/queryAccountBindInfo.action";
        VERIFY_USER = EDU_MESSAGER_S + "dataService/verifyUser.action";
        STUPARENTBIND = EDU_MESSAGER_S + "account/stuParentBind";
        VERIFY_ACCOUNT_DEFAULT_PW = EDU_MESSAGER + "account/isDefaultPassword";
        DISCOVERY_GETLIST = EDU_MESSAGER + "clientMenu/getDiscoveryMenu.action";
        HOME_WORK_LIST = EDU_MESSAGER + "app/getMWorkMessageList.action";
        HOME_WORK_DETAIL_T = EDU_MESSAGER + "app/getWorkDataById.action";
        HOME_WORK_DETAIL = EDU_MESSAGER + "app/getParentWorkMessageResultData.action";
        HOME_WORK_VERIFY = EDU_MESSAGER + "app/verifyParentState.action";
        CLASS_NOTIF = EDU_MESSAGER + "classnotification/getMClassNotificationList.action";
        // These three repeat their declarations. The repeat matters because the declarations ran
        // while EDU_MESSAGER was empty, so only this assignment gives them the host.
        CLASS_NOTIF_DETAIL = EDU_MESSAGER + "classnotification/getNotificationResultData.action";
        CLASS_NOTIF_STD_DETAIL =
                EDU_MESSAGER + "classnotification/getMStuNotificationResultData.action";
        CLASS_NOTIF_PARENT_DETAIL =
                EDU_MESSAGER + "classnotification/getMParentNotificationResultData.action";
        // These two hold a full literal address rather than a host field plus path, so changing
        // the environment does not move them. useServer does move them, since they begin with a
        // scheme. VERIFY_SESSION is a host-less path restated unchanged.
        PHOT0_GALLERY_URL = "http://www.s.t.edu-platform.example/index.php?r=wap/album/Index";
        ARTUCLE_URL = "http://www.s.t.edu-platform.example/index.php?r=wap/blog/index/mine";
        VERIFY_SESSION = "/aamif/rest/account/heartbeat/";
        REUSLT_NOTIF = EDU_MESSAGER + "scoremanage/getmScoreList.action";
        REUSLT_STD_DETAIL = EDU_MESSAGER + "scoremanage/getStuScoreResultData.action";
        REUSLT_NEW = EDU_MESSAGER + "score/getNewMScoreList.action";
        REUSLT_DETAIL_NEW = EDU_MESSAGER + "score/getNewMScoreResultData.action";
        REUSLT_PT_DETAIL_NEW = EDU_MESSAGER + "score/getNewMParentScoreResultData.action";
        CLASS_NOTIF_TEACH = EDU_MESSAGER + "dataService/insertMClassNotification.action";
        HOME_WORK_TEACH = EDU_MESSAGER + "dataService/insertMWorkMessage.action";
        TEACH_SUBJECTS = EDU_MESSAGER + "dataService/getSubjects.action";
        CLASS_STUDENT = EDU_MESSAGER + "dataService/getStudentOrParentInfo.action";
        PUBLISH_SCORE = EDU_MESSAGER + "scoremanage/publishscore.action";
        TEACH_PLAN = EDU_MESSAGER + "synClassroom/loadTeachPlanForMobile.action";
        TEACH_PLAN_XD = EDU_MESSAGER + "dataService/getPeriodsAndSubjects.action";
        TEACH_PLAN_XK = EDU_MESSAGER + "dataService/getEditions.action";
        TEACH_PLAN_VER = EDU_MESSAGER + "dataService/getGradeAndVolumes.action";
        TEACH_LOAD_KNOWLEDGE = EDU_MESSAGER + "synClassroom/loadKnowledge.action";
        TEACH_PUSH_RES = EDU_MESSAGER + "synClassroom/pushResource.action";
        DELETE_HOMEWORK = EDU_MESSAGER + "app/deleteWorkMessageRowDataById.action";
        DELETE_CLASS = EDU_MESSAGER + "classnotification/delNotifi.action";
        DELETE_REULST = EDU_MESSAGER + "scoremanage/delscore.action";
        GETORGANIZE = EDU_MESSAGER_S + "dataService/getClassMemberList.action";
        GETAAMAREASORSCHOOLS = EDU_MESSAGER + "usermanage/getAreasOrSchools.action";
        GETAAMSCHOOL = EDU_MESSAGER + "usermanage/getAamSchools.action";
        VERSIONUPDATE_UPDATE = EDU_MESSAGER_UPDATE + "dataService/versionUpdate.action";
        VALIDATEPWD = EDU_MESSAGER + "usermanage/modifyPhonePsdStep1.action";
        CHANEGPWD = EDU_MESSAGER_S + "UserData/mobileResetpassword.action";
        UPLOADHEAD = EDU_MESSAGER_S + "usermanage/uploadHeadPic.action";
        QUERYHEAD = EDU_MESSAGER + "usermanage/queryUserLogoByDiandiNo.action";
        // Resets the four avatar queries to the form without platform codes, discarding any
        // earlier init_ICON_INTERFACE result. That method has to be called again after initOnce
        // whenever the codes are needed.
        QUERYHEADBYID = EDU_MESSAGER + "usermanage/queryHead.action?diandino=";
        QUERYSMALLHEADBYID = EDU_MESSAGER + "usermanage/queryHeadSmall.action?diandino=";
        QUERY_HEAD_EXIST = EDU_MESSAGER + "usermanage/getUserLogoUrl.action?diandino=";
        SAVE_HEAD_LOGO_BY_URL = EDU_MESSAGER + "account/saveUserHeadLogoByUrl.action?diandino=";
        TEACH_APP_HISTORY = EDU_MESSAGER + "articleHistory.jsp?";
        CLASS_APP_HISTORY = EDU_MESSAGER + "classroom/classroomHistory.jsp?";
        TEACH_KIND = EDU_MESSAGER + "articleManage/findTypeAndIsView.action";
        TEACH_TYPE = EDU_MESSAGER + "articleManage/clientSpecialList.action";
        TEACH_LIST = EDU_MESSAGER + "articleManage/findAllArticleClient.action";
        TEACH_COMMENTS_LIST = EDU_MESSAGER + "articleManage/findArticleComment.action";
        TEACH_COLLECTION = EDU_MESSAGER + "articleManage/addArticleCollect.action";
        TEACH_ADDBROWER = EDU_MESSAGER + "articleManage/insertStatMessageByAnZhuo.action";
        TEACH_DELETE_COLLECTION = EDU_MESSAGER + "articleManage/cancelArticleCollect.action";
        TEACH_COLLECTION_LIST = EDU_MESSAGER + "articleManage/findArticleCollectByUserName.action";
        TEACH_SENDBLOG = EDU_MESSAGER + "articleManage/sendBlog.action";
        TEACH_KIND_T = EDU_MESSAGER + "teacherArticleManage/findTypeAndIsView.action";
        TEACH_TYPE_T = EDU_MESSAGER + "teacherArticleManage/clientSpecialList.action";
        TEACH_LIST_T = EDU_MESSAGER + "teacherArticleManage/findAllArticleClient.action";
        TEACH_LIST_T_NEW =
                EDU_MESSAGER + "teacherArticleManage/findAllArticleClientNewByOneSubject.action";
        TEACH_TOP_T_NEW =
                EDU_MESSAGER + "teacherArticleManage/findIsTopArticleByOneSubject.action";
        TEACH_DETAIL_T = EDU_MESSAGER + "teacherArticleManage/findArticleClient.action";
        TEACH_DETAIL_T_PUSH_NEW = EDU_MESSAGER + "articleManage/findArticleClient.action";
        TEACH_PRAISE_T_NEW = EDU_MESSAGER + "teacherArticleManage/isGoodByOneSubject.action";
        TEACH_ADD_COMMENTS_T_NEW =
                EDU_MESSAGER + "teacherArticleManage/addArticleCommentByOneSubject.action";
        TEACH_DELETE_COMMENTS_T = EDU_MESSAGER + "teacherArticleManage/delComment.action";
        TEACH_COMMENTS_LIST_T = EDU_MESSAGER + "teacherArticleManage/findArticleComment.action";
        TEACH_COMMENTS_LIST_T_NEW =
                EDU_MESSAGER + "teacherArticleManage/findArticleCommentByOneSubject.action";
        TEACH_COLLECTION_T = EDU_MESSAGER + "teacherArticleManage/addArticleCollect.action";
        TEACH_DELETE_COLLECTION_T =
                EDU_MESSAGER + "teacherArticleManage/cancelArticleCollect.action";
        TEACH_COLLECTION_LIST_T =
                EDU_MESSAGER + "teacherArticleManage/findArticleCollectByUserName.action";
        TEACH_SENDBLOG_T = EDU_MESSAGER + "teacherArticleManage/sendBlog.action";
        GUIDANCE_COLLECTION = EDU_MESSAGER + "api/collect.action";
        COMMON_PROBLEM = EDU_MESSAGER + "doc/FAQ_android.html";
        SAVE_GUIDANCE_FILE = EDU_MESSAGER + "appFile/saveAppFileByUrl.action";
        TEACH_GETSUBSCRIBELIST = EDU_MESSAGER + "articleManage/getSubscribeList.action";
        TEACH_SUBSCRIBEARTICLE = EDU_MESSAGER + "articleManage/subscribeArticle.action";
        TEACH_UNSUBSCRIBEARTICLE = EDU_MESSAGER + "articleManage/unsubscribeArticle.action";
        TEACH_GETARTICLETYPELIST = EDU_MESSAGER + "articleManage/getArticleTypeList.action";
        UPLOADFILE = EDU_MESSAGER + "appFile/uploadFile.action";
        GETAPPFILELIST = EDU_MESSAGER + "appFile/getAppFileList.action";
        DOWNADDRESS = EDU_MESSAGER + "appFile/downloadFile.action?fezoId=";
        QUERYPHONEACTCODE = EDU_MESSAGER + "UserData/queryPhoneActCode.action";
        BINDPHONE = EDU_MESSAGER_S + "UserData/bindPhone.action";
        UNBINDPHONE = EDU_MESSAGER_S + "UserData/unbindPhone.action";
        ACCVALIDATE = EDU_MESSAGER_S + "UserData/accValidate.action";
        CHECKPHONEACTCODE = EDU_MESSAGER + "UserData/checkPhoneActCode.action";
        RESETPASSWORD = EDU_MESSAGER_S + "UserData/resetPassWord.action";
        ASKAQUESTION = EDU_MESSAGER + "questionManage/askAQuestion.action";
        GETUSERINFOBYID = EDU_MESSAGER + "dataService/getUserInfoById.action";
        ADD_TEMPLATE = EDU_MESSAGER + "messageManage/insertMessageManage.action";
        MODIFY_TEMPLATE = EDU_MESSAGER + "messageManage/updateMessageManage.action";
        DELETE_TEMPLATE = EDU_MESSAGER + "messageManage/delMessageManage.action";
        FIND_TEMPLATE = EDU_MESSAGER + "messageManage/findAllMessageManage.action";
        PARENT_STATE = EDU_MESSAGER + "app/getParentVerifyDetail.action";
        ACTIVITY_CHECKIN = FRIENDCIRCLE + "userSignIn/insertUserSignIn";
        ACTIVITY_CHECKIN_DETAIL = FRIENDCIRCLE + "userSignIn/findUserSignIn";
        USER_CONTACTS = EDU_MESSAGER + "UserData/getUserData.action";
        APP_PARENT_SCHOOL = EDU_MESSAGER + "learn/insertPRes.action";
        APP_PARENT_SCHOOL_LIST = EDU_MESSAGER + "learn/getParentMLearnList.action";
        APP_PARENT_SCHOOL_LIST_P = EDU_MESSAGER + "learn/getSendPListData.action";
        ARCHIVES_ADD = FRIENDCIRCLE + "groupup/add";
        ARCHIVES_SHARE_LINK = FRIENDCIRCLE + "groupup/addIsUrls";
        ARCHIVES_ADDSECTIONSHOW = FRIENDCIRCLE + "groupup/addSectionShow";
        ARCHIVES_FINDCLASSSHOW = FRIENDCIRCLE + "groupup/findClassShow";
        ARCHIVES_FINDSENDWORDLIST = FRIENDCIRCLE + "groupup/findSendWordList";
        ARCHIVES_FINDGOOD = FRIENDCIRCLE + "groupup/findGoodByPersonId";
        ARCHIVES_GROUPUPSHOW = FRIENDCIRCLE + "groupup/groupUpShow";
        ARCHIVES_SCHOOLSHOW = FRIENDCIRCLE + "groupup/schoolShow";
        ARCHIVES_ADDNEWCOMMENTS = FRIENDCIRCLE + "groupup/addNewComments";
        ARCHIVES_GETPUBLISHTYPE = FRIENDCIRCLE + "groupup/getPublishType";
        ARCHIVES_CHECKPRAISESUM = FRIENDCIRCLE + "groupup/checkPraiseSum";
        ARCHIVES_ADDPICPRAISE = FRIENDCIRCLE + "groupup/addPicPraise";
        ARCHIVES_DELGROUPUP = FRIENDCIRCLE + "groupup/delGroupUp";
        ARCHIVES_NEWCOMMENT = FRIENDCIRCLE + "groupup/newComment";
        ARCHIVES_DELCOMMENTS = FRIENDCIRCLE + "groupup/delComment";
        ARCHIVES_DEL_ALL_COMMENT = FRIENDCIRCLE + "groupup/delAllComment";
        ARCHIVES_DEL_COMMENT = FRIENDCIRCLE + "groupup/delAComment";
        ARCHIVES_ARCHIVES_DETAIL = FRIENDCIRCLE + "groupup/getPicById";
        ARCHIVES_SHARE = FRIENDCIRCLE + "groupup/share";
        ARCHIVES_UPDATEPUBLISHTYPE = FRIENDCIRCLE + "groupup/updatePublishType";
        ARCHIVES_SHAREURL = FRIENDCIRCLE + "groupup/shareUrl";
        ARCHIVES_SHARETEACHERCONTENT = FRIENDCIRCLE + "groupup/shareTeacherContent";
        ARCHIVES_COMMENTS = FRIENDCIRCLE + "groupup/getShowComments";
        ARCHIVES_ADDPRAISE = FRIENDCIRCLE + "groupup/addPraise";
        COUNT_SYS_MSG = EDU_MESSAGER + "systemMessage/statMessageCount.action";
        // Host-less /aamif/rest paths reassigned to the same text as their declarations. This
        // block changes nothing unless one of these fields was assigned elsewhere in between.
        CLASS_MANAGEMENT_QUERY_MEMBER = "/aamif/rest/thirdly/member/query";
        CLASS_MANAGEMENT_JOIN_CLASS = "/aamif/rest/classInfo/manage/quicklyJoinClass";
        CLASS_MANAGEMENT_DEL_MEMBER = "/aamif/rest/member/del";
        CLASS_MANAGEMENT_ADD_MEMBER = EDU_MESSAGER + "account/addStudent";
        CLASS_MANAGEMENT_ADD_PARENT = EDU_MESSAGER + "account/addParent";
        CLASS_MANAGEMENT_STUDENT_BIND_PARENT = EDU_MESSAGER + "account/stubindparent";
        CLASS_MANAGEMENT_SEND_SMS_FOR_INVITE = EDU_MESSAGER + "account/sendSmsForInvite";
        CLASS_MANAGEMENT_RESET_PASSWORK = "/aamif/rest/user/batchsetpasswd";
        CLASS_MANAGEMENT_MODIFY_NAME = "/aamif/rest/user/setinfo";
        CLASS_MANAGEMENT_GET_BIND_PARENT = "/aamif/rest/linked/%s?start=0&end=100";
        CLASS_MANAGEMENT_GET_CLASSINFO = EDU_MESSAGER + "account/getInfoByClassCode";
        SCHOOL_NOTIFI_RECEIPT = EDU_MESSAGER + "schoolnotification/receipt.action";
        USER_LATEST_FOUR_PIC = FRIENDCIRCLE + "groupup/findNewGroupUpShowImage";
        IS_RECEIVE_PUB_MES = EDU_MESSAGER + "articleManage/isSendSubscribe.action";
        GET_PUB_DETAIL_TEACHER = EDU_MESSAGER + "teacherArticleManage/typeInfoAndIsSendMsg.action";
        GET_PUB_DETAIL_PARENT = EDU_MESSAGER + "articleManage/typeInfoAndIsSendMsg.action?";
        // HOST_CMS_UNIT and HOST_CMS_FT are read here as well as in init, so the QR-code addresses
        // follow a change of those hosts only after initOnce runs again.
        GET_WORKINFO_BY_SCAN_QRCODE = HOST_CMS_UNIT + "rest/resCodeInfo/";
        UPLOAD_PIC_BY_SCAN_QRCODE = HOST_CMS_FT + "cms-ft/upload";
        GET_LISTEN_BY_SCAN_QRCODE = EDU_MESSAGER + "answer/getResCodeInfo.action";
        UPLOAD_MY_QRCODE_ANSWER = HOST_CMS_UNIT + "rest/submitAnswer";
        EDU_ASSINTANT_SCAN_LOGIN = EDU_ASSISTANT + "msg/msgHeartbeat/addLoginFlag";
        ID_CARD_BIND = EDU_MESSAGER_S + "account/idcardBind";
        ID_CARD_UNBIND = EDU_MESSAGER_S + "account/cancleidcardBind";
        IS_CHANGE_NAME = EDU_MESSAGER + "account/isChangeName";
        UPDATE_USERINFO = EDU_MESSAGER + "account/updateUserInfo.action";
        SEND_MESSAGE_TIPS = EDU_MESSAGER + "account/sendSms";
        GET_GRADE_INFO = "/aamif/rest/classInfo/manage/liveClassList";

        // The _ACCOUNT variants use the account/ path on EDU_MESSAGER. They are kept apart from
        // QUERYPHONEACTCODE and CHECKPHONEACTCODE above, which use UserData/.
        QUERYPHONEACTCODE_ACCOUNT = EDU_MESSAGER + "account/queryPhoneActCode.action";
        CHECKPHONEACTCODE_ACCOUNT = EDU_MESSAGER + "account/checkPhoneActCode.action";

        VERITY_TEACHER_HPONE_NUM = EDU_MESSAGER + "parent/findClass.action";
        BIND_PARENT_WITH_STUDENT =
                EDU_MESSAGER + "parent/registerJoinCreateLinkBindLogin";
        QUERY_SCHOOL = EDU_MESSAGER + "parent/searchSchool";
        QUERY_CLASSLIST_BY_CHOOLID = EDU_MESSAGER + "parent/getOrgaClassList";

        /**
         * 通讯录
         */
        ADDRESS_BOOK_OFTEN_CONTACT = EDU_MESSAGER + "contacts/tops";
        // The contact addresses all sit under contacts/ on EDU_MESSAGER and start empty, so only
        // this method gives them a value.
        ADDRESS_BOOK_DEL_OFTEN_CONTACT = EDU_MESSAGER + "contacts/tops/del";
        ADDRESS_BOOK_RECOMMENT_CONTACT = EDU_MESSAGER + "contacts/recommend";
        ADDRESS_BOOK_APPLY_FOR_FRIEND = EDU_MESSAGER + "contacts/pal";
        ADDRESS_BOOK = EDU_MESSAGER + "contacts/get";
        ADDRESS_BOOK_CANCEL_FOR_FRIEND = EDU_MESSAGER + "contacts/cancelFriend";
        ADDRESS_FRIEND = EDU_MESSAGER +"contacts/getfriends";

        // CLASS_MEMBER, GET_ORGAID_USER_ICON and SEARCH_SPACE are assigned nowhere else in this
        // class.
        CLASS_MEMBER = EDU_MESSAGER + "contacts/orga/class/members";
        GET_ORGAID_USER_ICON = EDU_MESSAGER + "userlogo/getEduyunOS";
        SEARCH_SPACE = EDU_MESSAGER + "contacts/searchFromPlatformV2";
    }

    /**
     * Rebuilds the addresses based on HOST_WORK, HOST_WORK_EXAM, HOST_CMS_FT, HOST_CMS_GATEWAY,
     * HOST_CMS_QUESTION, HOST_AMS_WORKS and SPATIAL, plus a few on EDU_MESSAGER. Like initOnce it
     * copies current values, so a base changed later needs init, or a narrower rebuild such as
     * init_HOST_AMS_WORKS, to run again.
     */
    public static void init() {
        CMS_DOWNLOAD_FID = HOST_CMS_FT + "cms-ft/download?fid=";
        CMS_CREATE_FID = HOST_CMS_FT + "cms-ft/createFid";
        CMS_FILE_RESUME = HOST_CMS_FT + "cms-ft/fileResume";
        CMS_UPLOAD_BOS_FILE = HOST_CMS_GATEWAY + "cms-gateway/finishUploadBosFile";
        WORK_REVISE = HOST_WORK + "coursecenter_api/homeWork/sendBackHomeWork";
        WORK_SAVE_BOOK = HOST_WORK + "coursecenter_api/userTextBook/saveUserTextBook";
        WORK_DEL_BOOK = HOST_WORK + "coursecenter_api/userTextBook/delUserTextBook";
        WORK_GET_BOOK = HOST_WORK + "coursecenter_api/resource/queryTextbooks";
        WORK_QUERY_BOOK = HOST_WORK + "coursecenter_api/userTextBook/listUserTextBook";
        WORK_QUERY_CHAPTER = HOST_WORK + "coursecenter_api/resource/queryChapters";
        WORK_QUERY_PERIODS = HOST_WORK + "coursecenter_api/resource/queryPeriods";
        WORK_QUERY_SUBJECT = HOST_WORK + "coursecenter_api/resource/querySubjects";
        WORK_QUERY_EDITIONS = HOST_WORK + "coursecenter_api/resource/queryEditions";
        WORK_QUERY_VOLUMES = HOST_WORK + "coursecenter_api/resource/queryVolumes";
        WORK_MY_GUIDANCEL = HOST_WORK + "coursecenter_api/guidance/myGuidance1";
        WORK_ADD_GUIDANCEL = HOST_WORK + "coursecenter_api/guidance/addGuidance";
        WORK_UPDATE_GUIDANCEL = HOST_WORK + "coursecenter_api/guidance/updateGuidance";
        WORK_UPDATE_AND_PUSH_GUIDANCEL = HOST_WORK + "coursecenter_api/guidance/updateAndPush";
        WORK_PUBLISH_GUIDANCEL = HOST_WORK + "coursecenter_api/guidance/publishGuidance";
        WORK_GET_GUIDANCEL = HOST_WORK + "coursecenter_api/guidance/getGuidance";
        WORK_CREATE_GUIDANCE = HOST_WORK + "coursecenter_api/guidance/createAndpush";
        WORK_QUALITY_QUESTION_LIST = HOST_CMS_QUESTION + "question/pageQuery";
        WORK_QUALITY_QUESTION_POINT = HOST_CMS_QUESTION + "exampoint/getExampointByChapterId";
        WORK_QUALITY_QUESTION_DETAIL = HOST_CMS_QUESTION + "question/getQuestionDetailById";
        WORK_PUBLISH_QUESTION = HOST_WORK_EXAM + "exam/exampublish/examPublish";
        EXAM_HAS_SUBMIT = HOST_WORK + "coursecenter_api/hwGuidance/listHwGuidanceByIds";
        EXAM_DETAIL = HOST_WORK_EXAM + "exam/exampublish/analyzeView";
        EXAM_ANALYZE = HOST_WORK_EXAM + "exam/exampublish/getQuesAnaly";
        EXAM_ANALYZE_DETAIL = HOST_WORK_EXAM + "exam/exampublish/analyzeDetail";
        // Here these two are built from HOST_WORK_EXAM with exam/examstu/ routes, while their
        // declarations used HOST_WORK with coursecenter_api/examstu/. After init they therefore
        // follow the exam host, which environments 3 and 4 do not set.
        EXAM_QUESTION_DETAIL = HOST_WORK_EXAM + "exam/examstu/exerciseInit";
        EXAM_COMMIT_ANSWER = HOST_WORK_EXAM + "exam/examstu/exerciseSave";
        EXAM_DELETE = HOST_WORK_EXAM + "exam/exampublish/examPaperHistoryDel";
        GET_HONEWORK_LIST = HOST_WORK + "coursecenter_api/hwGuidance/hwGuidanceListNew";
        NEW_DELETE_HONEWORK = HOST_WORK + "coursecenter_api/homeWork/deleteHWById";
        NEW_DELETE_GUIDANCE_HONEWORK = HOST_WORK + "coursecenter_api/guidance/deletePublish";
        GUIDANCE_ADD_COMMENT = HOST_WORK + "coursecenter_api/guidance/addCommment";
        GUIDANCE_DELETE_COMMENT = HOST_WORK + "coursecenter_api/guidance/v2/deleteCommment";
        GUIDANCE_ADD_PRAISE = HOST_WORK + "coursecenter_api/guidance/praise";
        GUIDANCE_DEL_PRAISE = HOST_WORK + "coursecenter_api/guidance/cancelPraise";
        GUIDANCE_BATCH_COMMENT = HOST_WORK + "coursecenter_api/guidance/batchCommment";
        NEW_CREATE_HONEWORK = HOST_WORK + "coursecenter_api/homeWork/createHomeWork";
        UN_COMMIT_HOMEWORK_LIST = HOST_WORK + "coursecenter_api/homeWork/submitStudent";
        SPONKEN_HW_DETAIL = HOST_WORK + "coursecenter_api/homeWork/spokenHWDetail";
        SAVE_SPONKEN_RESULT = HOST_WORK + "coursecenter_api/homeWork/saveSpokenResult";
        SPONKEN_RESULT_DETAIL = HOST_WORK + "coursecenter_api/homeWork/spokenResultDetail";
        SEND_REMIND_HOMEWORK = EDU_MESSAGER + "studentwork/sendwork";
        HOMEWORK_NOTIFICATION_CONFIRM = HOST_WORK + "coursecenter_api/homeWork/commitHomeWorkT4";
        NEW_HOMEWORK_DETAIL = HOST_WORK + "coursecenter_api/homeWork/homeWorkDetailNew";

        // SPOKEN_HOMEWORK_DETAIL takes the v2/ route, while SPONKEN_HW_DETAIL above keeps the
        // unversioned one; the two remain separate fields.
        SPOKEN_HOMEWORK_DETAIL = HOST_WORK + "coursecenter_api/homeWork/v2/spokenHWDetail";
        NEW_HOMEWORK_GUIDANCE_DETAIL = HOST_WORK + "coursecenter_api/guidance/guidancePushDetail";
        NEW_HOMEWORK_HW_SCORE = HOST_WORK + "coursecenter_api/homeWork/hwScore";

        POST_HOMEWORK_PRAISE = HOST_WORK + "coursecenter_api/homeWork/praised";
        POST_DEL_HOMEWORK_PRAISE = HOST_WORK + "coursecenter_api/homeWork/deletePraised";
        POST_HOMEWORK_COMMENT = HOST_WORK + "coursecenter_api/homeWork/addEvaluation";
        POST_HOMEWORK_DELETE_COMMENT = HOST_WORK + "coursecenter_api/homeWork/deleteEvaluation";
        POST_HOMEWORK_GUIDANCE_ADD_ANSWER = HOST_WORK + "coursecenter_api/guidance/addAnswer";
        POST_HOMEWORK_GUIDANCE_DELETE_COMMENT = HOST_WORK + "coursecenter_api/guidance/deleteAnswer";

        HOMEWORK_DOWNLOAD = HOST_WORK + "coursecenter_api/homeWork/download?resourceId=";
        HOMEWORK_FILE_PATH = HOST_WORK + "coursecenter_api/homeWork/getFilePath?resourceId=";
        COMMIT_HOMEWORK = HOST_WORK + "coursecenter_api/homeWork/commit";
        COMMIT_BLEND_HOMEWORK = HOST_WORK + "coursecenter_api/homeWork/commitBlendHomeWork";

        COMMIT_GUIDANCE_EXTRA = HOST_WORK + "coursecenter_api/guidance/commit";
        DELETE_ANSWER = HOST_WORK + "coursecenter_api/homeWork/deleteAnswers";
        UPLOAD_ATTACHMENT = HOST_WORK + "coursecenter_api/homeWork/uploadify";

        UPLOAD_CHAT_IMG = EDU_MESSAGER + "teacherArticleManage/uploadFile.action";

        INTERACTIVE_GET_COMMENT = HOST_WORK + "coursecenter_api/comments/allList";
        INTERACTIVE_SEND_COMMENT = HOST_WORK + "coursecenter_api/comments/add";
        INTERACTIVE_DELETE_COMMENT = HOST_WORK + "coursecenter_api/comments/delete";
        INTERACTIVE_ADD_PRAISE = HOST_WORK + "coursecenter_api/common/praise";
        INTERACTIVE_DELETE_PRAISE = HOST_WORK + "coursecenter_api/common/canclePraise";
        INTERACTIVE_PRAISE_INFO = HOST_WORK + "coursecenter_api/common/queryPraiseDetail";

        WORK_IMAGE_PAINT = HOST_WORK + "coursecenter_api/hwGuidance/paint";
        WORK_DELETE_PAINT = HOST_WORK + "coursecenter_api/hwGuidance/deletePaint";

        //云教室
        GET_CALSSROOM_LIST = HOST_WORK + "coursecenter_api/classRoom/crGeneralList";
        GET_STUDENT_SUBJECT_LIST = HOST_WORK + "coursecenter_api/classRoom/getCrSubTyes";
        GET_CALSSROOM_DELETE = HOST_WORK + "coursecenter_api/classRoom/delete";
        GET_CLASSROOM_PUSH = HOST_WORK + "coursecenter_api/classRoom/classRoomPush";
        GET_CLASSROOM_RENAME = HOST_WORK + "coursecenter_api/classRoom/updateClassRoomInfo";
        GET_NEW_CLASSROOM_DETAIL = HOST_WORK + "coursecenter_api/classRoom/crDetailByUserId";

        //云盘
        GET_RESOURCES_LIST = HOST_WORK + "coursecenter_api/cloud/cloudList";
        GET_BOUTIQUE_RESOURCES_LIST = HOST_WORK + "coursecenter_api/cloud/courseBoutiqueList";
        GET_RESOURCES_CLASSFICATION = HOST_WORK + "coursecenter_api/cloud/cloudType";
        UPLOAD_RESOURCES = HOST_WORK + "coursecenter_api/cloud/cloudUpload3";
        DELETE_RESOURCES = HOST_WORK + "coursecenter_api/cloud/deleteCloud";
        MOVE_RESOURCES = HOST_WORK + "coursecenter_api/cloud/moveCloud";
        SHARE_RESOURCES = HOST_WORK + "coursecenter_api/cloud/shareCloud";
        CANCEL_SHARE_RESOURCES = HOST_WORK + "coursecenter_api/cloud/cancleShare";
        UPDATE_RESOURCES_INFO = HOST_WORK + "coursecenter_api/cloud/updateResourceInfo";
        UPDATE_RESOURCES_TYPE = HOST_WORK + "coursecenter_api/cloud/updateResType";
        COLLECTION_RESOURCES = HOST_WORK + "coursecenter_api/cloud/collectionRes";
        CANCEL_COLLECTION_RESOURCES = HOST_WORK + "coursecenter_api/cloud/cancleCollect";

        //我的题库
        WORK_MY_QUESTION_LIST = HOST_WORK_EXAM + "exam/exam/myQuesList";
        //别人分享的题库
        WORK_SHARE_QUESTION_LIST = HOST_WORK_EXAM + "exam/exam/shareQuesList";
        //收藏
        WORK_QUESTION_FAV = HOST_WORK_EXAM + "exam/exam/questionFav";
        WORK_EXCELLENT_QUESTION_FAV = HOST_WORK_EXAM + "exam/exam/excellentQuesFav";

        //下载ams回传作品的地址
        AMS_WORKS_UPLOAD = HOST_AMS_WORKS + "/index.php?r=wap/api/opus/opusapi";
        //app查看详情的地址
        AMS_WORKS_MSG_VIEW = HOST_AMS_WORKS + "/index.php?r=wap/ams/index&showTitle=false";

        //空间 单独站点
        SPATIAL_HOME_LIST = SPATIAL + "/index.php?r=api/openTrends/list";
        // Here the trends list, comment, sub-comment, praise, delete and forward routes use
        // r=api/openTrends, while info and delComment use r=openapi/trends. The declarations and
        // init_NETDISK_CMS_GATEWAY use r=openapi/trends for all of them.
        SPATIAL_COMMENT = SPATIAL + "/index.php?r=api/openTrends/GetComment";
        SPATIAL_INFO_DETIAL = SPATIAL + "/index.php?r=openapi/trends/info";
        SPATIAL_SUB_COMMENT = SPATIAL + "/index.php?r=api/openTrends/SubComment";
        SPATIAL_ADD_PRAISE = SPATIAL + "/index.php?r=api/openTrends/AddPraise";
        SPATIAL_DEL_SPATAIL = SPATIAL + "/index.php?r=api/openTrends/del";
        SPATIAL_DEL_COMMENT = SPATIAL + "/index.php?r=openapi/trends/delComment";
        SPATIAL_FORWARD = SPATIAL + "/index.php?r=api/openTrends/Forward";
        // The photo and post routes are identical here, in the declarations and in
        // init_NETDISK_CMS_GATEWAY, so only the trends routes depend on which rebuild ran last.
        SPATIAL_ALBUM_LIST = SPATIAL + "/index.php?r=openapi/photo/albumList";
        SPATIAL_PHOTO_LIST = SPATIAL + "/index.php?r=openapi/photo/photoList";
        SPATIAL_CREATE_ALBUM = SPATIAL + "/index.php?r=openapi/photo/albumCreate";
        SPATIAL_UPLOAD_ALBUM_PHOTO = SPATIAL + "/index.php?r=openapi/photo/photoUpload";
        SPATIAL_UPLOAD_ALBUM_PHOTO_SAVE = SPATIAL + "/index.php?r=openapi/photo/photoUploadSave";
        SPATIAL_POST_CATEGORY = SPATIAL + "/index.php?r=openapi/post/category";
        SPATIAL_POST_ADD = SPATIAL + "/index.php?r=openapi/post/add";
        SPATIAL_POST_UPLOAD = SPATIAL + "/index.php?r=openapi/post/upload";
        SPATIAL_POST_DETAIL = SPATIAL + "/index.php?r=openapi/post/view";
    }

    // 按当前账号保存的空间地址重新生成门户接口地址
    public static void resetPortalUrl() {
        // Looks up the stored space address under the current account followed by _spaceUrl, with
        // a fixed portal address as getString's second argument, and rebuilds the same twelve
        // portal fields that are initialized at class load. An account change is not seen until
        // this runs again, and running it after useServer brings these fields back to the stored
        // host.
        PORTAL_URL = EyuPreference.I().getString(EyuPreference.I().getAccount()
                + "_spaceUrl", "http://www.city-portal.example");
        // Each portal address is PORTAL_URL plus an /index.php route, so a stored space address
        // ending in a slash produces two slashes before index.php.
        NOTICE_PUBLISH = PORTAL_URL + "/index.php?r=api/classnotice/publishnotice";
        NOTICE_LIST = PORTAL_URL + "/index.php?r=api/classnotice/getnoticelist";
        NOTICE_DETAIL = PORTAL_URL + "/index.php?r=api/classnotice/getnoticedetail";
        NOTICE_DELETE = PORTAL_URL + "/index.php?r=api/classnotice/delnoticebyid";
        NOTICE_CONFIRM = PORTAL_URL + "/index.php?r=api/classnotice/confirmwork";
        SCORE_LIST_P = PORTAL_URL + "/index.php?r=api/Score/ParentGetScoreData";
        SCORE_LIST_S = PORTAL_URL + "/index.php?r=api/Score/StudentGetScoreData";
        SCORE_DETAIL_P = PORTAL_URL + "/index.php?r=api/Score/ParentGetScoreInfo";
        SCORE_LIST_T = PORTAL_URL + "/index.php?r=api/score/GetmPScoreList";
        SCORE_DETAIL_T = PORTAL_URL + "/index.php?r=api/score/GetScorePResultData";
        USER_GET_INFO = PORTAL_URL + "/index.php?r=api/Version/GetInfo";
        USER_SET_INFO = PORTAL_URL + "/index.php?r=api/version/SetInfo";
    }


    /**
     * Evaluated during class initialization, so the first access to any HttpActions field calls
     * into EyuPreference and fixes the portal to whichever account is current at that moment.
     * Static initializers run in textual order, so the NOTICE_, SCORE_ and USER_ fields below see
     * this value.
     */
    public static String PORTAL_URL =
            EyuPreference.I().getString(EyuPreference.I().getAccount()
                    + "_spaceUrl", "http://www.city-portal.example");
    /**
     * resetPortalUrl writes this same set of portal fields again, so a portal route added here
     * must be added there too, or it stays on the first account's portal.
     */
    public static String NOTICE_PUBLISH = HttpActions.PORTAL_URL
            + "/index.php?r=api/classnotice/publishnotice";
    public static String NOTICE_LIST = HttpActions.PORTAL_URL
            + "/index.php?r=api/classnotice/getnoticelist";
    public static String NOTICE_DETAIL = HttpActions.PORTAL_URL
            + "/index.php?r=api/classnotice/getnoticedetail";
    public static String NOTICE_DELETE = HttpActions.PORTAL_URL
            + "/index.php?r=api/classnotice/delnoticebyid";
    public static String NOTICE_CONFIRM = HttpActions.PORTAL_URL
            + "/index.php?r=api/classnotice/confirmwork";

    public static String SCORE_LIST_P = HttpActions.PORTAL_URL
            + "/index.php?r=api/Score/ParentGetScoreData";
    public static String SCORE_LIST_S = HttpActions.PORTAL_URL
            + "/index.php?r=api/Score/StudentGetScoreData";
    public static String SCORE_DETAIL_P = HttpActions.PORTAL_URL
            + "/index.php?r=api/Score/ParentGetScoreInfo";
    public static String SCORE_LIST_T = HttpActions.PORTAL_URL
            + "/index.php?r=api/score/GetmPScoreList";
    public static String SCORE_DETAIL_T = HttpActions.PORTAL_URL
            + "/index.php?r=api/score/GetScorePResultData";

    public static String USER_GET_INFO =
            HttpActions.PORTAL_URL + "/index.php?r=api/Version/GetInfo";
    public static String USER_SET_INFO =
            HttpActions.PORTAL_URL + "/index.php?r=api/version/SetInfo";

    /**
     * SPATIAL is still empty when this initializer runs, and no rebuild method assigns this field,
     * so it holds only the /index.php?r=openapi/token/getAccessToken path. useServer, which needs
     * a leading scheme, leaves it unchanged as well.
     */
    public static String GET_ACCESS_TOKEN =
            HttpActions.SPATIAL + "/index.php?r=openapi/token/getAccessToken";

    /**
     * These start as bare /index.php paths with r=openapi routes because SPATIAL is empty at class
     * load. init and init_NETDISK_CMS_GATEWAY later assign the host-prefixed forms.
     */
    public static String SPATIAL_HOME_LIST = SPATIAL + "/index.php?r=openapi/trends/list";
    public static String SPATIAL_COMMENT = SPATIAL + "/index.php?r=openapi/trends/GetComment";
    public static String SPATIAL_INFO_DETIAL = SPATIAL + "/index.php?r=openapi/trends/info";
    public static String SPATIAL_SUB_COMMENT = SPATIAL + "/index.php?r=openapi/trends/SubComment";
    public static String SPATIAL_ADD_PRAISE = SPATIAL + "/index.php?r=openapi/trends/AddPraise";
    public static String SPATIAL_DEL_SPATAIL = SPATIAL + "/index.php?r=openapi/trends/del";
    public static String SPATIAL_DEL_COMMENT = SPATIAL + "/index.php?r=openapi/trends/delComment";
    public static String SPATIAL_FORWARD = SPATIAL + "/index.php?r=openapi/trends/Forward";
    public static String SPATIAL_ALBUM_LIST = SPATIAL + "/index.php?r=openapi/photo/albumList";
    public static String SPATIAL_PHOTO_LIST = SPATIAL + "/index.php?r=openapi/photo/photoList";
    public static String SPATIAL_CREATE_ALBUM = SPATIAL + "/index.php?r=openapi/photo/albumCreate";
    public static String SPATIAL_UPLOAD_ALBUM_PHOTO =
            SPATIAL + "/index.php?r=openapi/photo/photoUpload";
    public static String SPATIAL_UPLOAD_ALBUM_PHOTO_SAVE =
            SPATIAL + "/index.php?r=openapi/photo/photoUploadSave";

    public static String SPATIAL_POST_CATEGORY = SPATIAL + "/index.php?r=openapi/post/category";
    public static String SPATIAL_POST_ADD = SPATIAL + "/index.php?r=openapi/post/add";
    public static String SPATIAL_POST_UPLOAD = SPATIAL + "/index.php?r=openapi/post/upload";
    public static String SPATIAL_POST_DETAIL = SPATIAL + "/index.php?r=openapi/post/view";

    // 我的云盘获取所有用户内容信息
    public static String NETDISK_QUERY_RESOURCES = NETDISK_CMS_GATEWAY + "cms-gateway/queryDiskResource/";

    // 创建云盘
    public static String NETDISK_CREATE_NETDISK = NETDISK_CMS_GATEWAY + "cms-gateway/createNetdisk";

    // 检查云盘容量
    public static String NETDISK_CHECK_CAPACITY = NETDISK_CMS_GATEWAY + "cms-gateway/getCapacity/";

    // 创建云盘空文件夹及普通文件
    public static String NETDISK_CREATEDISK_RESOURCES =
            NETDISK_CMS_GATEWAY + "cms-gateway/createDiskResource/";

    // 创建云盘空文件夹及普通文件
    public static String NETDISK_CREATEDISK_RESOURCES_CLASSFILE =
            NETDISK_CMS_GATEWAY + "/cms-gateway/createResource";

    // 上传文件
    public static String NETDISK_UPLOAD_CONTENT = NETDISK_CMS_FT + "cms-ft/uploadify";

    // 云盘文件标签编辑
    public static String NETDISK_TAG_EDIT = NETDISK_CMS_GATEWAY + "cms-gateway/updateTags/";

    // 云盘标签获取
    public static String NETDISK_TAG_GET = NETDISK_CMS_GATEWAY + "cms-gateway/getTags/";

    // 云盘下载文件
    public static String NETDISK_FILEDOWNLOAD_URL = HttpActions.NETDISK_CMS_FT
            + "/cms-ft/downloadRes?resId=";

    // 云盘删除文件
    public static String NETDISK_DELFILE_URL = NETDISK_CMS_GATEWAY + "cms-gateway/delDiskRes/";

    // 云盘获取视频预览图
    public static String NETDISK_GETPLAYPREV_URL =
            NETDISK_CMS_GATEWAY + "cms-gateway/getPlayPrevAndThumbUrl";

    /**
     * aam接口
     */
    public static String AAM_ADD_FANS_URL = "/aamif/rest/microblog/addfans";
    /**
     * Relative /aamif/rest paths with no host, so environment switches and useServer leave them
     * unchanged.
     */
    public static String AAM_CANCEL_FANS_URL = "/aamif/rest/microblog/cancel";
    public static String AAM_QUERT_ATTENS_URL = "/aamif/rest/microblog/query";
    public static String AAM_QUERT_FANS_URL = "/aamif/rest/microblog/fans";
    public static String AAM_QUERT_FANS_NUM_URL = "/aamif/rest/microblog/fans/stat";
    public static String AAM_ACCOUNT_LOGIN_URL = "/aamif/rest/commonAccount/login";
    public static String AAM_ACCOUNT_BASE_LOGIN_URL = "/aamif/rest/base/commonAccount/login";
    public static String AAM_USER_PERSONIDS_GET = "/aamif/rest/users/get";

    public static String AAM_ACCOUNT_BIND_PHONE = "/aamif/rest/bind/phone";
    public static String AAM_ACCOUNT_BIND_DCARDBIND = "/aamif/rest/account/IDcardBind";

    /**
     * The SPACE_ paths end in access_token= so the token is appended last. They carry no host, and
     * no rebuild assigns them.
     */
    public static String SPACE_ADD_FANS_URL = "/index.php?r=openapi/friendship/addattention&access_token=";
    public static String SPACE_CANCEL_FANS_URL = "/index.php?r=openapi/friendship/cancelattention&access_token=";
    public static String SPACE_TRENDS_NUM_URL = "/index.php?r=openapi/trends/getTrendsNum&access_token=";
    public static String SPACE_GET_VISITOR_NUM_URL = "/index.php?r=openapi/visitor/getVisitorcount&access_token=";
    public static String SPACE_GET_VISITOR_LIST_URL = "/index.php?r=openapi/visitor/getVisitorlist&access_token=";
    public static String SPACE_GET_SPACE_CENSUS_URL = "/index.php?r=openapi/visitor/spaceCensus&access_token=";
    public static String SPACE_GET_SPACE_ADD_VISITOR_URL = "/index.php?r=openapi/visitor/spaceVisits&access_token=";
    public static String SPACE_GET_SPACE_ADD_VISITOR_ITEM = "/index.php?r=openapi/trends/add&access_token=";
    /**
     * Unlike the SPACE_ entries above, this one has no access_token parameter and uses the api/
     * route instead of openapi/.
     */
    public static String SPACE_GET_GET_SCHOOL_JOS_DESC = "/index.php?r=api/school/schooljob";

    /**
     * These six read NETDISK_CMS_GATEWAY, which is empty at class load, and add a leading slash,
     * so they start as /cms-gateway/... paths. init_NETDISK_CMS_GATEWAY rebuilds each of them.
     */
    public static String COMMENT = NETDISK_CMS_GATEWAY + "/cms-gateway/comment";

    public static String COMMENTLIST = NETDISK_CMS_GATEWAY + "/cms-gateway/commentList";

    public static String ADDCOLLECTS = NETDISK_CMS_GATEWAY + "/cms-gateway/addcollects";

    public static String CANCELCOLLECTS = NETDISK_CMS_GATEWAY + "/cms-gateway/cancelcollects";

    public static String LISTZJRESOURCEPAGE = NETDISK_CMS_GATEWAY + "/cms-gateway/solr/listZJResourcePage";

    public static String ADDOWNERCOLLECTS = NETDISK_CMS_GATEWAY + "/cms-gateway/addOwnerCollects";
    /**
     * 云盘分享资源到班级网盘
     */
    public static String RESOURCE_SHARE_TO_CLASS = "/cms-gateway/diskResourceShareToClass";

    /**
     * Call after NETDISK_CMS_FT is set. Both addresses read it at call time and put a slash before
     * cms-ft, so a base without a trailing slash yields base/cms-ft/uploadify.
     */
    public static void init_NETDISK_CMS_FT() {
        NETDISK_UPLOAD_CONTENT = NETDISK_CMS_FT + "/cms-ft/uploadify";
        // The download route differs from the declaration: /cms-ft/noauth/resource/download/ ends
        // in a slash for the resource id, instead of the downloadRes?resId= query form.
        NETDISK_FILEDOWNLOAD_URL = NETDISK_CMS_FT + "/cms-ft/noauth/resource/download/";
    }

    /**
     * Call after NETDISK_CMS_GATEWAY and SPATIAL are set, because it reads both. The declarations
     * joined NETDISK_CMS_GATEWAY with cms-gateway/ without a leading slash, but every path here
     * has one, so a base ending in a port gives port/cms-gateway/getTags/ and a base ending in a
     * slash gives two slashes.
     */
    public static void init_NETDISK_CMS_GATEWAY() {
        NETDISK_QUERY_RESOURCES = NETDISK_CMS_GATEWAY + "/cms-gateway/queryDiskResource/";
        NETDISK_CREATE_NETDISK = NETDISK_CMS_GATEWAY + "/cms-gateway/createNetdisk";
        NETDISK_CHECK_CAPACITY = NETDISK_CMS_GATEWAY + "/cms-gateway/getCapacity/";
        NETDISK_CREATEDISK_RESOURCES = NETDISK_CMS_GATEWAY + "/cms-gateway/createDiskResource/";
        NETDISK_CREATEDISK_RESOURCES_CLASSFILE = NETDISK_CMS_GATEWAY + "/cms-gateway/createResource";
        NETDISK_TAG_EDIT = NETDISK_CMS_GATEWAY + "/cms-gateway/updateTags/";
        NETDISK_TAG_GET = NETDISK_CMS_GATEWAY + "/cms-gateway/getTags/";
        NETDISK_DELFILE_URL = NETDISK_CMS_GATEWAY + "/cms-gateway/delDiskRes/";
        NETDISK_GETPLAYPREV_URL = NETDISK_CMS_GATEWAY + "/cms-gateway/getPlayPrevAndThumbUrl";
        // Uses r=openapi/trends for every trends route, where init uses r=api/openTrends for six
        // of them. Whichever of the two runs last decides the routes, and initEnvironment calls
        // init, so running initEnvironment after this method switches those six back.
        SPATIAL_HOME_LIST = SPATIAL + "/index.php?r=openapi/trends/list";
        SPATIAL_COMMENT = SPATIAL + "/index.php?r=openapi/trends/GetComment";
        SPATIAL_INFO_DETIAL = SPATIAL + "/index.php?r=openapi/trends/info";
        SPATIAL_SUB_COMMENT = SPATIAL + "/index.php?r=openapi/trends/SubComment";
        SPATIAL_ADD_PRAISE = SPATIAL + "/index.php?r=openapi/trends/AddPraise";
        SPATIAL_DEL_SPATAIL = SPATIAL + "/index.php?r=openapi/trends/del";
        SPATIAL_DEL_COMMENT = SPATIAL + "/index.php?r=openapi/trends/delComment";
        SPATIAL_FORWARD = SPATIAL + "/index.php?r=openapi/trends/Forward";
        SPATIAL_ALBUM_LIST = SPATIAL + "/index.php?r=openapi/photo/albumList";
        SPATIAL_PHOTO_LIST = SPATIAL + "/index.php?r=openapi/photo/photoList";
        SPATIAL_CREATE_ALBUM = SPATIAL + "/index.php?r=openapi/photo/albumCreate";
        SPATIAL_UPLOAD_ALBUM_PHOTO = SPATIAL + "/index.php?r=openapi/photo/photoUpload";
        SPATIAL_UPLOAD_ALBUM_PHOTO_SAVE = SPATIAL + "/index.php?r=openapi/photo/photoUploadSave";
        SPATIAL_POST_CATEGORY = SPATIAL + "/index.php?r=openapi/post/category";
        SPATIAL_POST_ADD = SPATIAL + "/index.php?r=openapi/post/add";
        SPATIAL_POST_UPLOAD = SPATIAL + "/index.php?r=openapi/post/upload";
        SPATIAL_POST_DETAIL = SPATIAL + "/index.php?r=openapi/post/view";

        // Rebuilds the six comment and collection addresses from the same gateway base, each
        // keeping the leading slash used in its declaration.
        COMMENT = NETDISK_CMS_GATEWAY + "/cms-gateway/comment";
        COMMENTLIST = NETDISK_CMS_GATEWAY + "/cms-gateway/commentList";
        ADDCOLLECTS = NETDISK_CMS_GATEWAY + "/cms-gateway/addcollects";
        LISTZJRESOURCEPAGE = NETDISK_CMS_GATEWAY + "/cms-gateway/solr/listZJResourcePage";
        CANCELCOLLECTS = NETDISK_CMS_GATEWAY + "/cms-gateway/cancelcollects";
        ADDOWNERCOLLECTS = NETDISK_CMS_GATEWAY + "/cms-gateway/addOwnerCollects";
    }

    /**
     * Makes the same two assignments that init makes for the works addresses, so a change of
     * HOST_AMS_WORKS alone can be applied without rebuilding everything. Like init, it reads the
     * host at call time.
     */
    public static void init_HOST_AMS_WORKS() {
        AMS_WORKS_UPLOAD = HOST_AMS_WORKS + "/index.php?r=wap/api/opus/opusapi";
        AMS_WORKS_MSG_VIEW = HOST_AMS_WORKS + "/index.php?r=wap/ams/index&showTitle=false";
    }

    // 头像相关接口带上平台编码
    public static void init_ICON_INTERFACE(String platformCode, String loginPlatformCode) {
        // Both codes are inserted as given, without URL encoding, and a null argument becomes the
        // text null through string concatenation. With codes P and L, QUERYHEADBYID becomes
        // EDU_MESSAGER + usermanage/queryHead.action?platformCode=P&loginPlatformCode=L&diandino=,
        // with the id still appended last. It reads EDU_MESSAGER at call time, so call it after
        // initEnvironment and any useServer.
        QUERYHEADBYID = EDU_MESSAGER + "usermanage/queryHead.action?platformCode=" + platformCode
                + "&loginPlatformCode=" + loginPlatformCode + "&diandino=";
        QUERYSMALLHEADBYID = EDU_MESSAGER + "usermanage/queryHeadSmall.action?platformCode=" + platformCode
                + "&loginPlatformCode=" + loginPlatformCode + "&diandino=";
        QUERY_HEAD_EXIST = EDU_MESSAGER + "usermanage/getUserLogoUrl.action?platformCode=" + platformCode
                + "&loginPlatformCode=" + loginPlatformCode + "&diandino=";
        SAVE_HEAD_LOGO_BY_URL = EDU_MESSAGER + "account/saveUserHeadLogoByUrl.action?platformCode=" + platformCode
                + "&loginPlatformCode=" + loginPlatformCode + "&diandino=";
    }

    /**
     * 适配手机号加入班级快捷方式
     */
    public static String CLASS_MANAGEMENT_JOIN_TEACH_CLASS = "/aamif/rest/newGroup/quicklyJoinGroup";

    /**
     * None of the class-join and quit paths declared from here to the end is assigned by any
     * rebuild method, and being relative they are also left alone by useServer.
     */
    public static String CLASS_MANAGEMENT_JOIN_NORMAL_CLASS = "/aamif/rest/apply";
    public static String CLASS_MANAGEMENT_JOIN_NORMAL_CLASS_NEW =
            "/aamif/rest/classInfo/manage/newquicklyJoinClass";
    public static String CLASS_MANAGEMENT_QUERY_CLASS_INFO = "/aamif/rest/apply/query";
    public static String CLASS_MANAGEMENT_CANCEL_CLASS = "/aamif/rest/revokeApply";
    public static String CLASS_MANAGEMENT_GET_TEACH_CLASS_INFO =
            "/aamif/rest/newGroup/queryGroupsByOrgaId";

    /**
     * Holds the same path as CLASS_MANAGEMENT_RESET_PASSWORK, but the two are separate fields, and
     * initOnce reassigns only the other one.
     */
    public static String CLASS_INFO_RESET_PWD = "/aamif/rest/user/batchsetpasswd";

    /**
     * CLASS_QUIT uses the classInfo/upgrade route while CLASS_QUIT_FOR_JIAOXUE uses
     * newGroup/kickMembers, so the two quit paths reach different endpoints.
     */
    public static String CLASS_QUIT = "/aamif/rest/classInfo/upgrade/applyQuit";

    public static String CLASS_QUIT_FOR_JIAOXUE = "/aamif/rest/newGroup/kickMembers";
}
