package com.we.base.common.util;

import java.util.regex.Pattern;

/**
 * 文本处理
 */
public class PatternUtil {

    private static final Pattern SCRIPT = Pattern.compile("<(script|style)[^>]*>.*?</\\1>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final Pattern TAG = Pattern.compile("<[^>]+>");
    private static final Pattern SPACE = Pattern.compile("[ \\t\\x0B\\f\\r]+");

    private PatternUtil() {
    }

    /**
     * The text of an HTML fragment: scripts, styles and tags removed, common entities decoded and
     * runs of blanks collapsed. For example "<p>1 &lt; 2</p>" gives "1 < 2".
     */
    public static String getHtmlText(String html) {
        if (html == null) {
            return null;
        }
        String text = SCRIPT.matcher(html).replaceAll("");
        text = TAG.matcher(text).replaceAll("");
        text = text.replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">")
                .replace("&quot;", "\"").replace("&#39;", "'").replace("&amp;", "&");
        return SPACE.matcher(text).replaceAll(" ").trim();
    }
}
