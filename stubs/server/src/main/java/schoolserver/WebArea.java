package schoolserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Part of the school-server stand-in: web gateway bridge, QR and push endpoints: the session
 * heartbeat and re-login of the web pages, push messages fetched by msgid ("pushMessages" of the
 * seed), and the login of a PC by scanning its code ("pcLogins": the codes the PCs show, kind "web"
 * for the web login page's QRcode address, "assistant" for the teaching assistant; a confirmed code
 * holds the person who let the PC in), and the works a page's uploadwork sends to the activities
 * platform ("works": a work's files kept in object storage). For the pages' send-range pickers it
 * answers an administrator's areas or schools and an area's schools ("regions": areas and schools
 * under their parent organisation) and a school's classes by grade ("grades"). The gateway's other calls are answered by the areas that own them: the single sign-on
 * ticket (MainArea), the range picker's class list (WorkArea) and the cms-ft upload (ArticleArea).
 */
final class WebArea implements SchoolServer.Area {

    private static final String OK = "000000";
    private Store store;

    @Override
    public void register(SchoolServer server) {
        store = server.store;
        server.onPrefix("/aamif/rest/account/heartbeat/", this::heartbeat);
        server.on("/aamif/rest/commonAccount/login", this::accountLogin);
        server.on("/eduopen/message/getMsg", this::getMsg);
        server.on("/index.php?r=api/QRcode/index", this::pcLoginCode);
        server.on("/index.php?r=api/QRcode/confirm", request -> pcLoginConfirm(request, "web"));
        server.on("/msg/msgHeartbeat/addLoginFlag", request -> pcLoginConfirm(request, "assistant"));
        server.on("/index.php?r=wap/api/opus/opusapi", this::uploadWork);
        server.on("/edu_messenger/usermanage/getAreasOrSchools.action", this::areasOrSchools);
        server.on("/edu_messenger/usermanage/getAamSchools.action", request -> new JSONObject().put("result", OK)
                .put("schoolList", below(request.param("orgaid"), "organame")));
        server.on("/aamif/rest/classInfo/manage/liveClassList", this::gradeClasses);
    }

    /** The rows of "regions" right under an organisation that have field (areaName: areas, organame: schools). */
    private JSONArray below(String orgaid, String field) throws JSONException {
        JSONArray rows = store.list("regions");
        JSONArray found = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            if (row.optString("parent").equals(orgaid) && row.has(field)) {
                JSONObject copy = new JSONObject(row.toString());
                copy.remove("parent");
                found.put(copy);
            }
        }
        return found;
    }

    /** What an administrator's organisation holds: its areas (a city's, with adminType areaAdmin) or its schools (an area's, cityAdmin). */
    private Object areasOrSchools(Request request) throws JSONException {
        String orgaid = request.param("orgaid");
        JSONArray areas = below(orgaid, "areaName");
        if (areas.length() > 0) {
            return new JSONObject().put("result", OK).put("adminType", "areaAdmin").put("areaList", areas);
        }
        JSONArray schools = below(orgaid, "organame");
        if (schools.length() > 0) {
            return new JSONObject().put("result", OK).put("adminType", "cityAdmin").put("schoolList", schools);
        }
        return new JSONObject().put("result", "000001").put("desc", "没有下级机构");
    }

    /** A school's classes, each with its grade. */
    private Object gradeClasses(Request request) throws JSONException {
        JSONArray grades = store.list("grades");
        JSONArray list = new JSONArray();
        for (int i = 0; i < grades.length(); i++) {
            JSONObject grade = grades.getJSONObject(i);
            JSONArray classIds = grade.optJSONArray("classes");
            for (int j = 0; grade.optString("orgaid").equals(request.param("orgaId")) && classIds != null && j < classIds.length(); j++) {
                JSONObject c = store.find("classes", "classId", classIds.getString(j));
                if (c != null) {
                    list.put(new JSONObject().put("grade", grade.optString("grade")).put("gradeName", grade.optString("gradeName"))
                            .put("classId", c.optString("classId")).put("className", c.optString("className")).put("orgaId", c.optString("orgaid")));
                }
            }
        }
        return new JSONObject().put("result", OK).put("list", list);
    }

    /** A person's works for an activity (workid): the uploaded files, kept in object storage. */
    private Object uploadWork(Request request) throws JSONException {
        String personid = request.param("personid", "");
        if (store.user(personid) == null || !("session-" + personid).equals(request.param("usessionid"))) {
            return new JSONObject().put("code", "000001").put("msg", "登录已失效，请重新登录");
        }
        if (request.param("workid", "").isEmpty() || request.parts.isEmpty()) {
            return new JSONObject().put("code", "000002").put("msg", "没有作品");
        }
        JSONArray files = new JSONArray();
        for (Request.Part part : request.parts) {
            files.put(new JSONObject().put("name", part.fileName).put("url", store.saveFile(part.fileName, part.contentType, part.data)));
        }
        JSONObject work = new JSONObject().put("opusId", store.newId("opus")).put("workid", request.param("workid"))
                .put("personid", personid).put("files", files);
        store.list("works").put(work);
        return new JSONObject().put("code", "000000").put("msg", "上传成功").put("data", work);
    }

    /** A scanned web login code: whether it still waits, and where the phone confirms it. */
    private Object pcLoginCode(Request request) throws JSONException {
        JSONObject code = waitingCode(request.param("token"), "web");
        if (request.param("jxb", "").isEmpty()) {
            return new JSONObject().put("code", 0).put("msg", "应用未授权");
        }
        if (code == null) {
            return new JSONObject().put("code", 0).put("msg", "二维码已失效，请在电脑上刷新");
        }
        return new JSONObject().put("code", 1).put("msg", "请在手机上确认登录")
                .put("url_pre", store.base + "/index.php?r=api/QRcode/confirm");
    }

    /** The phone lets the PC of a waiting code in as its logged-in user. */
    private Object pcLoginConfirm(Request request, String kind) throws JSONException {
        JSONObject code = waitingCode(request.param("token"), kind);
        String personid = request.param("personid", "");
        if (code == null) {
            return new JSONObject().put("code", 0).put("msg", "二维码已失效，请在电脑上刷新");
        }
        if (store.user(personid) == null || !("session-" + personid).equals(request.param("usessionid"))) {
            return new JSONObject().put("code", 0).put("msg", "登录已失效，请重新登录");
        }
        code.put("state", "confirmed").put("personid", personid);
        return new JSONObject().put("code", 1).put("msg", "登录成功");
    }

    private JSONObject waitingCode(String token, String kind) throws JSONException {
        JSONObject code = store.find("pcLogins", "token", token);
        return code != null && kind.equals(code.optString("kind")) && "waiting".equals(code.optString("state")) ? code : null;
    }

    /** A session is alive when it is one the logins of this stand-in give out ("session-" + personid). */
    private Object heartbeat(Request request) throws JSONException {
        String sid = request.lastSegment();
        boolean alive = sid.startsWith("session-") && store.find("users", "personid", sid.substring(8)) != null;
        return new JSONObject().put("result", alive ? OK : "000002").put("desc", alive ? "" : "会话已失效");
    }

    /** Account and password login of the web gateway: a new session id. */
    private Object accountLogin(Request request) throws JSONException {
        JSONObject user = store.find("users", "account", request.param("account"));
        if (user == null || !user.optString("password").equals(request.param("password"))) {
            return new JSONObject().put("result", "000001").put("desc", "密码错误");
        }
        return new JSONObject().put("result", OK).put("usessionid", "session-" + user.optString("personid"));
    }

    /** A push message by msgid: the whole message, with the result code. */
    private Object getMsg(Request request) throws JSONException {
        JSONObject message = store.find("pushMessages", "msgid", request.param("msgid"));
        if (message == null) {
            return new JSONObject().put("result", "000001").put("desc", "消息不存在");
        }
        return new JSONObject(message.toString()).put("result", OK);
    }
}
