package com.we.base.common.enums;

import com.we.core.common.enums.IEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * 作业类型（作业、发布、任务和错题上的 objectType / workType）；列表查询中 10 表示全部。
 */
public enum ObjectTypeEnum implements IEnum {

    WORK(1, "作业"),
    CARD_WORK(2, "题卡作业"),
    EXAMINATION_CENTER(3, "考试中心"),
    ASSINGNMENTSHEET(4, "任务单"),
    SUMMER_WORK(5, "暑假作业"),
    SMALLEXERCISES(1, "小题智练"),
    FLICKER_EVALUATION(7, "闪测评"),
    MICRO_LECTURE_WORK(8, "微课作业"),
    CAPTURE_WORK(9, "拍照作业"),
    IDENTIFY_WRONG_WORK(11, "采集错题"),
    PICTURE_SPLIT(12, "图片拆题"),
    WORLDSPLIT(13, "Word拆题"),
    EXAM_ANALYSIS(14, "考试分析"),
    SELFWRONG(15, "自建错题"),
    ERROR_SELF_EXERCISE(16, "错题自练"),
    KNOWLEDGE_SUGGEST(17, "知识点推荐练习"),
    TOPIC_SELECTION_PAPER(18, "选题组卷");

    private int key;
    private String value;

    ObjectTypeEnum(int key, String value) {
        this.key = key;
        this.value = value;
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
     * The display value of the type with this key; null when no type has it.
     */
    public static String getValue(int key) {
        for (ObjectTypeEnum e : values()) {
            if (e.key == key) {
                return e.value;
            }
        }
        return null;
    }

    /**
     * The object types a list filter stands for: none (no filter) for 0, 10 (all) or an unknown
     * type, otherwise the type itself.
     */
    public static List<Integer> getObjectTypeList(int type) {
        List<Integer> list = new ArrayList<>();
        if (getValue(type) != null) {
            list.add(type);
        }
        return list;
    }
}
