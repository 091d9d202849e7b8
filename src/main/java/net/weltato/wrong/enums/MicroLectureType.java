/*
 * Fixed set of micro-lecture kinds for wrong questions, each pairing a numeric key with a display
 * label.
 */
package net.weltato.wrong.enums;

/**
 * 错题微课类型
 */
public enum MicroLectureType {

    TOPIC_MICRO_LECTURE(1, "试题微课"),
    KNOWLEDGE_MICRO_LECTURE(2, "知识点微课");

    /**
     * Set only in the constructor.
     */
    private int key;
    private String value;

    MicroLectureType(int key, String value) {
        this.key = key;
        this.value = value;
    }

    public int getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
