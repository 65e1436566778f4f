package teacherpc;

import com.google.protobuf.CodedOutputStream;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPOutputStream;

/**
 * Stand-in for the mobile classroom's teacher PC (the classroom program on the teacher's computer
 * that commands the class's devices; it isn't here). On 127.0.0.1 only:
 * <ul>
 * <li>HTTP, what the app's AuthActions call: POST /login {guid, account, password…},
 * /auth/attend {guid, entry 1 enter | 2 leave}, /userinfo {guid} → {result, loginStatus, boardEntry}.</li>
 * <li>Heartbeat: every second a datagram to 127.0.0.1:{@link #HEARTBEAT_PORT}, the port the app's
 * ClassHeartBeatThread listens on: 8 header bytes, then gzip(gzip(TeacherHeartBeat)), the protobuf
 * message 1 classId, 2 interactiveId (the classroom guid), 3 remoteControlType.</li>
 * <li>Commands: a TCP port, one JSON line {"command", "data"} per message. A device that connects
 * gets the class's student list; {@link #sendAnswerResult} and {@link #sendVote} send one answer
 * result or one vote built from the students' choices; the app's commands are kept.</li>
 * </ul>
 * {@link #classCode()} is the classroom code the PC shows for the app to scan. On its own:
 * {@code java teacherpc.TeacherPc} prints the code; then type "answer A A B" or "vote 1 2 1" (the
 * choice of student 1, 2, 3 …) to send one.
 */
public final class TeacherPc {

    /** The heartbeat port of the classroom (ClassHeartBeatThread). */
    public static final int HEARTBEAT_PORT = 9916;

    private final String guid;
    private final String classId;
    private final List<String> students;
    private final HttpServer http;
    private final ServerSocket commandServer;
    private final DatagramSocket heartbeat;
    private final List<String> commands = new CopyOnWriteArrayList<>();
    private volatile boolean running = true;
    private volatile boolean loggedIn;
    private volatile boolean authorized;
    private volatile PrintWriter device;

    private TeacherPc(String classId, List<String> students) throws IOException {
        this.classId = classId;
        this.students = students;
        this.guid = "room-" + classId + "-" + Long.toHexString(System.nanoTime());
        InetAddress loopback = InetAddress.getLoopbackAddress();
        http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        http.createContext("/", this::serve);
        commandServer = new ServerSocket(0, 1, loopback);
        heartbeat = new DatagramSocket(0, loopback);
    }

    /** Starts a teacher PC for a class whose students (ids 1, 2 …) have these names. */
    public static TeacherPc start(String classId, List<String> students) throws IOException {
        TeacherPc pc = new TeacherPc(classId, students);
        pc.http.start();
        pc.thread("teacher-pc-commands", pc::acceptDevices);
        pc.thread("teacher-pc-heartbeat", pc::beat);
        return pc;
    }

    private void thread(String name, Runnable body) {
        Thread thread = new Thread(body, name);
        thread.setDaemon(true);
        thread.start();
    }

    /** The classroom code shown on the PC's screen: guid, HTTP host and command port. */
    public String classCode() throws JSONException {
        return new JSONObject()
                .put("guid", guid)
                .put("host", "127.0.0.1:" + http.getAddress().getPort())
                .put("port", commandServer.getLocalPort())
                .toString();
    }

    /** The commands the device sent, one JSON text each. */
    public List<String> commands() {
        return commands;
    }

    /** Whether the phone has entered the classroom's authorization (entry 1) and not left it (entry 2). */
    public boolean authorized() {
        return authorized;
    }

    /** Whether a device is connected on the command port. */
    public boolean hasDevice() {
        return device != null;
    }

    /** Stops serving, beating and talking; the app sees the PC go offline. */
    public void stop() throws IOException {
        if (!running) {
            return;
        }
        running = false;
        http.stop(0);
        commandServer.close();
        heartbeat.close();
    }

    /**
     * Sends one answer result: choices.get(i) is the option student i + 1 chose (null = not
     * answered); options are A, B, C, D; rightOption is marked correct.
     */
    public void sendAnswerResult(List<String> choices, String rightOption) throws JSONException {
        JSONArray options = new JSONArray();
        JSONArray submitted = new JSONArray();
        JSONArray unsubmitted = new JSONArray();
        Map<String, JSONArray> byOption = new TreeMap<>();
        for (String option : new String[]{"A", "B", "C", "D"}) {
            byOption.put(option, new JSONArray());
        }
        for (int i = 0; i < students.size(); i++) {
            String choice = i < choices.size() ? choices.get(i) : null;
            if (choice == null) {
                unsubmitted.put(i + 1);
            } else {
                submitted.put(i + 1);
                byOption.get(choice).put(i + 1);
            }
        }
        for (Map.Entry<String, JSONArray> option : byOption.entrySet()) {
            options.put(new JSONObject().put("optionName", option.getKey())
                    .put("isRightOption", option.getKey().equals(rightOption))
                    .put("studentIds", option.getValue()));
        }
        send("AnswerResult", new JSONObject().put("answerType", 1).put("answerState", 2)
                .put("answerTimes", 1).put("answerStartSeconds", 30)
                .put("optionsArr", options)
                .put("submittedStudentIdsArr", submitted)
                .put("unSubmitStudentIdsArr", unsubmitted));
    }

