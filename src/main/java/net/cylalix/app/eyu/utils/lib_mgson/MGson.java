/*
 * Builds a Gson whose int, long and double fields, both primitive and boxed, are read by
 * NumberAdapter, so a JSON null or blank string yields 0 instead of failing. Each value is read as
 * text, parsed, then narrowed to the kind the adapter was registered for. Writing passes the
 * number through unchanged.
 */
package net.cylalix.app.eyu.utils.lib_mgson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * 解析服务端数据用的 Gson：数字字段收到空串或 null 时记为 0，而不是抛出异常。
 */
public class MGson {

    public static Gson newGson() {
        return new GsonBuilder()
                .registerTypeAdapter(int.class, new NumberAdapter(0))
                .registerTypeAdapter(Integer.class, new NumberAdapter(0))
                .registerTypeAdapter(long.class, new NumberAdapter(1))
                .registerTypeAdapter(Long.class, new NumberAdapter(1))
                .registerTypeAdapter(double.class, new NumberAdapter(2))
                .registerTypeAdapter(Double.class, new NumberAdapter(2))
                .create();
    }

    /**
     * One instance is registered per target type, and kind selects the narrowing done in convert.
     */
    private static class NumberAdapter extends TypeAdapter<Number> {
        /** 0 int, 1 long, 2 double */
        private final int kind;

        NumberAdapter(int kind) {
            this.kind = kind;
        }

        @Override
        public void write(JsonWriter out, Number value) throws IOException {
            out.value(value);
        }

        @Override
        public Number read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return convert(0);
            }
            // nextString also accepts unquoted JSON numbers and returns their text, so quoted and
            // plain numbers go through the same parse.
            String text = in.nextString();
            if (text.trim().length() == 0) {
                return convert(0);
            }
            // Longs are parsed exactly first, because going through double loses digits above
            // 2^53. For example, "9007199254740993" keeps its last digit only on this path.
            if (kind == 1) {
                try {
                    return Long.parseLong(text.trim());
                } catch (NumberFormatException e) {
                    // 非整数写法（如 1.0、1e3）仍按 double 解析
                }
            }
            double d = Double.parseDouble(text.trim());
            return convert(d);
        }

        private Number convert(double d) {
            switch (kind) {
                case 0:
                    // Casting truncates toward zero, so "3.9" read into an int field gives 3.
                    return (int) d;
                case 1:
                    return (long) d;
                default:
                    return d;
            }
        }
    }
}
