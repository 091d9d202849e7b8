// Stand-in for the platform message library (com.we.base.message): the kinds of notices the message
// centre knows. The key is the message type sent with each notice.
package com.we.base.message.enums;

/**
 * Notice kinds (key = message type, value = label). Release, submit and urge kinds exist per work
 * type: "teacher_release_", "student_submit_", "teacher_urge_" + the work type name in lower case.
 */
public enum MessageTypeEnum {

    TEACHER_PRAISE_ASSINGNMENT_ANSWER("teacher_praise_assingnment_answer", "老师表扬作业"),
    TEACHER_PRAISE_ASSINGNMENT_ANSWER_4_GUARDIAN("teacher_praise_assingnment_answer_4_guardian", "老师表扬作业(家长)"),
    TEACHER_REVIEW_ASSIGNMENT_ANSWER("teacher_review_assignment_answer", "老师讲评作业"),
    TEACHER_RELEASE_WORK("teacher_release_work", "老师布置作业"),
    STUDENT_SUBMIT_WORK("student_submit_work", "学生提交作业"),
    TEACHER_URGE_WORK("teacher_urge_work", "老师催交作业"),
    TEACHER_RELEASE_CARD_WORK("teacher_release_card_work", "老师布置答题卡作业"),
    STUDENT_SUBMIT_CARD_WORK("student_submit_card_work", "学生提交答题卡作业"),
    TEACHER_URGE_CARD_WORK("teacher_urge_card_work", "老师催交答题卡作业"),
    TEACHER_RELEASE_ASSINGNMENTSHEET("teacher_release_assingnmentsheet", "老师布置学案"),
    STUDENT_SUBMIT_ASSINGNMENTSHEET("student_submit_assingnmentsheet", "学生提交学案"),
    TEACHER_URGE_ASSINGNMENTSHEET("teacher_urge_assingnmentsheet", "老师催交学案"),
    TEACHER_RELEASE_SUMMER_WORK("teacher_release_summer_work", "老师布置暑假作业"),
    STUDENT_SUBMIT_SUMMER_WORK("student_submit_summer_work", "学生提交暑假作业"),
    TEACHER_URGE_SUMMER_WORK("teacher_urge_summer_work", "老师催交暑假作业"),
    TEACHER_RELEASE_SMALLEXERCISES("teacher_release_smallexercises", "老师布置练习"),
    STUDENT_SUBMIT_SMALLEXERCISES("student_submit_smallexercises", "学生提交练习"),
    TEACHER_URGE_SMALLEXERCISES("teacher_urge_smallexercises", "老师催交练习"),
    TEACHER_RELEASE_MICRO_LECTURE_WORK("teacher_release_micro_lecture_work", "老师布置微课作业"),
    STUDENT_SUBMIT_MICRO_LECTURE_WORK("student_submit_micro_lecture_work", "学生提交微课作业"),
    TEACHER_URGE_MICRO_LECTURE_WORK("teacher_urge_micro_lecture_work", "老师催交微课作业");

    private final String key;
    private final String value;

    MessageTypeEnum(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String key() {
        return key;
    }

    public String value() {
        return value;
    }
}