    /**
     * Sends one vote of one question with optionCount options: votes.get(i) is the option number
     * (1 …) student i + 1 voted for, null = no vote; the last option lists who didn't vote.
     */
    public void sendVote(List<Integer> votes, int optionCount) throws JSONException {
        List<JSONArray> byOption = new ArrayList<>();
        for (int i = 0; i <= optionCount; i++) {
            byOption.add(new JSONArray());
        }
        for (int i = 0; i < students.size(); i++) {
            Integer vote = i < votes.size() ? votes.get(i) : null;
            byOption.get(vote == null ? optionCount : vote - 1).put(i + 1);
        }
        JSONArray options = new JSONArray();
        for (JSONArray ids : byOption) {
            options.put(new JSONObject().put("studentIds", ids));
        }
        JSONObject question = new JSONObject().put("options", options);
        send("Vote", new JSONArray().put(new JSONObject().put("questions", new JSONArray().put(question))));
    }

    private void send(String command, Object data) throws JSONException {
        PrintWriter out = device;
        if (out == null) {
            throw new IllegalStateException("no device connected");
        }
        out.println(new JSONObject().put("command", command).put("data", data));
        out.flush();
    }

    private void acceptDevices() {
        while (running) {
            try {
                Socket socket = commandServer.accept();
                PrintWriter out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8));
                JSONArray list = new JSONArray();
                for (int i = 0; i < students.size(); i++) {
                    list.put(new JSONObject().put("sId", String.valueOf(i + 1)).put("sName", students.get(i)));
                }
                device = out;
                send("Students", list);
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                String line;
                while ((line = in.readLine()) != null) {
                    commands.add(line);
                }
                device = null;
            } catch (IOException | JSONException e) {
                device = null;
            }
        }
    }

    private void beat() {
        while (running) {
            try {
                byte[] packet = heartbeatPacket();
                heartbeat.send(new DatagramPacket(packet, packet.length, InetAddress.getLoopbackAddress(), HEARTBEAT_PORT));
                Thread.sleep(1000);
            } catch (IOException | InterruptedException e) {
                return;
            }
        }
    }

    private byte[] heartbeatPacket() throws IOException {
        ByteArrayOutputStream message = new ByteArrayOutputStream();
        CodedOutputStream proto = CodedOutputStream.newInstance(message);
        proto.writeString(1, classId);
        proto.writeString(2, guid);
        proto.writeInt32(3, 1);
        proto.flush();
        ByteArrayOutputStream packet = new ByteArrayOutputStream();
        packet.write(new byte[8]);
        packet.write(gzip(gzip(message.toByteArray())));
        return packet.toByteArray();
    }

    private static byte[] gzip(byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream zip = new GZIPOutputStream(out)) {
            zip.write(data);
        }
        return out.toByteArray();
    }

    private void serve(HttpExchange exchange) throws IOException {
        JSONObject reply = new JSONObject();
        try {
            JSONObject request = new JSONObject(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
            boolean ours = guid.equals(request.optString("guid"));
            String path = exchange.getRequestURI().getPath();
            if ("/login".equals(path)) {
                loggedIn = ours && !request.optString("account").isEmpty() && !request.optString("password").isEmpty();
                reply.put("result", loggedIn ? "000000" : "000001");
            } else if ("/auth/attend".equals(path)) {
                authorized = ours && loggedIn && "1".equals(request.optString("entry"));
                reply.put("result", ours && loggedIn ? "000000" : "000001");
            } else if ("/userinfo".equals(path)) {
                reply.put("result", ours ? "000000" : "000001")
                        .put("loginStatus", loggedIn ? "1" : "0")
                        .put("boardEntry", authorized ? "1" : "0");
            } else {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
        } catch (JSONException e) {
            exchange.sendResponseHeaders(400, -1);
            return;
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    public static void main(String[] args) throws Exception {
        List<String> names = new ArrayList<>();
        for (String name : new String[]{"张小明", "刘小红", "陈小刚", "王小丽"}) {
            names.add(name);
        }
        TeacherPc pc = start("c1", names);
        System.out.println("teacher-PC stand-in; classroom code to scan:\n" + pc.classCode());
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = console.readLine()) != null) {
            String[] words = line.trim().split("\\s+");
            try {
                if ("answer".equals(words[0])) {
                    List<String> choices = new ArrayList<>();
                    for (int i = 1; i < words.length; i++) {
                        choices.add("-".equals(words[i]) ? null : words[i]);
                    }
                    pc.sendAnswerResult(choices, "A");
                } else if ("vote".equals(words[0])) {
                    List<Integer> votes = new ArrayList<>();
                    for (int i = 1; i < words.length; i++) {
                        votes.add("-".equals(words[i]) ? null : Integer.valueOf(words[i]));
                    }
                    pc.sendVote(votes, 2);
                }
                System.out.println("sent; commands from the device so far: " + pc.commands());
            } catch (RuntimeException | JSONException e) {
                System.out.println(e.getMessage());
            }
        }
    }
}
