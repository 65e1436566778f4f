/*
 * Percent-encodes characters that may not appear in a URL and leaves letters, digits and the
 * characters in ALLOWED untouched. For example, a space becomes %20 and a Chinese character
 * becomes three %XX groups.
 */
package net.cylalix.app.eyu.utils;

public class UriUtils {

    /**
     * Includes '%' so existing escapes such as %20 pass through unchanged. Also includes the URL
     * delimiters so the address structure is kept.
     */
    private static final String ALLOWED = "-_.!~*'();/?:@&=+$,#%[]";

    /**
     * 把地址里不允许直接出现的字符（空格、中文等）按 UTF-8 做百分号编码，
     * 已有的百分号编码和地址分隔符保持不变。
     */
    public static String escapeDisallowedChars(String url) {
        if (url == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < url.length(); i++) {
            char c = url.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || ALLOWED.indexOf(c) >= 0) {
                sb.append(c);
            } else {
                // A surrogate pair is encoded as one code point. An emoji, for example, spans two
                // chars and becomes four %XX groups.
                int end = (Character.isHighSurrogate(c) && i + 1 < url.length()
                        && Character.isLowSurrogate(url.charAt(i + 1))) ? i + 2 : i + 1;
                try {
                    for (byte b : url.substring(i, end).getBytes("UTF-8")) {
                        sb.append('%').append(String.format("%02X", b & 0xff));
                    }
                } catch (java.io.UnsupportedEncodingException e) {
                    sb.append(url, i, end);
                }
                // The loop's i++ then lands on the first char after the encoded range.
                i = end - 1;
            }
        }
        return sb.toString();
    }
}
