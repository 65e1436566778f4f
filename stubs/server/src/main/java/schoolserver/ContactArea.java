/*
 * Answers contact-related request paths from the shared store, which register captures, so
 * register must run before any handler. Department and member replies are built from the school
 * object's department list and the users list. Address book and profile replies are built from the
 * classes whose member lists contain the person. Photo replies walk the space photos from the end
 * and keep those whose album belongs to the requested user. Paged replies take the request's start
 * and end through slice, which caps both at the list size.
 */
package schoolserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Part of the school-server stand-in: contacts endpoints. The school's departments and their
 * members ("school".depts), friendships ("friends"), the address book and the profile by id, all
 * read from the seeded users and classes. The newest photos of a user's space come from the space
 * albums ("spaceAlbums", "spacePhotos", written by ArticleArea).
 */
final class ContactArea implements SchoolServer.Area {

    private static final String AAMIF = "/aamif/rest/";
    private static final String MESSENGER = "/edu_messenger/";

    private Store store;

    @Override
    public void register(SchoolServer server) {
        store = server.store;
        server.on(AAMIF + "orga/dept/query", this::deptQuery);
        server.on(AAMIF + "orga/dept/member/query", this::deptMembers);
        server.on(AAMIF + "orga/dept/member/queryAll", this::deptMembersAll);
        server.on(AAMIF + "orga/dept/member/queryNotInDept", this::membersNotInDept);
        server.on(AAMIF + "friend/queryFriendsByName", this::friends);
        server.on(AAMIF + "teacherSubject/queryTeacherMajorSubject", this::majorSubject);
        server.on(MESSENGER + "contacts/get", this::addressBook);
        server.on(MESSENGER + "dataService/getUserInfoById.action", this::userInfoById);
        server.on("/index.php?r=openapi/photo/photoNewList", this::photos);
    }

    /** The sub-departments of deptId; the organisation's own id stands for its top level. */
    private Object deptQuery(Request request) throws JSONException {
        String deptId = request.param("deptId");
        boolean top = deptId != null && deptId.equals(request.param("orgaId"));
        JSONArray depts = depts();
        JSONArray list = new JSONArray();
        for (int i = 0; i < depts.length(); i++) {
            JSONObject dept = depts.getJSONObject(i);
            String parent = dept.optString("parentId", null);
            if (top ? parent == null : deptId != null && deptId.equals(parent)) {
                list.put(new JSONObject()
                        .put("deptId", dept.optString("deptId"))
                        .put("name", dept.optString("name"))
                        .put("pathLength", dept.optInt("pathLength"))
                        .put("memberCount", dept.optJSONArray("members").length()));
            }
        }
        return ok("retCode").put("deptList", list);
    }

    /** The members of one department (of the organisation's top level: those in no department). */
    private Object deptMembers(Request request) throws JSONException {
        String deptId = request.param("deptId");
        JSONObject dept = Store.find(depts(), "deptId", deptId);
        List<JSONObject> users = dept != null ? users(dept.optJSONArray("members")) : notInDept(request.param("orgaId"));
        JSONArray page = page(users, request, 999);
        JSONObject info = new JSONObject()
                .put("total", users.size())
                .put("start", request.param("start", "0"))
                .put("end", request.param("end", "999"))
                .put("userList", page);
        return ok("retCode").put("memberInfo", info);
    }

    /** Everyone in the given departments, once each. */
    private Object deptMembersAll(Request request) throws JSONException {
        JSONArray ids = request.body().optJSONArray("deptIds");
        Set<String> personids = new LinkedHashSet<>();
        for (int i = 0; ids != null && i < ids.length(); i++) {
            JSONObject dept = Store.find(depts(), "deptId", ids.optString(i));
            JSONArray members = dept == null ? new JSONArray() : dept.optJSONArray("members");
            for (int j = 0; j < members.length(); j++) {
                personids.add(members.optString(j));
            }
        }
        JSONArray list = new JSONArray();
        for (JSONObject user : users(new JSONArray(personids))) {
            list.put(member(user));
        }
        return ok("retCode").put("userList", list);
    }

    /** The organisation's teachers who are in none of its departments. */
    private Object membersNotInDept(Request request) throws JSONException {
        return ok("retCode").put("userList", page(notInDept(request.param("orgaId")), request, 999));
    }

    /** The person's friends, a page of them. */
    private Object friends(Request request) throws JSONException {
        String personId = request.param("personId");
        JSONArray friends = store.list("friends");
        JSONArray ids = new JSONArray();
        for (int i = 0; i < friends.length(); i++) {
            JSONObject row = friends.getJSONObject(i);
            if (row.optString("personid").equals(personId)) {
                ids.put(row.optString("friendId"));
            }
        }
        List<JSONObject> users = users(ids);
        JSONArray list = new JSONArray();
        for (JSONObject user : slice(users, request, 50)) {
            list.put(new JSONObject()
                    .put("personid", user.optString("personid"))
                    .put("name", user.optString("name"))
                    .put("userType", user.optString("usertype")));
        }
        return ok("result").put("count", users.size()).put("list", list);
    }

    /** A teacher's main subject (the user row's subject and its stage, else the school's stage, orgatype); none for others. */
    private Object majorSubject(Request request) throws JSONException {
        JSONObject user = store.user(request.param("personId"));
        JSONObject reply = ok("result");
        if (user != null && user.has("subjectName")) {
            reply.put("subjectInfo", new JSONObject()
                    .put("subjectId", user.optString("subjectId"))
                    .put("subjectName", user.optString("subjectName"))
                    .put("studyPhase", user.optString("studyPhase", store.object("school").optString("orgatype"))));
        }
        return reply;
    }

