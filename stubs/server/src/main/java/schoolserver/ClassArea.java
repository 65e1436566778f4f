/*
 * Serves the discussion, class and teaching-class endpoints: register keeps the server's store,
 * rebuilds the classEntitys of each user then in "users", and maps request paths to handlers, so
 * it must run before any handler. Each handler reads request parameters or the JSON body and finds
 * and edits rows of that shared store in place, such as "discussions", "classes", "newGroups",
 * "applications" and "sms". Changes that members should see go to them as IM system, tip or custom
 * messages through ImArea. Most replies carry "000000" for success or "000001" for failure, under
 * "code" for post, praise, comment and class-picture calls and under "result" elsewhere.
 */
package schoolserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * Part of the school-server stand-in: class discussion and class management endpoints.
 * Discussions are the store's "discussions" rows (posts in "msgs", newest last, each with its
 * praises and comments), each a group on IM: what the platform tells its members through IM goes
 * through ImArea. Classes are the shared "classes" rows, teaching classes the "newGroups" rows.
 */
final class ClassArea implements SchoolServer.Area {

    private static final String OK = "000000";

    private Store store;

    @Override
    public void register(SchoolServer server) {
        store = server.store;
        try {
            JSONArray users = store.list("users");
            for (int i = 0; i < users.length(); i++) {
                syncClasses(users.getJSONObject(i).getString("personid"));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        // discussion room
        server.on("/ms/discussion/v2/msg/list", this::msgList);
        server.on("/ms/discussion/v2/msg/praise", this::praise);
        server.on("/ms/discussion/v2/msg/praise/recall", this::recallPraise);
        server.on("/ms/discussion/v2/msg/comment", this::comment);
        server.on("/ms/discussion/v2/msg/comment/recall", this::recallComment);
        server.on("/ms/discussion/v2/msg/recall", this::recallMsg);
        server.on("/ms/discussion/queryHaveRecordPersonList", this::recordPersons);
        server.on("/statistics/discussion/timely/collect/view", this::view);
        server.on("/statistics/discussion/timely/collect/commentSendInTime", this::commented);
        server.on("/ms/discussion/statistics/batch/query/comment/view", this::commentView);
        // the room's 统计 (who viewed, who spoke) and a closed discussion's posts its members have not read
        server.on("/ms/discussion/statistics/query/view", request -> statistics(request, true));
        server.on("/ms/discussion/statistics/query/comment", request -> statistics(request, false));
        server.on("/discussion/owner/query/msgtime", this::ownerMsgTimes);
        // the publisher's and the members' settings
        server.on("/ms/discussion/reSettingDiscussionEndTime", this::endTime);
        server.on("/ms/discussion/pauseDiscussion", request -> setting(request, "isPause", "pauseDiscussion", 2));
        server.on("/ms/discussion/reSettingOpenDiscussion", request -> setting(request, "isOpenDiscussion", "reSettingOpenDiscussion", 3));
        server.on("/ms/discussion/openMessageFree", request -> setting(request, "messageFree", "openMessageFree", 0));
        server.on("/ms/discussion/dismissDiscussion", this::dismiss);
        server.on("/ms/discussion/quitDiscussion", this::quit);
        server.on("/ms/discussion/v2/msg/discuss/add", this::addParticipants);
        server.on("/discussion/batchCreate", this::createDiscussions);
        server.on("/ms/discussion/v2/msg/discuss/delete", this::removeParticipants);
        // people
        // class tab and class management
        server.on("/aamif/rest/classInfo/manage/querySingle", this::classInfo);
        server.on("/aamif/rest/apply/query", this::applications);
        server.on("/aamif/rest/revokeApply", this::revokeApplication);
        server.on("/ms/discussion/queryClassAuth", this::classAuth);
        server.on("/ms/discussion/batchQueryClassAuth", this::batchClassAuth);
        server.on("/aamif/rest/cache/clear", request -> ok());
        server.on("/aamif/rest/classinfo", this::renameClass);
        server.on("/aamif/rest/classinfo/query", this::myClasses);
        server.on("/aamif/rest/classInfo/upgrade/applyQuit", this::applyQuit);
        // join by class code, and the "member added" SMS
        server.on("/edu_messenger/account/getInfoByClassCode", this::classByCode);
        server.on("/aamif/rest/classInfo/manage/quicklyJoinClass", this::joinClass);
        server.on("/aamif/rest/newGroup/queryGroupsByOrgaId", this::groupsByNumber);
        server.on("/aamif/rest/newGroup/quicklyJoinGroup", this::joinGroup);
        // teaching classes (the store's "newGroups"): the class page, its settings, members and master
        server.on("/aamif/rest/newGroup/querySingleGroupInfo", this::groupInfo);
        server.on("/aamif/rest/newGroup/update", this::updateGroup);
        server.on("/aamif/rest/newGroup/addMembers", this::addGroupMembers);
        server.on("/aamif/rest/newGroup/setGroupMaster", this::setGroupMaster);
        server.on("/aamif/rest/newGroup/kickMembers", this::kickGroupMembers);
        server.on("/aamif/rest/sms/sendMessage", this::sms);
        // members the head teacher adds: a student, a parent he invites (linked in LoginArea's stubindparent, then an SMS)
        server.on("/edu_messenger/account/addStudent", this::addStudent);
        server.on("/edu_messenger/account/sendSmsForInvite", this::inviteSms);
        // members and their rights
        server.onPrefix("/aamif/rest/linked/", this::linked);
        server.on("/aamif/rest/zhxy/member/query", this::studentsWithParents);
        server.on("/aamif/rest/member/query", this::members);
        server.on("/aamif/rest/member/del", this::removeMembers);
        server.on("/aamif/rest/user/batchsetpasswd", this::resetPasswords);
        server.on("/aamif/rest/classInfo/manage/update", this::updateClass);
        server.on("/aamif/rest/teacherSubject/querySubjectsFromCms", this::subjects);
        server.on("/ms/discussion/changeAuth", this::changeAuth);
        server.on("/aamif/rest/newGroup/dissolve", this::dissolveClass);
        server.on("/index.php?r=api/icon/UploadAvatarVersion2", this::classAvatar);
    }

    // ---------------------------------------------------------------- discussion room

    /** A page of posts, newest first, older than the cursor (timestamp, msgSeq) when one is given. */
    private Object msgList(Request request) throws JSONException {
        JSONObject discussion = discussion(request.param("groupId"));
        JSONArray data = new JSONArray();
        if (discussion != null) {
            long timestamp = Long.parseLong(request.param("timestamp", "0"));
            long seq = Long.parseLong(request.param("msgSeq", "0"));
            int count = Integer.parseInt(request.param("count", "15"));
            boolean own = "1".equals(request.param("type"));
            JSONArray msgs = discussion.getJSONArray("msgs");
            for (int i = msgs.length() - 1; i >= 0 && data.length() < count; i--) {
                JSONObject msg = msgs.getJSONObject(i);
                if (!msg.has("msgBody")) {
                    continue;
                }
                long time = msg.getLong("msgTimeStamp");
                if (timestamp > 0 && (time > timestamp || time == timestamp && msg.getLong("msgSeq") >= seq)) {
                    continue;
                }
                String author = msg.optString("personId");
                // closed to each other: a member sees the publisher's posts and their own
                if (own && !author.equals(request.param("personId")) && !author.equals(discussion.optString("publishId"))) {
                    continue;
                }
                JSONObject item = new JSONObject(msg.toString());
                item.put("msgBody", msg.getJSONArray("msgBody").toString());
                item.put("praiseNum", msg.getJSONArray("praises").length());
                item.put("commentNum", msg.getJSONArray("comments").length());
                data.put(item);
            }
        }
        return new JSONObject().put("code", OK).put("data", data);
    }

    private Object praise(Request request) throws JSONException {
        JSONObject msg = msg(request);
        if (msg == null) {
            return failCode("讨论不存在");
        }
        String id = store.newId("pr");
        msg.getJSONArray("praises").put(new JSONObject()
                .put("praiseId", id)
                .put("personId", request.param("personId"))
                .put("name", request.param("name"))
                .put("usertype", request.param("usertype"))
                .put("createTime", now()));
        tell(request, 888666897, new JSONObject().put("praiseid", id).put("name", request.param("name"))
                .put("usertype", request.param("usertype")).put("createTime", now()));
        return new JSONObject().put("code", OK).put("data", new JSONObject().put("praiseid", id));
    }

    private Object recallPraise(Request request) throws JSONException {
        JSONObject msg = msg(request);
        if (msg == null || !Store.remove(msg.getJSONArray("praises"), "praiseId", request.param("praiseid"))) {
            return failCode("点赞不存在");
        }
        tell(request, 888666897, new JSONObject().put("praiseid", request.param("praiseid")).put("type", 1));
        return new JSONObject().put("code", OK);
    }

    private Object comment(Request request) throws JSONException {
        JSONObject msg = msg(request);
        if (msg == null) {
            return failCode("讨论不存在");
        }
        String id = store.newId("cm");
        JSONObject comment = new JSONObject().put("commentId", id).put("createTime", now());
        for (String key : new String[]{"comment", "personId", "name", "usertype", "toPersonId", "toName"}) {
            comment.put(key, request.param(key));
        }
        comment.put("commentType", Integer.parseInt(request.param("commentType", "1")));
        comment.put("voiceTime", Long.parseLong(request.param("voiceTime", "0")));
        msg.getJSONArray("comments").put(comment);
        JSONObject tip = new JSONObject(comment.toString()).put("commentid", id);
        tip.remove("commentId");
        tell(request, 888666898, tip);
        return new JSONObject().put("code", OK).put("data", new JSONObject().put("commentid", id));
    }

    private Object recallComment(Request request) throws JSONException {
        JSONObject msg = msg(request);
        if (msg == null || !Store.remove(msg.getJSONArray("comments"), "commentId", request.param("commentid"))) {
            return failCode("评论不存在");
        }
        tell(request, 888666898, new JSONObject().put("commentid", request.param("commentid")).put("type", 1));
        return new JSONObject().put("code", OK);
    }

    /** A recalled post stays in the list, marked with who recalled it. */
    private Object recallMsg(Request request) throws JSONException {
        JSONObject msg = msg(request);
        if (msg == null) {
            return failCode("讨论不存在");
        }
        msg.put("isDelete", "1").put("dpersonId", request.param("personId")).put("dname", request.param("name"));
        tell(request, 888666896, new JSONObject().put("type", 1).put("name", request.param("name"))
                .put("userType", request.param("userType")));
        return new JSONObject().put("code", OK);
    }

    /** Who has looked at the discussion and who has posted or replied in it. */
    private Object recordPersons(Request request) throws JSONException {
        JSONObject discussion = discussion(request.param("discussionId"));
        if (discussion == null) {
            return fail("讨论不存在");
        }
        return ok().put("haveSeenPersonList", discussion.optJSONArray("seen"))
                .put("haveCommentedPersonList", discussion.optJSONArray("commented"));
    }

    private Object view(Request request) throws JSONException {
        JSONArray views = request.body().optJSONArray("viewDTOS");
        for (int i = 0; views != null && i < views.length(); i++) {
            JSONObject view = views.getJSONObject(i);
            record(view.optString("discussionId"), "seen", view.optString("personId"));
        }
        return ok();
    }

    private Object commented(Request request) throws JSONException {
        record(request.param("discussionId"), "commented", request.param("personId"));
        return ok();
    }

    /** How many people saw and how many commented on each discussion of discussionIdList. */
    private Object commentView(Request request) throws JSONException {
        JSONArray ids = request.body().optJSONArray("discussionIdList");
        JSONArray counts = new JSONArray();
        for (int i = 0; ids != null && i < ids.length(); i++) {
            JSONObject discussion = discussion(ids.optString(i));
            if (discussion != null) {
                counts.put(new JSONObject().put("discussionId", ids.optString(i))
                        .put("viewNum", discussion.optJSONArray("seen") == null ? 0 : discussion.getJSONArray("seen").length())
                        .put("commentNum", discussion.optJSONArray("commented") == null ? 0 : discussion.getJSONArray("commented").length()));
            }
        }
        return ok().put("commentViewVOList", counts);
    }

    /**
     * The members of discussion groupId but its publisher, a page of them: whether each viewed it
     * (in "seen", or spoke in it) with the members who did not (view), or how often each spoke.
     */
    private Object statistics(Request request, boolean view) throws JSONException {
        JSONObject discussion = discussion(request.param("groupId"));
        if (discussion == null) {
            return fail("讨论不存在");
        }
        int pageNo = Integer.parseInt(request.param("pageNo", "1"));
        int pageSize = Integer.parseInt(request.param("pageSize", "20"));
        JSONArray members = discussion.getJSONArray("members");
        JSONArray all = new JSONArray();
        JSONArray unviewed = new JSONArray();
        for (int i = 0; i < members.length(); i++) {
            String person = members.getString(i);
            if (person.equals(discussion.optString("publishId"))) {
                continue;
            }
            JSONObject user = store.user(person);
            JSONObject entity = new JSONObject().put("personId", person)
                    .put("personName", user == null ? "" : user.optString("name"))
                    .put("personPhone", user == null ? "" : user.optString("mobnum"));
            int spoken = spoken(discussion, person);
            boolean seen = spoken > 0 || String.valueOf(discussion.optJSONArray("seen")).contains("\"" + person + "\"");
            all.put(view ? entity.put("isView", seen ? 1 : 0) : entity.put("commentCount", spoken));
            if (!seen) {
                unviewed.put(entity);
            }
        }
        JSONArray page = new JSONArray();
        for (int i = (pageNo - 1) * pageSize; i < all.length() && i < pageNo * pageSize; i++) {
            page.put(all.get(i));
        }
        JSONObject reply = ok().put("pageVO", new JSONObject().put("totalCount", all.length()).put("entityList", page));
        return view ? reply.put("memberUnViewVOList", unviewed) : reply;
    }

    /** How many posts and replies person wrote in the discussion. */
    private static int spoken(JSONObject discussion, String person) throws JSONException {
        int count = 0;
        JSONArray msgs = discussion.getJSONArray("msgs");
        for (int i = 0; i < msgs.length(); i++) {
            JSONObject msg = msgs.getJSONObject(i);
            count += msg.has("msgBody") && person.equals(msg.optString("personId")) ? 1 : 0;
            JSONArray comments = msg.getJSONArray("comments");
            for (int j = 0; j < comments.length(); j++) {
                count += person.equals(comments.getJSONObject(j).optString("personId")) ? 1 : 0;
            }
        }
        return count;
    }

    /**
     * For each discussion of groupOwnerArray (groupId, its owner's IM account ownerId and the
     * member's lastOfflineDate in ms): the times of the owner's posts after lastOfflineDate.
     */
    private Object ownerMsgTimes(Request request) throws JSONException {
        JSONArray groups = request.body().optJSONArray("groupOwnerArray");
        JSONArray answer = new JSONArray();
        for (int i = 0; groups != null && i < groups.length(); i++) {
            JSONObject group = groups.getJSONObject(i);
            JSONObject discussion = discussion(group.optString("groupId"));
            if (discussion == null) {
                continue;
            }
            String owner = ImArea.person(store, group.optString("ownerId"));
            JSONArray times = new JSONArray();
            JSONArray msgs = discussion.getJSONArray("msgs");
            for (int j = 0; j < msgs.length(); j++) {
                JSONObject msg = msgs.getJSONObject(j);
                if (msg.has("msgBody") && owner.equals(msg.optString("personId"))
                        && msg.getLong("msgTimeStamp") * 1000L > group.optLong("lastOfflineDate")) {
                    times.put(msg.getLong("msgTimeStamp") * 1000L);
                }
            }
            answer.put(new JSONObject().put("groupId", group.optString("groupId")).put("commentTimeArray", times));
        }
        return ok().put("ownerCommentArray", answer);
    }

    // ---------------------------------------------------------------- settings

    /** "1": ends at reSettingDiscussionEndTime ("yyyy-MM-dd HH:mm"); "0": no end. */
    private Object endTime(Request request) throws JSONException {
        JSONObject discussion = publisherOwn(request);
        if (discussion == null) {
            return fail("只有发起人可以设置");
        }
        boolean scheduled = "1".equals(request.param("isScheduledEnd"));
        discussion.put("scheduledEndTime", scheduled ? request.param("reSettingDiscussionEndTime", "") : "");
        settingTip(discussion, 4);
        return ok();
    }

    /**
     * Keeps a 1/0 switch of the publisher's discussion under field; a switch the members see
     * (tip: 2 pause, 3 visibility) is told to them.
     */
    private Object setting(Request request, String field, String param, int tip) throws JSONException {
        JSONObject discussion = publisherOwn(request);
        if (discussion == null) {
            return fail("只有发起人可以设置");
        }
        discussion.put(field, request.param(param, "0"));
        if (tip != 0) {
            settingTip(discussion, tip);
        }
        return ok();
    }

    /** The publisher's setting message (type 2 pause, 3 visibility, 4 end time) to the members, whose devices reread the group. */
    private void settingTip(JSONObject discussion, int type) throws JSONException {
        ImArea.custom(store, ImArea.persons(discussion.getJSONArray("members")), discussion.getString("discussionId"),
                discussion.getString("publishId"), 9999, new JSONObject().put("type", type));
    }

    private Object dismiss(Request request) throws JSONException {
        JSONObject discussion = publisherOwn(request);
        if (discussion == null) {
            return fail("只有发起人可以解散讨论");
        }
        Store.remove(store.list("discussions"), "discussionId", discussion.getString("discussionId"));
        ImArea.system(store, ImArea.persons(discussion.getJSONArray("members")), "DELETE_GROUP",
                discussion.getString("discussionId"), discussion.getString("publishId"));
        return ok();
    }

    private Object quit(Request request) throws JSONException {
        JSONObject discussion = discussion(request.param("discussionId"));
        if (discussion == null) {
            return fail("讨论不存在");
        }
        JSONArray members = discussion.getJSONArray("members");
        String person = request.param("operatePersonId");
        for (int i = members.length() - 1; i >= 0; i--) {
            if (members.getString(i).equals(person)) {
                members.remove(i);
            }
        }
        String id = discussion.getString("discussionId");
        ImArea.system(store, Collections.singletonList(person), "QUIT_GROUP", id, person);
        ImArea.tips(store, ImArea.persons(members), id, "Quit", person, Collections.singletonList(person));
        return ok();
    }

    /**
     * A teacher starts a discussion in each class he picked, with the people he picked there, his
     * text, files and links, and its end time ("不限时": none).
     */
    private Object createDiscussions(Request request) throws JSONException {
        JSONObject body = request.body();
        String publisher = body.optString("personId");
        JSONArray classes = body.optJSONArray("classes");
        if (body.optString("subject").isEmpty() || classes == null || classes.length() == 0) {
            return fail("请输入讨论主题");
        }
        List<JSONObject> created = new ArrayList<>();
        for (int i = 0; i < classes.length(); i++) {
            JSONObject choice = classes.getJSONObject(i);
            JSONObject row = classOrGroup(choice.optString("classId"));
            if (row == null || Store.find(row.getJSONArray("members"), "personid", publisher) == null) {
                return fail("不是该班级的成员");
            }
            JSONArray members = new JSONArray().put(publisher);
            JSONArray picked = choice.optJSONArray("personIds");
            for (int j = 0; picked != null && j < picked.length(); j++) {
                if (!contains(members, picked.getString(j))) {
                    members.put(picked.getString(j));
                }
            }
            String end = body.optString("endTime");
            created.add(new JSONObject().put("discussionId", store.newId("d")).put("subject", body.getString("subject"))
                    .put("classId", choice.optString("classId")).put("publishId", publisher).put("publishName", body.optString("personName"))
                    .put("isOpenDiscussion", body.optString("isOpenDiscussion", "1")).put("isPause", "0")
                    .put("scheduledEndTime", "不限时".equals(end) ? "" : end).put("files", body.optJSONArray("files"))
                    .put("members", members).put("msgs", new JSONArray()).put("createTime", now()));
        }
        for (JSONObject discussion : created) {
            store.list("discussions").put(discussion);
            // on IM: the group with its members, who are told they were invited, and the publisher's "new discussion"
            List<String> invited = ImArea.persons(discussion.getJSONArray("members"));
            invited.remove(publisher);
            String id = discussion.getString("discussionId");
            ImArea.system(store, invited, "INVITED_TO_GROUP", id, publisher);
            ImArea.custom(store, ImArea.persons(discussion.getJSONArray("members")), id, publisher, 9999, new JSONObject().put("type", 1));
        }
        return ok().put("desc", "发起讨论成功");
    }

    /** A participant brings in others (form_Account: IM account to name). */
    private Object addParticipants(Request request) throws JSONException {
        JSONObject discussion = discussion(request.param("groupId"));
        JSONObject accounts = request.body().optJSONObject("form_Account");
        if (discussion == null || accounts == null || !contains(discussion.getJSONArray("members"), request.param("form_personid"))) {
            return fail("不是讨论的参与人");
        }
        JSONArray members = discussion.getJSONArray("members");
        List<String> added = new ArrayList<>();
        JSONObject tip = new JSONObject().put("personId", new JSONArray()).put("name", new JSONArray());
        for (Iterator<String> it = accounts.keys(); it.hasNext(); ) {
            JSONObject user = store.user(ImArea.person(store, it.next()));
            if (user == null) {
                return fail("用户不存在");
            }
            if (!contains(members, user.getString("personid"))) {
                members.put(user.getString("personid"));
                added.add(user.getString("personid"));
                tip.getJSONArray("personId").put(ImArea.account(store, user.getString("personid")));
                tip.getJSONArray("name").put(user.optString("name"));
            }
        }
        String id = discussion.getString("discussionId");
        ImArea.system(store, added, "INVITED_TO_GROUP", id, request.param("form_personid"));
        ImArea.custom(store, ImArea.persons(members), id, request.param("form_personid"), 9995, tip);
        return ok();
    }

    /** The publisher takes participants (IM accounts) out. */
    private Object removeParticipants(Request request) throws JSONException {
        JSONObject discussion = discussion(request.param("groupId"));
        JSONArray accounts = request.body().optJSONArray("form_Account");
        if (discussion == null || accounts == null || !discussion.optString("publishId").equals(request.param("form_personid"))) {
            return fail("只有发起人可以移除参与人");
        }
        JSONArray members = discussion.getJSONArray("members");
        List<String> removed = new ArrayList<>();
        for (int i = 0; i < accounts.length(); i++) {
            String person = ImArea.person(store, accounts.getString(i));
            for (int j = members.length() - 1; j >= 0; j--) {
                if (members.getString(j).equals(person)) {
                    members.remove(j);
                    removed.add(person);
                }
            }
        }
        String id = discussion.getString("discussionId");
        String publisher = discussion.getString("publishId");
        ImArea.system(store, removed, "KICK_OFF_FROM_GROUP", id, publisher);
        ImArea.tips(store, ImArea.persons(members), id, "Kick", publisher, removed);
        return ok();
    }

    // ---------------------------------------------------------------- people

    // ---------------------------------------------------------------- classes

    /** The class with its head teacher, its teachers (with their subjects) and its students. */
    private Object classInfo(Request request) throws JSONException {
        JSONObject row = store.find("classes", "classId", request.param("classId"));
        if (row == null) {
            return fail("班级不存在");
        }
        JSONObject info = new JSONObject();
        for (String key : new String[]{"classId", "className", "classCode", "headTeacherId", "headTeacherName", "flagPic", "studyPhase"}) {
            info.put(key, row.opt(key));
        }
        JSONArray teachers = new JSONArray();
        JSONArray students = new JSONArray();
        JSONArray members = row.getJSONArray("members");
        for (int i = 0; i < members.length(); i++) {
            JSONObject member = members.getJSONObject(i);
            JSONObject user = store.user(member.getString("personid"));
            String name = user == null ? "" : user.optString("name");
            if ("1".equals(member.optString("role"))) {
                JSONArray subjects = new JSONArray();
                String[] ids = member.optString("subjectId").split(",");
                String[] names = member.optString("subjectName").split(",");
                for (int j = 0; member.has("subjectId") && j < ids.length; j++) {
                    subjects.put(new JSONObject().put("subjectId", ids[j]).put("subjectName", j < names.length ? names[j] : ""));
                }
                teachers.put(new JSONObject().put("personId", member.getString("personid")).put("userName", name).put("subjectList", subjects));
            } else if ("0".equals(member.optString("role"))) {
                students.put(new JSONObject().put("personId", member.getString("personid")).put("userName", name));
            }
        }
        return ok().put("classInfo", info.put("teacherList", teachers).put("memberList", students));
    }

    /** The head teacher gives his class a new name; its members' classes carry it. */
    private Object renameClass(Request request) throws JSONException {
        JSONObject row = store.find("classes", "classId", request.param("classId"));
        String name = request.param("className", "").trim();
        if (row == null || !isMaster(row, personOfSession(request.param("uSessionId")))) {
            return fail("没有权限");
        }
        if (name.isEmpty()) {
            return fail("请输入班级名称");
        }
        row.put("className", name);
        JSONArray members = row.getJSONArray("members");
        for (int i = 0; i < members.length(); i++) {
            JSONObject user = store.user(members.getJSONObject(i).getString("personid"));
            if (user != null && row.getString("classId").equals(user.optString("classid"))) {
                user.put("classname", name);
            }
            syncClasses(members.getJSONObject(i).getString("personid"));
        }
        return ok();
    }

    /** The classes the person is a member of. */
    private Object myClasses(Request request) throws JSONException {
        JSONArray list = new JSONArray();
        JSONArray classes = store.list("classes");
        for (int i = 0; i < classes.length(); i++) {
            JSONObject row = classes.getJSONObject(i);
            if (Store.find(row.getJSONArray("members"), "personid", request.param("personId")) != null) {
                list.put(new JSONObject().put("classId", row.getString("classId")).put("className", row.optString("className")));
            }
        }
        return ok().put("classInfolist", list);
    }

    /** A member asks the head teacher to let him leave the classes (operateType 2: quit); kept until approved. */
    private Object applyQuit(Request request) throws JSONException {
        String person = request.param("personId");
        JSONArray ids = request.body().optJSONArray("classList");
        JSONArray applications = store.list("quitApplications");
        for (int i = 0; ids != null && i < ids.length(); i++) {
            JSONObject row = store.find("classes", "classId", ids.getString(i));
            if (row == null || Store.find(row.getJSONArray("members"), "personid", person) == null) {
                return fail("不是该班级的成员");
            }
            if (person.equals(row.optString("headTeacherId"))) {
                return fail("班主任不能申请退出班级");
            }
            for (int j = 0; j < applications.length(); j++) {
                JSONObject application = applications.getJSONObject(j);
                if (person.equals(application.optString("personId")) && row.getString("classId").equals(application.optString("classId"))) {
                    return fail("已申请退出该班级，请等待班主任审核");
                }
            }
        }
        for (int i = 0; ids != null && i < ids.length(); i++) {
            applications.put(new JSONObject().put("personId", person).put("classId", ids.getString(i))
                    .put("operateType", request.param("operateType")).put("status", "0"));
        }
        return ok();
    }

    /** The person's applications to join a class still waiting for the head teacher. */
    private Object applications(Request request) throws JSONException {
        JSONArray list = new JSONArray();
        JSONArray rows = store.list("applications");
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            if (row.optString("personid").equals(request.param("personid")) && "0".equals(row.optString("status"))) {
                list.put(new JSONObject(row.toString()).put("groupid", row.optString("classId")));
            }
        }
        return ok().put("applylist", list);
    }

    private Object revokeApplication(Request request) throws JSONException {
        String person = personOfSession(request.param("usessionId"));
        JSONArray rows = store.list("applications");
        for (int i = rows.length() - 1; i >= 0; i--) {
            JSONObject row = rows.getJSONObject(i);
            if (row.optString("personid").equals(person) && row.optString("classId").equals(request.param("groupId"))) {
                rows.remove(i);
                return ok();
            }
        }
        return fail("申请不存在");
    }

    /** Whether the person may send messages in the class or teaching class: head teachers (masters) and those they authorised. */
    private Object classAuth(Request request) throws JSONException {
        JSONObject row = classOrGroup(request.param("classId"));
        if (row == null) {
            return fail("班级不存在");
        }
        String person = request.param("operatePersonId");
        return ok().put("ableSendMessage", isMaster(row, person)
                || contains(row.optJSONArray("authorized"), person));
    }

    /** The same for each class or teaching class of authQueryROS (the discussion's class chooser); one not in the store is left out. */
    private Object batchClassAuth(Request request) throws JSONException {
        JSONArray queries = request.body().optJSONArray("authQueryROS");
        JSONArray list = new JSONArray();
        for (int i = 0; queries != null && i < queries.length(); i++) {
            String id = queries.getJSONObject(i).optString("classId");
            JSONObject row = classOrGroup(id);
            String person = queries.getJSONObject(i).optString("operatePersonId");
            if (row != null) {
                list.put(new JSONObject().put("classId", id).put("ableSendMessage",
                        isMaster(row, person) || contains(row.optJSONArray("authorized"), person)));
            }
        }
        return ok().put("batchAuthVOList", list);
    }

    private Object classByCode(Request request) throws JSONException {
        JSONObject row = store.find("classes", "classCode", request.param("classCode"));
        if (row == null) {
            return fail("班级号不存在");
        }
        return ok().put("classid", row.getString("classId")).put("classname", row.optString("className"))
                .put("organame", store.object("school").optString("organame"));
    }

    /**
     * The session's user joins the class (of classId, or of the code that a scanned class code
     * gives as classCode or groupNumber): a member of his user type (a teacher with the subjects
     * he picked), and the class is his in the next login.
     */
    private Object joinClass(Request request) throws JSONException {
        JSONObject row = request.param("classId") != null ? store.find("classes", "classId", request.param("classId"))
                : store.find("classes", "classCode", request.param("classCode", request.param("groupNumber")));
        JSONObject user = store.user(personOfSession(request.param("uSessionId")));
        if (row == null || user == null) {
            return fail("班级不存在");
        }
        String person = user.getString("personid");
        JSONArray members = row.getJSONArray("members");
        if (Store.find(members, "personid", person) != null) {
            return new JSONObject().put("result", "301816").put("desc", "您已在该班级中");
        }
        JSONObject member = new JSONObject().put("personid", person).put("role", user.optString("usertype"));
        if (request.param("subjectIds") != null) {
            member.put("subjectId", request.param("subjectIds")).put("subjectName", request.param("subjectNames"));
        }
        members.put(member);
        if (user.optString("classid").isEmpty()) {
            user.put("classid", row.getString("classId")).put("classname", row.optString("className"));
        }
        syncClasses(person);
        return ok();
    }

    /**
     * The teaching classes whose group number is asked (of the group types asked, and of the school
     * orgaId when one is given), each with its members and their schools; no list when none is.
     */
    private Object groupsByNumber(Request request) throws JSONException {
        JSONArray list = new JSONArray();
        JSONArray groups = store.list("newGroups");
        String orgaId = request.param("orgaId", "");
        List<String> types = Arrays.asList(request.param("groupTypes", "").split(","));
        for (int i = 0; i < groups.length(); i++) {
            JSONObject row = groups.getJSONObject(i);
            if (!row.optString("groupNumber").equals(request.param("groupNumber")) || !types.contains(row.optString("groupType"))
                    || !orgaId.isEmpty() && !orgaId.equals(row.optString("orgaid"))) {
                continue;
            }
            JSONArray members = new JSONArray();
            JSONArray rows = row.getJSONArray("members");
            for (int j = 0; j < rows.length(); j++) {
                JSONObject user = store.user(rows.getJSONObject(j).getString("personid"));
                if (user != null) {
                    members.put(new JSONObject().put("personId", user.getString("personid")).put("personName", user.optString("name"))
                            .put("orgaId", user.optString("orgaid")).put("orgaName", user.optString("organame")));
                }
            }
            JSONObject group = new JSONObject();
            for (String key : new String[]{"groupId", "groupName", "groupNumber", "groupMasterId", "groupMasterName", "createPersonId", "groupIconSmall"}) {
                group.put(key, row.opt(key));
            }
            list.put(group.put("memberList", members));
        }
        return list.length() == 0 ? ok() : ok().put("list", list);
    }

    /** The session's user joins the teaching class of the group number: it is among his teaching classes in the next login. */
    private Object joinGroup(Request request) throws JSONException {
        JSONObject row = store.find("newGroups", "groupNumber", request.param("groupNumber"));
        JSONObject user = store.user(personOfSession(request.param("uSessionId")));
        if (row == null || user == null) {
            return fail("班级不存在");
        }
        JSONArray members = row.getJSONArray("members");
        if (Store.find(members, "personid", user.getString("personid")) != null) {
            return new JSONObject().put("result", "301816").put("desc", "您已在该班级中");
        }
        members.put(new JSONObject().put("personid", user.getString("personid")));
        return ok();
    }

    /** The teaching classes of which person is a member, as the login lists them (userinfo.newGroups). */
    static JSONArray newGroups(Store store, String person) throws JSONException {
        JSONArray list = new JSONArray();
        JSONArray groups = store.list("newGroups");
        for (int i = 0; i < groups.length(); i++) {
            JSONObject row = groups.getJSONObject(i);
            if (Store.find(row.getJSONArray("members"), "personid", person) == null) {
                continue;
            }
            JSONObject group = new JSONObject();
            for (String key : new String[]{"groupId", "groupName", "groupNumber", "groupMasterId", "groupMasterName", "createPersonId", "groupIconSmall"}) {
                group.put(key, row.opt(key));
            }
            list.put(group);
        }
        return list;
    }

    /** The teaching class with its master, icons, join verification (applyLimit) and members. */
    private Object groupInfo(Request request) throws JSONException {
        JSONObject row = store.find("newGroups", "groupId", request.param("groupId"));
        if (row == null) {
            return fail("班级不存在");
        }
        JSONObject info = new JSONObject();
        for (String key : new String[]{"groupId", "groupName", "groupNumber", "groupMasterId", "groupMasterName", "createPersonId",
                "createPersonName", "groupIconLarge", "groupIconMiddle", "groupIconSmall", "applyLimit", "isVisible"}) {
            info.put(key, row.opt(key));
        }
        JSONArray members = new JSONArray();
        JSONArray rows = row.getJSONArray("members");
        for (int i = 0; i < rows.length(); i++) {
            JSONObject user = store.user(rows.getJSONObject(i).getString("personid"));
            if (user != null) {
                members.put(new JSONObject().put("groupId", row.getString("groupId")).put("personId", user.getString("personid"))
                        .put("personName", user.optString("name")).put("userType", user.optString("usertype")));
            }
        }
        return ok().put("groupInfo", info.put("memberList", members));
    }

    /** The master changes his teaching class's name, icons, join verification (applyLimit) or visibility. */
    private Object updateGroup(Request request) throws JSONException {
        JSONObject row = masterGroup(request);
        if (row == null) {
            return fail("没有权限");
        }
        for (String key : new String[]{"groupName", "groupIconLarge", "groupIconMiddle", "groupIconSmall", "applyLimit", "isVisible"}) {
            if (request.param(key) != null) {
                row.put(key, request.param(key));
            }
        }
        return ok();
    }

    /** The master adds people (personIds) to his teaching class. */
    private Object addGroupMembers(Request request) throws JSONException {
        JSONObject row = masterGroup(request);
        JSONArray ids = request.body().optJSONArray("personIds");
        if (row == null || ids == null) {
            return fail("没有权限");
        }
        for (int i = 0; i < ids.length(); i++) {
            if (store.user(ids.getString(i)) == null) {
                return fail("用户不存在");
            }
        }
        JSONArray members = row.getJSONArray("members");
        for (int i = 0; i < ids.length(); i++) {
            if (Store.find(members, "personid", ids.getString(i)) == null) {
                members.put(new JSONObject().put("personid", ids.getString(i)));
            }
        }
        return ok();
    }

    /** The master hands his teaching class over to one of its members. */
    private Object setGroupMaster(Request request) throws JSONException {
        JSONObject row = masterGroup(request);
        JSONObject user = store.user(request.param("personId", ""));
        if (row == null) {
            return fail("没有权限");
        }
        if (user == null || Store.find(row.getJSONArray("members"), "personid", user.getString("personid")) == null) {
            return fail("不是该班级的成员");
        }
        row.put("groupMasterId", user.getString("personid")).put("groupMasterName", user.optString("name"));
        return ok();
    }

    /** The master removes members (personIds); a member removes only himself (leaves); the master doesn't leave. */
    private Object kickGroupMembers(Request request) throws JSONException {
        JSONObject row = store.find("newGroups", "groupId", request.param("groupId"));
        String operator = personOfSession(request.param("uSessionId"));
        JSONArray ids = request.body().optJSONArray("personIds");
        if (row == null || ids == null) {
            return fail("班级不存在");
        }
        boolean master = isMaster(row, operator);
        for (int i = 0; i < ids.length(); i++) {
            if (master == ids.getString(i).equals(operator)) {
                return fail(master ? "班主任不能退出班级" : "没有权限");
            }
        }
        for (int i = 0; i < ids.length(); i++) {
            Store.remove(row.getJSONArray("members"), "personid", ids.getString(i));
        }
        return ok();
    }

    /** The master dissolves his teaching class: it is gone from every member's teaching classes. */
    private Object dissolveGroup(Request request) throws JSONException {
        JSONObject row = masterGroup(request);
        if (row == null) {
            return fail("没有权限");
        }
        Store.remove(store.list("newGroups"), "groupId", row.getString("groupId"));
        return ok();
    }

    /** The teaching class of groupId when the session's user (uSessionId) is its master, else null. */
    private JSONObject masterGroup(Request request) throws JSONException {
        JSONObject row = store.find("newGroups", "groupId", request.param("groupId"));
        return row != null && isMaster(row, personOfSession(request.param("uSessionId"))) ? row : null;
    }

    /** Keeps the text message the platform would send. */
    private Object sms(Request request) throws JSONException {
        store.list("sms").put(new JSONObject().put("phone", request.param("phone")).put("name", request.param("name"))
                .put("appname", request.param("appname"))
                .put("text", request.param("name") + "您好，您已被添加为班级成员，请登录" + request.param("appname") + "查看。"));
        return ok();
    }

    /** A head teacher adds a student (account and phone the mobile) to the class of classCode, or to the teaching class of that group number. */
    private Object addStudent(Request request) throws JSONException {
        JSONObject row = store.find("classes", "classCode", request.param("classCode"));
        JSONObject group = row == null ? store.find("newGroups", "groupNumber", request.param("classCode")) : null;
        String name = request.param("name", "").trim();
        String mobile = request.param("account", "");
        if (row == null && group == null) {
            return fail("班级号不存在");
        }
        if (name.isEmpty() || !mobile.matches("1\\d{10}")) {
            return fail("请输入学生姓名和正确的手机号");
        }
        if (store.user(mobile) != null) {
            return fail("该手机号已注册");
        }
        JSONObject student = new JSONObject().put("account", mobile).put("password", "123456").put("personid", store.newId("ps"))
                .put("name", name).put("usertype", "0").put("gender", "").put("mobnum", mobile).put("orgaid", (row != null ? row : group).optString("orgaid"))
                .put("organame", store.object("school").optString("organame")).put("idcardno", "");
        store.list("users").put(student);
        if (group != null) {
            group.getJSONArray("members").put(new JSONObject().put("personid", student.getString("personid")));
        } else {
            student.put("classid", row.getString("classId")).put("classname", row.optString("className"));
            row.getJSONArray("members").put(new JSONObject().put("personid", student.getString("personid")).put("role", "0"));
        }
        syncClasses(student.getString("personid"));
        return ok().put("personid", student.getString("personid")).put("account", mobile);
    }

    /** The text the platform sends to the one invited, with the account to log in with. */
    private Object inviteSms(Request request) throws JSONException {
        JSONObject user = store.user(request.param("account", ""));
        if (user == null || !request.param("mobile", "").equals(user.optString("mobnum"))) {
            return fail("账号不存在");
        }
        store.list("sms").put(new JSONObject().put("phone", request.param("mobile"))
                .put("text", request.param("invitee") + "您好，" + request.param("inviter") + "邀请您加入" + request.param("studentName")
                        + "的班级。登录账号：" + user.getString("account") + "，初始密码：" + user.optString("password") + "。"));
        return ok();
    }

    // ---------------------------------------------------------------- members and rights

    /** GET user/{personid}: one user as the platform tells of him. */
    private Object user(Request request) throws JSONException {
        JSONObject user = store.user(request.lastSegment());
        return user == null ? fail("用户不存在") : ok().put("userinfo", userInfo(user));
    }

    /** GET linked/{personid}: a student's parents, or a parent's child. */
    private Object linked(Request request) throws JSONException {
        String person = request.lastSegment();
        JSONObject self = store.user(person);
        JSONArray list = new JSONArray();
        JSONArray users = store.list("users");
        for (int i = 0; self != null && i < users.length(); i++) {
            JSONObject user = users.getJSONObject(i);
            if (person.equals(user.optString("childId")) || user.getString("personid").equals(self.optString("childId"))) {
                list.put(new JSONObject().put("personid", user.getString("personid")).put("name", user.optString("name"))
                        .put("relationType", user.optString("relationType")));
            }
        }
        return ok().put("list", list);
    }

    /** The class's students, each with the parents linked to him in the class. */
    private Object studentsWithParents(Request request) throws JSONException {
        JSONObject row = store.find("classes", "classId", request.param("groupId"));
        JSONArray list = new JSONArray();
        JSONArray members = row == null ? new JSONArray() : row.getJSONArray("members");
        for (int i = 0; i < members.length(); i++) {
            JSONObject member = members.getJSONObject(i);
            JSONObject student = store.user(member.getString("personid"));
            if (!"0".equals(member.optString("role")) || student == null) {
                continue;
            }
            JSONArray parents = new JSONArray();
            for (int j = 0; j < members.length(); j++) {
                JSONObject parent = members.getJSONObject(j);
                JSONObject user = store.user(parent.getString("personid"));
                if ("2".equals(parent.optString("role")) && student.getString("personid").equals(parent.optString("childId")) && user != null) {
                    parents.put(new JSONObject().put("personid", user.getString("personid")).put("name", user.optString("name")));
                }
            }
            list.put(new JSONObject().put("groupid", row.getString("classId")).put("personid", student.getString("personid"))
                    .put("name", student.optString("name")).put("gender", student.optString("gender"))
                    .put("orgaid", student.optString("orgaid")).put("mobnum", student.optString("mobnum")).put("linkedinfo", parents));
        }
        return ok().put("count", list.length()).put("userinfolist", list);
    }

    /** The members of a school (groupid its orgaid) or of a class, of the user types asked for. */
    private Object members(Request request) throws JSONException {
        String group = request.param("groupid");
        JSONArray types = request.body().optJSONArray("type");
        JSONObject row = store.find("classes", "classId", group);
        JSONArray list = new JSONArray();
        JSONArray users = store.list("users");
        for (int i = 0; i < users.length(); i++) {
            JSONObject user = users.getJSONObject(i);
            boolean inGroup = row != null ? Store.find(row.getJSONArray("members"), "personid", user.getString("personid")) != null
                    : user.optString("orgaid").equals(group);
            if (inGroup && (types == null || contains(types, user.optString("usertype")))) {
                list.put(new JSONObject().put("groupid", group).put("personid", user.getString("personid"))
                        .put("name", user.optString("name")).put("gender", user.optString("gender"))
                        .put("orgaid", user.optString("orgaid")).put("mobnum", user.optString("mobnum")));
            }
        }
        int start = Integer.parseInt(request.param("start", "0"));
        int end = Math.min(list.length(), Integer.parseInt(request.param("end", String.valueOf(list.length()))));
        JSONArray page = new JSONArray();
        for (int i = start; i < end; i++) {
            page.put(list.get(i));
        }
        return ok().put("count", list.length()).put("userinfolist", page);
    }

    /** The head teacher removes members; anyone removes himself (quits). */
    private Object removeMembers(Request request) throws JSONException {
        JSONObject row = store.find("classes", "classId", request.param("groupid"));
        String operator = personOfSession(request.param("usessionid"));
        JSONArray ids = request.body().optJSONArray("personids");
        if (row == null || ids == null) {
            return fail("班级不存在");
        }
        boolean master = isMaster(row, operator);
        for (int i = 0; i < ids.length(); i++) {
            if (!master && !ids.getString(i).equals(operator) || row.optString("headTeacherId").equals(ids.getString(i))) {
                return fail("没有权限");
            }
        }
        for (int i = 0; i < ids.length(); i++) {
            Store.remove(row.getJSONArray("members"), "personid", ids.getString(i));
            syncClasses(ids.getString(i));
        }
        return ok();
    }

    /** A head teacher gives the members of his class a new password, answered in batchsetpasswd. */
    private Object resetPasswords(Request request) throws JSONException {
        String operator = personOfSession(request.param("usessionid"));
        JSONArray ids = request.body().optJSONArray("personids");
        String password = String.valueOf(100000 + new Random().nextInt(900000));
        for (int i = 0; ids != null && i < ids.length(); i++) {
            JSONObject user = store.user(ids.getString(i));
            if (user == null || masterClassOf(operator, user.getString("personid")) == null) {
                return fail("没有权限");
            }
            user.put("password", password);
        }
        return ok().put("batchsetpasswd", password);
    }

    /**
     * The head teacher sends the whole roster: the new head teacher, the teachers with their
     * subjects and the students. Parents stay with their children.
     */
    private Object updateClass(Request request) throws JSONException {
        JSONObject row = store.find("classes", "classId", request.param("classId"));
        if (row == null || !isMaster(row, personOfSession(request.param("uSessionId")))) {
            return fail("没有权限");
        }
        JSONObject body = request.body();
        JSONArray old = row.getJSONArray("members");
        JSONArray members = new JSONArray();
        String head = body.optString("headTeacherId", row.optString("headTeacherId"));
        JSONArray teachers = body.optJSONArray("teacherList");
        for (int i = 0; teachers != null && i < teachers.length(); i++) {
            JSONObject teacher = teachers.getJSONObject(i);
            JSONObject member = new JSONObject().put("personid", teacher.getString("personId")).put("role", "1")
                    .put("master", head.equals(teacher.getString("personId")) ? "1" : "0");
            JSONArray subjects = teacher.optJSONArray("subjectList");
            List<String> ids = new ArrayList<>();
            List<String> names = new ArrayList<>();
            for (int j = 0; subjects != null && j < subjects.length(); j++) {
                ids.add(subjects.getJSONObject(j).optString("subjectId"));
                names.add(subjects.getJSONObject(j).optString("subjectName"));
            }
            if (!ids.isEmpty()) {
                member.put("subjectId", String.join(",", ids)).put("subjectName", String.join(",", names));
            }
            members.put(member);
        }
        JSONArray students = body.optJSONArray("memberList");
        for (int i = 0; students != null && i < students.length(); i++) {
            String person = students.getJSONObject(i).getString("personId");
            JSONObject known = Store.find(old, "personid", person);
            members.put(known != null ? known : new JSONObject().put("personid", person).put("role", "0"));
        }
        for (int i = 0; i < old.length(); i++) {
            JSONObject member = old.getJSONObject(i);
            if ("2".equals(member.optString("role")) && Store.find(members, "personid", member.getString("personid")) == null) {
                members.put(member);
            }
        }
        row.put("members", members).put("headTeacherId", head)
                .put("headTeacherName", body.optString("headTeacherName", row.optString("headTeacherName")));
        for (int i = 0; i < old.length(); i++) {
            syncClasses(old.getJSONObject(i).getString("personid"));
        }
        for (int i = 0; i < members.length(); i++) {
            syncClasses(members.getJSONObject(i).getString("personid"));
        }
        return ok();
    }

    /** The subjects of a study phase. */
    private Object subjects(Request request) throws JSONException {
        JSONArray data = new JSONArray();
        JSONArray rows = store.list("subjects");
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).optString("periodId").equals(request.param("periodId"))) {
                data.put(rows.getJSONObject(i));
            }
        }
        return ok().put("data", data);
    }

    /** The head teacher lets a member send class messages (authStatus "1") or not ("0"). */
    private Object changeAuth(Request request) throws JSONException {
        JSONObject row = classOrGroup(request.param("classId"));
        if (row == null || !isMaster(row, request.param("operatePersonId"))) {
            return fail("没有权限");
        }
        JSONArray authorized = row.optJSONArray("authorized");
        if (authorized == null) {
            authorized = new JSONArray();
            row.put("authorized", authorized);
        }
        String person = request.param("beAuthorizedPersonId");
        for (int i = authorized.length() - 1; i >= 0; i--) {
            if (authorized.getString(i).equals(person)) {
                authorized.remove(i);
            }
        }
        if ("1".equals(request.param("authStatus"))) {
            authorized.put(person);
        }
        return ok();
    }

    /** The head teacher dissolves his class: it is gone from every member's classes. */
    private Object dissolveClass(Request request) throws JSONException {
        if (request.param("groupId") != null) {
            return dissolveGroup(request);
        }
        JSONObject row = store.find("classes", "classId", request.param("classId"));
        if (row == null || !isMaster(row, personOfSession(request.param("uSessionId")))) {
            return fail("没有权限");
        }
        Store.remove(store.list("classes"), "classId", row.getString("classId"));
        JSONArray members = row.getJSONArray("members");
        for (int i = 0; i < members.length(); i++) {
            syncClasses(members.getJSONObject(i).getString("personid"));
        }
        return ok();
    }

    /** The head teacher's picture for his class (avatar_type "class", userid the class id). */
    private Object classAvatar(Request request) throws JSONException {
        JSONObject row = store.find("classes", "classId", request.param("userid"));
        Request.Part image = request.files.get("image");
        if (row == null || image == null || !"class".equals(request.param("avatar_type"))
                || !isMaster(row, personOfSession(request.param("sessionid")))) {
            return new JSONObject().put("code", "000001").put("message", "上传失败");
        }
        row.put("flagPic", store.saveFile(image.fileName, image.contentType, image.data));
        return new JSONObject().put("code", OK);
    }

    // ---------------------------------------------------------------- helpers

    /** The class, or else the teaching class, of this id; null when neither is. */
    private JSONObject classOrGroup(String id) throws JSONException {
        JSONObject row = store.find("classes", "classId", id);
        return row != null ? row : store.find("newGroups", "groupId", id);
    }

    /** A class whose head teacher is master and which has person as a member, or null. */
    private JSONObject masterClassOf(String master, String person) throws JSONException {
        JSONArray classes = store.list("classes");
        for (int i = 0; i < classes.length(); i++) {
            JSONObject row = classes.getJSONObject(i);
            if (isMaster(row, master) && Store.find(row.getJSONArray("members"), "personid", person) != null) {
                return row;
            }
        }
        return null;
    }

    /**
     * Writes the user's classes into his row as the login reply lists them ("classEntitys"), from
     * the classes he is a member of; the head teacher's class has identity "1".
     */
    private void syncClasses(String personid) throws JSONException {
        JSONObject user = store.user(personid);
        if (user == null) {
            return;
        }
        JSONArray entities = new JSONArray();
        JSONArray classes = store.list("classes");
        for (int i = 0; i < classes.length(); i++) {
            JSONObject row = classes.getJSONObject(i);
            if (Store.find(row.getJSONArray("members"), "personid", personid) == null) {
                continue;
            }
            JSONObject entity = new JSONObject();
            for (String key : new String[]{"classId", "className", "classCode", "headTeacherId", "headTeacherName"}) {
                entity.put(key, row.opt(key));
            }
            entity.put("orgaId", row.optString("orgaid"));
            if (personid.equals(row.optString("headTeacherId"))) {
                entity.put("classidentityList", new JSONArray().put("1"));
            }
            entities.put(entity);
        }
        user.put("classEntitys", entities);
    }

    /** Whether the two are members of one class. */
    static boolean sharesClass(Store store, String one, String other) throws JSONException {
        JSONArray classes = store.list("classes");
        for (int i = 0; i < classes.length(); i++) {
            JSONArray members = classes.getJSONObject(i).getJSONArray("members");
            if (Store.find(members, "personid", one) != null && Store.find(members, "personid", other) != null) {
                return true;
            }
        }
        return false;
    }

    /** A parent linked to a student becomes a member (role 2, childId) of the student's classes. */
    static void joinChildsClasses(Store store, String parent, String student) throws JSONException {
        JSONArray classes = store.list("classes");
        for (int i = 0; i < classes.length(); i++) {
            JSONArray members = classes.getJSONObject(i).getJSONArray("members");
            if (Store.find(members, "personid", student) != null && Store.find(members, "personid", parent) == null) {
                members.put(new JSONObject().put("personid", parent).put("role", "2").put("childId", student));
            }
        }
    }

    /** The personid of a login session ("session-" + personid, as the login reply gives it). */
    private static String personOfSession(String session) {
        return session == null || !session.startsWith("session-") ? null : session.substring(8);
    }

    /** Whether person is master of the class or teaching class as the app counts it: its head teacher (a teaching class's master) or its creator. */
    private static boolean isMaster(JSONObject row, String person) {
        return row.optString("headTeacherId", row.optString("groupMasterId")).equals(person)
                || row.has("createPersonId") && row.optString("createPersonId").equals(person);
    }

    private static boolean contains(JSONArray values, String value) {
        for (int i = 0; values != null && i < values.length(); i++) {
            if (values.optString(i).equals(value)) {
                return true;
            }
        }
        return false;
    }

    /** A seeded user as the platform tells of him: no password, the platform's code. */
    private JSONObject userInfo(JSONObject user) throws JSONException {
        JSONObject info = new JSONObject(user.toString());
        for (String internal : new String[]{"password", "initialPassword", "logo"}) {
            info.remove(internal);
        }
        return info.put("platformCode", store.object("platform").optString("platformCode"));
    }

    private JSONObject discussion(String id) throws JSONException {
        return store.find("discussions", "discussionId", id);
    }

    /** The discussion of discussionId when operatePersonId published it, else null. */
    private JSONObject publisherOwn(Request request) throws JSONException {
        JSONObject discussion = discussion(request.param("discussionId"));
        return discussion != null && discussion.optString("publishId").equals(request.param("operatePersonId")) ? discussion : null;
    }

    /** The post groupId/msgSeq. */
    private JSONObject msg(Request request) throws JSONException {
        JSONObject discussion = discussion(request.param("groupId"));
        if (discussion == null) {
            return null;
        }
        return msg(discussion, request.param("msgSeq"));
    }

    /**
     * The discussion's post msgSeq. Posts go to the group through IM, so a post this store has not
     * seen yet gets a row of its own (without a body, so the list leaves it out until IM hands the
     * post over) to hold its replies.
     */
    private static JSONObject msg(JSONObject discussion, String msgSeq) throws JSONException {
        JSONObject msg = Store.find(discussion.getJSONArray("msgs"), "msgSeq", msgSeq);
        if (msg == null) {
            msg = new JSONObject().put("msgSeq", msgSeq).put("praises", new JSONArray()).put("comments", new JSONArray());
            discussion.getJSONArray("msgs").put(msg);
        }
        return msg;
    }

    /** A message the IM service hands over from the discussion's group (its elements in msgBody) becomes its post msgSeq. */
    static void post(Store store, JSONObject discussion, String msgSeq, String person, long time, JSONArray body) throws JSONException {
        JSONObject user = store.user(person);
        msg(discussion, msgSeq).put("msgTimeStamp", time).put("personId", person)
                .put("name", user == null ? "" : user.optString("name")).put("msgBody", body);
    }

    /**
     * A praise, reply or recall of the post groupId/msgSeq, as the platform tells it through IM: a
     * custom message (userAction) from the person in the group, to the other members.
     */
    private void tell(Request request, int userAction, JSONObject param) throws JSONException {
        JSONObject discussion = discussion(request.param("groupId"));
        String person = request.param("personId");
        List<String> members = ImArea.persons(discussion.getJSONArray("members"));
        members.remove(person);
        ImArea.custom(store, members, discussion.getString("discussionId"), person, userAction,
                param.put("groupId", request.param("groupId")).put("msgSeq", request.param("msgSeq")).put("personId", person));
    }

    private void record(String discussionId, String list, String personId) throws JSONException {
        JSONObject discussion = discussion(discussionId);
        if (discussion == null || personId == null) {
            return;
        }
        JSONArray persons = discussion.optJSONArray(list);
        if (persons == null) {
            persons = new JSONArray();
            discussion.put(list, persons);
        }
        for (int i = 0; i < persons.length(); i++) {
            if (personId.equals(persons.getString(i))) {
                return;
            }
        }
        persons.put(personId);
    }

    private static long now() {
        return System.currentTimeMillis() / 1000L;
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("result", OK);
    }

    private static JSONObject fail(String desc) throws JSONException {
        return new JSONObject().put("result", "000001").put("desc", desc);
    }

    private static JSONObject failCode(String desc) throws JSONException {
        return new JSONObject().put("code", "000001").put("desc", desc);
    }
}
