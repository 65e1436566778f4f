/*
 * Holds the string constants used for analytics: top-level KEY_ fields name event properties, and
 * the nested classes hold either values for those properties (Type, MessageType) or event names
 * grouped by feature area. AnalyticsInfo writes the KEY_ constants as property names, and callers
 * pass the event-name constants to AnalyticsManager.track. Every value is sent as written, so
 * changing any string changes the name that is recorded. The nested classes are inner classes, but
 * their fields are compile-time constants, so they are read as AnalyticsEvent.Type.TYPE_MSG
 * without any instance.
 */
package com.cylalix.analytics;

public class AnalyticsEvent {

    /*-------------------公共属性--------------------------*/
    public static final String KEY_MSGTYPE = "msgType"; //消息类型
    /**
     * AnalyticsInfo stores only strings, so a numeric size must be converted, for example with
     * String.valueOf, before it is put under this key.
     */
    public static final String KEY_FILESIZE = "fileSize";  //文件大小
    public static final String KEY_TERMINAL_TYPE = "terminalType"; //终端类型
    /**
     * This key starts with an uppercase letter, unlike most other keys, and the recorded property
     * name keeps that exact case.
     */
    public static final String KEY_CHECKIN_TYPE = "CheckInType"; //习惯类型
    /**
     * The three object keys are filled together by AnalyticsInfo.putObject or one at a time by
     * putObjectId, putObjectName and putObjectType.
     */
    public static final String KEY_OBJECT_ID = "object_id"; //作用对象ID
    public static final String KEY_OBJECT_NAME = "object_name"; //作用对象名称
    public static final String KEY_OBJECT_TYPE = "object_type"; //作用对象类型

    /**
     * AnalyticsInfo.putContext always writes both context keys as a pair.
     */
    public static final String KEY_CONTEXT_PARENT = "context_parent"; //作用范围_parent
    public static final String KEY_CONTEXT_TEAM = "context_team"; //作用范围_Team
    /**
     * AnalyticsInfo.putResult writes success and completion together; KEY_RESULT_RESPONSE has no
     * dedicated setter and is set through AnalyticsInfo.put.
     */
    public static final String KEY_RESULT_SUCCESS = "result_success";  //结果_成功
    public static final String KEY_RESULT_COMPLETION = "result_completion"; //结果_完成度
    public static final String KEY_RESULT_RESPONSE = "result_response";  //结果_互动量

    /**
     * No dedicated setter exists for this key, so it is written through AnalyticsInfo.put.
     */
    public static final String KEY_NOTE_TYPE = "noteType";

    /*-------------------公共属性  KEY_OBJECT_TYPE--------------------------*/
    public class Type {
        /**
         * Type values go under KEY_OBJECT_TYPE; the group down to TYPE_APPLICATION uses
         * capitalised strings, while the group from TYPE_ACTIVITY on uses lower camel case.
         */
        public static final String TYPE_MSG = "MSG";//消息
        public static final String TYPE_NOTICE = "Notice";//通知
        public static final String TYPE_CLASSGROUP = "ClassGroup";//班级群组
        public static final String TYPE_GROUP_MSG = "GroupMsg";//群组提醒
        /**
         * This value is spelled "DailyExcersice", while the DailyExcercise event group below uses
         * "Excercise", so queries must match each string exactly.
         */
        public static final String TYPE_DAILYEXCERSICE = "DailyExcersice";//每日一练
        public static final String TYPE_FEED = "Feed";


        /**
         * TYPE_APP and TYPE_APPLICATION are distinct values, matching the separate APP and
         * Application event groups at the end of this class.
         */
        public static final String TYPE_APP = "APP";
        public static final String TYPE_APPLICATION = "Application";
        //这里是单纯记录类型
        public static final String TYPE_ACTIVITY = "activity";
        public static final String TYPE_ACTIVITY_WORK = "activityWork";

        public static final String TYPE_DISCUSS = "discuss";
        public static final String TYPE_QUIZ = "quiz";
        public static final String TYPE_CHECKINS = "checkins";
        public static final String TYPE_GUIDANCE = "guidance";
        public static final String TYPE_HOMEWORK = "homework";
        public static final String TYPE_STUDENT_HOMEWORK = "studentHomework";//发送或批改作业
        public static final String TYPE_SYSTEM = "system";
        public static final String TYPE_RESOURCE = "resource";
        public static final String TYPE_PERSON = "person";
        public static final String TYPE_GROUP = "group";
        public static final String TYPE_CONTACTS = "contacts";
        /**
         * "setWorkTime" differs from the event name Setting.SetWorkTime only in the case of its
         * first letter; this one is an object type value, the other an event name.
         */
        public static final String TYPE_SETWORKTIME = "setWorkTime";
    }

    /*-------------------公共属性  KEY_MSGTYPE--------------------------*/
    public class MessageType {
        /**
         * MessageType values go under KEY_MSGTYPE to tell the kinds of a sent message apart.
         */
        public static final String TEXT = "text";  //文本
        public static final String VOICE = "voice"; //语音
        public static final String VIDEO = "video";  //视频
        public static final String EM = "em";  //表情
        public static final String FILE = "file";  //文件
    }

