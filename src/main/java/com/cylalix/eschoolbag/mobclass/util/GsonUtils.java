/*
 * Serializes a command name and an optional payload, through Gson's tree model, into one JSON
 * object.
 */
package com.cylalix.eschoolbag.mobclass.util;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.nio.charset.Charset;

/**
 * 把发给教师机的命令写成 JSON 字节（UTF-8）：{"command": 命令, "data": 内容}。
 */
public class GsonUtils {

    private static final Gson GSON = new Gson();

    public static byte[] getByte(String command) {
        return getByte(command, null);
    }

    public static byte[] getByte(String command, Object data) {
        JsonObject json = new JsonObject();
        json.addProperty("command", command);
        // A null payload leaves out the data key, so getByte("x") gives {"command":"x"}.
        if (data != null) {
            json.add("data", GSON.toJsonTree(data));
        }
        return json.toString().getBytes(Charset.forName("UTF-8"));
    }
}
