/*
 * Strips HTML down to plain text with regular expressions, then lets Html.fromHtml decode the
 * remaining entities.
 */
package net.cylalix.app.eyu.utils;

import android.text.Html;

import java.util.regex.Pattern;

public class HTMLUtil {

    private static final Pattern SCRIPT = Pattern.compile("<script[^>]*?>[\\s\\S]*?</script>", Pattern.CASE_INSENSITIVE);
    private static final Pattern STYLE = Pattern.compile("<style[^>]*?>[\\s\\S]*?</style>", Pattern.CASE_INSENSITIVE);
    private static final Pattern TAG = Pattern.compile("<[^>]+>");

    /**
     * 去掉 script、style 块和所有标签，只留文字。
     */
    public static String delHTMLTag(String htmlStr) {
        if (htmlStr == null) {
            return "";
        }
        // Script and style blocks are removed before the generic tag pattern runs; otherwise only
        // their tags would go and the code inside would remain as text. The [\s\S]*? part crosses
        // line breaks and stops at the first closing tag.
        String s = SCRIPT.matcher(htmlStr).replaceAll("");
        s = STYLE.matcher(s).replaceAll("");
        s = TAG.matcher(s).replaceAll("");
        return s.trim();
    }

    /**
     * 通知正文：去掉标签并还原 &amp;nbsp; 等实体。
     */
    public static String filterContent(String content) {
        if (content == null) {
            return "";
        }
        return Html.fromHtml(delHTMLTag(content)).toString().trim();
    }
}
