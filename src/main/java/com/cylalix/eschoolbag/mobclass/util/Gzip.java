/*
 * Inflates a whole GZIP byte array into memory in one call.
 */
package com.cylalix.eschoolbag.mobclass.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

/**
 * GZIP 解压。
 */
public class Gzip {

    /**
     * 解压一段 GZIP 数据；数据不是 GZIP 格式时抛出 IOException。
     */
    public static byte[] unGZip(byte[] data) throws IOException {
        // The constructor reads the GZIP header at once, so non-GZIP input fails here before any
        // buffer is made.
        GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[4096];
            int len;
            // Copies 4096-byte chunks until read returns -1 at the end of the stream.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            in.close();
        }
        return out.toByteArray();
    }
}
