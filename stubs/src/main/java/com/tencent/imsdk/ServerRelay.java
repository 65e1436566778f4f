// Stand-in for the Tencent IM SDK (old TIM* API): the link to the school-server stand-in, through which what the school's servers do on the IM service reaches this device.
package com.tencent.imsdk;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Not part of the SDK's API. The school's servers act on Tencent's IM service through its server
 * API (discussions made, members added or removed, groups dissolved, the platform's tips); here the
 * service is the in-process IMCloud and the school server is another program (the address in
 * "eyu.server"), so the school-server stand-in keeps, per IM account, what the service would hand
 * that account's device. This device logs its account in there with its own device id (a login of
 * the account on another device sends this one offline), and while the account stays logged in it
 * fetches that queue every POLL_MS: it applies the groups' state to IMCloud (shared by every account
 * logged in one after another, so a group may be there already) and hands the account the system
 * messages, custom messages and tips, stored and delivered like the service's own. The login is
 * answered once the groups' state is in; the messages follow. A group's member list is answered
 * once the queue is fetched after the asking, so it holds what the school server did before its
 * reply (the service's state when the platform answers). Groups made or changed on this device,
 * and the messages sent in groups here, are told to the school server. Without "eyu.server" nothing
 * of this runs.
 */
public final class ServerRelay {
    private static final long POLL_MS = 100;
    /** This process is one device. */
    private static final String DEVICE = "device-" + UUID.randomUUID();
    private static final Object LOCK = new Object();
    private static final List<TIMCallBack> LOGINS = new ArrayList<>();
    /** What is to be told to the school server: its path, then the body. */
    private static final List<Object[]> REPORTS = new ArrayList<>();
    /** Queries waiting for the queue to be fetched. */
    private static final List<Runnable> QUERIES = new ArrayList<>();
    /** The last queue entry handled, per account. */
    private static final Map<String, Long> HANDLED = new HashMap<>();
    private static Thread poller;

    private ServerRelay() {
    }

    private static String server() {
        String server = System.getProperty("eyu.server");
        return server == null || server.isEmpty() ? null : server.replaceFirst("/$", "");
    }

    /** Takes over answering a login; false when there is no school server to talk to. */
    static boolean login(TIMCallBack cb) {
        if (server() == null) return false;
        synchronized (LOCK) {
            LOGINS.add(cb);
            wake();
        }
        return true;
    }

    /**
     * Runs query once the queue has been fetched and applied after this call, so that it sees what
     * the school's servers did on the service before it (their replies come after); at once when
     * there is no school server.
     */
    public static void fresh(Runnable query) {
        if (server() == null) {
            query.run();
            return;
        }
        synchronized (LOCK) {
            QUERIES.add(query);
            wake();
        }
    }

    /** Tells the school server a group as it now is on this device. */
    public static void report(IMCloud.Group g) {
        if (server() == null) return;
        try {
            JSONObject group = new JSONObject();
            synchronized (IMCloud.class) {
                group.put("groupId", g.id).put("groupName", g.name).put("owner", g.owner).put("type", g.type)
                        .put("members", new JSONArray(g.members.keySet()));
            }
            tell("/im/group", group);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Tells the school server a message sent in a group on this device, as the service hands a
     * group's messages to the platform: its seq, time, sender and elements (the text and custom
     * elements as the service's REST API writes them).
     */
    static void sent(String groupId, TIMMessage msg) {
        if (server() == null) return;
        try {
            JSONArray body = new JSONArray();
            for (int i = 0; i < msg.getElementCount(); i++) {
                TIMElem elem = msg.getElement(i);
                if (elem instanceof TIMTextElem) {
                    body.put(new JSONObject().put("MsgType", "TIMTextElem")
                            .put("MsgContent", new JSONObject().put("Text", ((TIMTextElem) elem).getText())));
                } else if (elem instanceof TIMCustomElem) {
                    TIMCustomElem custom = (TIMCustomElem) elem;
                    body.put(new JSONObject().put("MsgType", "TIMCustomElem").put("MsgContent", new JSONObject()
                            .put("Data", new String(custom.getData(), StandardCharsets.UTF_8)).put("Desc", custom.getDesc())));
                }
            }
            tell("/im/msg", new JSONObject().put("groupId", groupId).put("from", msg.getSender())
                    .put("msgSeq", String.valueOf(msg.getSeq())).put("msgTimeStamp", msg.timestamp()).put("msgBody", body));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void tell(String path, JSONObject body) {
        synchronized (LOCK) {
            REPORTS.add(new Object[]{path, body});
            wake();
        }
    }

    private static void wake() {
        if (poller == null) {
            poller = new Thread(ServerRelay::run, "im-relay");
            poller.setDaemon(true);
            poller.start();
        }
        LOCK.notifyAll();
    }

    private static void run() {
        String registered = null;
        while (true) {
            List<TIMCallBack> logins;
            List<Object[]> reports;
            List<Runnable> queries;
            synchronized (LOCK) {
                try {
                    if (LOGINS.isEmpty() && REPORTS.isEmpty() && QUERIES.isEmpty()) LOCK.wait(POLL_MS);
                    while (LOGINS.isEmpty() && REPORTS.isEmpty() && QUERIES.isEmpty() && TIMManager.getInstance().getLoginUser().isEmpty()) {
                        LOCK.wait();
                    }
                } catch (InterruptedException e) {
                    return;
                }
                logins = new ArrayList<>(LOGINS);
                reports = new ArrayList<>(REPORTS);
                queries = new ArrayList<>(QUERIES);
                LOGINS.clear();
                REPORTS.clear();
                QUERIES.clear();
            }
            String user = TIMManager.getInstance().getLoginUser();
            try {
                for (Object[] report : reports) {
                    post((String) report[0], (JSONObject) report[1]);
                }
                if (!user.isEmpty()) {
                    boolean first = !logins.isEmpty() || !user.equals(registered);
                    if (first) {
                        post("/im/login", new JSONObject().put("identifier", user).put("device", DEVICE));
                        registered = user;
                    }
                    JSONObject answer = get("/im/ops?identifier=" + URLEncoder.encode(user, "UTF-8") + "&device="
                            + DEVICE + "&after=" + handled(user));
                    apply(answer.optJSONObject("groups"));
                    if (!first) deliver(user, answer.optJSONArray("ops"));
                }
            } catch (IOException | JSONException e) {
                // the school server is not there: the login still stands, the queue waits
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            if (user.isEmpty()) registered = null;
            for (TIMCallBack cb : logins) IMCloud.ok(cb);
            for (Runnable query : queries) query.run();
        }
    }

    private static long handled(String user) {
        Long seq = HANDLED.get(user);
        return seq == null ? 0 : seq;
    }

    /** The groups as the school's servers have them on the service; null for a group that is gone. */
    private static void apply(JSONObject groups) throws JSONException {
        if (groups == null) return;
        long now = System.currentTimeMillis() / 1000L;
        for (Iterator<String> it = groups.keys(); it.hasNext(); ) {
            String id = it.next();
            JSONObject state = groups.optJSONObject(id);
            synchronized (IMCloud.class) {
                IMCloud.Group g = IMCloud.group(id);
                if (state == null) {
                    IMCloud.removeGroup(id);
                    continue;
                }
                if (g == null) {
                    g = IMCloud.createGroup(id, state.optString("type", "Private"));
                    g.createTime = state.optLong("createTime", now);
                }
                g.name = state.optString("name", g.name);
                g.owner = state.optString("owner", g.owner);
                JSONObject custom = state.optJSONObject("custom");
                for (Iterator<String> keys = custom == null ? null : custom.keys(); keys != null && keys.hasNext(); ) {
                    String key = keys.next();
                    g.custom.put(key, custom.getString(key).getBytes(StandardCharsets.UTF_8));
                }
                Map<String, TIMGroupMemberInfo> before = new LinkedHashMap<>(g.members);
                g.members.clear();
                JSONArray members = state.getJSONArray("members");
                for (int i = 0; i < members.length(); i++) {
                    String account = members.getString(i);
                    TIMGroupMemberInfo m = before.get(account);
                    if (m == null) {
                        m = new TIMGroupMemberInfo(account);
                        m.setJoinTime(now);
                    }
                    if (account.equals(g.owner)) {
                        m.setRole(TIMGroupMemberInfo.ROLE_OWNER);
                    } else if (m.getRole() == TIMGroupMemberInfo.ROLE_OWNER) {
                        m.setRole(TIMGroupMemberInfo.ROLE_NORMAL);
                    }
                    g.members.put(account, m);
                }
            }
        }
    }

    /** Hands user the queue's messages in order, as long as user stays logged in. */
    private static void deliver(String user, JSONArray ops) throws JSONException {
        for (int i = 0; ops != null && i < ops.length(); i++) {
            if (!user.equals(TIMManager.getInstance().getLoginUser())) return;
            JSONObject op = ops.getJSONObject(i);
            String groupId = op.optString("groupId");
            String from = op.optString("from");
            switch (op.getString("kind")) {
                case "system":
                    IMCloud.groupSystem(user, TIMGroupSystemElemType.valueOf(op.getString("type")), groupId, from, "");
                    break;
                case "custom":
                    TIMCustomElem elem = new TIMCustomElem();
                    elem.setData(op.getString("data").getBytes(StandardCharsets.UTF_8));
                    IMCloud.notify(user, TIMConversationType.Group, groupId, elem, from);
                    break;
                case "tips":
                    List<String> users = new ArrayList<>();
                    for (int j = 0; j < op.getJSONArray("users").length(); j++) {
                        users.add(op.getJSONArray("users").getString(j));
                    }
                    IMCloud.Group g = IMCloud.group(groupId);
                    IMCloud.notify(user, TIMConversationType.Group, groupId, new TIMGroupTipsElem(groupId, g == null ? "" : g.name,
                            TIMGroupTipsType.valueOf(op.getString("type")), from, users), from);
                    break;
                case "offline":
                    TIMManager.getInstance().forceOffline();
                    break;
                default:
                    break;
            }
            HANDLED.put(user, op.getLong("seq"));
        }
    }

    private static JSONObject get(String path) throws IOException, JSONException {
        return answer(open(path));
    }

    private static JSONObject post(String path, JSONObject body) throws IOException, JSONException {
        HttpURLConnection connection = open(path);
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        return answer(connection);
    }

    private static HttpURLConnection open(String path) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(server() + path).openConnection();
        connection.setConnectTimeout(2000);
        connection.setReadTimeout(5000);
        return connection;
    }

    private static JSONObject answer(HttpURLConnection connection) throws IOException, JSONException {
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
            return new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
        }
    }
}