    /*-------------------登录注册--------------------------*/
    public class Login {
        /**
         * The login and logout fields hold "LoginUC" and "LogoutUC"; AnalyticsManager.login and
         * logout only bind or clear the id, so these events are recorded only by a separate track
         * call.
         */
        public static final String SignUp = "SignUp";
        public static final String login = "LoginUC";
        public static final String logout = "LogoutUC";
    }

    /*-------------------云课堂--------------------------*/
    public class ClassRss {
        public static final String UploadClassRes = "UploadClassRes";
        public static final String PlayClassRes = "PlayClassRes";
    }

    /*-------------------习惯--------------------------*/
    public class Habit {
        public static final String CreateCheckIn = "CreateCheckIn";
        public static final String CheckIn = "CheckIn";
    }

    /*-------------------接龙--------------------------*/
    public class Active {
        public static final String CreateActivity = "CreateActivity";
        public static final String PublishWork = "PublishWork";
    }

    /*-------------------指导--------------------------*/
    public class Guide {
        /**
         * Guide mixes quiz, guidance and homework events; several actions also have a separate
         * name ending in "Begin", and each of these is recorded as its own event.
         */
        public static final String CreateQuiz = "CreateQuiz";
        public static final String CreateQuizBegin = "CreateQuizBegin";
        public static final String SendQuiz = "SendQuiz";
        public static final String ReviewQuiz = "ReviewQuiz";
        public static final String SubmitQuiz = "SubmitQuiz";
        public static final String SubmitQuizBegin = "SubmitQuizBegin";

        public static final String CreateGuidanceBegin = "CreateGuidanceBegin";
        public static final String SendGuidance = "SendGuidance";
        public static final String ReviewGuidance = "ReviewGuidance";
        public static final String StudyGuidance = "StudyGuidance";
        public static final String StudyGuidanceBegin = "StudyGuidanceBegin";

        public static final String SendHomework = "SendHomework";
        public static final String SendHomeworkBegin = "SendHomeworkBegin";
        public static final String SubmitHomework = "SubmitHomework";
        public static final String SubmitHomeworkBegin = "SubmitHomeworkBegin";
        public static final String CheckHomework = "CheckHomework";
        public static final String ReviseWork = "ReviseWork";
        public static final String RejectWork = "RejectWork";
    }

    /*-------------------每日一练--------------------------*/
    public class DailyExcercise {
        public static final String CompleteDailyExcercise = "CompleteDailyExcercise";
    }

    /*-------------------亲友圈--------------------------*/
    public class Relation {
        public static final String InviteFamily = "InviteFamily";
        public static final String AssociateFamily = "AssociateFamily";
    }

    /*-------------------设置--------------------------*/
    public class Setting {
        public static final String SetWorkTime = "SetWorkTime";
    }

    /*-------------------讨论--------------------------*/
    public class Discuss {
        public static final String CreateDiscuss = "CreateDiscuss";
        /**
         * This value has a lowercase "c" in "class", and it is recorded with that exact case.
         */
        public static final String SendclassMsg = "SendclassMsg";
    }

    /*-------------------班级--------------------------*/
    public class MClass {
        public static final String CreateClassGroup = "CreateClassGroup";
        public static final String InviteJoinClass = "InviteJoinClass";
    }

    /*-------------------通讯录--------------------------*/
    public class Contact {
        public static final String ViewContact = "ViewContact";
    }

    /*-------------------班级空间--------------------------*/
    public class UClass {
        public static final String PublishFeed = "PublishFeed";

    }

    /*-------------------通知--------------------------*/
    public class Notice {
        public static final String ViewNotice = "ViewNotice";
        /**
         * SendNotice holds the same "SendMsg" as Message.SEND_MSG, and NoticeRemind the same
         * "SendgroupMsg" as Message.SEND_GROUP_MSG, so these pairs are recorded under one event
         * name and only their properties, such as KEY_OBJECT_TYPE, tell them apart.
         */
        public static final String SendNotice = "SendMsg";
        public static final String ReceiveNotice = "ReceiveNotice";
        public static final String NoticeRemind = "SendgroupMsg";
    }

    /*-------------------消息--------------------------*/
    public class Message {
        public static final String SEND_MSG = "SendMsg";
        public static final String SEND_GROUP_MSG = "SendgroupMsg";
    }

    /**
     * Enter and exit events for the APP object type; the Application group below uses different
     * strings.
     */
    public class APP {
        public static final String EnterApp = "EnterApp";
        public static final String ExitApp = "ExitApp";

    }

    /*-------------------Application--------------------------*/
    public class Application {
        /**
         * These names differ from APP.EnterApp and APP.ExitApp, so the two groups are recorded as
         * separate events.
         */
        public static final String EnterApplication = "EnterApplication";
        public static final String ExitApplication = "ExitApplication";

    }

}