    /** The people of the user's classes, by role: teachers, students and parents, with their class. */
    private Object addressBook(Request request) throws JSONException {
        String personid = request.param("personid");
        String[] groups = {"students", "teachers", "parents"};
        JSONObject reply = ok("result");
        for (String group : groups) {
            reply.put(group, new JSONArray());
        }
        for (JSONObject cls : classesOf(personid)) {
            JSONArray members = cls.getJSONArray("members");
            for (int i = 0; i < members.length(); i++) {
                JSONObject member = members.getJSONObject(i);
                JSONObject user = store.user(member.optString("personid"));
                int role = member.optInt("role", -1);
                if (user == null || personid.equals(user.optString("personid")) || role < 0 || role > 2) {
                    continue;
                }
                reply.getJSONArray(groups[role]).put(member(user).put("classid", cls.optString("classId")));
            }
        }
        return reply;
    }

    /** A user's profile, with the classes they are in (and their subjects there) as a JSON text. */
    private Object userInfoById(Request request) throws JSONException {
        JSONObject user = store.user(request.param("personId"));
        if (user == null) {
            return new JSONObject().put("result", "000001").put("desc", "用户不存在");
        }
        JSONArray entities = new JSONArray();
        for (JSONObject cls : classesOf(user.optString("personid"))) {
            JSONObject member = Store.find(cls.getJSONArray("members"), "personid", user.optString("personid"));
            JSONArray subjects = new JSONArray();
            if (member.has("subjectName")) {
                subjects.put(new JSONObject().put("classId", cls.optString("classId"))
                        .put("className", cls.optString("className"))
                        .put("subjectName", member.optString("subjectName")));
            }
            entities.put(new JSONObject().put("classId", cls.optString("classId"))
                    .put("className", cls.optString("className"))
                    .put("subjectList", subjects));
        }
        JSONObject info = new JSONObject(user.toString());
        for (String internal : new String[]{"password", "initialPassword", "logo"}) {
            info.remove(internal);
        }
        info.put("platformCode", store.object("platform").optString("platformCode"));
        info.put("classEntitys", entities.toString());
        return ok("result").put("userinfo", info);
    }

    /** The newest photos (pagesize of them) of a user's space albums. */
    private Object photos(Request request) throws JSONException {
        JSONArray photos = store.list("spacePhotos");
        JSONArray list = new JSONArray();
        int size = Integer.parseInt(request.param("pagesize", "3"));
        for (int i = photos.length() - 1; i >= 0 && list.length() < size; i--) {
            JSONObject album = store.find("spaceAlbums", "id", photos.getJSONObject(i).optString("albumid"));
            if (album != null && album.optString("userid").equals(request.param("userid"))) {
                list.put(new JSONObject().put("image", photos.getJSONObject(i).optString("imgurl")));
            }
        }
        return new JSONObject().put("code", "000000").put("result", new JSONObject().put("list", list));
    }

    private JSONArray depts() throws JSONException {
        return store.object("school").optJSONArray("depts");
    }

    private List<JSONObject> notInDept(String orgaId) throws JSONException {
        Set<String> inDept = new LinkedHashSet<>();
        JSONArray depts = depts();
        for (int i = 0; i < depts.length(); i++) {
            JSONArray members = depts.getJSONObject(i).optJSONArray("members");
            for (int j = 0; j < members.length(); j++) {
                inDept.add(members.optString(j));
            }
        }
        List<JSONObject> found = new ArrayList<>();
        JSONArray users = store.list("users");
        for (int i = 0; i < users.length(); i++) {
            JSONObject user = users.getJSONObject(i);
            if ("1".equals(user.optString("usertype")) && user.optString("orgaid").equals(orgaId)
                    && !inDept.contains(user.optString("personid"))) {
                found.add(user);
            }
        }
        return found;
    }

    private List<JSONObject> classesOf(String personid) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        JSONArray classes = store.list("classes");
        for (int i = 0; i < classes.length(); i++) {
            JSONObject cls = classes.getJSONObject(i);
            if (Store.find(cls.optJSONArray("members"), "personid", personid) != null) {
                found.add(cls);
            }
        }
        return found;
    }

    /** The users of the given ids that the store has, in that order. */
    private List<JSONObject> users(JSONArray personids) throws JSONException {
        List<JSONObject> users = new ArrayList<>();
        for (int i = 0; personids != null && i < personids.length(); i++) {
            JSONObject user = store.user(personids.optString(i));
            if (user != null) {
                users.add(user);
            }
        }
        return users;
    }

    /** A user as the member lists give them. */
    private static JSONObject member(JSONObject user) throws JSONException {
        return new JSONObject()
                .put("personid", user.optString("personid"))
                .put("name", user.optString("name"))
                .put("usertype", user.optString("usertype"))
                .put("mobnum", user.optString("mobnum"))
                .put("account", user.optString("account"));
    }

    /** The members of one page (the request's start to end) of users. */
    private static JSONArray page(List<JSONObject> users, Request request, int end) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject user : slice(users, request, end)) {
            list.put(member(user));
        }
        return list;
    }

    private static List<JSONObject> slice(List<JSONObject> rows, Request request, int end) {
        int from = Integer.parseInt(request.param("start", "0"));
        int to = Integer.parseInt(request.param("end", String.valueOf(end)));
        return rows.subList(Math.min(rows.size(), from), Math.min(rows.size(), to));
    }

    private static JSONObject ok(String codeKey) throws JSONException {
        return new JSONObject().put(codeKey, "000000");
    }
}
