/*
 * Lists the exam types and ties each to the school stage it may be used in, where 0 lets a type
 * appear under every stage. getExamType filters values() by that stage number and returns
 * key/value maps in declaration order. The enum only reads termId; it never sets it after
 * construction.
 */
package net.weltato.report.enums;

import com.we.core.common.enums.IEnum;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 考试类型；中考、高考模拟只属于对应学段
 */
public enum ExamTypeEnum implements IEnum {

    MONTHLY(1, "月考", 0),
    MID_TERM(2, "期中考试", 0),
    FINAL_TERM(3, "期末考试", 0),
    /**
     * The last argument is the ExamTermEnum key of the one stage this mock exam serves: 2 for
     * middle school here and 3 for high school below.
     */
    SENIOR_ENTRANCE_MOCK(4, "中考模拟", 2),
    COLLEGE_ENTRANCE_MOCK(5, "高考模拟", 3);

    private int key;
    private String value;
    /**
     * 所属学段（ExamTermEnum 的 key），0 为所有学段
     */
    private int termId;

    ExamTypeEnum(int key, String value, int termId) {
        this.key = key;
        this.value = value;
        this.termId = termId;
    }

    @Override
    public String key() {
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
     * 某学段可选的考试类型，每项含 key 和 value
     */
    public static List<Map<String, Object>> getExamType(int termId) {
        List<Map<String, Object>> result = new ArrayList<>();
        for (ExamTypeEnum e : values()) {
            // The three shared types have termId 0 and always pass. For example, getExamType(2)
            // returns monthly, mid-term, final and senior entrance mock, four entries.
            // getExamType(3) swaps in the college entrance mock. An unknown stage such as 9 still
            // gets the three shared types, so the result is never empty.
            if (e.termId == 0 || e.termId == termId) {
                Map<String, Object> map = new LinkedHashMap<>();
                // Stores the int key, not the text form from key().
                map.put("key", e.key);
                map.put("value", e.value);
                result.add(map);
            }
        }
        return result;
    }
}
