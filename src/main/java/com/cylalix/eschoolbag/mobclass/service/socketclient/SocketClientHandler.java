/*
 * Keeps one TCP connection to the teacher machine, with one JSON message per line. connect starts
 * a reader thread that parses each line in receive, then posts the dispatch to the main looper.
 * sendData checks the outgoing command for CloseAnswer, then queues the bytes on a single sender
 * thread, which writes them with a trailing newline to whatever socket is current. The static
 * socket is shared state guarded by the class lock. answerResultInfo decides whether an incoming
 * AnswerResult opens the detail page or is posted on EventBus.
 */
package com.cylalix.eschoolbag.mobclass.service.socketclient;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.MobClass;
import com.cylalix.eschoolbag.mobclass.AppData;
import com.cylalix.eschoolbag.mobclass.service.CommandProtocol;
import com.cylalix.eschoolbag.mobclass.service.heartbeat.bean.ClassHeartBeatStudentBean;
import com.cylalix.eschoolbag.mobclass.ui.activity.AnswerDetailActivity;
import com.cylalix.eschoolbag.mobclass.ui.activity.VotePersonInfoActivity;
import com.cylalix.eschoolbag.mobclass.ui.answer.bean.AnswerResultInfo;
import com.cylalix.eschoolbag.mobclass.ui.vote.bean.VoteDetailInfo;
import com.cylalix.eschoolbag.mobclass.util.CCLog;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import org.greenrobot.eventbus.EventBus;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 与教师机的课堂命令连接：TCP，每条消息一行 JSON {"command": 命令, "data": 内容}。
 * 发出 GsonUtils 写的命令（SetAnswer、StopAnswer、AnswerAgain、CloseAnswer）。收到：
 * Students（课堂学生名单，存入 AppData）、AnswerResult（答题结果：没有打开的答题时打开 AnswerDetailActivity，
 * 之后的结果经 EventBus 送给它）、Vote（投票详情，打开 VotePersonInfoActivity）、exit（课堂结束）。
 */
public class SocketClientHandler {

    private static final String TAG = SocketClientHandler.class.getSimpleName();
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /** 设置里保存的课堂命令连接端口（扫到课堂码时写入） */
    public static final String KEY_CLASS_PORT = "class_port";

    /**
     * 正在显示的一题的最新答题结果；没有打开的答题（还没收到，或已发出 CloseAnswer）时为 null。
     */
    public static AnswerResultInfo answerResultInfo;

    private static final Gson GSON = new Gson();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * One thread sends the commands one at a time, in the order sendData queued them, so two
     * messages never interleave on the stream.
     */
    private static final ExecutorService SENDER = Executors.newSingleThreadExecutor();
    /**
     * This is the connection that sendData writes to. It is read and written only under the class
     * lock, and it is null while no connection is up.
     */
    private static Socket socket;

    /**
     * 连上教师机的命令端口，在后台线程里接收它发来的消息，直到连接断开。
     */
    public static synchronized void connect(final String host, final int port) {
        // Closing the previous socket makes an older reader thread blocked in readLine throw, so
        // that thread ends.
        disconnect();
        new Thread(TAG) {
            @Override
            public void run() {
                Socket s = null;
                try {
                    // Connecting blocks, so it happens on this thread rather than on the caller's.
                    s = new Socket(host, port);
                    // The new socket is published under the class lock so that sendData and
                    // disconnect see it.
                    synchronized (SocketClientHandler.class) {
                        socket = s;
                    }
                    BufferedReader reader = new BufferedReader(new InputStreamReader(s.getInputStream(), UTF_8));
                    String line;
                    // readLine returns null when the teacher machine closes the stream, which ends
                    // the loop normally; each non-null line is one JSON message.
                    while ((line = reader.readLine()) != null) {
                        receive(line);
                    }
                } catch (IOException e) {
                    // This is also reached when disconnect closes the socket from another thread;
                    // the ended connection is only logged, never retried.
                    CCLog.d(TAG, "connection to " + host + ":" + port + " ended: " + e);
                } finally {
                    synchronized (SocketClientHandler.class) {
                        // The shared field is cleared only if it still holds this thread's socket,
                        // so a reader that ends late does not wipe out a newer connection made by
                        // a later connect.
                        if (socket == s) {
                            socket = null;
                        }
                    }
                    // s is still null when the Socket constructor threw, so there is nothing to
                    // close.
                    if (s != null) {
                        try {
                            s.close();
                        } catch (IOException e) {
                            CCLog.d(TAG, "close: " + e);
                        }
                    }
                }
            }
        }.start();
    }

