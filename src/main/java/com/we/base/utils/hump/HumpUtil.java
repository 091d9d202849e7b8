package com.we.base.utils.hump;

/**
 * 下划线与驼峰命名转换
 */
public class HumpUtil {

    private HumpUtil() {
    }

    /**
     * The camel-case form of an underscore name: "question_id" gives "questionId"; a name without
     * underscores is returned as it is.
     */
    public static String camelName(String name) {
        if (name == null || name.indexOf('_') < 0) {
            return name;
        }
        StringBuilder result = new StringBuilder();
        boolean upper = false;
        for (char c : name.toCharArray()) {
            if (c == '_') {
                upper = result.length() > 0;
            } else if (upper) {
                result.append(Character.toUpperCase(c));
                upper = false;
            } else {
                result.append(result.length() == 0 ? Character.toLowerCase(c) : c);
            }
        }
        return result.toString();
    }
}
