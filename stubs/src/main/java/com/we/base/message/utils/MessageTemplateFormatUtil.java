// Stand-in for the platform message library (com.we.base.message): fills a notice template.
package com.we.base.message.utils;

/**
 * Replaces {0}, {1} ... in a template by the given values, in order.
 */
public class MessageTemplateFormatUtil {

    public static String format(String template, Object... args) {
        if (template == null || args == null) {
            return template;
        }
        String result = template;
        for (int i = 0; i < args.length; i++) {
            result = result.replace("{" + i + "}", String.valueOf(args[i]));
        }
        return result;
    }
}