    /**
     * 断开课堂命令连接。
     */
    public static synchronized void disconnect() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                CCLog.d(TAG, "close: " + e);
            }
            socket = null;
        }
    }

    /**
     * 把一条命令发给教师机；没有课堂连接时丢弃并记日志。发出 CloseAnswer 即关闭当前答题。
     */
    public static void sendData(final byte[] data) {
        // The bytes are parsed as a JSON object on the calling thread to find the command name;
        // input that is not a JSON object throws here, before anything is queued.
        JsonElement command = new JsonParser().parse(new String(data, UTF_8)).getAsJsonObject().get("command");
        // Clearing this means the next AnswerResult from the teacher starts AnswerDetailActivity
        // again instead of being posted on EventBus.
        if (command != null && CommandProtocol.CloseAnswer.equals(command.getAsString())) {
            answerResultInfo = null;
        }
        SENDER.execute(new Runnable() {
            @Override
            public void run() {
                Socket s;
                // The socket is read at send time, not at queue time, so a command queued before a
                // connection finishes goes out on it if it is up by then.
                synchronized (SocketClientHandler.class) {
                    s = socket;
                }
                if (s == null) {
                    CCLog.d(TAG, "sendData: no class connection, " + data.length + " bytes dropped");
                    return;
                }
                try {
                    OutputStream out = s.getOutputStream();
                    out.write(data);
                    // The newline ends the message, matching the one-message-per-line framing that
                    // the reader side uses.
                    out.write('\n');
                    out.flush();
                } catch (IOException e) {
                    CCLog.d(TAG, "sendData: " + e);
                }
            }
        });
    }

    private static void receive(String line) {
        // Parsing happens on the reader thread; only the command string and the raw data element
        // are handed to the main thread.
        final JsonObject message = new JsonParser().parse(line).getAsJsonObject();
        final String command = message.get("command").getAsString();
        final JsonElement data = message.get("data");
        // Everything that touches AppData, activities, EventBus and answerResultInfo runs on the
        // main looper, in the order the lines arrived.
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                Context context = MobClass.getApplication();
                if ("Students".equals(command)) {
                    List<ClassHeartBeatStudentBean> students = GSON.fromJson(data,
                            new TypeToken<List<ClassHeartBeatStudentBean>>() {
                            }.getType());
                    // The roster is replaced by clearing and refilling the list that
                    // getCurrentClassStudents returns, not by swapping in a new list.
                    AppData.getData().getCurrentClassStudents().clear();
                    AppData.getData().getCurrentClassStudents().addAll(students);
                } else if ("AnswerResult".equals(command)) {
                    AnswerResultInfo info = GSON.fromJson(data, AnswerResultInfo.class);
                    // open is true for the first result while no answer is open. For example,
                    // after a CloseAnswer has been sent, the next result starts
                    // AnswerDetailActivity, and later results are posted as EventBus events.
                    boolean open = answerResultInfo == null;
                    // The intent below carries no extras; the result is held only in this static
                    // field.
                    answerResultInfo = info;
                    if (open) {
                        // FLAG_ACTIVITY_NEW_TASK is required because the application context, not
                        // an activity, starts the page.
                        context.startActivity(new Intent(context, AnswerDetailActivity.class)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    } else {
                        EventBus.getDefault().post(info);
                    }
                } else if ("Vote".equals(command)) {
                    ArrayList<VoteDetailInfo> votes = GSON.fromJson(data,
                            new TypeToken<ArrayList<VoteDetailInfo>>() {
                            }.getType());
                    // The vote list goes into the intent as a Serializable ArrayList, keyed by the
                    // simple class name of VoteDetailInfo.
                    context.startActivity(new Intent(context, VotePersonInfoActivity.class)
                            .putExtra(VoteDetailInfo.class.getSimpleName(), votes)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } else if ("exit".equals(command)) {
                    // The end of class reaches EventBus subscribers as the plain string exit.
                    EventBus.getDefault().post("exit");
                }
            }
        });
    }
}
