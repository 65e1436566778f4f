package schoolserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Part of the school-server stand-in: what the platform does on the IM service through its server
 * API. The IM service is the IM SDK stand-in inside the app (another program), so the platform
 * keeps, per IM account (login platform code + personid), a queue of what the service would now
 * hand that account's device: group system messages, custom messages and group tips in a group,
 * and a forced offline; the device fetches its queue on login and while it stays logged in, and
 * gets with it the platform's current state of each group the queue names (members, fields the app
 * reads), or null for a group that is gone. Groups made or changed on a device are told here, so
 * that the platform's group queries know them ("chatGroups" rows), and so are the messages sent in
 * groups: one sent in a discussion's group is kept as that discussion's post.
 */
final class ImArea implements SchoolServer.Area {

    private static final String OK = "000000";

    private Store store;

    @Override
    public void register(SchoolServer server) {
        store = server.store;
        // the seeded groups are on the IM service already: their members' devices get their state
        try {
            JSONArray discussions = store.list("discussions");
            for (int i = 0; i < discussions.length(); i++) {
                JSONObject row = discussions.getJSONObject(i);
                row.put("createTime", row.optLong("createTime", System.currentTimeMillis() / 1000L));
                queue(store, persons(row.getJSONArray("members")), op("state", row.getString("discussionId")));
            }
            JSONArray groups = store.list("chatGroups");
            for (int i = 0; i < groups.length(); i++) {
                JSONObject row = groups.getJSONObject(i);
                queue(store, persons(row.getJSONArray("members")), op("state", row.getString("groupId")));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        server.on("/im/login", this::login);
        server.on("/im/ops", this::ops);
        server.on("/im/group", this::group);
        server.on("/im/msg", this::message);
    }

    // ---------------------------------------------------------------- what the other areas queue

    /** A group system message (DELETE_GROUP, INVITED_TO_GROUP, KICK_OFF_FROM_GROUP, QUIT_GROUP) to each person. */
    static void system(Store store, List<String> persons, String type, String groupId, String opPerson) throws JSONException {
        queue(store, persons, op("system", groupId).put("type", "TIM_GROUP_SYSTEM_" + type + "_TYPE")
                .put("from", account(store, opPerson)));
    }

    /** A custom message ({"userAction", "actionParam"}) from sender in the group, to each person. */
    static void custom(Store store, List<String> persons, String groupId, String sender, int userAction, JSONObject param) throws JSONException {
        String data = new JSONObject().put("userAction", userAction).put("actionParam", param.toString()).toString();
        queue(store, persons, op("custom", groupId).put("from", account(store, sender)).put("data", data));
    }

    /** Group tips (Join, Quit, Kick …) about users, to each person. */
    static void tips(Store store, List<String> persons, String groupId, String type, String opPerson, List<String> users) throws JSONException {
        JSONArray accounts = new JSONArray();
        for (String user : users) {
            accounts.put(account(store, user));
        }
        queue(store, persons, op("tips", groupId).put("type", type).put("from", account(store, opPerson)).put("users", accounts));
    }

    /** The IM account of a person: the login platform's code, then the personid. */
    static String account(Store store, String person) throws JSONException {
        return store.object("platform").optString("loginPlatformCode") + person;
    }

    /** The personid of an IM account (the login platform's code, then the personid). */
    static String person(Store store, String account) throws JSONException {
        String platform = store.object("platform").optString("loginPlatformCode");
        return account != null && account.startsWith(platform) ? account.substring(platform.length()) : account;
    }

    /** The persons of a JSON list of personids. */
    static List<String> persons(JSONArray ids) {
        List<String> list = new ArrayList<>();
        for (int i = 0; ids != null && i < ids.length(); i++) {
            list.add(ids.optString(i));
        }
        return list;
    }

    private static JSONObject op(String kind, String groupId) throws JSONException {
        return new JSONObject().put("kind", kind).put("groupId", groupId);
    }

    private static void queue(Store store, List<String> persons, JSONObject op) throws JSONException {
        for (String person : persons) {
            queueTo(store, account(store, person), new JSONObject(op.toString()));
        }
    }

    private static void queueTo(Store store, String account, JSONObject op) throws JSONException {
        store.list("imOps").put(op.put("to", account).put("seq", Long.parseLong(store.newId(""))));
    }

    // ---------------------------------------------------------------- the devices' side

    /**
     * A device logs an account in: a device that had it before is sent offline (an earlier
     * offline meant for this device is dropped).
     */
    private Object login(Request request) throws JSONException {
        String account = request.param("identifier");
        String device = request.param("device");
        if (account == null || device == null) {
            return fail("缺少帐号或设备");
        }
        JSONArray ops = store.list("imOps");
        for (int i = ops.length() - 1; i >= 0; i--) {
            JSONObject op = ops.getJSONObject(i);
            if (account.equals(op.optString("to")) && device.equals(op.optString("device"))) {
                ops.remove(i);
            }
        }
        JSONObject devices = store.object("imDevices");
        String before = devices.optString(account, device);
        if (!before.equals(device)) {
            queueTo(store, account, new JSONObject().put("kind", "offline").put("device", before));
        }
        devices.put(account, device);
        return ok();
    }

    /**
     * The account's queue after seq "after" (what the device has handled is dropped), with the
     * current state of each group it names.
     */
    private Object ops(Request request) throws JSONException {
        String account = request.param("identifier", "");
        String device = request.param("device", "");
        long after = Long.parseLong(request.param("after", "0"));
        JSONArray all = store.list("imOps");
        JSONArray mine = new JSONArray();
        JSONObject groups = new JSONObject();
        for (int i = 0; i < all.length(); i++) {
            JSONObject op = all.getJSONObject(i);
            if (!account.equals(op.optString("to"))) {
                continue;
            }
            if (op.getLong("seq") <= after) {
                all.remove(i--);
            } else if (device.equals(op.optString("device", device))) {
                mine.put(op);
                if (op.has("groupId")) {
                    groups.put(op.getString("groupId"), state(op.getString("groupId")));
                }
            }
        }
        return ok().put("ops", mine).put("groups", groups);
    }

    /** A group made or changed on a device (accounts as IM has them) becomes or updates its "chatGroups" row. */
    private Object group(Request request) throws JSONException {
        JSONObject body = request.body();
        String id = body.optString("groupId");
        if (id.isEmpty() || store.find("discussions", "discussionId", id) != null) {
            return fail("不是普通群");
        }
        JSONObject row = store.find("chatGroups", "groupId", id);
        if (row == null) {
            row = new JSONObject().put("groupId", id);
            store.list("chatGroups").put(row);
        }
        JSONArray members = new JSONArray();
        JSONArray accounts = body.optJSONArray("members");
        for (int i = 0; accounts != null && i < accounts.length(); i++) {
            members.put(person(store, accounts.getString(i)));
        }
        row.put("groupName", body.optString("groupName")).put("owner", person(store, body.optString("owner")))
                .put("type", body.optString("type", "Private")).put("members", members);
        return ok();
    }

    /** A message sent in a group (sender as IM has him); one sent in a discussion's group becomes its post. */
    private Object message(Request request) throws JSONException {
        JSONObject body = request.body();
        JSONObject discussion = store.find("discussions", "discussionId", body.optString("groupId"));
        if (discussion == null) {
            return fail("不是讨论");
        }
        ClassArea.post(store, discussion, body.optString("msgSeq"), person(store, body.optString("from")),
                body.optLong("msgTimeStamp"), body.optJSONArray("msgBody"));
        return ok();
    }

    /**
     * The group as the platform has it, in the IM service's terms: type, name, owner and member
     * accounts, and for a discussion the custom fields the app reads (field1 subject, field5… the
     * attachments, field15 class and kind, isOpenDiscussion, groupStatus, scheduledEndTime in ms).
     */
    private Object state(String groupId) throws JSONException {
        JSONObject discussion = store.find("discussions", "discussionId", groupId);
        JSONObject group = store.find("chatGroups", "groupId", groupId);
        if (discussion == null && group == null) {
            return JSONObject.NULL;
        }
        JSONObject row = discussion != null ? discussion : group;
        JSONArray members = new JSONArray();
        for (String person : persons(row.getJSONArray("members"))) {
            members.put(account(store, person));
        }
        JSONObject state = new JSONObject().put("groupId", groupId).put("members", members)
                .put("type", row.optString("type", "Private"));
        if (group != null) {
            return state.put("name", group.optString("groupName")).put("owner", account(store, group.optString("owner")));
        }
        JSONObject custom = new JSONObject().put("field1", discussion.optString("subject"))
                .put("field15", new JSONObject().put("cid", discussion.optString("classId"))
                        .put("sid", store.object("school").optString("orgaid")).put("gty", "1").put("itc", "0").toString())
                .put("isOpenDiscussion", discussion.optString("isOpenDiscussion", "1"))
                .put("groupStatus", discussion.optString("isPause", "0"))
                .put("scheduledEndTime", millis(discussion.optString("scheduledEndTime")));
        JSONArray files = discussion.optJSONArray("files");
        for (int i = 0; files != null && i < files.length() && i < 10; i++) {
            custom.put("field" + (5 + i), files.get(i).toString());
        }
        return state.put("name", discussion.optString("subject")).put("owner", account(store, discussion.optString("publishId")))
                .put("createTime", discussion.optLong("createTime")).put("custom", custom);
    }

    /** "yyyy-MM-dd HH:mm" as epoch milliseconds, "" for none. */
    private static String millis(String time) {
        try {
            return time.isEmpty() ? "" : String.valueOf(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time).getTime());
        } catch (ParseException e) {
            return "";
        }
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("result", OK);
    }

    private static JSONObject fail(String desc) throws JSONException {
        return new JSONObject().put("result", "000001").put("desc", desc);
    }
}
