package schoolserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Part of the school-server stand-in: IM chat and message centre endpoints. The IM itself
 * is the IM SDK stand-in inside the app; this side holds what the platform keeps beside it: user
 * profiles for chat titles, pin and do-not-disturb flags, service hours, "@" messages, the groups
 * known to the platform (QR join and dissolve, told to IM through ImArea), saved groups, the message
 * list, the notice inbox, the customer service, the backlog and the habit, activity and homework
 * lists of the message centre.
 */
final class ChatArea implements SchoolServer.Area {

    private static final String OK = "000000";
    private static final String GREY_PIXEL = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGM4cOAAAASEAkHhja8nAAAAAElFTkSuQmCC";

    private Store store;

    @Override
    public void register(SchoolServer server) {
        store = server.store;
        // seeded messages without a time (today's check-in reminder) count as sent when the stand-in starts
        try {
            JSONArray messages = store.list("messages");
            for (int i = 0; i < messages.length(); i++) {
                if (!messages.getJSONObject(i).has("createtime")) {
                    messages.getJSONObject(i).put("createtime", System.currentTimeMillis());
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        // chat
        server.onPrefix("/aamif/rest/user/", request -> userReply(request.lastSegment()));
        server.on("/aamif/rest/users/get", this::usersGet);
        server.on("/edu_messenger/usermanage/queryHead.action", this::head);
        // the school icon beside an approval: the platform keeps no school logos here, so the plain grey image
        server.on("/edu_messenger/userlogo/getEduyunOS", request -> new SchoolServer.Reply(200, "image/png", java.util.Base64.getDecoder().decode(GREY_PIXEL)));
        server.on("/eduopen/discussion/nodisturbing/getNoDisturbingOrMsgTypeList", this::flagList);
        server.on("/eduopen/discussion/nodisturbing/toggleNoDisturbingOrMsgTop", this::flagToggle);
        server.on("/worktime/search", this::workTime);
        server.on("/worktime/update", this::setWorkTime);
        server.on("/worktime/delete", this::deleteWorkTime);
        server.on("/message/getMessageSaveAndForWard", this::altSave);
        server.on("/message/getMessageInfo", this::altList);
        server.on("/ms/discussion/msg/getGroupDetail", this::groupDetail);
        server.on("/ms/discussion/msg/QRcode", this::groupJoin);
        server.on("/ms/discussion/msg/destroyGroup", this::groupDestroy);
        server.on("/ms/discussion/chatGroupManager/getChatGroupList", this::collectList);
        server.on("/ms/discussion/chatGroupManager/collectChatGroup", this::collectAdd);
        server.on("/ms/discussion/chatGroupManager/delCollectGroup", this::collectDelete);
        // message centre
        server.on("/ms/discussion/queryDiscussionList", this::discussions);
        server.on("/messagelist/queryUserMessageList", this::messageList);
        server.on("/messagelist/reportIsRead", this::messageRead);
        server.on("/messagelist/clearUserMessage", this::messageDelete);
        server.on("/inbox/list", this::inbox);
        // the message centre V2 (the login's msgcenterV2Url): an application's token, notices confirmed and their status
        server.on("/apigateway/getAccessToken", this::msgcenterToken);
        server.on("/message/api/message-query/behavior", this::noticeConfirm);
        server.on("/message/api/message-query/batch-message-status", this::noticeStatus);
        server.on("/customerservice/remainMessage/getAppList", request ->
                code(OK).put("data", store.object("customerService").optJSONArray("apps")));
        server.on("/customerservice/remainMessage/getAutoReply", request ->
                code(OK).put("data", store.object("customerService").optString("autoReply")));
        server.on("/customerservice/remainMessage/getRemainMsgList", this::serviceList);
        server.on("/customerservice/remainMessage/ctSendRemainMessage", this::serviceSend);
        server.on("/edu_messenger/teacherArticleManage/uploadFile.action", this::chatPicture);
        server.on("/backlog/getBackLogList", this::backlogList);
        server.on("/backlog/deal", this::backlogDeal);
        server.on("/task/query/have/record/today", this::punchRecords);
        server.on("/task/teacher/punchCard/query/queryTaskListForNativeApp", this::habitTasks);
        server.on("/cams/api/eavs-activity/list", this::activities);
        server.on("/coursecenter_api/hwGuidance/stuUndoneList", request -> studentWork(request, false));
        server.on("/coursecenter_api/hwGuidance/stuDoneList", request -> studentWork(request, true));
    }

    private static JSONObject code(String code) throws JSONException {
        return new JSONObject().put("code", code);
    }

    private static JSONObject result(String result) throws JSONException {
        return new JSONObject().put("result", result);
    }

    /** A seeded user's profile without the password, as the directory answers it. */
    private JSONObject profile(String personid) throws JSONException {
        JSONObject user = store.user(personid);
        if (user == null) {
            return null;
        }
        JSONObject info = new JSONObject(user.toString());
        for (String internal : new String[]{"password", "initialPassword", "logo"}) {
            info.remove(internal);
        }
        info.put("platformCode", store.object("platform").optString("platformCode"));
        return info;
    }

    private Object userReply(String personid) throws JSONException {
        JSONObject info = profile(personid);
        return info == null ? result("000001").put("desc", "用户不存在") : result(OK).put("userinfo", info);
    }

    /** A user's head image: the uploaded one (the user's "logo" in storage), else one grey pixel. */
    private Object head(Request request) throws JSONException {
        JSONObject user = store.user(request.param("diandino", ""));
        if (user == null) {
            return null;
        }
        Store.StoredFile logo = store.file(user.optString("logo").replace(store.base, ""));
        return logo != null ? new SchoolServer.Reply(200, logo.contentType, logo.data)
                : new SchoolServer.Reply(200, "image/png", java.util.Base64.getDecoder().decode(GREY_PIXEL));
    }

    private Object usersGet(Request request) throws JSONException {
        JSONArray ids = request.body().optJSONArray("personids");
        JSONArray list = new JSONArray();
        for (int i = 0; ids != null && i < ids.length(); i++) {
            JSONObject info = profile(ids.optString(i));
            if (info != null) {
                list.put(info);
            }
        }
        return result(OK).put("userinfolist", list);
    }

    /** Pin (type 2) and do-not-disturb (type 1) flags a person set, by conversation. */
    private Object flagList(Request request) throws JSONException {
        JSONArray rows = store.list("messageFlags");
        JSONArray data = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            if (row.optString("personid").equals(request.param("personid")) && row.optString("type").equals(request.param("type"))) {
                data.put(row);
            }
        }
        return code(OK).put("data", data);
    }

    private Object flagToggle(Request request) throws JSONException {
        JSONArray rows = store.list("messageFlags");
        JSONObject row = null;
        for (int i = 0; i < rows.length(); i++) {
            JSONObject r = rows.getJSONObject(i);
            if (r.optString("personid").equals(request.param("personid")) && r.optString("type").equals(request.param("type"))
                    && r.optString("identity").equals(request.param("identity"))) {
                row = r;
            }
        }
        if (row == null) {
            row = new JSONObject().put("personid", request.param("personid")).put("type", request.param("type"))
                    .put("identity", request.param("identity"));
            rows.put(row);
        }
        row.put("msgtype", request.param("msgtype")).put("status", Integer.parseInt(request.param("status", "0")))
                .put("settingTime", System.currentTimeMillis());
        return code(OK);
    }

    /** The person's service hours; "000001" when none are set. */
    private Object workTime(Request request) throws JSONException {
        JSONObject hours = store.object("workTimes").optJSONObject(request.param("personid", ""));
        return hours == null ? result("000001").put("desc", "未设置工作时间") : result(OK).put("data", hours);
    }

    /** Sets the service hours of the session's own person: days "1,3,5" (1 Monday … 7 Sunday), time "08:00-17:30". */
    private Object setWorkTime(Request request) throws JSONException {
        String week = request.param("workweek", "");
        String time = request.param("worktime", "");
        if (!ownSession(request) || !week.matches("[1-7](,[1-7])*") || !time.matches("\\d\\d:\\d\\d-\\d\\d:\\d\\d")) {
            return result("000001").put("desc", "设置失败");
        }
        store.object("workTimes").put(request.param("personid"), new JSONObject().put("workweek", week).put("worktime", time));
        return result(OK);
    }

    private Object deleteWorkTime(Request request) throws JSONException {
        if (!ownSession(request) || store.object("workTimes").remove(request.param("personid")) == null) {
            return result("000001").put("desc", "删除失败");
        }
        return result(OK);
    }

    /** The request's session (usessionid, as the login reply gives it) is the person's own. */
    private boolean ownSession(Request request) {
        return ("session-" + request.param("personid")).equals(request.param("usessionid"));
    }

    /** An "@" message: kept for each person it names. */
    private Object altSave(Request request) throws JSONException {
        JSONObject message = request.body().optJSONObject("message");
        JSONArray to = request.body().optJSONArray("to_account");
        if (message == null || to == null || to.length() == 0) {
            return code("000001").put("message", "缺少接收人或消息");
        }
        store.list("altMessages").put(new JSONObject(message.toString()).put("to_account", to));
        return code(OK);
    }

    private Object altList(Request request) throws JSONException {
        JSONArray rows = store.list("altMessages");
        JSONArray data = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            if (row.getJSONArray("to_account").toString().contains("\"" + request.param("to_account") + "\"")) {
                data.put(row);
            }
        }
        return code(OK).put("data", data);
    }

    private Object groupDetail(Request request) throws JSONException {
        JSONObject group = store.find("chatGroups", "groupId", request.param("groupId"));
        if (group == null) {
            return result("000001").put("desc", "群不存在");
        }
        JSONObject owner = store.user(group.optString("owner"));
        JSONObject desc = new JSONObject().put("groupName", group.optString("groupName"))
                .put("username", owner == null ? "" : owner.optString("name"))
                .put("personid", group.getJSONArray("members"));
        return result(OK).put("desc", desc.toString());
    }

    private Object groupJoin(Request request) throws JSONException {
        JSONObject group = store.find("chatGroups", "groupId", request.param("groupId"));
        if (group == null) {
            return result("000001").put("desc", "群不存在");
        }
        JSONArray members = group.getJSONArray("members");
        String personid = ImArea.person(store, request.param("formAccount"));
        if (members.toString().contains("\"" + personid + "\"")) {
            return result("000002").put("desc", "你已在群中");
        }
        members.put(personid);
        // on IM: the member is in the group and told so; the group gets the join tips and the platform's "joined by QR code"
        String groupId = group.getString("groupId");
        JSONObject user = store.user(personid);
        ImArea.system(store, java.util.Collections.singletonList(personid), "INVITED_TO_GROUP", groupId, group.optString("owner"));
        ImArea.tips(store, ImArea.persons(members), groupId, "Join", personid, java.util.Collections.singletonList(personid));
        ImArea.custom(store, ImArea.persons(members), groupId, personid, 9997, new JSONObject().put("type", 2)
                .put("personId", ImArea.account(store, personid)).put("name", user == null ? "" : user.optString("name"))
                .put("groupName", group.optString("groupName")));
        return result(OK).put("desc", "加群成功");
    }

    private Object groupDestroy(Request request) throws JSONException {
        JSONObject group = store.find("chatGroups", "groupId", request.param("groupId"));
        if (group != null && !group.optString("owner").equals(ImArea.person(store, request.param("formAccount")))) {
            return result("000001").put("desc", "只有群主可以解散群");
        }
        Store.remove(store.list("chatGroups"), "groupId", request.param("groupId"));
        if (group != null) {
            ImArea.system(store, ImArea.persons(group.getJSONArray("members")), "DELETE_GROUP", group.getString("groupId"), group.optString("owner"));
        }
        return result(OK).put("desc", "解散成功");
    }

    /** Groups a person saved to the contacts. */
    private Object collectList(Request request) throws JSONException {
        JSONArray rows = store.list("savedGroups");
        JSONArray data = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).optString("personId").equals(request.param("personId"))) {
                data.put(rows.getJSONObject(i));
            }
        }
        return code(OK).put("data", data);
    }

    private Object collectAdd(Request request) throws JSONException {
        collectDelete(request);
        store.list("savedGroups").put(new JSONObject().put("personId", request.param("personId"))
                .put("groupId", request.param("groupId")).put("createTime", System.currentTimeMillis()));
        return code(OK);
    }

    private Object collectDelete(Request request) throws JSONException {
        JSONArray rows = store.list("savedGroups");
        for (int i = rows.length() - 1; i >= 0; i--) {
            JSONObject row = rows.getJSONObject(i);
            if (row.optString("personId").equals(request.param("personId")) && row.optString("groupId").equals(request.param("groupId"))) {
                rows.remove(i);
            }
        }
        return code(OK);
    }

    /** Ids of the class discussions (rows of "discussions") the person is a member of. */
    private Object discussions(Request request) throws JSONException {
        JSONArray rows = store.list("discussions");
        JSONArray ids = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            if (has(rows.getJSONObject(i), "members", request.param("memberPersonId"))) {
                ids.put(rows.getJSONObject(i).optString("discussionId"));
            }
        }
        return result(OK).put("discussionIdList", ids);
    }

    /**
     * The message list: records sent to the person after lastMsgTime, oldest first, with the
     * person's read flag; records the person deleted are left out.
     */
    private Object messageList(Request request) throws JSONException {
        String personid = request.param("personid");
        long since = Long.parseLong(request.param("lastMsgTime", "0"));
        JSONArray rows = store.list("messages");
        JSONArray data = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            if (has(row, "receivers", personid) && !has(row, "deletedBy", personid) && row.optLong("createtime") > since) {
                JSONObject record = new JSONObject(row.toString());
                record.remove("receivers");
                record.remove("readBy");
                record.remove("deletedBy");
                data.put(record.put("isRead", has(row, "readBy", personid) ? 1 : 0));
            }
        }
        return code(OK).put("data", data);
    }

    private static boolean has(JSONObject row, String list, String value) {
        JSONArray array = row.optJSONArray(list);
        return array != null && array.toString().contains("\"" + value + "\"");
    }

    /** Marks (readBy) or drops (deletedBy) the listed records for the person. */
    private Object markMessages(Request request, String listName, String mark) throws JSONException {
        JSONArray ids = request.body().optJSONArray(listName);
        for (int i = 0; ids != null && i < ids.length(); i++) {
            JSONObject row = Store.find(store.list("messages"), "msgid", ids.getJSONObject(i).optString("msgid"));
            if (row != null && !has(row, mark, request.param("personid"))) {
                if (!row.has(mark)) {
                    row.put(mark, new JSONArray());
                }
                row.getJSONArray(mark).put(request.param("personid"));
            }
        }
        return code(OK);
    }

    private Object messageRead(Request request) throws JSONException {
        return markMessages(request, "messageReportReadList", "readBy");
    }

    private Object messageDelete(Request request) throws JSONException {
        return markMessages(request, "messageDeleteList", "deletedBy");
    }

    /** The notice inbox, newest first, page by page. */
    private Object inbox(Request request) throws JSONException {
        String personid = request.param("personid");
        int page = Integer.parseInt(request.param("page", "1"));
        int size = Integer.parseInt(request.param("size", "10"));
        JSONArray rows = store.list("notices");
        JSONArray mine = new JSONArray();
        for (int i = rows.length() - 1; i >= 0; i--) {
            if (has(rows.getJSONObject(i), "receivers", personid)) {
                mine.put(rows.getJSONObject(i));
            }
        }
        JSONArray data = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(mine.length(), page * size); i++) {
            JSONObject notice = new JSONObject(mine.getJSONObject(i).toString());
            notice.remove("receivers");
            data.put(notice);
        }
        return code(OK).put("data", data);
    }

    /**
     * A token of the message centre V2 for an application ("msgcenterV2".apps: appId to key) that
     * signs appId + key + timeStamp with its key (HMAC-SHA1, hex); another signature is refused.
     */
    private Object msgcenterToken(Request request) throws Exception {
        JSONObject body = request.body();
        String key = store.object("msgcenterV2").getJSONObject("apps").optString(body.optString("appId"), null);
        String data = body.optString("appId") + key + body.optString("timeStamp");
        javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacSHA1");
        if (key != null) {
            mac.init(new javax.crypto.spec.SecretKeySpec(key.getBytes(java.nio.charset.StandardCharsets.UTF_8), "HmacSHA1"));
        }
        if (key == null || !String.format("%040X", new java.math.BigInteger(1, mac.doFinal(data.getBytes(java.nio.charset.StandardCharsets.UTF_8))))
                .equalsIgnoreCase(body.optString("keyInfo"))) {
            return new JSONObject().put("retCode", "100001").put("retMsg", "签名错误");
        }
        String token = store.newId("mc2");
        store.object("msgcenterV2").getJSONArray("tokens").put(token);
        return new JSONObject().put("retCode", OK).put("tokenInfo", new JSONObject().put("accessToken", token));
    }

    /** The request's params when its accessToken is one the message centre V2 gave, else null. */
    private JSONObject msgcenterParams(Request request) throws JSONException {
        boolean known = store.object("msgcenterV2").getJSONArray("tokens").toString().contains("\"" + request.param("accessToken") + "\"");
        return known ? request.body().optJSONObject("params") : null;
    }

    /** The person (userId) has read and confirmed the notice msgId. */
    private Object noticeConfirm(Request request) throws JSONException {
        JSONObject params = msgcenterParams(request);
        if (params == null) {
            return code("401").put("message", "accessToken无效");
        }
        JSONObject notice = new JSONObject().put("msgId", params.optString("msgId")).put("userId", params.optString("userId"));
        JSONArray confirmed = store.object("msgcenterV2").getJSONArray("confirmed");
        if (!confirmed.toString().contains(notice.toString())) {
            confirmed.put(notice);
        }
        return code(OK);
    }

    /** Whether the person (userId) confirmed each notice of msgIds (comma-separated). */
    private Object noticeStatus(Request request) throws JSONException {
        JSONObject params = msgcenterParams(request);
        if (params == null) {
            return code("401").put("message", "accessToken无效");
        }
        JSONArray confirmed = store.object("msgcenterV2").getJSONArray("confirmed");
        JSONArray data = new JSONArray();
        for (String id : params.optString("msgIds").split(",")) {
            int done = confirmed.toString().contains(new JSONObject().put("msgId", id).put("userId", params.optString("userId")).toString()) ? 1 : 0;
            data.put(new JSONObject().put("noticeMsgId", id).put("isRead", done).put("isConfirm", done));
        }
        return code(OK).put("data", data);
    }

    /** Customer-service messages of the person (and app) after lastMsgTime. */
    private Object serviceList(Request request) throws JSONException {
        JSONArray rows = store.object("customerService").optJSONArray("messages");
        long since = Long.parseLong(request.param("lastMsgTime", "0"));
        String appId = request.param("appId", "");
        JSONArray data = new JSONArray();
        for (int i = 0; rows != null && i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            if (row.optString("personId").equals(request.param("personId")) && row.optString("appId").equals(appId)
                    && row.optLong("time") > since) {
                data.put(row);
            }
        }
        return code(OK).put("data", data);
    }

    private Object serviceSend(Request request) throws JSONException {
        JSONObject body = request.body();
        String content = body.has("picUrl") ? body.getJSONArray("picUrl").optString(0) : body.optString("question");
        if (content.isEmpty()) {
            return code("000001").put("message", "留言内容为空");
        }
        JSONObject service = store.object("customerService");
        if (!service.has("messages")) {
            service.put("messages", new JSONArray());
        }
        JSONObject row = new JSONObject().put("id", store.newId("cs")).put("time", System.currentTimeMillis())
                .put("personId", body.optString("personId")).put("appId", body.optString("appId"))
                .put("content", content).put("isRead", 1).put("type", body.has("picUrl") ? "IMAGE" : "TEXT")
                .put("fromAccount", "CUSTOMER_" + body.optString("loginPlatformCode") + body.optString("personId"));
        service.getJSONArray("messages").put(row);
        JSONObject sent = new JSONObject().put("msgId", row.getString("id")).put("msgTime", row.getLong("time"));
        return code(OK).put("msgList", new JSONArray().put(sent));
    }

    /** A chat picture (the multipart field "upFile", e.g. one left with the customer service): kept in storage, answered with its address. */
    private Object chatPicture(Request request) throws JSONException {
        Request.Part part = request.files.get("upFile");
        if (part == null) {
            return new JSONObject().put("status", 400).put("msg", "没有文件");
        }
        return new JSONObject().put("status", 200).put("url", store.saveFile(part.fileName, part.contentType, part.data));
    }

    /** The person's open backlog items, rows start to end of them. */
    private Object backlogList(Request request) throws JSONException {
        JSONArray rows = store.list("backlog");
        JSONArray mine = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).optString("personId").equals(request.param("personId"))) {
                mine.put(rows.getJSONObject(i));
            }
        }
        int start = Integer.parseInt(request.param("start", "0"));
        int end = Math.min(mine.length(), Integer.parseInt(request.param("end", "10")));
        JSONArray page = new JSONArray();
        for (int i = start; i < end; i++) {
            page.put(mine.getJSONObject(i));
        }
        return result(OK).put("backCount", mine.length()).put("backlogList", page);
    }

    /** Agreeing, refusing or ignoring closes the item. */
    private Object backlogDeal(Request request) throws JSONException {
        JSONArray rows = store.list("backlog");
        for (int i = rows.length() - 1; i >= 0; i--) {
            JSONObject row = rows.getJSONObject(i);
            if (row.optString("backlogId").equals(request.param("backlogId")) && row.optString("personId").equals(request.param("personId"))) {
                rows.remove(i);
                return result(OK).put("desc", "已处理");
            }
        }
        return result("000001").put("desc", "待办不存在");
    }

    /** Whether the person has checked in today for each habit task ("taskId" or "taskId_classId"). */
    private Object punchRecords(Request request) throws JSONException {
        JSONArray ids = request.body().optJSONArray("tableIds");
        JSONArray records = store.list("punchRecords");
        JSONArray data = new JSONArray();
        for (int i = 0; ids != null && i < ids.length(); i++) {
            boolean done = false;
            for (int j = 0; j < records.length(); j++) {
                JSONObject r = records.getJSONObject(j);
                done |= r.optString("tableId").equals(ids.optString(i)) && r.optString("personId").equals(request.param("personId"));
            }
            data.put(new JSONObject().put("tableId", ids.optString(i)).put("haveRecord", done ? 1 : 0));
        }
        return result(OK).put("haveRecordVOS", data);
    }

    /** Rows of a list addressed to the person whose end is still ahead (status 0) or past (status 1). */
    private JSONArray byStatus(String list, Request request, String endField) throws JSONException {
        JSONArray rows = store.list(list);
        boolean ended = "1".equals(request.param("status"));
        String now = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
        JSONArray data = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            if (has(row, "receivers", request.param("personId")) && (row.optString(endField).compareTo(now) <= 0) == ended) {
                JSONObject item = new JSONObject(row.toString());
                item.remove("receivers");
                data.put(item);
            }
        }
        return data;
    }

    private Object habitTasks(Request request) throws JSONException {
        return result(OK).put("pageVO", new JSONObject().put("entityList", byStatus("habitTasks", request, "endTime")));
    }

    private Object activities(Request request) throws JSONException {
        return code(OK).put("list", byStatus("activities", request, "endTime"));
    }

    /** A student's homework, done (someone of doneBy) or not yet done. */
    private Object studentWork(Request request, boolean done) throws JSONException {
        JSONArray rows = store.list("studentWork");
        JSONArray list = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            if (has(row, "receivers", request.param("personId")) && has(row, "doneBy", request.param("personId")) == done) {
                JSONObject item = new JSONObject(row.toString());
                item.remove("receivers");
                item.remove("doneBy");
                list.put(item);
            }
        }
        return code(OK).put("data", new JSONObject().put("list", list));
    }
}
