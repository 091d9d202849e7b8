/*
 * Lists the three school stages an exam can belong to, each pairing a numeric key with a display
 * label, and turns them into key/value maps for list output. key() gives the number as text and
 * intKey() gives it as an int, so callers choose the form they compare against.
 */
package net.weltato.report.enums;

import com.we.core.common.enums.IEnum;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 考试学段
 */
public enum ExamTermEnum implements IEnum {

    /**
     * Keys 1 to 3 are the numbers ExamTypeEnum stores in its termId to tie mock exams to a stage,
     * so renumbering a stage here breaks that link.
     */
    PRIMARY_SCHOOL(1, "小学"),
    MIDDLE_SCHOOL(2, "初中"),
    HIGH_SCHOOL(3, "高中");

    private int key;
    private String value;

    ExamTermEnum(int key, String value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public String key() {
        // Converts the int key to text, so HIGH_SCHOOL yields "3".
        return String.valueOf(key);
    }

    @Override
    public String value() {
        return value;
    }

    @Override
    public int intKey() {
        return key;
    }

    /**
     * 全部学段，每项含 key 和 value
     */
    public static List<Map<String, Object>> getTerm() {
        // Entries follow values() declaration order, so the list always runs primary, middle,
        // high.
        List<Map<String, Object>> result = new ArrayList<>();
        for (ExamTermEnum e : values()) {
            // LinkedHashMap keeps "key" ahead of "value" in any output; "key" holds the Integer,
            // not the text from key().
            Map<String, Object> map = new LinkedHashMap<>();
            map.put("key", e.key);
            map.put("value", e.value);
            result.add(map);
        }
        return result;
    }
}
