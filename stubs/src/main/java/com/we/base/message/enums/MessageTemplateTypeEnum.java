// Stand-in for the platform message library (com.we.base.message): the notice text of each message
// type ({0}, {1} ... are filled by MessageTemplateFormatUtil).
package com.we.base.message.enums;

/**
 * Notice templates, keyed by the message type key (MessageTypeEnum.key()); {0} is the subject name
 * where one is given.
 */
public enum MessageTemplateTypeEnum {

    TEACHER_PRAISE_ASSINGNMENT_ANSWER(MessageTypeEnum.TEACHER_PRAISE_ASSINGNMENT_ANSWER.key(), "老师表扬了你的作业"),
    TEACHER_PRAISE_ASSINGNMENT_ANSWER_4_GUARDIAN(MessageTypeEnum.TEACHER_PRAISE_ASSINGNMENT_ANSWER_4_GUARDIAN.key(), "老师表扬了孩子的作业"),
    TEACHER_REVIEW_ASSIGNMENT_ANSWER(MessageTypeEnum.TEACHER_REVIEW_ASSIGNMENT_ANSWER.key(), "老师讲评了你的作业"),
    TEACHER_RELEASE_WORK(MessageTypeEnum.TEACHER_RELEASE_WORK.key(), "老师布置了新的{0}作业"),
    STUDENT_SUBMIT_WORK(MessageTypeEnum.STUDENT_SUBMIT_WORK.key(), "学生提交了{0}作业"),
    TEACHER_URGE_WORK(MessageTypeEnum.TEACHER_URGE_WORK.key(), "老师提醒你尽快完成{0}作业"),
    TEACHER_RELEASE_CARD_WORK(MessageTypeEnum.TEACHER_RELEASE_CARD_WORK.key(), "老师布置了新的{0}答题卡作业"),
    STUDENT_SUBMIT_CARD_WORK(MessageTypeEnum.STUDENT_SUBMIT_CARD_WORK.key(), "学生提交了{0}答题卡作业"),
    TEACHER_URGE_CARD_WORK(MessageTypeEnum.TEACHER_URGE_CARD_WORK.key(), "老师提醒你尽快完成{0}答题卡作业"),
    TEACHER_RELEASE_ASSINGNMENTSHEET(MessageTypeEnum.TEACHER_RELEASE_ASSINGNMENTSHEET.key(), "老师布置了新的{0}学案"),
    STUDENT_SUBMIT_ASSINGNMENTSHEET(MessageTypeEnum.STUDENT_SUBMIT_ASSINGNMENTSHEET.key(), "学生提交了{0}学案"),
    TEACHER_URGE_ASSINGNMENTSHEET(MessageTypeEnum.TEACHER_URGE_ASSINGNMENTSHEET.key(), "老师提醒你尽快完成{0}学案"),
    TEACHER_RELEASE_SUMMER_WORK(MessageTypeEnum.TEACHER_RELEASE_SUMMER_WORK.key(), "老师布置了新的{0}暑假作业"),
    STUDENT_SUBMIT_SUMMER_WORK(MessageTypeEnum.STUDENT_SUBMIT_SUMMER_WORK.key(), "学生提交了{0}暑假作业"),
    TEACHER_URGE_SUMMER_WORK(MessageTypeEnum.TEACHER_URGE_SUMMER_WORK.key(), "老师提醒你尽快完成{0}暑假作业"),
    TEACHER_RELEASE_SMALLEXERCISES(MessageTypeEnum.TEACHER_RELEASE_SMALLEXERCISES.key(), "老师布置了新的{0}练习"),
    STUDENT_SUBMIT_SMALLEXERCISES(MessageTypeEnum.STUDENT_SUBMIT_SMALLEXERCISES.key(), "学生提交了{0}练习"),
    TEACHER_URGE_SMALLEXERCISES(MessageTypeEnum.TEACHER_URGE_SMALLEXERCISES.key(), "老师提醒你尽快完成{0}练习"),
    TEACHER_RELEASE_MICRO_LECTURE_WORK(MessageTypeEnum.TEACHER_RELEASE_MICRO_LECTURE_WORK.key(), "老师布置了新的{0}微课作业"),
    STUDENT_SUBMIT_MICRO_LECTURE_WORK(MessageTypeEnum.STUDENT_SUBMIT_MICRO_LECTURE_WORK.key(), "学生提交了{0}微课作业"),
    TEACHER_URGE_MICRO_LECTURE_WORK(MessageTypeEnum.TEACHER_URGE_MICRO_LECTURE_WORK.key(), "老师提醒你尽快完成{0}微课作业");

    private final String key;
    private final String value;

    MessageTemplateTypeEnum(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String key() {
        return key;
    }

    public String value() {
        return value;
    }

    /**
     * The template of a message type key, or null for a key without one.
     */
    public static String getValue(String key) {
        for (MessageTemplateTypeEnum e : values()) {
            if (e.key.equals(key)) {
                return e.value;
            }
        }
        return null;
    }
}
