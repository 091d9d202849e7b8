/*
 * Maps each question typeCode string to a display name and a subjective flag. getBykey resolves a
 * stored code, and getSubjectiveItem collects the subjective types in declaration order.
 */
package net.weltato.integration.enums;

import com.we.core.common.enums.IEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * 题型编码（题目上的 typeCode）。subjective 为 true 的是主观题，其余为客观题。
 */
public enum QuestionTypeCodeEnum implements IEnum {

    /**
     * Constant order matters because intKey returns the ordinal: DANXUAN is 0 and JIEDA is 8, so
     * inserting or reordering constants shifts those numbers.
     */
    DANXUAN("danxuan", "单选题", false),
    DUOXUAN("duoxuan", "多选题", false),
    BUDINGXIANGXUANZE("budingxiangxuanze", "不定项选择题", false),
    PANDUAN("panduan", "判断题", false),
    WANXINGTIANKONG("wanxingtiankong", "完形填空", false),
    SEVENCHOICEFIVE("sevenchoicefive", "七选五", false),
    TIANKONG("tiankong", "填空题", true),
    JIANDA("jianda", "简答题", true),
    JIEDA("jieda", "解答题", true);

    private String key;
    private String value;
    private boolean subjective;

    QuestionTypeCodeEnum(String key, String value, boolean subjective) {
        this.key = key;
        this.value = value;
        this.subjective = subjective;
    }

    @Override
    public String key() {
        return key;
    }

    @Override
    public String value() {
        return value;
    }

    /**
     * 题型编码不是数字，取常量序号
     */
    @Override
    public int intKey() {
        return ordinal();
    }

    /**
     * 按题型编码查找，找不到时为 null
     */
    public static QuestionTypeCodeEnum getBykey(String key) {
        for (QuestionTypeCodeEnum e : values()) {
            // The match is case-sensitive, so "Danxuan" finds nothing. A null key also returns
            // null without throwing, because equals is called on the constant's key.
            if (e.key.equals(key)) {
                return e;
            }
        }
        return null;
    }

    /**
     * 全部主观题型
     */
    public static List<QuestionTypeCodeEnum> getSubjectiveItem() {
        List<QuestionTypeCodeEnum> list = new ArrayList<>();
        for (QuestionTypeCodeEnum e : values()) {
            // Only TIANKONG, JIANDA and JIEDA pass, and each call builds a new list.
            if (e.subjective) {
                list.add(e);
            }
        }
        return list;
    }
}
